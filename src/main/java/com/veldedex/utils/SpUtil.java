/*
 * Holds the app's single SharedPreferences handle; init opens the file named after the package
 * plus "_sp" in private mode, and sp stays null until then.
 */
package com.veldedex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences, opened once from the Application's onCreate.
 */
public class SpUtil {

    private static final SpUtil instance = new SpUtil();
    private SharedPreferences sp;

    public static SpUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(context.getPackageName() + "_sp", Context.MODE_PRIVATE);
    }
}
