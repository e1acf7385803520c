/*
 * Runs QQ login with the Tencent SDK as a singleton. login stores the callback and creates the
 * Tencent instance once, from the app id in metadata. It then reuses a valid session or starts the
 * SDK login screen. The activity result must be passed to onActivityResult, which hands it to the
 * login listener. That listener saves the token and openid, and fetchUserInfo then asks for the
 * nickname and reports the account. A failed, cancelled or empty nickname lookup still reports
 * success, with an empty name.
 */
package com.zenratra.social.login.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenratra.auth.m.SType;
import com.zenratra.social.SocialLoginCallback;
import com.zenratra.social.SocialLoginInfo;
import com.zenratra.social.login.LoginProvider;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.DLog;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqLogin implements LoginProvider {
	private final String tag = "YiFans_[QQLogin] ";
	private final String FILEPROVIDER = "com.zenratra.qq.fileprovider";
	/**
	 * Application context saved by login and used to build the user-info request.
	 */
	private Context context;
	private Tencent tencent;
	private SocialLoginCallback callback;
	
	private QqLogin() {}
	
	public static QqLogin getInstance() {
		return InstanceHolder.instance;
	}
	
	/**
	 * openId is read from the Tencent instance, so this must run after saveToken or a restored
	 * session has set it.
	 */
	private SocialLoginInfo buildAccount(String userName){
		SocialLoginInfo info = new SocialLoginInfo();
		info.loginType = SType.QQ;
		info.openId = tencent.getOpenId();
		info.loginHandler = new QqCredential();
		info.accessToken = userName;
		return info;
	}
	
	/**
	 * getString throws on a missing key, and the catch only logs it. The token is applied only
	 * when all three values are non-empty; otherwise the earlier session state is left as it was.
	 */
	private void saveToken(JSONObject object) {
		try {
			String token = object.getString("access_token");
			String expire = object.getString("expires_in");
			String open = object.getString("openid");
			if(DLog.isDebug()){
				// The token itself is masked in the debug log.
				DLog.d(tag + "ACCESS: ***\nEXPIRES: "+expire+"\nOPEN: "+open);
			}
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expire)
					&& !TextUtils.isEmpty(open)) {
				tencent.setAccessToken(token, expire);
				tencent.setOpenId(open);
			}
		} catch(Exception e) {
			DLog.e(tag+"_[initOpenidAndToken] error: "+e.getMessage());
		}
	}
	
	private void fetchUserInfo(){
		// With no instance or an invalid session, nothing is requested and the callback is not
		// called.
		if (null != tencent && tencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				
				@Override
				public void onError(UiError e) {
					DLog.d(tag+"_[getUserInfo] onError: "+e.errorDetail);
					if(callback != null){
						// A failed lookup still counts as a login: the account is reported with an
						// empty name.
						callback.onSuccess(buildAccount(""));
					}
				}
				
				@Override
				public void onComplete(Object response) {
					DLog.d(tag+"_[getUserInfo] onComplete: "+response);
					if (null == response) {
						if(callback != null){
							callback.onSuccess(buildAccount(""));
						}
						return;
					}
					// The cast expects the SDK to deliver user info as a JSONObject; a missing
					// nickname yields an empty name.
					JSONObject jsonResponse = (JSONObject) response;
					String name =jsonResponse.optString("nickname");
					if(callback != null){
						callback.onSuccess(buildAccount(name));
					}
				}
				
				@Override
				public void onCancel() {
					DLog.d(tag+"_[getUserInfo] onCancel: ");
					if(callback != null) {
						callback.onSuccess(buildAccount(""));
					}
				}
			};
			UserInfo info = new UserInfo(context, tencent.getQQToken());
			info.getUserInfo(listener);
		}
		
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 11101: login request, 10102: app bar request
		if(requestCode == 11101 || requestCode == 10102) {
			// The SDK parses the result and routes it to the login listener below.
			Tencent.onActivityResultData(requestCode, resultCode, data, listener);		
		}
	}
	
	/**
	 * Listener for the login step itself, shared by tencent.login and onActivityResult.
	 */
	IUiListener listener = new IUiListener() {
		
		@Override
		public void onError(UiError e) {
			DLog.d(tag+"_[login] onError: "+e.errorDetail);
			if(callback != null) {
				callback.onError(SType.QQ, e.errorCode, e.errorDetail);
			}
		}
		
		@Override
		public void onComplete(Object response) {
			DLog.d(tag+"_[login] onComplete");
			if (null == response) {
				DLog.d(tag+"response is null, login failed");
				if(callback != null) {
					callback.onError(SType.QQ, 104, "response is null, login failed");
				}
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			// An empty JSON object is treated as a failure, separate from a null response.
			if (null != jsonResponse && jsonResponse.length() == 0) {
				DLog.d(tag+"response is empty, login failed");
				if(callback != null) {
					callback.onError(SType.QQ, 114, "response is empty, login failed");
				}
				return;
			}
			// The token must be saved before fetchUserInfo, which checks the session and reads the
			// openid.
			saveToken(jsonResponse);
			fetchUserInfo();
		}
		
		@Override
		public void onCancel() {
			DLog.d(tag+"_[login] onCancel: ");
			if(callback != null) {
				callback.onCancel(SType.QQ);
			}
		}
	};

	@Override
	public void login(Activity activity, SocialLoginCallback callback) {
		// A null activity is rejected up front because its application context is needed below.
		if(activity == null){
			throw new RuntimeException("Activity can not be null!");
		}
		DLog.d(tag+"_[login] start");
		context = activity.getApplicationContext();
		this.callback = callback;
		// Created once and kept until logout, so later logins reuse the app id read here.
		if(tencent == null){
			String appId = String.valueOf(AppUtils.getMetaDataByInt(context, "QQ_APPID"));
			// When the integer metadata read gives 0, the id is read again through
			// getMetaDataInApp.
			if("0".equals(appId)){
				appId = AppUtils.getMetaDataInApp(context, "QQ_APPID");
			}
			DLog.d(tag+"_[login] appId: "+appId);
			tencent = Tencent.createInstance(appId, context, FILEPROVIDER);
		}
		// A valid session that has an openid skips the login screen and goes straight to the
		// user-info request.
		if (tencent.isSessionValid() && !TextUtils.isEmpty(tencent.getOpenId())){
			fetchUserInfo();
		}else{
			// The result of this screen comes back through onActivityResult to the shared
			// listener.
			tencent.login(activity, "all", listener);
		}
	}
	
	@Override
	public boolean logout(Context context) {
		if(DLog.isDebug())DLog.d(tag+"logout");
		try {
			if(tencent != null) {
				tencent.logout(context);
			}
			// Dropping the instance makes the next login create a new one and read the app id
			// again.
			tencent = null;
			return true;
		}catch (Exception e){
			DLog.e(tag+"_[logout] error: "+e.getMessage());
			return false;
		}
	}

	/**
	 * Holder idiom: the JVM creates the single instance lazily and once, on the first getInstance
	 * call.
	 */
	static class InstanceHolder{
		static QqLogin instance = new QqLogin();
	}
}
