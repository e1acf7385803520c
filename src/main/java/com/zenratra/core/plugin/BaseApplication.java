package com.zenratra.core.plugin;

import android.app.Application;

/**
 * Gives the core plugin the Application; init is called from the Application's onCreate.
 */
public class BaseApplication {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    static Application getApplication() {
        return application;
    }
}
