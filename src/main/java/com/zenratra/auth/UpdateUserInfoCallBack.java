package com.zenratra.auth;

/**
 * Result of a name / icon / country update of the current user.
 */
public interface UpdateUserInfoCallBack {

    void onUpdateSuccess();

    void onUpdateFailed(String reason);
}
