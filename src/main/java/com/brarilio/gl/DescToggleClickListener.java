package com.brarilio.gl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Same toggle as the description row click: descExpanded true means unlimited lines, false clamps to
 * four. Both listeners share the flag, so either one flips the state.
 */
class DescToggleClickListener implements View.OnClickListener {
    final GameIntroductActivity owner;
    private final TextView descView;
    private final TextView expandTextView;
    private final ImageView expandIconView;
    DescToggleClickListener(GameIntroductActivity owner ,TextView descView,TextView expandTextView,ImageView expandIconView){
        this.owner = owner;
        this.descView = descView;
        this.expandTextView = expandTextView;
        this.expandIconView = expandIconView;
    }
    @Override
    public void onClick(View v) {
        if (!owner.descExpanded)
        {
            owner.descExpanded = true;
            descView.setMaxLines(Integer.MAX_VALUE);
            expandTextView.setText(R.string.collapse);
            expandIconView.setImageResource(R.drawable.desc_arrow_up);
        }
        else
        {
            owner.descExpanded = false;
            descView.setMaxLines(4);
            expandTextView.setText(R.string.expansion);
            expandIconView.setImageResource(R.drawable.desc_arrow_down);
        }
    }
}
