// Stand-in for the Facebook login SDK's AccessToken: the token the login screen's answer gives for
// one account, valid for 60 days.
package com.facebook;

public class AccessToken {

    private final String userId;
    /** The account's name, as Facebook's Graph API knows it (answered by GraphRequest). */
    final String name;
    private final long expires = System.currentTimeMillis() + 60L * 24 * 3600 * 1000;

    public AccessToken(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + "}";
    }
}
