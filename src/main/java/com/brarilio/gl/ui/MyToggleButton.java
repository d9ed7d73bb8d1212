/*
 * A switch control drawn by hand: a rounded track and a circular thumb, on at the right and off at
 * the left. onDraw sets slideRange to width minus height and draws the thumb moved by offset.
 * onTouchEvent turns drags into offset and a fading border alpha, then snaps back or toggles on
 * release. Plain taps reach onClick through the default touch handling. State changes from a drag
 * or a click notify OnToggleListener; setState does not.
 */
package com.brarilio.gl.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyToggleButton extends View implements View.OnClickListener{
	private boolean pressed = false;
	private int thumbColor = 0xffffffff;
	private int borderColor = 0xff0ca1ff;
	private int offColor = 0xffefefef;
	/**
	 * Opacity of the blue track layer, 255 when on and 0 when off; during a drag it moves between
	 * the two.
	 */
	private int alpha = 255;
	private boolean state = true;
	private Paint paint;
	private RectF rect;
	/**
	 * Set in onDraw, so it is 0 until the first draw.
	 */
	private int slideRange;
	private float downX = 0;
	private float currentX = 0;
	/**
	 * Horizontal drag distance in pixels; negative moves the thumb left from on, positive moves it
	 * right from off.
	 */
	private int offset = 0;
	/**
	 * Marks a drag in the direction the thumb already sits, which is held at 0.
	 */
	private boolean dragged = false;
	private OnToggleListener listener = null;
	
	public MyToggleButton(Context context) {
		this(context, null);
	}

	public MyToggleButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public MyToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(thumbColor);
		rect = new RectF();
		setOnClickListener(this);
		// ToggleTouchListener returns false, so every event still reaches onTouchEvent.
		setOnTouchListener(new ToggleTouchListener(this));
	}

	@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int h = getHeight();// 按钮高度	
			int w = getWidth();// 按钮宽度
			// 绘制底部区域
			rect.left = 0;
			rect.top = 0;
			rect.right = w;
			rect.bottom = h;
			// For example, width 100 and height 40 give a slide range of 60.
			slideRange = w - h;
			paint.setColor(offColor);		
			canvas.drawRoundRect(rect, h / 2, h / 2, paint);
			// 绘制底部区域外边框
			paint.setColor(borderColor);
			// Both layers are filled with the default paint style. The border colour is drawn over
			// offColor at the current alpha, so the track fades between the two.
			paint.setAlpha(alpha);	
			canvas.drawRoundRect(rect, h / 2, h / 2, paint);
	
			// 绘制按钮
			if (offset < 0 || (offset == 0 && state)) {		
				paint.setColor(thumbColor);
				// When on, the thumb centre is w - h/2 plus offset. With width 100 and height 40
				// that is 80, and an offset of -30 moves it to 50. The radius is 2px smaller than
				// half the height.
				canvas.drawCircle(w - h / 2 + offset, h / 2, h / 2 - 2, paint);
	    	}else if (offset > 0 || (offset == 0 && !state)) {		
				paint.setColor(thumbColor);
				canvas.drawCircle(h / 2 + offset , h / 2, h / 2 - 2, paint);
			}
		}

	@Override  
	    public boolean performClick() {  
	        return super.performClick();  
	    }  
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;	
		if (!isEnabled()) return super.onTouchEvent(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				invalidate();
				consumed = super.onTouchEvent(event);
				break;
			case MotionEvent.ACTION_MOVE:
				currentX = event.getX();
				offset = (int) (currentX - downX);
				// Dragging right while on, or left while off, cannot move the thumb, so offset is
				// held at 0 and the drag is only recorded.
				if ((state && offset > 0) || (!state & offset < 0)) {				
					dragged = true;
					offset = 0;			
				}
				// Clamps to the track, giving alpha 255 at the right end and 0 at the left end.
				if (Math.abs(offset) > slideRange) {
					if (offset > 0) {
						offset = slideRange;
						alpha = 255;
					}else {
						alpha = 0;
						offset = - slideRange;					
					}
				}else {
					// Alpha follows the drag, e.g. slideRange 60 and offset 30 from off give 127.
					float num = (float)Math.abs(offset) / slideRange;
					if (offset > 0) {
						alpha = (int)(num * 255);
					}else if (offset < 0) {
						alpha = 255 - (int)(num * 255);
					}else {
						alpha = state ? 255 : 0;	
					}
				}
				invalidate();
				consumed = true;
				break;
			case MotionEvent.ACTION_UP:
				// Less than half the range snaps back to the current state.
				if ((Math.abs(offset) > 0) && Math.abs(offset) < slideRange / 2) {
					offset = 0;
					if (state) {
						alpha = 255;
					}else {
						alpha = 0;						
					}
					invalidate();
					consumed = true;
				}else if (Math.abs(offset) > slideRange / 2 && Math.abs(offset) <= slideRange) {
					// More than half toggles the state and notifies the listener. The offset is
					// then cleared, so the next draw places the thumb at its new end.
					offset = offset > 0 ? slideRange : -slideRange;
					state = !state;
					if (listener != null) {
						listener.onToggle(this, state);
					}
					if (state) {
						alpha = 255;
					}else {
						alpha = 0;						
					}
					invalidate();
					offset = 0;
					consumed = true;
				}else if (offset == 0 && dragged) {		
					// A drag that only pushed against the end resets the flag and alpha without
					// toggling.
					offset = 0;
					dragged = false;
					if (state) {
						alpha = 255;
						consumed = true;
					}else {
						alpha = 0;
						consumed = true;
					}
				}else {
					// A tap with no movement, or an offset of exactly half, goes to the default
					// handling, which can deliver a click to onClick.
					consumed = super.onTouchEvent(event);			
				}
				break;
			default:
				invalidate();
				consumed = super.onTouchEvent(event);
				break;
		}
		return consumed;
	}

	public void setOnChangeListener(OnToggleListener l){
		listener = l;		
	}
	
	public interface OnToggleListener{
		public void onToggle(MyToggleButton mtb, boolean state);
	}
	
	/**
	 * Changes the state and colour without notifying the listener.
	 */
	public void setState(boolean state) {
		this.state = state;
		if (this.state) {
			alpha = 255;
		}else {
			alpha = 0;
		}
		invalidate();
	}
	
	public boolean getState(){
		return state;
	}

	@Override
	public void onClick(View v) {
		// Toggles the state, notifies the listener and sets the matching alpha. Because offset is
		// back to 0 before the redraw runs, the thumb is drawn at its new end.
		offset = state ? - slideRange : slideRange;
		state = !state;
		if (listener != null) {
			listener.onToggle(this, state);
		}
		if (state) {
			alpha = 255;
		}else {
			alpha = 0;						
		}
		invalidate();
		offset = 0;
	}
}
