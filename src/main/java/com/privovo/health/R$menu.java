/*
 * Holds IDs for the app's eight menu resources, consecutive from 2131623936 (0x7F0E0000) to
 * 2131623943. javac inlines each constant into the classes that use it.
 */
package com.privovo.health;

public final class R$menu {
    public static final int menu = 2131623936;
    public static final int menu_favorite = 2131623937;
    public static final int menu_history = 2131623938;
    public static final int menu_login = 2131623939;
    public static final int menu_order = 2131623940;
    public static final int menu_patient = 2131623941;
    public static final int menu_search = 2131623942;
    public static final int menu_selectcity = 2131623943;
}
