package com.zenratra.gameops.data;

import com.zenratra.utils.http.HttpConfig;

/**
 * Settings of the game-ops SDK's requests.
 */
public class GameOpsConfig {

    private static final HttpConfig CONFIG = new HttpConfig(10000, 10000);

    public static HttpConfig getConfig() {
        return CONFIG;
    }
}
