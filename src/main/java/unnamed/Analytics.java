package unnamed;

import android.content.Context;

/** Usage statistics: there is no stats server, so events are logged locally. */
public class Analytics {
	public static void trackPage(Context ctx, String page) {
		LogUtil.log("Stats", page);
	}

	public static void trackEvent(Context ctx, String event, String key, String value) {
		LogUtil.log("Stats", event + " " + key + "=" + value);
	}
}
