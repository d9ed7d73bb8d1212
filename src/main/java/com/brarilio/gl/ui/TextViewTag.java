/*
 * A text view drawn as a tag with a 1px blue border around a white rounded body. The border is
 * painted as a full rounded rectangle with a white one inset by one pixel on top of it, and then
 * the text is drawn over both.
 */
package com.brarilio.gl.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 *	Custom TextView
 */

public class TextViewTag extends TextView {
	private int innerColor = 0xffffffff;
	private int outerColor = 0xff0ca1ff;
	/**
	 * In pixels, not dp, and used for both rounded rectangles.
	 */
	private float cornerRadius = 5;
	private Paint paint;
	private RectF rect;
	
	public TextViewTag(Context context) {
		this(context, null);
	}
	
	public TextViewTag(Context context, AttributeSet attrs){
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(innerColor);
		rect = new RectF();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		int h = getHeight();// 标签高度
		int w = getWidth();// 标签宽度
		
		// 绘制外框
		rect.left = 0;
		rect.top = 0;
		rect.right = w;
		rect.bottom = h;
		// Fills the whole view; only the 1px edge left uncovered by the inner rectangle shows as
		// the border.
		paint.setColor(outerColor);
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		
		// 绘制内框
		paint.setColor(innerColor);
		rect.left = 0 + 1;
		rect.top = 0 + 1;
		rect.right = w - 1;
		rect.bottom = h - 1;
		// The inner fill comes before super.onDraw so the text is drawn on top of the background.
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		
		// 绘制文本框
		super.onDraw(canvas);
	}

}
