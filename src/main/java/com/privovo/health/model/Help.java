package com.privovo.health.model;

import java.util.List;

// The Java object associated with Help entry in Json object.
public class Help {
  public List<Link> help_links;
  public List<QA> helps;

  /**
   * Used only through JsonHelp.getHelpLinks.
   */
  public class Link {
    public String link;
    public String title;
  }

  public class QA {
    /**
     * The field names must match the JSON keys exactly, including case.
     */
    public String Q;
    public String A;
  }
}
