package com.zenratra.gameops.http;

import com.zenratra.utils.http.Response;

/**
 * The answer to a GameOpsHttp request: the server's 2xx response, or the failing status (-1 when
 * no server answered) with a message.
 */
public interface HttpCallback {

    void onFailure(int code, String errmsg);

    void onResponse(Response response);
}
