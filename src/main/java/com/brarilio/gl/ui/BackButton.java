/*
 * An image button that closes its screen or calls a listener when clicked, and draws a thin
 * divider on its right edge. onLayout works out the divider's vertical span and onDraw paints it.
 * BackButtonClickListener reads the listener field to choose between the two actions.
 */
package com.brarilio.gl.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

public class BackButton extends ImageButton{
	private Paint linePaint;
	private float lineTop;
	private float lineBottom;
	/**
	 * Left package-private so BackButtonClickListener can read it; while it is null, a click
	 * finishes the activity.
	 */
	OnBackListener listener;
	
	public BackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Only this constructor installs the click handler and the divider paint.
		setOnClickListener(new BackButtonClickListener(this,context));
		
		linePaint = new Paint();
		linePaint.setColor(0xff333333);
	}
	
	

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The divider is 30dp long, converted to pixels for the screen density.
		int length = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		int h = getHeight();
		// Centres the divider vertically, e.g. a height of 100 and a length of 60 give a top of 20
		// and a bottom of 80.
		lineTop = (h - length) / 2f;
		lineBottom = (h + length) / 2f;
		super.onLayout(changed, left, top, right, bottom);
	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draws at x = width - 1 so the one-pixel line stays inside the view's bounds.
		canvas.drawLine(getWidth() - 1, lineTop, getWidth() - 1, lineBottom, linePaint);
	}
	
	public BackButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public BackButton(Context context) {
		super(context);
	}
	
	public void setListener(OnBackListener listener) {
		this.listener = listener;
	}

	public interface OnBackListener{
		void onBack();
	}
	
}
