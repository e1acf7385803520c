/*
 * Runs Facebook login through the SDK's LoginManager as a process-wide singleton and turns the
 * result into a SocialLoginInfo for the caller's callback. login creates a fresh CallbackManager
 * and registers a listener on it, so the host activity must pass its result into onActivityResult
 * before any callback can fire. On success the account is built from the SDK's current Profile.
 * When no profile is cached yet, a Graph me request runs first and stores the name in userName.
 * logout ends the SDK session and clears both cached fields.
 */
package com.zenratra.social.login.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zenratra.auth.m.SType;
import com.zenratra.social.SocialLoginCallback;
import com.zenratra.social.SocialLoginInfo;
import com.zenratra.social.login.LoginProvider;
import com.zenratra.utils.DLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class FacebookLogin implements LoginProvider {
	private String tag = "YiFans_[FBLogin] ";
	private SocialLoginInfo user;
	/**
	 * Name returned by the Graph me request; buildAccount falls back to it when no Profile is
	 * cached.
	 */
	private String  userName;
	/**
	 * Null until the first login and replaced on each one, so onActivityResult ignores results
	 * that arrive before any login.
	 */
	private CallbackManager callbackManager;

	private FacebookLogin() {}

	public static FacebookLogin getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * Returns null for a missing or expired token. Otherwise the account carries the token's user
	 * id, and the name goes into accessToken, taken from the Profile or else from userName. With
	 * neither, the account is returned without a name.
	 */
	private SocialLoginInfo buildAccount(AccessToken token){
		boolean loggedIn = token != null && !token.isExpired();
		if(loggedIn) {
			SocialLoginInfo info = new SocialLoginInfo();
			info.loginType = SType.FACEBOOK;
			info.openId = token.getUserId();
			info.loginHandler = new FacebookCredential(token);
			Profile profile = Profile.getCurrentProfile();
			if(profile != null) {
				info.accessToken = profile.getName();
			}else {
				if(TextUtils.isEmpty(userName)){
					if(DLog.isDebug())DLog.d(tag + "profile is null ");
					return info;
				}
				info.accessToken = userName;
			}
			return info;
		}
		if(DLog.isDebug())DLog.d(tag+"isLoggedIn: "+loggedIn);
		return null;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(callbackManager != null) {
			if(DLog.isDebug())DLog.d(tag+"onActivityResult");
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void requestProfile(AccessToken token, SocialLoginCallback callback){
		DLog.d(tag + " [requestProfile] start ");
		GraphRequest graphRequest=GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(JSONObject object, GraphResponse response) {
				if(object != null){
					// A missing name field leaves userName empty, so buildAccount then returns the
					// account without a name.
					userName = object.optString("name");
					if(DLog.isDebug()){
						DLog.d(tag + "graphRequest object: " + object.toString());
					}
				}
				// Runs whether or not the request returned an object, so the caller always gets a
				// reply once the request completes.
				user = buildAccount(token);
				if(callback != null){
					callback.onSuccess(user);
				}
			}
		});
		Bundle bundle=new Bundle();
		// Only id and name are requested.
		bundle.putString("fields","id,name");
		graphRequest.setParameters(bundle);
		graphRequest.executeAsync();
	}

	@Override
	public void login(Activity activity, final SocialLoginCallback callback) {
		// The listener registered below belongs to this new manager, so it is the one that
		// receives the next forwarded activity result.
		callbackManager = CallbackManager.Factory.create();
		LoginManager loginManager=LoginManager.getInstance();
		//注册回调
		loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				DLog.d(tag+hashCode()+" loginManager:onSuccess- "+loginResult.getAccessToken());
				// Without a cached profile the name must be fetched first, so the callback fires
				// later from inside requestProfile.
				if(Profile.getCurrentProfile() == null){
					requestProfile(loginResult.getAccessToken(), callback);
				}else{
					user = buildAccount(loginResult.getAccessToken());
					if(callback != null) {
						callback.onSuccess(user);
					}
				}
			}

			@Override
			public void onCancel() {
				DLog.d(tag+hashCode()+" loginManager:onCancel-");
				if(callback != null) {
					callback.onCancel(SType.FACEBOOK);
				}
			}

			@Override
			public void onError(FacebookException error) {
				DLog.e(tag+"loginManager:onError\n"+error.getMessage());
				if(callback != null) {
					callback.onError(SType.FACEBOOK,4, error.getMessage());
				}
			}
		});
		// Only the public_profile read permission is requested.
		ArrayList<String> permissions = new ArrayList<>();
		permissions.add("public_profile");
		loginManager.logInWithReadPermissions(activity, permissions);
	}

	@Override
	public boolean logout(Context context) {
		try {
			if(DLog.isDebug())DLog.d(tag+"logout");
			LoginManager.getInstance().logOut();
			// Clearing the cached name stops a later login from falling back to the previous
			// user's name.
			user = null;
			userName = null;
			return true;
		}catch (Exception e){
			DLog.e(e);
			return false;
		}
	}

	/**
	 * Holder idiom: the JVM creates the single instance lazily and once, on the first getInstance
	 * call.
	 */
	static class InstanceHolder{
		static FacebookLogin instance = new FacebookLogin();
	}
}
