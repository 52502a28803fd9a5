/*
 * A singleton holding a shared scroll-position list. getAccount builds a fresh Account on each
 * call, holding only the session user's id.
 */
package unnamed;

import java.util.LinkedList;

public class DataCenter {
	private static DataCenter instance = new DataCenter();
	public LinkedList scrollPositions = new LinkedList();

	public static DataCenter getInstance() {
		return instance;
	}

	public Account getAccount() {
		Account a = new Account();
		a.userId = AppSession.getInstance().getUser().id;
		return a;
	}

	public static class Account {
		public int userId;
	}
}
