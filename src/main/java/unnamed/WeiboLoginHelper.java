/*
 * A "weibo" LoginHelper whose start(int) ignores its argument and calls start().
 */
package unnamed;

import android.app.Activity;

public class WeiboLoginHelper extends LoginHelper {
	public WeiboLoginHelper(Activity activity) {
		super(activity, "weibo", 32973);
	}

	public void start(int x) {
		start();
	}
}
