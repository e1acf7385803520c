package com.zenratra.storage;

import com.zenratra.storage.m.GameStorage;

/**
 * The result of comparing the local archive with the user's archive on the server. Status:
 * 0 nothing on the server yet, 1 both hold the same data, 2 both hold different data (the game
 * chooses one through setStorage), 3 the local archive was empty and now holds the server's.
 */
public interface SyncCallBack {

	void onSyncSuccess(int status, GameStorage cached, GameStorage remote);

	void onSyncFailed(int code, String msg);
}
