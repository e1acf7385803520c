package com.zenratra.sdk.cconfig.listener;

/**
 * Told when a config was fetched and when the fetched config became the active one.
 */
public interface ConfigStatusChangedListener {

    void onFetchComplete();

    void onActiveComplete();
}
