package com.zenratra.t;

/**
 * Tells whether an optional SDK is in the app.
 */
public class ClassExistence {

    public static boolean checkClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
