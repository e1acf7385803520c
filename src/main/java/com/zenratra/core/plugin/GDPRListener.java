package com.zenratra.core.plugin;

/**
 * Hears the user's answer in the consent form.
 */
public interface GDPRListener {
    void agree();

    void disagree();
}
