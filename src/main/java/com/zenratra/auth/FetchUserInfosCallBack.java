package com.zenratra.auth;

import com.zenratra.auth.r.Auth;

import java.util.List;

/**
 * Result of fetching other users' public infos by their ids.
 */
public interface FetchUserInfosCallBack {

    void onFetchSuccess(List<Auth.AuthUserInfo> authUserInfo);

    void onFetchFailed(String reason);
}
