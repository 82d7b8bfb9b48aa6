/*
 * Single-method callback that receives an AdImage through show().
 */
package com.privovo.health;

import com.privovo.health.model.AdImage;

public interface AdImageCallback {
  void show(AdImage ads);
}
