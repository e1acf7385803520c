/*
 * Registers the app's WeChat app id with the WeChat SDK on every broadcast this receiver gets,
 * doing nothing when no id is configured; the id comes from WeChatLogin's cached lookup.
 */
package com.zenratra.social.login.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenratra.utils.DLog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 注册微信appId的receive
 */
public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String appId = WeChatLogin.getInstance().getAppId(context);
		//如果appId为空，直接返回
		if (TextUtils.isEmpty(appId)) {
			return;
		}
		// Signature checking is off here, unlike the SDK object that WeChatLogin builds for login.
		final IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
		api.registerApp(appId);
		if (DLog.isDebug()){
			DLog.d("Nimbus_[WeChatLogin] AppRegister registerApp: " + appId);
		}
	}
}
