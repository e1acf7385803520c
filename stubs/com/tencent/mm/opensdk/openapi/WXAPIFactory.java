// Stand-in for WeChat's open SDK WXAPIFactory and the IWXAPI it makes. No WeChat app runs here: a
// request sent to it is logged (tag "WeChat"); WeChat's answer arrives as the intent that starts
// the app's entry activity, with extras "type" (ConstantsAPI command, 1 = SendAuth), "errCode"
// (BaseResp.ErrCode), "code" and "state", which handleIntent turns into the answer.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.d("WeChat", "registerApp " + id);
                return id != null && !id.isEmpty();
            }

            @Override
            public void unregisterApp() {
                Log.d("WeChat", "unregisterApp " + appId);
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.d("WeChat", "sendReq " + req);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra("type", 0) != ConstantsAPI.COMMAND_SENDAUTH) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("errCode", 0);
                resp.code = intent.getStringExtra("code");
                resp.state = intent.getStringExtra("state");
                Log.d("WeChat", "answer errCode=" + resp.errCode);
                handler.onResp(resp);
                return true;
            }

            @Override
            public void detach() {
                Log.d("WeChat", "detach");
            }
        };
    }
}
