/*
 * A text view whose top icon darkens while pressed. It applies a multiply colour filter on touch
 * down and clears it on release or cancel, then hands every event to the normal TextView handling
 * so clicks still work.
 */
package com.brarilio.gl.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brarilio.gl.R;

public class ShareTextView extends TextView {
	private Context context;
	private Drawable icon;

	public ShareTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Index 1 of getCompoundDrawables is the top drawable; it is null when the layout sets no
		// top icon.
		icon = getCompoundDrawables()[1];
	}
	
	/**
	 * This constructor leaves icon and context unset, so no tint is applied.
	 */
	public ShareTextView(Context context) {
		super(context);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		    if (icon != null) {
		    	// MULTIPLY darkens the icon's pixels by the grey colour.
		    	icon.setColorFilter(context.getResources().getColor(R.color.dark_grey), PorterDuff.Mode.MULTIPLY);
			}
			break;
		case MotionEvent.ACTION_UP:
		// Cancel is handled too, so an interrupted press does not leave the icon dark.
		case MotionEvent.ACTION_CANCEL:
		    if (icon != null) {
				icon.clearColorFilter();
			}
			break;
		default:			
			break;
		}
		// Returning the superclass result keeps normal click and focus behaviour.
		return super.onTouchEvent(event);
	}
}
