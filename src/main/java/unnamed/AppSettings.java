package unnamed;

/** User settings read across the app; the settings screen writes them. */
public class AppSettings {
	public static boolean isImageEnabled() {
		return Prefs.getBoolean("image_enabled", true);
	}
}
