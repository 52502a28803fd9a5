package unnamed;

import android.content.Context;

/** Another name for Analytics. */
public class StatsUtil extends Analytics {
	public static void logEvent(Context ctx, String event) {
		trackPage(ctx, event);
	}

	public static void logKeywordClick(Context ctx, String keyword, String docId, String channelId, String from) {
		trackEvent(ctx, "keywordClick", keyword, docId + " " + channelId + " " + from);
	}

	public static void logChannelClick(Context ctx, String channelId, String name, String position, String from) {
		trackEvent(ctx, "channelClick", channelId, position + " " + from);
	}
}
