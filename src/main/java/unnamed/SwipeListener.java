/*
 * Callbacks for the start, completion and cancellation of a swipe.
 */
package unnamed;

public interface SwipeListener {
	void onSwipedOut();

	void onSwipeCancelled();

	void onSwipeStarted();
}
