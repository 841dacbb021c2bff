/*
 * Stores the running application in a static field during onCreate, right after the framework's
 * own setup, so code without a Context can reach it.
 */
package com.ixbedor.speedmeter;

import android.app.Application;

/**
 * The application, named in the manifest. Prefs reads its preferences through instance, which is
 * set here before any activity runs.
 */
public class App extends Application {
    public static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
