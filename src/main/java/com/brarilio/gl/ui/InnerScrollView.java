/*
 * A horizontal scroll view that stops its parent from intercepting touches while the user scrolls
 * it, so a parent pager does not steal the gesture. It lets interception resume when the gesture
 * is cancelled.
 */
package com.brarilio.gl.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class InnerScrollView extends HorizontalScrollView {

	public InnerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InnerScrollView(Context context) {
		super(context);
	}

	@Override
	public void setSmoothScrollingEnabled(boolean smoothScrollingEnabled) {
		super.setSmoothScrollingEnabled(smoothScrollingEnabled);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// getAction is not masked, so multi-touch pointer events fall to the default case.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// On every new touch, tells the parent and its ancestors not to intercept the
			// following events.
			setParentViewPagerAble(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			// Interception is restored only on cancel; ACTION_UP leaves the request as it is.
			setParentViewPagerAble(true);
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}	
	
	private void setParentViewPagerAble(boolean flag) {
		// Passes the negated flag, because requestDisallowInterceptTouchEvent(true) means the
		// parent may not intercept.
		this.getParent().requestDisallowInterceptTouchEvent(!flag);
	}
}
