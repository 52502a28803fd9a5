package unnamed;

/** Remote-config style flags, kept in the app's preferences. */
public class ConfigManager {
	/**
	 * Reads straight from Prefs each call; nothing is cached here.
	 */
	public static boolean getBoolean(String key, boolean def) {
		return Prefs.getBoolean(key, def);
	}
}
