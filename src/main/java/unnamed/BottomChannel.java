/*
 * A channel link read from JSON; a missing id or name becomes an empty string.
 */
package unnamed;

import org.json.JSONObject;

public class BottomChannel {
	public String id, name;

	public static BottomChannel fromJson(JSONObject j) {
		BottomChannel c = new BottomChannel();
		c.id = j.optString("id");
		c.name = j.optString("name");
		return c;
	}
}
