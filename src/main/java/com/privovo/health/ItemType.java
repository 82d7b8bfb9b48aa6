package com.privovo.health;

/**
 * Each constant's ordinal is a row's view type, so reordering renumbers the types, and adding a
 * constant needs ItemAdapter's count of 15 raised.
 */
public enum ItemType {
    SEPARATOR,
    LISTITEM,
    BANNER,
    STATICITEM,
    ORDERITEM,
    HELPITEM,
    LINKITEM,
    TEXTFIELDITEM,
    SMSCODEMOBILEITEM,
    IMAGECAPTCHA,
    PRIORITYSWITCH,
    SINGLESELECTSPINNER,
    MUTISELECTSPINNER,
    DATAPICKER,
    REGISTERFEE;
}
