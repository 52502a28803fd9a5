/*
 * A vertical layout that watches touches itself. Once a drag becomes a swipe, it intercepts the
 * rest of the gesture from its children and reports start, swipe-out or cancel to whichever of its
 * two listener kinds are set.
 */
package com.wellatro.hot.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import unnamed.SwipeListener;
import unnamed.SwipingListener;

// A rightward drag past a third of the width swipes the screen out.
public class SwipableVerticalLinearLayout extends LinearLayout {
	SwipeListener swipeListener;
	SwipingListener swipingListener;
	float downX, downY;
	boolean swiping;

	public SwipableVerticalLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * The two setters share one name and differ only by listener type; both listeners may be set,
	 * and both receive every event.
	 */
	public void setOnSwipingListener(SwipeListener listener) {
		swipeListener = listener;
	}

	public void setOnSwipingListener(SwipingListener listener) {
		swipingListener = listener;
	}

	public boolean onInterceptTouchEvent(MotionEvent e) {
		return track(e);
	}

	public boolean onTouchEvent(MotionEvent e) {
		track(e);
		return true;
	}

	boolean track(MotionEvent e) {
		// Measured from the last down point; on ACTION_DOWN itself the value is stale, and that
		// branch does not read it.
		float dx = e.getX() - downX;
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			downY = e.getY();
			swiping = false;
		} else if (action == MotionEvent.ACTION_MOVE && !swiping && dx > 20 && dx > 2 * Math.abs(e.getY() - downY)) {
			swiping = true;
			if (swipeListener != null) swipeListener.onSwipeStarted();
			if (swipingListener != null) swipingListener.onSwipeStart();
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && swiping) {
			swiping = false;
			// Counts as out only on a lift beyond a third of the width, for example 240 pixels on
			// a view 720 wide; a cancel always ends as cancelled.
			if (action == MotionEvent.ACTION_UP && dx > getWidth() / 3) {
				if (swipeListener != null) swipeListener.onSwipedOut();
				if (swipingListener != null) swipingListener.onSwipeOut();
			} else {
				if (swipeListener != null) swipeListener.onSwipeCancelled();
				if (swipingListener != null) swipingListener.onSwipeCancel();
			}
		}
		return swiping;
	}
}
