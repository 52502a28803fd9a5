/*
 * Shows a short toast with the text of a string resource.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void show(Context ctx, int resId) {
		Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
	}
}
