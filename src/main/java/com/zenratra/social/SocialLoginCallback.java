package com.zenratra.social;

import com.zenratra.auth.m.SType;

/**
 * 社交登录回调
 */
public interface SocialLoginCallback {
    /**
     * 第三方登录成功
     */
    void onSuccess(SocialLoginInfo info);

    /**
     * 第三方登录出错
     */
    void onError(SType sType, int errorCode, String errorMsg);

    /**
     * 第三方登录取消
     */
    void onCancel(SType from);
}
