/*
 * Wraps the Facebook access token from a successful login so it can travel inside SocialLoginInfo
 * as its login handler.
 */
package com.zenratra.social.login.facebook;

import com.facebook.AccessToken;
import com.zenratra.social.login.LoginCredential;

public class FacebookCredential implements LoginCredential {
	AccessToken token;
	public FacebookCredential(AccessToken token) {
		this.token = token;
	}
}
