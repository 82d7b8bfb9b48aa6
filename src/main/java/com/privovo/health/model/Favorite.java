package com.privovo.health.model;

// The Java object associated with Favorite entry in Json object.
public class Favorite {
  /**
   * Same keys as the favorite request body in FavoriteToggler.
   */
  public String partner_id;
  public String hp_id_ex;
  public String hp_name_ex;
  public String dpt_id_ex;
  public String dpt_name_ex;
}
