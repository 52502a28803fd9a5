/*
 * Turns a pushed JSON message into a payload and posts it as a notification that opens the article
 * in NewsActivity. fromJson returns null for a message without a docid. notify needs a non-null
 * docId because it hashes it.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.wellatro.hot.R;
import com.wellatro.hot.ui.content.NewsActivity;

import java.io.Serializable;

import org.json.JSONObject;

// A pushed message's payload, e.g. {"type":"news","docid":"n1","title":".."}.
public class PushPayload implements Serializable {
	public String type, docId, title;

	public static PushPayload fromJson(JSONObject j) {
		if (j.isNull("docid")) return null; // a news push names its article
		PushPayload p = new PushPayload();
		// optString with a null fallback leaves type and title null when their keys are absent.
		p.type = j.optString("type", null);
		p.docId = j.optString("docid", null);
		p.title = j.optString("title", null);
		return p;
	}

	// Shows the pushed news as a notification; tapping it opens the article.
	public static void notify(Context c, PushPayload p) {
		NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		// From API 26 a notification needs a channel; creating "push" again on later calls does
		// not add a second one.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("push", c.getString(R.string.push_title), NotificationManager.IMPORTANCE_DEFAULT));
			b = new Notification.Builder(c, "push");
		} else {
			b = new Notification.Builder(c);
		}
		// Source type 10 is the code that SourceTypes names "push". FLAG_ACTIVITY_NEW_TASK is
		// needed because the context need not be an activity.
		Intent i = new Intent(c, NewsActivity.class).putExtra("docid", p.docId).putExtra("source_type", 10)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// docId.hashCode() serves as both the request code and the notification id. A second push
		// for the same article replaces the first one, and FLAG_UPDATE_CURRENT refreshes its
		// extras.
		b.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(c.getString(R.string.push_title))
				.setContentText(p.title).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(c, p.docId.hashCode(), i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
		nm.notify(p.docId.hashCode(), b.build());
	}
}
