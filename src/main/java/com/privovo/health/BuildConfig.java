package com.privovo.health;

/**
 * Build flags that Gradle would generate; this Maven build keeps them as source.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
}
