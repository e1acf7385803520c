package com.zenratra.core.plugin;

/**
 * Called once the consent information update has answered, whether it succeeded or failed.
 */
public interface InfoUpdateCallback {
    void onCall();
}
