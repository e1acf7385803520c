package com.zenratra.storage;

import a.a.a.c.StorageManager;

import android.app.Application;

import com.zenratra.storage.m.GameStorage;
import com.zenratra.utils.DLog;

/**
 * Static entry point. Every call goes to the game storage that StorageManager holds at call time,
 * so reads reflect whatever archive the manager currently has.
 */
public class YFStorageAgent {

	/**
	 * Storage module initialization method
	 *
	 * @param application the Application instance
	 */
	public static void onApploctionCreated(Application application) {
		// Same as init with version 10. Call it when the Application is created, before any read
		// or write.
		YFStorageAgent.init(application, 10);
	}

	public static void init(Application application, int version) {
		StorageManager.getInstance().init(application, version);
	}

	/**
	 * Whether there is a game archive for the key
	 *
	 * @param key the key through the map
	 * @return true : Have Archive , false: No Archive
	 */
	public static boolean containsKey(String key) {
		// A false here cannot tell "no storage yet" apart from "key absent".
		GameStorage gs = StorageManager.getInstance().getGameStorage();
		if (gs == null)
			return false;

		return gs.containsKey(key);
	}

	/**
	 * exit sdk call method
	 */
	public static void exitApp() {
		StorageManager.getInstance().exit();
	}

	/**
	 * Obtain a boolean value with key (default value is false)
	 *
	 * @param key the key through the map
	 * @return false when the key does not exist or its value is empty
	 */
	public static boolean getBooleanValue(String key) {
		return getBooleanValue(key, false);
	}

	/**
	 * Obtain a boolean value with key (default value customized)
	 *
	 * @param key the key through the map
	 * @param defaultValue default value
	 * @return defaultValue when the key does not exist or its value is empty
	 */
	public static boolean getBooleanValue(String key, boolean defaultValue) {
		// When the manager has no game storage, every getter here returns its default instead of
		// throwing. Reads made before init are therefore harmless but silent.
		GameStorage gs = StorageManager.getInstance().getGameStorage();
		if (gs == null)
			return defaultValue;

		return gs.getBooleanValue(key, defaultValue);
	}

	/**
	 * Acquisition of a double value (default value is 0.0)
	 *
	 * @param key the key through the map
	 * @return 0.0 when the key does not exist or its value is empty
	 */
	public static double getDoubleValue(String key) {
		return getDoubleValue(key, 0.0);
	}

	/**
	 * Acquisition of a double value (default value defaultValue)
	 *
	 * @param key the key through the map
	 * @param defaultValue default value
	 * @return defaultValue when the key does not exist or its value is empty
	 */
	public static double getDoubleValue(String key, double defaultValue) {
		GameStorage gs = StorageManager.getInstance().getGameStorage();
		if (gs == null)
			return defaultValue;

		return gs.getDoubleValue(key, defaultValue);
	}

	/**
	 * Acquisition of a float value (default value is 0.0f)
	 *
	 * @param key the key through the map
	 * @return 0.0f when the key does not exist or its value is empty
	 */
	public static float getFloatValue(String key) {
		return getFloatValue(key, 0.0f);
	}

	/**
	 * Acquisition of a float value (default value defaultValue)
	 *
	 * @param key the key through the map
	 * @param defaultValue default value
	 * @return defaultValue when the key does not exist or its value is empty
	 */
	public static float getFloatValue(String key, float defaultValue) {
		GameStorage gs = StorageManager.getInstance().getGameStorage();
		if (gs == null)
			return defaultValue;

		return gs.getFloatValue(key, defaultValue);
	}

	/**
	 * Acquisition value of a int value (default value is 0)
	 *
	 * @param key the key through the map
	 * @return 0 when the key does not exist or its value is empty
	 */
	public static int getIntValue(String key) {
		return getIntValue(key, 0);
	}

	/**
	 * Acquisition of a int value (default value defaultValue)
	 *
	 * @param key the key through the map
	 * @param defaultValue default value
	 * @return defaultValue when the key does not exist or its value is empty
	 */
	public static int getIntValue(String key, int defaultValue) {
		GameStorage gs = StorageManager.getInstance().getGameStorage();
		if (gs == null)
			return defaultValue;

		return gs.getIntValue(key, defaultValue);
	}

	/**
	 * Acquisition of a long value (default value is 0)
	 *
	 * @param key the key through the map
	 * @return 0 when the key does not exist or its value is empty
	 */
	public static long getLongValue(String key) {
		return getLongValue(key, 0);
	}

	/**
	 * Acquisition of a long value (default value defaultValue)
	 *
	 * @param key the key through the map
	 * @param defaultValue default value
	 * @return defaultValue when the key does not exist or its value is empty
	 */
	public static long getLongValue(String key, long defaultValue) {
		GameStorage gs = StorageManager.getInstance().getGameStorage();
		if (gs == null)
			return defaultValue;

		return gs.getLongValue(key, defaultValue);
	}

	/**
	 * Access a string value (default value is an empty string)
	 *
	 * @param key the key through the map
	 * @return empty string when the key does not exist
	 */
	public static String getStringValue(String key) {
		// Unlike the numeric getters, a present key returns its stored text as it is. The default
		// only applies when the key is absent or no storage exists.
		return getStringValue(key, "");
	}

	/**
	 * Access a string value (default value customized)
	 *
	 * @param key the key through the map
	 * @param defaultValue default value
	 * @return defaultValue when the key does not exist
	 */
	public static String getStringValue(String key, String defaultValue) {
		GameStorage gs = StorageManager.getInstance().getGameStorage();
		if (gs == null)
			return defaultValue;

		return gs.getStringValue(key, defaultValue);
	}

	/**
	 * Get the version of the module storage
	 *
	 * @return version
	 */
	public static String getVersion() {
		return StorageManager.getInstance().getSdkVersion();
	}

	/**
	 * Whether the storage module is usable
	 *
	 * @return true if usable
	 */
	@Deprecated
	public static boolean isAble() {
		return StorageManager.getInstance().isEnabled();
	}

	/**
	 * Check if the cloud archive is open
	 *
	 * @return <b>true</b> if open
	 */
	public static boolean isOpenedCloudArchive() {
		return StorageManager.getInstance().isCloudArchiveOpened();
	}

	/**
	 * Setting up a new archive
	 *
	 * @param key the key through the map
	 * @param value the value to be saved
	 * @return true or false
	 */
	public static boolean set(String key, Object value) {

		// Null is refused before the manager sees it, and the refusal is logged only in debug
		// builds.
		if (value == null) {
			if (DLog.isDebug()) {
				DLog.d("YiFans_Storage_[set] Failed, value is null ");
			}
			return false;
		}
		// Every value is stored as its text form, so reads must parse it back. set("lv", 3) stores
		// "3", which getIntValue reads as 3. set("hp", 2.0) stores "2.0", which getIntValue cannot
		// parse and replaces with the default.
		return StorageManager.getInstance().putValue(key, String.valueOf(value));
	}

	/**
	 * Open cloud archive
	 *
	 * @param isCloudOpened <b>true</b> to open
	 */
	public static void openCloudArchive(boolean isCloudOpened) {
		StorageManager.getInstance().setCloudArchiveEnabled(isCloudOpened);
	}

	/**
	 * Save the archive
	 *
	 * @param callBack when the game stored callback
	 */
	public static void save(SaveCallBack callBack) {
		StorageManager.getInstance().save(callBack);
	}

	/**
	 * Save the archive for the given user
	 *
	 * @param userId
	 *            designated userId
	 * @param callBack
	 *            when the game stored callback
	 */
	public static void saveWithUserId(String userId, SaveCallBack callBack) {
		StorageManager.getInstance().saveWithUserId(userId, callBack);
	}

	/**
	 * @param serverGS server archive
	 * @param callBack The results of the synchronization callback
	 */
	public static void setStorage(GameStorage serverGS, SaveCallBack callBack) {
		StorageManager.getInstance().setStorage(serverGS, callBack);
	}

	/**
	 * Compare and synchronize the local archive with the stored one
	 *
	 * @param callBack The results of the synchronization callback
	 */
	public static void syncCompareStorage(SyncCallBack callBack) {
		StorageManager.getInstance().syncCompareStorage(callBack);
	}

}
