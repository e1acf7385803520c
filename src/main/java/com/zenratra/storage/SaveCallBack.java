package com.zenratra.storage;

/**
 * The result of saving the archive (kept locally, then uploaded for the current user).
 */
public interface SaveCallBack {

	void onSavedSuccess();

	void onSavedFailed(int code, String msg);
}
