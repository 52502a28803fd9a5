/*
 * A single callback that receives an operation's result as an int action.
 */
package unnamed;

public interface OperationListener {
	void onOperationResult(int action);
}
