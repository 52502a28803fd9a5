/*
 * Holds one OperationListener; each setListener call replaces the previous one.
 */
package unnamed;

public class OperationHelper {
	OperationListener listener;

	public void setListener(OperationListener listener) {
		this.listener = listener;
	}
}
