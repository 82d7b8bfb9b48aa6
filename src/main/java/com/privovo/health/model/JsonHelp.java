package com.privovo.health.model;

import java.util.List;

// The Java object associated with Help entry in Json object.
public class JsonHelp extends JsonData {
  private Help response = null;

  // Returns the Help object, or null if error.
  public Help getHelp() {
    return getErrorCode() == 0 ? response : null;
  }

  public List<Help.Link> getHelpLinks() {
    // Throws NullPointerException if the code is 0 but the response is missing; getHelp does not.
    return getErrorCode() == 0 ? response.help_links : null;
  }

  public List<Help.QA> getHelps() {
    return getErrorCode() == 0 ? response.helps : null;
  }
}
