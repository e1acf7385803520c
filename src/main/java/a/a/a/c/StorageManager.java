package a.a.a.c;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.storage.SaveCallBack;
import com.zenratra.storage.SyncCallBack;
import com.zenratra.storage.m.GameStorage;
import com.zenratra.utils.AppUtils;
import com.zenratra.utils.CacheUtils;
import com.zenratra.utils.DLog;
import com.zenratra.utils.http.HttpConfig;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Response;
import com.zenratra.utils.http.XCallback;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds the local game archive, kept in the app's files dir across restarts, and the cloud switch.
 * Saves the archive's changed keys to the current user's archive on the storage backend
 * (ZENRATRA_STORAGE_URL) and compares the two. Callbacks come on the main looper.
 */
public class StorageManager {

	/** Refusal codes of save and sync, given before any request is made. */
	public static final int	ERR_NOT_INITED		= 1000;
	public static final int	ERR_CLOUD_CLOSED	= 1001;
	public static final int	ERR_NO_USER			= 1002;
	private static final String[] REFUSALS = { "storage is not initialized", "cloud archive is not opened",
			"no user logged in" };

	private static final String		SDK_VERSION		= "1.2.0";
	private static final String		ARCHIVE_FILE	= "zenratra_storage.dat";
	private static final String		KEY_CLOUD		= "cloud_opened";
	private static final HttpConfig	HTTP_CONFIG		= new HttpConfig(10000, 15000);

	private static final StorageManager instance = new StorageManager();

	private Application	application;
	private CacheUtils	cache;
	private int			version;
	private String		storageUrl;
	private GameStorage	gameStorage;

	public static StorageManager getInstance() {
		return instance;
	}

	/**
	 * Loads the archive the last run kept; a missing or unreadable one starts empty.
	 */
	public synchronized void init(Application application, int version) {
		this.application = application;
		this.cache = CacheUtils.get(application);
		this.version = version;
		this.storageUrl = AppUtils.getMetaDataInApp(application, "ZENRATRA_STORAGE_URL");
		GameStorage loaded = null;
		try {
			loaded = (GameStorage) cache.getObject(ARCHIVE_FILE);
		} catch (Exception e) {
			DLog.e(e);
		}
		gameStorage = loaded != null ? loaded : new GameStorage();
	}

	public synchronized GameStorage getGameStorage() {
		return gameStorage;
	}

	public void exit() {
		persist();
	}

	public String getSdkVersion() {
		return SDK_VERSION;
	}

	public boolean isEnabled() {
		return application != null;
	}

	public boolean isCloudArchiveOpened() {
		return application != null && prefs().getBoolean(KEY_CLOUD, false);
	}

	public void setCloudArchiveEnabled(boolean enabled) {
		if (application != null) {
			prefs().edit().putBoolean(KEY_CLOUD, enabled).apply();
		}
	}

	/**
	 * Stores the value (marked changed) and keeps the archive; false when the archive refused it.
	 */
	public synchronized boolean putValue(String key, String value) {
		if (gameStorage == null) {
			return false;
		}
		// putArchive refuses empty keys or values and a full archive without telling, so the
		// archive itself shows whether the value is in.
		gameStorage.putArchive(key, value);
		if (!value.equals(gameStorage.getAllArchives().get(key))) {
			return false;
		}
		persist();
		return true;
	}

	public void save(SaveCallBack callBack) {
		saveWithUserId(YFAuthAgent.getUserid(), callBack);
	}

	/**
	 * Sets the archive's time and keeps it locally; with the cloud on and a user, uploads the
	 * changed keys and clears their states once the server has them.
	 */
	public void saveWithUserId(String userId, final SaveCallBack callBack) {
		final GameStorage gs;
		final HashMap<String, String> changed;
		final long time = System.currentTimeMillis();
		synchronized (this) {
			gs = gameStorage;
			if (gs != null) {
				gs.updateStorageTime(time);
				persist();
			}
			changed = gs == null ? null : gs.getChangedArchives();
		}
		final int refusal = refusal(userId);
		if (refusal != 0) {
			onMain(() -> {
				if (callBack != null) {
					callBack.onSavedFailed(refusal, REFUSALS[refusal - ERR_NOT_INITED]);
				}
			});
			return;
		}
		byte[] body;
		try {
			JSONObject request = new JSONObject();
			request.put("userid", userId);
			request.put("version", version);
			request.put("time", time);
			request.put("archives", new JSONObject(changed == null ? new HashMap<String, String>() : changed));
			body = request.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		HttpUtils.post(storageUrl + "/save", HTTP_CONFIG, null, true,
				Collections.singletonMap("Content-Type", "application/json"), body, new XCallback() {
					@Override
					public void onResponse(Response response) {
						synchronized (StorageManager.this) {
							if (changed != null) {
								for (Map.Entry<String, String> entry : changed.entrySet()) {
									// A key set again while the upload ran stays changed.
									if (TextUtils.equals(entry.getValue(), gs.getAllArchives().get(entry.getKey()))) {
										gs.updateArchiveState(entry.getKey(), "0");
									}
								}
							}
							gs.updateLastSynTime();
							persist();
						}
						if (callBack != null) {
							callBack.onSavedSuccess();
						}
					}

					@Override
					public void onFailure(Response response, int code, String errmsg) {
						if (callBack != null) {
							callBack.onSavedFailed(code, errmsg);
						}
					}
				});
	}

	/**
	 * Makes a copy of the given archive the local one, marks all its keys changed and saves it.
	 */
	public void setStorage(GameStorage serverGS, final SaveCallBack callBack) {
		if (serverGS == null) {
			onMain(() -> {
				if (callBack != null) {
					callBack.onSavedFailed(ERR_NOT_INITED, "no storage to set");
				}
			});
			return;
		}
		synchronized (this) {
			GameStorage chosen = new GameStorage(serverGS.getAllArchives());
			chosen.resetStorageState2Chanded();
			gameStorage = chosen;
		}
		save(callBack);
	}

	/**
	 * Reads the user's archive from the server and compares it with the local one (statuses on
	 * SyncCallBack).
	 */
	public void syncCompareStorage(final SyncCallBack callBack) {
		String userId = YFAuthAgent.getUserid();
		final int refusal = refusal(userId);
		if (refusal != 0) {
			onMain(() -> callBack.onSyncFailed(refusal, REFUSALS[refusal - ERR_NOT_INITED]));
			return;
		}
		HttpUtils.get(storageUrl + "/load", HTTP_CONFIG, Collections.singletonMap("userid", userId), true, null,
				new XCallback() {
					@Override
					public void onResponse(Response response) {
						GameStorage remote = new GameStorage();
						try {
							JSONObject answer = new JSONObject(response.getBody());
							JSONObject archives = answer.getJSONObject("archives");
							for (Iterator<String> keys = archives.keys(); keys.hasNext(); ) {
								String key = keys.next();
								remote.getAllArchives().put(key, archives.getString(key));
							}
							if (!remote.isEmpty()) {
								remote.updateStorageTime(answer.getLong("time"));
							}
						} catch (Exception e) {
							callBack.onSyncFailed(response.getCode(), "bad answer: " + response.getBody());
							return;
						}
						GameStorage cached;
						int status;
						synchronized (StorageManager.this) {
							cached = new GameStorage(gameStorage.getAllArchives());
							status = compare(cached, remote);
						}
						callBack.onSyncSuccess(status, cached, remote);
					}

					@Override
					public void onFailure(Response response, int code, String errmsg) {
						callBack.onSyncFailed(code, errmsg);
					}
				});
	}

	/**
	 * The sync status, applying what it implies to the local archive: 0 nothing on the server (the
	 * whole local archive goes up with the next save), 1 the same data, 2 different data (left to
	 * the game), 3 the local archive was empty and takes the server's.
	 */
	private int compare(GameStorage cached, GameStorage remote) {
		HashMap<String, String> local = values(cached);
		HashMap<String, String> server = values(remote);
		int status;
		if (server.isEmpty()) {
			gameStorage.resetStorageState2Chanded();
			status = 0;
		} else if (server.equals(local)) {
			status = 1;
		} else if (local.isEmpty()) {
			gameStorage = new GameStorage(remote.getAllArchives());
			status = 3;
		} else {
			return 2;
		}
		gameStorage.updateLastSynTime();
		persist();
		return status;
	}

	/**
	 * The archive's values, without key states and time.
	 */
	private static HashMap<String, String> values(GameStorage gs) {
		HashMap<String, String> values = new HashMap<String, String>(gs.getAllArchives());
		values.remove("m");
		values.keySet().removeIf(key -> key.endsWith("_state"));
		return values;
	}

	/**
	 * The code of the reason why a save or sync can't go to the server now, or 0 when it can.
	 */
	private synchronized int refusal(String userId) {
		return gameStorage == null ? ERR_NOT_INITED : !isCloudArchiveOpened() ? ERR_CLOUD_CLOSED
				: TextUtils.isEmpty(userId) ? ERR_NO_USER : 0;
	}

	private synchronized void persist() {
		if (application == null || gameStorage == null) {
			return;
		}
		try {
			cache.putObject(ARCHIVE_FILE, gameStorage);
		} catch (Exception e) {
			DLog.e(e);
		}
	}

	private SharedPreferences prefs() {
		return application.getSharedPreferences("zenratra_storage", Context.MODE_PRIVATE);
	}

	private static void onMain(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
