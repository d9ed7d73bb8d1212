/*
 * TextView whose top compound drawable darkens while pressed and which can report a tap as an item
 * click of a GridView. A press multiplies the top drawable with gray. A release clears the tint
 * and calls the grid's performItemClick when setGridView and a non-negative setPosition were
 * given, or performClick otherwise. A cancel only clears the tint.
 */
package com.sytarel.ui.gamefolder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

/**
 * 自定义TextView，使得TextView的综合布局（图标，文字）都具有点击效果
 *
 */
public class IconTextView extends TextView
{
	
	private GridView gridView = null;
	/**
	 * INVALID_POSITION is negative, so until setPosition supplies an index the release falls back
	 * to performClick.
	 */
	private int position = AdapterView.INVALID_POSITION;
	
	public IconTextView(Context context)
	{
		super(context);
	}
	
	public IconTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setGridView(GridView gridView)
	{
		this.gridView = gridView;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean r = true;
		// Index 1 of getCompoundDrawables is the top drawable, the icon above the text.
		Drawable d = getCompoundDrawables()[1];
		// ACTION_DOWN returns true without calling super, which claims the gesture so later events
		// reach this view.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			d.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}
		else
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				// 有所属GridView时按条目点击处理，否则按普通点击处理
				if (gridView != null && position >= 0) 
				{
					gridView.performItemClick(this, position, gridView.getItemIdAtPosition(position));
				} 
				else 
				{
					performClick();
				} 
				d.clearColorFilter();
			}
			else
			{
				if (event.getAction() == MotionEvent.ACTION_CANCEL)
				{
					d.clearColorFilter();
				}
			}
			// Every event other than ACTION_DOWN is also passed to TextView, and its result is
			// returned.
			r = super.onTouchEvent(event);
		}
		return r;
	}
	
}
