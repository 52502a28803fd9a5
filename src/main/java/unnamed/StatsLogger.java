package unnamed;

import android.content.Context;

/** Another name for Analytics. */
public class StatsLogger extends Analytics {
	public static void onEvent(Context ctx, String event, String value) {
		trackEvent(ctx, event, "value", value);
	}

	public static void reportClick(Context ctx, String docId, String channelId, String keywords, String style,
			String[] docIds, String[] channelIds, String x, String logInfo) {
		trackEvent(ctx, "click", style, docId + " " + channelId + " " + keywords + " " + logInfo);
	}
}
