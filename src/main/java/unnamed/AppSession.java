/*
 * A process-wide session singleton. getUser builds the user from stored preferences on first use,
 * falling back to id 0 and a guest name. clearUser resets the stored values and drops the cached
 * user, so the next getUser call rebuilds it.
 */
package unnamed;

import java.util.LinkedList;

// The logged-in user (a guest, id 0, until a login) and per-session state.
public class AppSession {
	private static AppSession instance = new AppSession();
	private UserInfo user;
	public boolean needUpdate;
	public LinkedList historyList = new LinkedList();
	public int favoriteCount, pendingRefresh, pendingPosition = -1;

	public static AppSession getInstance() {
		return instance;
	}

	public UserInfo getUser() {
		if (user == null) {
			user = new UserInfo();
			user.id = Prefs.getInt("user_id", 0);
			user.userName = Prefs.getString("user_name", "HG_guest");
		}
		return user;
	}

	public void setUser(UserInfo u) {
		user = u;
	}

	public void clearUser() {
		Prefs.putInt("user_id", 0);
		Prefs.putString("user_name", null);
		user = null;
	}

	public String getUserId() {
		// Stored separately from the numeric user_id that getUser reads.
		return Prefs.getString("session_user_id", null);
	}

	public void setUserId(String id) {
		Prefs.putString("session_user_id", id);
	}
}
