/*
 * An image view the user can drag with one finger and pinch-zoom with two, by editing its image
 * matrix. onDraw paints four bands around a centred square frame, so only the framed area shows
 * the image. Touches work from savedMatrix, taken at gesture start, so each move replaces the
 * previous transform rather than adding to it.
 */
package com.brarilio.gl.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.brarilio.gl.R;

public class ImageTouchView extends ImageView {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int TRANSFORM = 2;
	private int mode = NONE;
	private PointF startPoint;
	private Matrix matrix;
	private Matrix savedMatrix;
	private Paint paint;
	private float startDistance = 0f;
	private PointF midPoint;

	public ImageTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		startPoint = new PointF();
		matrix = new Matrix();
		savedMatrix = new Matrix();
		paint = new Paint();
		paint.setAntiAlias(true);
		// The colour of the four bands drawn outside the frame.
		paint.setColor(getResources().getColor(R.color.set_portrait_background));
	}
	
	@Override  
    public boolean performClick() {  
        return super.performClick();  
    }  

	   @SuppressLint("ClickableViewAccessibility")
	@Override
		public boolean onTouchEvent(MotionEvent event) {
			performClick();  
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Keeps the current transform and the touch point as the base for the drag.
				mode = DRAG;
				savedMatrix.set(getImageMatrix());
				matrix.set(getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = TRANSFORM;
				startDistance = distance(event);
				// Below 10px the fingers are too close for a stable ratio, so midPoint and
				// savedMatrix are not updated.
				if (startDistance > 10f) {
					midPoint = midPoint(event);
					savedMatrix.set(matrix);
				}
				break;
			case MotionEvent.ACTION_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					// The offset is measured from the down point and applied to the saved matrix.
					// Moving 30px right shifts the image 30px from where the gesture began.
					float offsetX = event.getX() - startPoint.x;
					float offsetY = event.getY() - startPoint.y;
					matrix.set(savedMatrix);
					matrix.postTranslate(offsetX, offsetY);
				} else if (mode == TRANSFORM) {
					float newDist = distance(event);
					if (newDist > 10f) {
						// For example, fingers that start 100px apart and move to 50px give scale
						// 0.5, halving the image about the midpoint.
						float scale = newDist / startDistance;
						matrix.set(savedMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			default:
				break;
			}
			// Setting the matrix and returning true on every event keeps the whole gesture in this
			// view.
			setImageMatrix(matrix);
			return true;
		}

		/** 
		 * 两点的距离 
		 */
		private float distance(MotionEvent event) {
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(x * x + y * y);
		}

		/** 
		 * 两点的中点 
		 */
		private PointF midPoint(MotionEvent event) {
			float x = event.getX(1) + event.getX(0);
			float y = event.getY(1) + event.getY(0);
			return new PointF(x / 2, y / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int widgetH = getHeight();
			int widgetW = getWidth();
			// The frame is a square with a side of four fifths of the width.
			int frameWidth = widgetW * 4 / 5;
			
			// For example, width 500 and height 800 give a frame of 400: a top band to y 200, side
			// bands at x 0 to 50 and 450 to 500 between y 200 and 600, and a bottom band from y
			// 600.
			canvas.drawRect(0, 0, widgetW, (widgetH - frameWidth) / 2, paint);
			canvas.drawRect(0, (widgetH - frameWidth) / 2, (widgetW - frameWidth) / 2, widgetH - (widgetH - frameWidth) / 2, paint);
			canvas.drawRect(widgetW - (widgetW - frameWidth) / 2, (widgetH - frameWidth) / 2, widgetW, widgetH - (widgetH - frameWidth) / 2, paint);
			canvas.drawRect(0, widgetH - (widgetH - frameWidth) / 2, widgetW, widgetH, paint);
		}
}
