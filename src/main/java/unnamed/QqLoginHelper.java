/*
 * A "qq" LoginHelper created with request code 0; SettingsFragment sets its own code afterwards.
 */
package unnamed;

import android.app.Activity;

public class QqLoginHelper extends LoginHelper {
	public QqLoginHelper(Activity activity) {
		super(activity, "qq", 0);
	}
}
