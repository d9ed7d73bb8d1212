// Stand-in for the PagerSlidingTabStrip library: one tab per page title of the pager's adapter, a tap
// selects the page, a rounded indicator under the current tab, page events forwarded to the listener.
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {
	private final LinearLayout tabs;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegate;
	private int currentPosition;
	private float currentOffset;
	private int tabBackground;
	private boolean shouldExpand;
	private int underlineHeight;
	private int indicatorHeight;
	private int textSize;
	private Typeface typeface;
	private int typefaceStyle;
	private int textColor;
	private int indicatorColor;
	/** The line under all tabs; the callers set every other look. */
	private final int underlineColor = 0xFFE0E0E0;
	private int circleRadius;

	/**
	 * The attributes go only to the scroll view, so no tab-strip styling is read from layout XML,
	 * unlike the library, which reads its own attributes. Colours, heights and text size also stay
	 * 0 until their setters are called, where the library starts with visible defaults.
	 */
	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new PageListener());
		tabs.removeAllViews();
		// A pager without an adapter fails here with a NullPointerException, where the library
		// throws IllegalStateException.
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabs.addView(tab);
		}
		currentPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegate = listener;
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setLayoutParams(shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			if (tabBackground != 0) {
				tab.setBackgroundResource(tabBackground);
			}
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			tab.setTypeface(typeface, typefaceStyle);
			tab.setTextColor(textColor);
		}
		invalidate();
	}

	public void setTabBackground(int resId) { tabBackground = resId; updateTabStyles(); }
	public void setShouldExpand(boolean expand) { shouldExpand = expand; updateTabStyles(); }
	public void setUnderlineHeight(int px) { underlineHeight = px; invalidate(); }
	public void setIndicatorHeight(int px) { indicatorHeight = px; invalidate(); }
	public void setTextSize(int px) { textSize = px; updateTabStyles(); }
	public void setTypeface(Typeface tf, int style) { typeface = tf; typefaceStyle = style; updateTabStyles(); }
	public void setTextColor(int color) { textColor = color; updateTabStyles(); }
	public void setIndicatorColor(int color) { indicatorColor = color; invalidate(); }
	public void setCircleRadius(int px) { circleRadius = px; invalidate(); }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = tabs.getChildCount();
		if (count == 0) {
			return;
		}
		int height = getHeight();
		paint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabs.getWidth(), height, paint);
		View tab = tabs.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		if (currentOffset > 0f && currentPosition < count - 1) {
			View next = tabs.getChildAt(currentPosition + 1);
			left = left + currentOffset * (next.getLeft() - left);
			right = right + currentOffset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		rect.set(left, height - indicatorHeight, right, height);
		canvas.drawRoundRect(rect, circleRadius, circleRadius, paint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
			currentPosition = position;
			currentOffset = offset;
			invalidate();
			if (delegate != null) {
				delegate.onPageScrolled(position, offset, offsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (currentOffset == 0f) {
				currentPosition = position;
				invalidate();
			}
			View tab = tabs.getChildAt(position);
			if (tab != null) {
				smoothScrollTo(tab.getLeft(), 0);
			}
			if (delegate != null) {
				delegate.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				currentPosition = pager.getCurrentItem();
				currentOffset = 0f;
				invalidate();
			}
			if (delegate != null) {
				delegate.onPageScrollStateChanged(state);
			}
		}
	}
}
