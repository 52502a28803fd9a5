/*
 * Wraps reads and writes of single values; every call looks the preferences up again through the
 * application instance.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellatro.hot.HipuApplication;

/** The app's SharedPreferences ("hipu"). */
public class Prefs {
	static SharedPreferences get() {
		return HipuApplication.getInstance().getSharedPreferences("hipu", Context.MODE_PRIVATE);
	}

	/**
	 * commit writes synchronously and blocks the caller until the value is stored.
	 */
	public static void putString(String key, String value) {
		get().edit().putString(key, value).commit();
	}

	/**
	 * Returns def when the key is absent; a key stored with another type makes the getter throw
	 * ClassCastException.
	 */
	public static String getString(String key, String def) {
		return get().getString(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		get().edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean def) {
		return get().getBoolean(key, def);
	}

	public static void putInt(String key, int value) {
		get().edit().putInt(key, value).commit();
	}

	public static int getInt(String key, int def) {
		return get().getInt(key, def);
	}
}
