/*
 * Null-aware JSON getters. getString returns null for a missing or JSON-null key; getInt falls
 * back to def.
 */
package unnamed;

import org.json.JSONObject;

public class JsonFields {
	public static String getString(JSONObject json, String key) {
		return json.isNull(key) ? null : json.optString(key);
	}

	public static int getInt(JSONObject json, String key, int def) {
		return json.optInt(key, def);
	}
}
