package com.privovo.health.model;

import java.util.ArrayList;
import java.util.List;

// The Java object associated with CommandParam entry in Json object.
public class CommandParam {
  public List<BespeakParam> params;
  public List<PreCmd> precmd;

  /**
   * The fields are filled from JSON and not read in these classes.
   */
  @SuppressWarnings({"UnusedDeclaration"})
  public class PreCmd {
    public String cmd; // Command name.
    public List<String> request; // The parameter list as request to this command.
    public String trigger; // Response to be met to trigger the command.
  }

  public class BespeakParam {
    public String desc; // Description of this parameter may be used as
                         // hint.
    public String id; // The ID of this parameter.
    /**
     * Only the exact lowercase "y" counts as required.
     */
    public String ismust; // User's input of this parameter is required if
                           // "y".
    public String type; // Data type.
    public String value; // A string as the value of this parameter.
    public String defaultValue; // The default value.
    public String placeholder; // The text as hint for input.

    /**
     * Falls back to desc when placeholder is null or empty, so the result can still be null.
     */
    public String getPalceHolder () {
        return placeholder != null && !placeholder.isEmpty() ? placeholder : desc;
    }
  }

  // Gets the list of parameters to be obtained from user inputs.
  public List<BespeakParam> getCmdParamsRequire() {
    // Always returns a new list, empty when params is null, so callers never get null.
    List<BespeakParam> paramList;
    if (params == null) {
      paramList = new ArrayList<BespeakParam>();
    } else {
      paramList = new ArrayList<BespeakParam>();
      for (BespeakParam parameter : params) {
        // Order from params is kept; a null entry in params would throw here.
        if ("y".equals(parameter.ismust)) paramList.add(parameter);
      }
    }

    return paramList;
  }
}
