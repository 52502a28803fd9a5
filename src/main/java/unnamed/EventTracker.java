package unnamed;

import android.content.Context;

/** Another name for Analytics. */
public class EventTracker extends Analytics {
	public static void onEvent(Context ctx, String event) {
		trackPage(ctx, event);
	}

	public static void onEvent(Context ctx, String event, String key, String value) {
		trackEvent(ctx, event, key, value);
	}
}
