package unnamed;

/** Another name for LogUtil. */
public class Logger extends LogUtil {
	public static void d(String tag, String msg) {
		log(tag, msg);
	}
}
