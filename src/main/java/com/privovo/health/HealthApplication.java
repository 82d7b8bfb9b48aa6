package com.privovo.health;

import android.app.Application;
import android.content.Context;

/**
 * The application class; it keeps the application context for code that has no other, such as
 * DeviceUtils' device id.
 */
public class HealthApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        // Null until onCreate has run.
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it statically keeps no
        // activity alive.
        appContext = getApplicationContext();
    }
}
