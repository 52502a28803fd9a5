package unnamed;

public class UserInfo {
	public int id;
	public String userName;

	/**
	 * Shares the name String, which is immutable. Later changes to either copy stay separate.
	 */
	public UserInfo copy() {
		UserInfo u = new UserInfo();
		u.id = id;
		u.userName = userName;
		return u;
	}

	// Stores this user as the logged-in one.
	public void applyLogin() {
		Prefs.putInt("user_id", id);
		Prefs.putString("user_name", userName);
	}
}
