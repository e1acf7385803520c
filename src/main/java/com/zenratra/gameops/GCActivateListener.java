package com.zenratra.gameops;

/**
 * The answer to YFGameCode.activate: the activated code, or the code with an error code and a
 * message.
 */
public interface GCActivateListener {

    void onCompleted(String cdkey);

    void onError(String cdkey, int code, String msg);
}
