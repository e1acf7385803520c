package com.zenratra.utils.http;

/**
 * Time-outs of one SDK's requests, in milliseconds.
 */
public class HttpConfig {

    public final int connectTimeout;
    public final int readTimeout;

    public HttpConfig(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }
}
