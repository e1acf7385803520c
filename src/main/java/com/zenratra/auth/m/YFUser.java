package com.zenratra.auth.m;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The signed-in account as the account service answers it. Kept on disk by CurrentUserCache, so
 * it must stay Serializable.
 */
public class YFUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String userid;
    private final String archiveId;
    private final SType stype;
    private final String saccount;
    private final String userName;

    /**
     * Reads the service's user object; an account with no outside login has no stype.
     */
    public YFUser(JSONObject json) {
        userid = json.optString("userid");
        archiveId = json.optString("archiveid");
        String type = json.optString("stype");
        stype = type.isEmpty() ? null : SType.valueOf(type);
        saccount = json.optString("saccount");
        userName = json.optString("name");
    }

    public String getUserid() {
        return userid;
    }

    /**
     * The id of the account's cloud archive.
     */
    public String getArchive_id() {
        return archiveId;
    }

    public SType getStype() {
        return stype;
    }

    public String getSaccount() {
        return saccount;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "YFUser{userid=" + userid + ", archiveid=" + archiveId + ", stype=" + stype + "}";
    }
}
