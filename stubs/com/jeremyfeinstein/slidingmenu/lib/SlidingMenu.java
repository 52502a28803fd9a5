// Stand-in: the SlidingMenu library's menu view, not the real library.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** Holds the menu (behind) and the content (above); opening moves the content aside. */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnClosedListener { void onClosed(); }
	public interface OnOpenedListener { void onOpened(); }
	public interface OnOpenListener { void onOpen(); }

	View behind, above;
	int behindOffset, touchMode;
	boolean showing;
	float downX;
	OnClosedListener closedListener;
	OnOpenedListener openedListener;
	OnOpenListener openListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setBehind(View v) {
		behind = v;
		addView(v, 0);
	}

	public void setAbove(View v) {
		above = v;
		v.setClickable(true); // touches on the content never reach the hidden menu
		addView(v);
	}

	/**
	 * These are empty in this stub, so no mode, shadow or fade is applied, unlike the library,
	 * where they set the menu side, shadow and fade.
	 */
	public void setMode(int mode) {}
	public void setShadowWidthRes(int resId) {}
	public void setShadowDrawable(int resId) {}
	public void setFadeDegree(float degree) {}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	public void setOnClosedListener(OnClosedListener l) { closedListener = l; }
	public void setOnOpenedListener(OnOpenedListener l) { openedListener = l; }
	public void setOnOpenListener(OnOpenListener l) { openListener = l; }

	public boolean isMenuShowing() {
		return showing;
	}

	/**
	 * Fixed false here; the library reports whether its right-hand menu is open.
	 */
	public boolean isSecondaryMenuShowing() {
		return false;
	}

	public void showMenu() {
		if (openListener != null) openListener.onOpen();
		showing = true;
		above.setTranslationX(getWidth() - behindOffset);
		if (openedListener != null) openedListener.onOpened();
	}

	public void showContent() {
		showing = false;
		above.setTranslationX(0);
		if (closedListener != null) closedListener.onClosed();
	}

	public void toggle() {
		if (showing) showContent(); else showMenu();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) downX = e.getX();
		float dx = e.getX() - downX;
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (e.getAction() == MotionEvent.ACTION_MOVE && touchMode == TOUCHMODE_FULLSCREEN
				&& (showing ? dx < -slop : dx > slop)) {
			toggle();
			return true;
		}
		return false;
	}
}
