package com.zenratra.sdk.dataacqu.listener;

/**
 * The answer to YFDataAgent.getRegion, on the main looper.
 */
public interface RegionCallback {

    void onRegSuccess(String reg);

    void onRegFailed(String msg);
}
