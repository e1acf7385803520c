package com.zenratra.sdk.cconfig.listener;

/**
 * Told when the fetched A/B test experiments are in place.
 */
public interface ABTestConfigChangedListener {

    void onActiveComplete();
}
