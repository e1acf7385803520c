package a.a.a.c;

/**
 * Settings of the storage module.
 */
public class StorageConfig {

	/**
	 * Minutes that must pass between two syncs of a GStorage.
	 */
	public static int syncIntervalMinutes = 5;
}
