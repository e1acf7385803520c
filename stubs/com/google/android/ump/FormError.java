// Stand-in for Google's UMP consent SDK's FormError: why a consent step failed.
package com.google.android.ump;

public class FormError {

    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
