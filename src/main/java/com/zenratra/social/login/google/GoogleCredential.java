/*
 * Wraps the GoogleSignInAccount from a completed sign-in so it can be carried as SocialLoginInfo's
 * login handler.
 */
package com.zenratra.social.login.google;

import com.zenratra.social.login.LoginCredential;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleCredential implements LoginCredential {
	GoogleSignInAccount account;
	public  GoogleCredential(GoogleSignInAccount account) {
		this.account = account;
	}
}
