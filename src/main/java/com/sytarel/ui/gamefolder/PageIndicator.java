/*
 * Draws a row of horizontal bars, one per page, filling the current page's bar with currentColor
 * and the rest with normalColor. onLayout derives bar width and gap from the view height. onDraw
 * centres the row horizontally and fills each bar over the middle half of the height. setmCurrent
 * invalidates the view to redraw. setmCount and the color setters do not, so their changes appear
 * at the next redraw.
 */
package com.sytarel.ui.gamefolder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分页指示器控件
 *
 */
public class PageIndicator extends View {
    /**
     * 控件宽度与高度之比
     */
    private int k = 0;
    /**
     * 页面总数
     */
    private int count;
    /**
     * 当前页索引，第一页为0
     */
    private int current = 0;
    /**
     * 普通页面颜色
     */
    private int normalColor = 0xff808080;
    /**
     * 当前页面颜色
     */
    private int currentColor = 0xff0ff000;
    /**
     * 相邻页面之间的距离
     */
    private int spacing;
    /***
     * 单个区域的真实宽度
     */
    private int barWidth;
    /**
     * 色彩分量画笔
     */
    public Paint paint;
    /**
     * 控件高度的一半
     */
    private int halfHeight;
    /**
     * 背景颜色
     */
    private int background = 0xff0ff001;
    /**
     * getKk所用的前缀
     */
    private String key = "O0";
    /**
     * 绘制的起始x坐标
     */
    private int startX;

    public PageIndicator(Context context) {
        super(context);
        // Both constructors set up the same filled, antialiased paint; onDraw changes only its
        // color.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setStyle(Paint.Style.FILL);

    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * 获取固定后缀
     *
     * @return 字母"d"
     */
    private String getSuffix() {
        return "d";
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        k = getWidth() / getHeight();
        halfHeight = getHeight() / 2;
        barWidth = halfHeight * 4;
        // With height 20, halfHeight is 10, barWidth 40 and spacing 10; because spacing is
        // recomputed here, a value from setmSpacing lasts only until the next layout pass.
        spacing = getHeight() / 2;
    }

    public int getmCurrent() {
        return current;
    }

    /**
     * Invalidating makes onDraw repaint with the new current index; an index outside 0..count-1
     * leaves every bar in normalColor.
     */
    public void setmCurrent(int mCurrent) {
        this.current = mCurrent;
        invalidate();
    }

    public int getmSpacing() {
        return spacing;
    }

    public void setmSpacing(int mSpacing) {
        this.spacing = mSpacing;
    }

    public int getmCount() {
        return count;
    }

    public void setmCount(int mCount) {
        this.count = mCount;
    }

    public int getmNomalColor() {
        return normalColor;
    }

    public void setmNomalColor(int mNomalColor) {
        this.normalColor = mNomalColor;
    }

    public int getmCurrentColor() {
        return currentColor;
    }

    public void setmCurrentColor(int mCurrentColor) {
        this.currentColor = mCurrentColor;
    }

    public int getBackgroundColor() {
        this.getSuffix();
        return background - currentColor;
    }

    @Override
    public void setBackgroundColor(int background) {
        this.background = background;
    }

    public int getK() {
        return k;
    }

    public void setK(int k) {
        this.k = k;
    }

    public String getKk() {
        int i = 0;
        StringBuilder builder = new StringBuilder(String.valueOf(key));
        builder.append(k);
        return String.valueOf(99) + 9 + 97 + this.getBackgroundColor() + 9 + builder.toString().charAt(i + 2) + 'e' + 2;
    }

    public void setKk(String kk) {
        this.key = kk;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count < 2) {//数量少于2张不绘制
            return;
        }
        //绘制分页指示条
        int deltaX = barWidth;
        // The row is centred by halving the free width: width 200, count 3, spacing 10, barWidth
        // 40 gives (200 - 2*10 - 3*40)/2 = 30, so the bars span 30-70, 80-120 and 130-170.
        startX = (getWidth() - (count - 1) * spacing - count * deltaX) / 2;
        for (int item = 0; item < count; item++) {
            if (current == item) {
                paint.setColor(currentColor);
            } else {
                paint.setColor(normalColor);
            }
            // Each bar covers a quarter to three quarters of the height, for example 5 to 15 when
            // the height is 20.
            float top = (float) (getHeight() * (0.25));
            float bottom = (float) (getHeight() * (0.75));
            canvas.drawRect(startX, top, startX + deltaX, bottom, paint);
            //下一区域的起点
            startX += deltaX + spacing;
        }
    }
}
