/*
 * A "xiaomi" LoginHelper that uses the shared RequestCodes.LOGIN_HELPER code.
 */
package unnamed;

import android.app.Activity;

public class XiaomiLoginHelper extends LoginHelper {
	public XiaomiLoginHelper(Activity activity) {
		super(activity, "xiaomi", RequestCodes.LOGIN_HELPER);
	}
}
