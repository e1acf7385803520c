package com.zenratra.social.login.wechat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Response;
import com.zenratra.utils.http.XCallback;

/**
 * Fetches WeChat's OAuth answers off the main thread and hands them to a handler: message
 * {@code what} with the body under "result" in its data (on failure the error text, which is no
 * JSON).
 */
public class WeChatHttpClient {

    public static void get(final Handler handler, String url, final int what) {
        HttpUtils.get(url, null, null, true, null, new XCallback() {
            @Override
            public void onFailure(Response response, int code, String errmsg) {
                send(handler, what, errmsg);
            }

            @Override
            public void onResponse(Response response) {
                send(handler, what, response.getBody());
            }
        });
    }

    private static void send(Handler handler, int what, String result) {
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("result", result);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
