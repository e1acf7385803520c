/*
 * Persists the logged-in YFUser as a single object under a fixed key in a CacheUtils store;
 * initCache must run before any read, save or clear.
 */
package com.zenratra.auth.a;

import android.content.Context;

import com.zenratra.auth.m.YFUser;
import com.zenratra.utils.CacheUtils;
import com.zenratra.utils.DLog;

public class CurrentUserCache {

	private static CacheUtils cacheUtils;

	/**
	 * Read or cast errors, including a null store when initCache has not run, are logged and give
	 * null.
	 */
	public static YFUser getCurrentUser() {
		YFUser currentUser = null;
		try {
			currentUser = (YFUser) cacheUtils.getObject("YiFans_Current_User");
			return currentUser;
		} catch (Exception e) {
			DLog.e(e);
		}
		return currentUser;
	}

	public static void initCache(Context context) {
		cacheUtils = CacheUtils.get(context);
	}

	/**
	 * A null user is refused without touching the store; false also means the write threw.
	 */
	public static boolean saveCurrentUser(YFUser currentUser) {
		if (currentUser == null) {
			return false;
		}

		try {
			cacheUtils.putObject("YiFans_Current_User", currentUser);
			return true;
		} catch (Exception e) {
			DLog.e(e);
		}
		return false;
	}

	public static boolean clearCurrentUser() {
		try {
			cacheUtils.remove("YiFans_Current_User");
			return true;
		} catch (Exception e) {
			DLog.e(e);
		}
		return false;
	}
}
