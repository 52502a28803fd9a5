/*
 * Request code constants; XiaomiLoginHelper passes LOGIN_HELPER.
 */
package unnamed;

public class RequestCodes {
	public static final int LOGIN_HELPER = 1001;
}
