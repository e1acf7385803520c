package com.zenratra.auth.r;

import org.json.JSONObject;

/**
 * Answers of the account service.
 */
public class Auth {

    /**
     * The public part of another user's account.
     */
    public static class AuthUserInfo {
        private final String userid;
        private final String countryCode;

        public AuthUserInfo(JSONObject json) {
            userid = json.optString("userid");
            countryCode = json.optString("country");
        }

        public String getUserid() {
            return userid;
        }

        public String getCountryCode() {
            return countryCode;
        }
    }
}
