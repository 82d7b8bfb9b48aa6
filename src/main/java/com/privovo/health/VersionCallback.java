/*
 * Receives a version that VersionCheckTask found valid and different from the running app's
 * version.
 */
package com.privovo.health;

import com.privovo.health.model.Version;

public interface VersionCallback {
    void onVersionChecked(Version version);
}
