/*
 * Plain result holder that SocialLoginCallback.onSuccess receives after a third-party login.
 */
package com.zenratra.social;

import com.zenratra.auth.m.SType;
import com.zenratra.social.login.LoginCredential;

public class SocialLoginInfo
{
    public SType loginType;
    public String openId;
    public String accessToken;
    public LoginCredential loginHandler;
}
