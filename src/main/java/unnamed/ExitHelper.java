package unnamed;

import android.content.Context;

public class ExitHelper {
	/** Records when and under which exit id the app was left. */
	public static void recordExit(Context context, String exitId) {
		Prefs.putString("exit_id", exitId);
		// Stored as a string of epoch milliseconds; context is unused.
		Prefs.putString("exit_time", "" + System.currentTimeMillis());
	}
}
