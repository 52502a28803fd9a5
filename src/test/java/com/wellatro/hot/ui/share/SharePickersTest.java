/*
 * Checks the two share pickers, ShareAppActivity and ShareAppPicker, and FavoriteCategory's JSON
 * parsing and Parcel round trip. install registers an activity with an ACTION_SEND text/plain
 * filter in Robolectric's package manager, so the pickers' app lookup finds it. labels joins every
 * grid cell's text with a trailing comma, and click performs an item click and reads name, package
 * and activity from the picker's result intent.
 */
package com.wellatro.hot.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.widget.GridView;
import android.widget.TextView;

import com.wellatro.hot.HipuApplication;
import com.wellatro.hot.R;
import com.wellatro.hot.data.FavoriteCategory;
import com.wellatro.hot.util.ShareAppPicker;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ShareTarget;

@RunWith(RobolectricTestRunner.class)
public class SharePickersTest {
	// an app taking ACTION_SEND
	void install(String pkg) throws Exception {
		ComponentName cn = new ComponentName(pkg, pkg + ".Send");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cn);
		IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
		f.addDataType("text/plain");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cn, f);
	}

	GridView grid(Activity a) {
		// The two pickers keep their grids under different ids, gridView1 and appGridView.
		return (GridView) a.findViewById(a instanceof ShareAppPicker ? R.id.gridView1 : R.id.appGridView);
	}

	String labels(GridView g) {
		String l = "";
		for (int i = 0; i < g.getAdapter().getCount(); i++)
			l += ((TextView) g.getAdapter().getView(i, null, g)).getText() + ",";
		return l;
	}

	String click(Activity a, int i) {
		grid(a).performItemClick(grid(a).getAdapter().getView(i, null, grid(a)), i, i);
		Intent r = shadowOf(a).getResultIntent();
		return r.getStringExtra("name") + " " + r.getStringExtra("package") + " " + r.getStringExtra("activity");
	}

	@Test
	public void miLiaoTakesTheSmsPlaceWhenInstalled() throws Exception {
		// The labels before install are kept so the test can require that installing the package
		// changes only the "短信" cell, at the same index, to "米聊".
		String before = labels(grid(Robolectric.buildActivity(ShareAppActivity.class).setup().get()));
		install("com.xiaomi.channel");
		ShareAppActivity a = Robolectric.buildActivity(ShareAppActivity.class).setup().get();
		assertEquals(before.replace("短信", "米聊"), labels(grid(a)));
		int sms = Arrays.asList(before.split(",")).indexOf("短信");
		// Clicking that same index must return ShareTarget.MILIAO's activity with the installed
		// package.
		assertEquals("米聊 com.xiaomi.channel " + ShareTarget.MILIAO.activityName, click(a, sms));
	}

	@Test
	public void pickerListsAppsThenFavouriteAndReportLast() throws Exception {
		install("a.mail");
		ShareAppPicker p = Robolectric.buildActivity(ShareAppPicker.class).setup().get();
		// The single installed app comes first, then "收藏" and "举报"; app clicks carry no name,
		// while favorite and report return the app's own package with hipu_ activity names.
		assertTrue(labels(grid(p)).matches("[^,]+,收藏,举报,"));
		assertEquals("null a.mail a.mail.Send", click(p, 0));
		assertEquals("null com.wellatro.hot hipu_favorite", click(p, 1));
		assertEquals("null com.wellatro.hot hipu_report", click(p, 2));
		HipuApplication.getInstance().reportEnabled = false;
		p = Robolectric.buildActivity(ShareAppPicker.class).setup().get();
		// With reportEnabled off, the report cell is gone and the favorite cell stays at index 1.
		assertTrue(labels(grid(p)).matches("[^,]+,收藏,"));
		assertEquals("null com.wellatro.hot hipu_favorite", click(p, 1));
	}

	@Test
	public void favoriteCategoryFromJsonWithoutCountAndThroughParcel() throws Exception {
		// The JSON has no count, so count stays 0; setting 7 before writing checks that the count
		// goes through the parcel.
		FavoriteCategory c = FavoriteCategory.fromJson(new JSONObject("{name:'体育',id:'f1',image:'x.png',last_update:'2026-12-01'}"));
		assertEquals(0, c.count);
		c.count = 7;
		Parcel p = Parcel.obtain();
		c.writeToParcel(p, 0);
		// The parcel is rewound to 0 so createFromParcel reads from the start; equality is judged
		// by toString.
		p.setDataPosition(0);
		assertEquals(c.toString(), FavoriteCategory.CREATOR.createFromParcel(p).toString());
	}
}
