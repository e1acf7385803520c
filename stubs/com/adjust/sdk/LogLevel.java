// Stand-in for the Adjust SDK's LogLevel: the levels the app sets.
package com.adjust.sdk;

public enum LogLevel {
    WARN
}
