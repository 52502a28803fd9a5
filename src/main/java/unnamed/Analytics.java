/*
 * Every method ends in one local log line under the "Stats" tag. The click helpers join their
 * extra fields, separated by spaces, into the logged value.
 */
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

	public static void logKeywordClick(Context ctx, String keyword, String docId, String channelId, String from) {
		// The keyword becomes the key and the other three values are joined, so the key "sports"
		// with values d1, c2 and home logs "keywordClick sports=d1 c2 home".
		trackEvent(ctx, "keywordClick", keyword, docId + " " + channelId + " " + from);
	}

	public static void logChannelClick(Context ctx, String channelId, String name, String position, String from) {
		trackEvent(ctx, "channelClick", channelId, position + " " + from);
	}

	public static void reportClick(Context ctx, String docId, String channelId, String keywords, String style,
			String[] docIds, String[] channelIds, String x, String logInfo) {
		trackEvent(ctx, "click", style, docId + " " + channelId + " " + keywords + " " + logInfo);
	}
}
