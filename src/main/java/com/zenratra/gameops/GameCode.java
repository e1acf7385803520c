package com.zenratra.gameops;

/**
 * A gift code and what it gives (the content as the backend keeps it).
 */
public class GameCode {

    private final String cdkey;
    private final String content;

    public GameCode(String cdkey, String content) {
        this.cdkey = cdkey;
        this.content = content;
    }

    public String getCdkey() {
        return cdkey;
    }

    public String getContent() {
        return content;
    }
}
