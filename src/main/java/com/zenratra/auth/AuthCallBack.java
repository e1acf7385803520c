package com.zenratra.auth;

import com.zenratra.auth.m.YFUser;

/**
 * Result of an account request (register, login, social login, bind, unbind).
 */
public interface AuthCallBack {

    void onSuccess(YFUser user);

    void onFailed(int errorCode, String errorMessage);
}
