/*
 * Another set of swipe start, out and cancel callbacks, with different method names.
 */
package unnamed;

public interface SwipingListener {
	void onSwipeOut();

	void onSwipeStart();

	void onSwipeCancel();
}
