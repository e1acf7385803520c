/*
 * Holds the game's archive as a string-to-string map, where a value key may carry a companion
 * "<key>_state" entry and the reserved key "m" keeps a timestamp in milliseconds. The static
 * getters in YFStorageAgent read through this class, passing their defaults into the typed
 * getters, which parse the stored text and return the default on absence, empty text or a parse
 * failure. putArchive writes a value with state "1", getChangedArchives gathers values whose state
 * is "1" or "2", and resetStorageState2Chanded marks every value key as changed. lastSynTime only
 * records when updateLastSynTime last ran.
 */
package com.zenratra.storage.m;

import android.text.TextUtils;

import com.zenratra.utils.DLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameStorage implements Serializable {

	private static final long	serialVersionUID	= 3520026381480074007L;
	

	// 游戏存档集合
	private HashMap<String, String> archives;

	public long					lastSynTime;

	public GameStorage() {
		super();
		this.archives = new HashMap<String, String>();

	}

	/**
	 * Copies the given entries into a new map, so later changes to the caller's map are not seen
	 * here; a null map makes putAll throw, which is logged and leaves the archive empty.
	 */
	public GameStorage(Map<String, String> archives) {
		super();
		this.archives = new HashMap<String, String>();
		try {
			this.archives.putAll(archives);
		} catch (Exception e) {
			DLog.e(e);
		}
	}

	/**
	 * Concatenating with an empty string turns a null key into the text "null", so lookups and
	 * writes never use a null map key.
	 */
	private String resetKey(String key) {
		return key + "";
	}

	public boolean containsKey(String key) {
		if (archives == null)
			return false;

		return archives.containsKey(resetKey(key));
	}

	public HashMap<String, String> getAllArchives() {
		return archives;
	}

	public boolean getBooleanValue(String key, boolean defaultValue) {
		try {
			String value = archives.get(resetKey(key));
			if (TextUtils.isEmpty(value))
				return defaultValue;
			// Boolean.parseBoolean does not throw; any text other than "true" in any letter case,
			// such as "1", gives false rather than the default.
			return Boolean.parseBoolean(value);
		} catch (NumberFormatException e) {
			DLog.e(e);
			return defaultValue;
		}
	}

	public boolean getBooleanValue(String key) {
		return getBooleanValue(key, false);
	}

	/**
	 * Returns null both when the map is empty and when no entry is marked changed, so callers must
	 * handle null rather than an empty map.
	 */
	public HashMap<String, String> getChangedArchives() {
		HashMap<String, String> allArchives = getAllArchives();

		if (allArchives == null || allArchives.size() == 0) {
			return null;
		}
		
		HashMap<String, String> changedArchives = null;
		try {
			// Iterating a copy keeps the loop and the value lookups on one snapshot of the
			// entries; any exception, for instance from a write during the copy, is logged and
			// whatever was gathered so far is returned.
			HashMap<String, String> tempArchives = new HashMap<String, String>(allArchives);
			for (Map.Entry<String, String> entry : tempArchives.entrySet()) {
				String key = entry.getKey();
				// For {"lv":"3","lv_state":"2","hp":"9","hp_state":"0"} only "lv_state" qualifies,
				// so the result is {"lv":"3"}.
				if (key.endsWith("_state") && ("1".equals(entry.getValue())||"2".equals(entry.getValue()))) {
					if (changedArchives == null) {
						changedArchives = new HashMap<String, String>();
					}
					// 拿去状态的key,即为有效的存档的key
					key = key.substring(0, key.length() - "_state".length());
					changedArchives.put(key, tempArchives.get(key));
				}
			}
		} catch (Exception e) {
			DLog.e(e);
		}

		return changedArchives;
	}

	public double getDoubleValue(String key, double defaultValue) {
		try {
			String value = archives.get(resetKey(key));
			if (TextUtils.isEmpty(value))
				return defaultValue;
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			DLog.e(e);
			return defaultValue;
		}
	}

	public double getDoubleValue(String key) {
		return getDoubleValue(key, 0.0);
	}

	public float getFloatValue(String key, float defaultValue) {
		try {
			String value = archives.get(resetKey(key));
			if (TextUtils.isEmpty(value))
				return defaultValue;
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			DLog.e(e);
			return defaultValue;
		}
	}

	public float getFloatValue(String key) {
		return getFloatValue(key, 0.0f);
	}

	public int getIntValue(String key, int defaultValue) {
		try {
			String value = archives.get(resetKey(key));
			if (TextUtils.isEmpty(value))
				return defaultValue;
			// Text outside the int range, such as "3000000000", throws NumberFormatException and
			// the default is returned.
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			DLog.e(e);
			return defaultValue;
		}
	}

	public int getIntValue(String key) {
		return getIntValue(key, 0);
	}

	public long getLongValue(String key, long defaultValue) {
		try {
			String value = archives.get(resetKey(key));
			if (TextUtils.isEmpty(value))
				return defaultValue; // 可能key取错
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			DLog.e(e);
			return defaultValue;
		}
	}

	public long getLongValue(String key) {
		return getLongValue(key, 0);
	}

	/**
	 * Only key presence is checked, so a stored empty string is returned instead of the default,
	 * unlike the numeric getters.
	 */
	public String getStringValue(String key, String defaultValue) {
		if (archives != null && archives.containsKey(resetKey(key))) {
			defaultValue = archives.get(resetKey(key));
			if (DLog.isDebug()) {
				DLog.d(key + " YiFans_[getXXXValue] length: " + defaultValue.length() + "\nvalue:" + defaultValue);
			}
		} else {
			if (DLog.isDebug()) {
				DLog.d(resetKey(key) + " YiFans_getStringValue return defaultValue: " + defaultValue);
			}
		}

		return defaultValue;
	}

	public String getStringValue(String key) {
		return getStringValue(key, "");
	}

	/**
	 * Reads the timestamp that updateStorageTime writes under "m", or 0 if none was stored.
	 */
	public long getTime() {
		return getLongValue("m", 0);
	}

	public boolean isEmpty() {
		return (null == archives || 0 == archives.size());
	}

	public void putArchive(String key, String value) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			DLog.e("[YiFans_Storage] putArchive faile, key or value is null");
			return;
		}
		if (archives == null) {
			archives = new HashMap<String, String>();
		}
		// The limit counts every entry, including each "_state" companion and "m", so a new key
		// takes two slots; once the map holds 401 entries even overwriting an existing key is
		// refused.
		if (archives.size() < 401) {
			try {
				// 存档带上状态
				archives.put(resetKey(key), value);
				// State "1" makes getChangedArchives report this key on the next collection.
				updateArchiveState(key, "1");
			} catch (Exception e) {
				DLog.e(e);
			}
		} else {
			DLog.e("[YiFans_Storage] putArchive faile, key's num no more than 200");
		}
	}

	public void removeAllArchives() {
		if (archives == null)
			return;
		// Clears state entries and the "m" timestamp as well as values.
		archives.clear();
	}

	public void removeArchive(String archive) {
		if (archives == null)
			return;
		try {
			archives.remove(resetKey(archive));
			// The state entry goes with the value, so getChangedArchives cannot report the key
			// afterwards.
			archives.remove(resetKey(archive + "_state"));
		} catch (Exception e) {
			DLog.e(e);
		}
	}

	public void reset() {
	}
	
	/**
	 * Writes state "1" for each key that is neither a state entry nor "m"; for
	 * {"gold":"5","gold_state":"0","m":"9"} it sets gold_state to "1". Keys are collected first
	 * and written in a second loop because adding new state keys while iterating the entry set
	 * would throw ConcurrentModificationException. These writes skip the entry cap that putArchive
	 * applies.
	 */
	public void resetStorageState2Chanded() {
		HashMap<String, String> archives = getAllArchives();
		List<String> archiveKeys = new ArrayList<String>();
		for (Map.Entry<String, String> entry : archives.entrySet()) {
			String key = entry.getKey();
			if (!key.endsWith("_state") && !"m".equals(key)) {
				archiveKeys.add(key);
			}
		}

		for (String archiveKey : archiveKeys) {
			archives.put(archiveKey  + "_state", "1");
		}
	}

	// 始终允许同步
	public boolean timeSpaceIsAble() {
		return true;
	}

	// 状态值为 1 或 2 的存档视为已改变
	public void updateArchiveState(String archive, String state) {
		if (archives == null) {
			return;
		}

		// Writes the state without checking that the value key exists, so a state entry can refer
		// to a key that has no value.
		archives.put(resetKey(archive + "_state"), state);
	}

	synchronized public void updateLastSynTime() {
		lastSynTime = System.currentTimeMillis();
	}

	public void updateStorageTime(long timeMillis) {
		if (DLog.isDebug()) {
			DLog.d("[YiFans_Storage] updateStorageTime: " + timeMillis);
		}
		// Stores the time as decimal text under "m" for getTime to read back; this write does not
		// go through the entry cap in putArchive.
		archives.put("m", String.valueOf(timeMillis));
	}

}
