/*
 * Receives WeChat's reply to the login request and hands it to WeChatLogin. handleIntent parses
 * each incoming intent and calls back onReq or onResp on this activity, both for the launching
 * intent and for later ones. onResp forwards the result to handleResponse and closes the activity.
 */
package com.zenratra.social.login.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zenratra.utils.DLog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class YFWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    private static String logTag = "Nimbus_[WeChatLogin]_YFWXEntryActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WeChatLogin.getInstance().getAppId(this), false);
        // Intent handling failures are only printed, and the activity then stays open because
        // finish runs only in onResp.
        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        DLog.d(logTag + "------ onReq: " + req.getType());


    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
    	WeChatLogin.getInstance().handleResponse(resp);

        finish();
    }
}
