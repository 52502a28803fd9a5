package unnamed;

public class SessionManager {
	/**
	 * Created with the class, so getInstance never returns null.
	 */
	private static SessionManager instance = new SessionManager();

	public static SessionManager getInstance() {
		return instance;
	}

	// Drops what belonged to the previous user: the menu reloads the channels.
	public void clear() {
		ChannelDataCenter.getInstance().channelsChanged = true;
		AppSession.getInstance().favoriteCount = 0;
	}
}
