/*
 * Social sign-in contract: login starts a flow that reports to a callback, onActivityResult feeds
 * the returned result back, and logout reports whether sign-out succeeded.
 */
package com.zenratra.social.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenratra.social.SocialLoginCallback;

public interface LoginProvider {
	
	void login(Activity activity, SocialLoginCallback callback);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	boolean logout(Context context);
	
}
