// Stand-in for the Facebook login SDK's FacebookException: an error the login screen reported.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
