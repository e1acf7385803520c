/*
 * Holds one typed game archive: an index, a type name and a string-to-string map in which a value
 * key may have a companion "<key>_state" entry, and the reserved key "m" holds a timestamp in
 * milliseconds. putArchive stores a value and marks its state "1", getChangedArchives later
 * collects the values whose state is "1", and removeArchive drops both entries together. The typed
 * getters parse the stored text and fall back to the caller's default when the key is absent, the
 * text is empty or parsing fails. lastSynTime, set by updateLastSynTime, gates timeSpaceIsAble
 * against the configured sync interval.
 */
package com.zenratra.storage.m;

import a.a.a.c.StorageConfig;

import android.text.TextUtils;

import com.zenratra.utils.DLog;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 单个类型的游戏存档
 */
public class GStorage implements Serializable {

	private static final long	serialVersionUID	= -3641421188648426851L;

	/**
	 * 游戏类型索引
	 */
	private int					index;

	/**
	 * 游戏类型名称
	 */
	private String				type;

	/**
	 * 游戏存档集合
	 */
	private HashMap<String, String> archives;

	/**
	 * Zero until updateLastSynTime runs, so on a fresh instance timeSpaceIsAble measures elapsed
	 * time from the epoch.
	 */
	public long					lastSynTime;

	public GStorage(String type, int index) {
		super();
		this.type = type;
		this.index = index;
		this.archives = new HashMap<String, String>();

	}

	/**
	 * Copies the given entries into a new map, so later changes to the caller's map are not seen
	 * here; a null map makes putAll throw, which is logged and leaves the archive empty.
	 */
	public GStorage(String type, int index, Map<String, String> archives) {
		super();
		this.type = type;
		this.index = index;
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

	public boolean containsKey(String archive) {
		if (archives == null)
			return false;
		return archives.containsKey(resetKey(archive));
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
			// such as "1" or "yes", gives false rather than the default.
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
	 * Scans the live map for state entries equal to "1" and maps each stripped key to its current
	 * value; for example {"gold":"50","gold_state":"1","m":"123"} yields {"gold":"50"}. It returns
	 * null, not an empty map, when nothing is marked changed, and a state entry without its value
	 * maps that key to null.
	 */
	public HashMap<String, String> getChangedArchives() {
		HashMap<String, String> allArchives = getAllArchives();
		HashMap<String, String> changedArchives = null;
		for (Map.Entry<String, String> entry : allArchives.entrySet()) {
			String key = entry.getKey();
			if (key.endsWith("_state") && "1".equals(entry.getValue())) {
				if (changedArchives == null) {
					changedArchives = new HashMap<String, String>();
				}
				// 拿去状态的key,即为有效的存档的key
				key = key.substring(0, key.length() - "_state".length());
				changedArchives.put(key, allArchives.get(key));
			}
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

	public int getIndex() {
		return index;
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
	 * Unlike the numeric getters, only key presence is checked, so a stored empty string is
	 * returned instead of the default.
	 */
	public String getStringValue(String key, String defaultValue) {
		if (archives != null && archives.containsKey(resetKey(key))) {
			defaultValue = archives.get(resetKey(key));
			DLog.d(resetKey(key) + " YiFans_getStringValue return value: " + defaultValue);
		} else {
			DLog.d(resetKey(key) + " YiFans_getStringValue return defaultValue: " + defaultValue);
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

	public String getType() {
		return type;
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
				// 设置key的状态为数值1
				archives.put(resetKey(key), value);
				// State "1" is what getChangedArchives looks for, so this write makes the key show
				// up there.
				updateArchiveState(key, "1");
			} catch (Exception e) {
				DLog.e(e);
			}
		} else {
			DLog.e("[YiFans_Storage] putArchive faile, key's num no more than 200");
		}
	}

	/**
	 * Clears state entries and the "m" timestamp as well as values.
	 */
	public void removeAllArchives() {
		if (archives == null)
			return;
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

	public boolean timeSpaceIsAble() {
		// Compares elapsed milliseconds with the interval converted from minutes; with an interval
		// of 5, sync is allowed once 300000 ms have passed since lastSynTime. The long literal
		// keeps the product in long arithmetic.
		return System.currentTimeMillis() - lastSynTime >= StorageConfig.syncIntervalMinutes * 60000L;
	}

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

	/**
	 * Stores the time as decimal text under "m" for getTime to read back; this write does not go
	 * through the entry cap in putArchive.
	 */
	public void updateStorageTime(long timeMillis) {
		archives.put("m", String.valueOf(timeMillis));
	}

}
