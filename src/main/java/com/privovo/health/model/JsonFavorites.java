package com.privovo.health.model;

import java.util.List;

// The Java object associated with Favorite entry in Json object.
public class JsonFavorites extends JsonData {
  private List<Favorite> response = null;

  // Returns the Favorite list, or null if error.
  public List<Favorite> getFavorites() {
    // Null unless the error code is 0, which also replaces the stored favorites.
    return getErrorCode() == 0 ? response : null;
  }
}
