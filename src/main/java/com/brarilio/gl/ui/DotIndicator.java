/*
 * A row of dots marking the current page among count pages. The current dot is drawn in
 * pressedColor and the others in normalColor. Positions are worked out on the first draw and then
 * cached in firstX, firstY and spacing. The view also handles two-finger pinch by scaling its
 * image matrix about the midpoint of the fingers; single-finger drags set a mode but move nothing.
 */
package com.brarilio.gl.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class DotIndicator extends ImageView {
	private int count;
	private int current = 0;
	private int radius = 6;
	private int spacing,firstX,firstY;
	private int normalColor = 0xffcc9966;
	private int pressedColor = 0xff663300;
	private Paint paint;
	
	//Touch
	private static final int NONE = 0;
    private static final int TRANSFORM = 1;
    private static final int DRAG = 2;
    private int touchMode = NONE;
    private PointF startPoint = new PointF();
    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private float startDistance = 0f;
    private PointF midPoint;
	
	public DotIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(2);
		
		// Before layout, getWidth and getHeight return 0 and count and spacing are 0, so all three
		// fields stay 0. That is the signal onDraw uses to compute the real positions.
		firstX = (getWidth() - (count - 1) * spacing) / 2;
		firstY = (getHeight() / 2);
		spacing = getHeight() / 2;
		
		// Converts the 6dp default to pixels, e.g. density 2 gives 6 * 2 + 0.5 = 12.5, truncated
		// to 12.
		radius = dpToPx(getContext(), radius);
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public void setRadius(int radius) {
		this.radius = dpToPx(getContext(), radius);
	}

	public void setCurrent(int current) {
		this.current = current;
		invalidate();
	}
	
	/**
	 * Takes pixels. A nonzero value set before the first draw stops onDraw from computing
	 * positions, because that check needs all three fields to be 0.
	 */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}
	
	public void setNormalColor(int normalColor) {
		this.normalColor = normalColor;
	}

	public void setPressedColor(int pressedColor) {
		this.pressedColor = pressedColor;
	}

	@Override
    protected void onDraw(Canvas canvas) {      
        super.onDraw(canvas);

        int x = firstX;
        int y = firstY;
        
        for (int i = 0; i < count; i++) {        	
        	// Runs on the first pass only, because it makes the fields nonzero. For example, width
        	// 200, height 40 and count 3 give spacing 20, x = (200 - 40) / 2 = 80 and y = 20, so
        	// the dots sit at 80, 100 and 120. Later size changes are not recomputed.
        	if (firstX == 0 && firstY == 0 && spacing == 0) {
        		spacing = getHeight() / 2;
        		x = (getWidth() - (count - 1) * spacing) / 2;
        		y = (getHeight() / 2);
        		
        		firstX = x;
        		firstY = y;
        	}
        	
        	// If current is outside 0..count-1, no dot is highlighted.
        	if (current == i) {	        		
				paint.setColor(pressedColor);
			}else {
				paint.setColor(normalColor);
			}
        	
        	canvas.drawCircle(x, y, radius, paint);
        	x += spacing;
		}	
    }

	@Override
	public boolean performClick() {
		return super.performClick();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		performClick();
		// Masking the action leaves the event type without the pointer index, so
		// ACTION_POINTER_DOWN and ACTION_POINTER_UP match for any finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				touchMode = DRAG;
				savedMatrix.set(getImageMatrix());
				matrix.set(getImageMatrix());
				startPoint.set(event.getX(),event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				touchMode = TRANSFORM;
				// The base distance is kept only when the fingers are more than 10px apart. Below
				// that, midPoint and savedMatrix keep their earlier values.
				startDistance = distance(event);
				if (startDistance > 10f) {
					midPoint = midPoint(event);
					savedMatrix.set(matrix);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:			
				touchMode = NONE;
				break;
			case MotionEvent.ACTION_UP:
				touchMode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == TRANSFORM) {
					float newDist = distance(event);
					if (newDist > 10f) {
						// The scale is relative to the distance at the start of the pinch and is
						// applied to the saved matrix, so it does not build up across moves. For
						// example, a start of 100 and a current 150 give 1.5 about midPoint.
						float scale = newDist / startDistance;
						matrix.set(savedMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			default:
				break;
		}
		// Applied on every event. On ACTION_DOWN, matrix was just copied from the image matrix, so
		// nothing changes.
		setImageMatrix(matrix);
		return true;
	}

	/**
	 * Reads pointers 0 and 1, so it needs at least two fingers down, which the pointer-down and
	 * TRANSFORM checks provide.
	 */
	private float distance(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	private PointF midPoint(MotionEvent event) {
		float x = event.getX(1) + event.getX(0);
		float y = event.getY(1) + event.getY(0);
		return new PointF(x / 2, y / 2);
	}
	
    public static int dpToPx(Context context, float dps) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel.
        int pixels = (int) (dps * scale + 0.5f);

        return pixels;
    }
}
