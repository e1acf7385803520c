package com.zenratra.sdk.dataacqu.listener;

/**
 * The answer to YFDataAgent.init, on the main looper.
 */
public interface AcquInitCallBack {

    void onInitFailed(String msg);

    void onInitSuccess();
}
