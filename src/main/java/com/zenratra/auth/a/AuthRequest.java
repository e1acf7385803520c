package com.zenratra.auth.a;

import com.zenratra.auth.m.SType;

import org.json.JSONObject;

import java.util.Map;

/**
 * One account request: its kind picks the service's path; the body carries the user id, the
 * outside account and the extra text (the app's own id for REGISTER, the source for SOCIAL_LOGIN).
 */
public class AuthRequest {

    public enum RequestType {
        REGISTER("register"), LOGIN("login"), SOCIAL_LOGIN("social"), BIND("bind"), UNBIND("unbind");

        final String path;

        RequestType(String path) {
            this.path = path;
        }
    }

    static JSONObject body(String userid, SType sType, String sAccount, String extra, String bundleId) {
        return new JSONObject(Map.of("userid", userid == null ? "" : userid,
                "stype", sType == null ? "" : sType.name(), "saccount", sAccount == null ? "" : sAccount,
                "extra", extra == null ? "" : extra, "bundleid", bundleId));
    }
}
