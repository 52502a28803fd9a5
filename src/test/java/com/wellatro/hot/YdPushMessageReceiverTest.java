/*
 * Drives the push message receiver with broadcasts inside Robolectric and checks what it starts.
 * push sends a RECEIVE_MESSAGE broadcast limited to the app's own package, then idles the main
 * looper so the receiver's work is done before the test reads started activities, services or
 * notifications. One test checks that application init registers for push and broadcasts a
 * set-alias command with the push token. The other test sends a task push, an alias-matched push,
 * and several pushes that must start nothing.
 */
package com.wellatro.hot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.wellatro.hot.ui.content.NewsActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class YdPushMessageReceiverTest {
	Application app = RuntimeEnvironment.getApplication();
	String news = "{\"type\":\"news\",\"docid\":\"n1\",\"title\":\"t\"}";

	void push(String content, String alias, int type, boolean task) {
		app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
				.putExtra("content", content).putExtra("alias", alias).putExtra("push_type", type).putExtra("task_push", task));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registersAndSetsAlias() {
		HipuApplication.getInstance().init();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(HipuApplication.getInstance().pushRegistered);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The alias command is read from the last broadcast sent, so it has to be the final
		// broadcast that init makes.
		Intent alias = sent.get(sent.size() - 1);
		assertEquals("set-alias", alias.getStringExtra("command"));
		assertEquals(HipuApplication.getInstance().getPushToken(), alias.getStringArrayListExtra("arguments").get(0));
	}

	@Test
	public void newsPushes() {
		// A task push of type 0 with no alias opens NewsActivity directly, tagged with source_type
		// 10.
		push(news, null, 0, true);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("n1", i.getStringExtra("docid"));
		assertEquals(10, i.getIntExtra("source_type", 0));

		// When the alias equals the push token and task is false, a service is started instead;
		// building HipuService from that intent and running startCommand is what posts the
		// notification whose content intent is checked.
		push(news, HipuApplication.getInstance().getPushToken(), 1, false);
		Intent s = shadowOf(app).getNextStartedService();
		Robolectric.buildService(HipuService.class, s).create().startCommand(0, 1);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NewsActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("n1", open.getStringExtra("docid"));

		// Every started intent so far has been consumed, so the two nulls at the end show that
		// none of these pushes starts anything: a foreign alias, malformed JSON, a news push
		// without docid, and a push while pushEnabled is false.
		push(news, "other", 0, true);
		push("{bad", null, 0, true);
		for (int type = 0; type < 2; type++) // a news push without docid is ignored
			push("{\"type\":\"news\",\"title\":\"t\"}", null, type, type == 0);
		HipuApplication.getInstance().pushEnabled = false;
		push(news, null, 0, true);
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
