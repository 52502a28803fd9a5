package unnamed;

/** Build-time switches and the API server's base URL (tests and the start point it at this machine). */
public class AppConfig {
	public static boolean accountLoginEnabled = true;
	public static boolean skipInit = false;
	/**
	 * BaseRequest appends path and query directly, so this URL must end with a slash.
	 */
	public static String apiBaseUrl = "http://127.0.0.1:8642/api/";
}
