package com.drarivik.browser_fast.player_sdk.player;

/**
 * How a player loads its native libraries (the host may load them from its own folder).
 */
public interface PlayerConfig {
    void loadLibrary(String name) throws UnsatisfiedLinkError, SecurityException;
}
