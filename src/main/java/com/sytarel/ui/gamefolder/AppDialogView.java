/*
 * Builds a rounded, translucent card holding an icon, a name, a description and a bottom button.
 * The four children are created in the constructor, but they are sized and added only in
 * layoutItem. The constructor posts an ItemLayoutRunnable holding this view to the UI queue, and
 * layoutItem needs the card's layout params, which exist only once a parent has added the card.
 * Callers fill the children through the getters, which return them from construction on, though
 * they appear only after layoutItem. Every size is derived from the DisplayMetrics passed in.
 */
package com.sytarel.ui.gamefolder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarilio.gl.R;
import com.sytarel.AppUtils;
import com.sytarel.style.ColorPalette;

/**
 * Card for one app: icon, name, description and a bottom button. Children are added later in
 * layoutItem, not in the constructor.
 */
public class AppDialogView extends RelativeLayout {

    private Context context;
    /**
     * Drives every pixel size through AppUtils.dpToPx, toPixels and widthPixels, so it must not be
     * null.
     */
    private DisplayMetrics displayMetrics;

    private TextView nameText;
    private ImageView icon;
    private TextView descText;
    private Button installButton;

    public ImageView getIv_Icon() {
        return icon;
    }

    public TextView getTv_AppName() {
        return nameText;
    }

    public TextView getTv_Desc() {
        return descText;
    }

    public Button getBt_Install() {
        return installButton;
    }

    /**
     * SuppressLint(NewApi) silences lint for setBackground, which the SDK check below guards at
     * run time.
     */
    @SuppressLint("NewApi")
    public AppDialogView(Context context, DisplayMetrics dm) {
        super(context);

        // 1. store references
        this.context = context;
        this.displayMetrics = dm;

        // 2. initialize items
        nameText = new TextView(context);
        icon = new ImageView(context);
        descText = new TextView(context);
        installButton = new Button(context);

        // 3. glorify the item view
        GradientDrawable gd = new GradientDrawable();
        // The 6 dp radius goes through AppUtils.dpToPx, not toPixels. The translucent fill lets
        // what lies behind the card show through.
        gd.setCornerRadius(AppUtils.dpToPx(6, displayMetrics));
        gd.setColor(ColorPalette.translucentWhite);
        int sdk = Build.VERSION.SDK_INT;
        // setBackground exists only from API 16. Here API 16 itself also takes the
        // setBackgroundDrawable branch.
        if (sdk > Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(gd);
        } else {
            setBackgroundDrawable(gd);
        }

        // 4. make child layout
        this.post(new ItemLayoutRunnable(this));
    }

    /**
     * getLayoutParams must already be non-null here, or the width assignment fails. Every call
     * adds a new inner layout and re-adds the same children, so it is meant to run once.
     */
    @SuppressLint("NewApi")
    public void layoutItem() {

        // full layout
        ViewGroup.LayoutParams cardParams = this.getLayoutParams();
        // The card is 95% of the screen width and two thirds of that high. For example, 1080 px
        // gives 1026 x 684.
        cardParams.width = (int) (displayMetrics.widthPixels * 0.95);
        cardParams.height = cardParams.width * 2 / 3;

        // The children go into an inner RelativeLayout of the same computed size, so their
        // parent-relative rules work against the 95% card.
        RelativeLayout cardLayout = new RelativeLayout(context);
        this.addView(cardLayout, new RelativeLayout.LayoutParams(cardParams.width, cardParams.height));

        // icon
        icon.setId(R.drawable.btn_blue_normal);
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        // The icon is a 78 dp square with a 10 dp left margin and a 20 dp top margin. At density
        // 3.0 that is 234 px, with 30 px and 60 px margins.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(toPixels(78), toPixels(78));
        iconParams.setMargins(toPixels(10), toPixels(20), 0, 0);
        cardLayout.addView(icon, iconParams);

        // app name
        nameText.setId(2);
        nameText.setTextColor(ColorPalette.darkGray);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(toPixels(180), LayoutParams.WRAP_CONTENT);
        // Anchored to the card's top, with the same 20 dp top margin as the icon, so the tops of
        // the name and the icon line up.
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        nameParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        nameParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        nameParams.setMargins(toPixels(10), toPixels(20), 0, 0);
        cardLayout.addView(nameText, nameParams);

        // app description
        descText.setTextColor(ColorPalette.darkGray);
        descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        // At most three lines, cut with an ellipsis at the end.
        descText.setMaxLines(3);
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        // Placed under the name through its id 2, which setId gave it before this rule reads it.
        descParams.addRule(RelativeLayout.BELOW, nameText.getId());
        descParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        descParams.setMargins(toPixels(10), toPixels(10), toPixels(10), 0);
        cardLayout.addView(descText, descParams);

        // button
        GradientDrawable pressedBack = new GradientDrawable();
        pressedBack.setColor(ColorPalette.lightGray);
        // The state set on each drawable is only its starting state. The StateListDrawable entries
        // below choose which one shows.
        pressedBack.setState(new int[]{android.R.attr.state_pressed});
        pressedBack.setCornerRadius(AppUtils.dpToPx(2, displayMetrics));

        GradientDrawable enabledBack = new GradientDrawable();
        enabledBack.setColor(ColorPalette.accentText);
        enabledBack.setState(new int[]{android.R.attr.state_enabled});
        enabledBack.setCornerRadius(AppUtils.dpToPx(2, displayMetrics));

        // A StateListDrawable uses the first state that matches, so the pressed entry must come
        // before the enabled entry or presses would never show it.
        StateListDrawable back = new StateListDrawable();
        back.addState(new int[]{android.R.attr.state_pressed}, pressedBack);
        // A button that is disabled and not pressed matches neither entry, so it then draws no
        // background.
        back.addState(new int[]{android.R.attr.state_enabled}, enabledBack);

        installButton.setGravity(Gravity.CENTER);
        installButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // 8 dp of padding on the top and bottom only, since the params fix the width.
        installButton.setPadding(0, toPixels(8), 0, toPixels(8));
        int sdk = Build.VERSION.SDK_INT;
        if (sdk > Build.VERSION_CODES.JELLY_BEAN) {
            installButton.setBackground(back);
        } else {
            installButton.setBackgroundDrawable(back);
        }

        // The button is four fifths of the screen width. For example, 1080 px gives 864.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(displayMetrics.widthPixels * 4 / 5, LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(0, 0, 0, toPixels(20));
        // An 864 px button inside a 1026 px card leaves 81 px on each side. It sits 20 dp above
        // the card's bottom edge.
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        cardLayout.addView(installButton, buttonParams);

    }

    /**
     * Converts dp to pixels for the given metrics and truncates the result. At density 3.0, 78 dp
     * gives 234 px.
     */
    private int toPixels(int dp) {
        // applyDimension returns a float, and the cast drops the fraction, so 1 dp at density 1.5
        // gives 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

}
