package com.zenratra.utils.http;

/**
 * The answer to an HttpUtils request. A request that reached no server fails with a null response.
 */
public interface XCallback {

    void onFailure(Response response, int code, String errmsg);

    void onResponse(Response response);
}
