/*
 * Builds a centred RelativeLayout holding a hidden progress TextView and an IconTextView name
 * label, both created and styled by buildViews from the constructor. Other code reaches the two
 * children through the getters to fill in text, icons or visibility.
 */
package com.sytarel.ui.gamefolder;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytarel.style.ColorPalette;

/**
 * 自定义游戏图标集合指示器（图标，名称，进度值）
 */
public class AppTitleView extends RelativeLayout {
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * 进度提示Textview
     */
    private TextView tv_progress;
    /**
     * 游戏图标Textview
     */
    private IconTextView tv_appname;

    /**
     * Get  游戏名称
     */
    public IconTextView getTv_appname() {
        return tv_appname;
    }

    /**
     * Get  进度视图
     */
    public TextView getTv_progress() {
        return tv_progress;
    }

    /**
     * 用于完成布局构成
     *
     * @param context 上下文，用于取得控件对象
     */
    public AppTitleView(Context context) {
        super(context);
        this.mContext = context;
        // buildViews creates its children with mContext, so the field has to be assigned first.
        buildViews();
    }

    /**
     * 用于完成布局创建
     */
    private void buildViews() {
        //在View环境中创建控件
        tv_progress = new TextView(mContext);
        tv_appname = new IconTextView(mContext);
        //子控件居中摆放
        this.setGravity(Gravity.CENTER);

        //信息提示相对布局参数
        LayoutParams messageLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the progress text gets CENTER_IN_PARENT; the name label has no rule and is placed
        // by the layout's CENTER gravity, so both sit in the middle of the view.
        messageLayout.addRule(CENTER_IN_PARENT);

        //进度参数
        tv_progress.setVisibility(GONE);
        tv_progress.setTextColor(ColorPalette.white);
        //将进度指示控件加入容纳进度指示的控件中
        this.addView(tv_progress, messageLayout);

        //信息提示框
        LayoutParams tvAppNameLayout = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // End ellipsizing plus a one-line limit keeps a long name on a single line, cut off with
        // an ellipsis.
        tv_appname.setEllipsize(TextUtils.TruncateAt.END);
        tv_appname.setTextColor(ColorPalette.white);
        tv_appname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv_appname.setMaxLines(1);
        tv_appname.setGravity(Gravity.CENTER);
        this.addView(tv_appname, tvAppNameLayout);
    }
}
