package com.zenratra.auth.m;

/**
 * The kind of outside account a user signs in with; IDFA is the device's advertising id.
 */
public enum SType {
    IDFA, FACEBOOK, GOOGLE, QQ, WECHAT
}
