/*
 * Sets a JSONObject field without making callers handle JSONException; a failed put is ignored.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	public static void put(JSONObject json, String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
		}
	}
}
