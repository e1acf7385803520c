package com.zenratra.gameops;

/**
 * The answer to YFGameCode.query: the code with its content, or an error code with a message.
 */
public interface GCQueryListener {

    void onCompleted(GameCode gameCode);

    void onFailed(int code, String msg);
}
