/*
 * Only the row at position 3 reacts, and its description, label and arrow are looked up inside the
 * clicked row view each time, so no view references are kept between clicks.
 */
package com.brarilio.gl;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Toggles the description row between four lines and full length; descExpanded holds the expanded state
 * and is shared with DescToggleClickListener.
 */
class DescExpandItemClickListener implements AdapterView.OnItemClickListener {
    final GameIntroductActivity owner;
    DescExpandItemClickListener(GameIntroductActivity owner ){
        this.owner = owner;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(position==3){
            TextView descView = (TextView) view.findViewById(R.id.tv_home_desc);
            // Resets to four lines before the toggle; each branch then sets the final line count.
            descView.setMaxLines(4);
            TextView expandTextView = (TextView) view.findViewById(R.id.text_expansion);
            ImageView expandIconView = (ImageView)view.findViewById(R.id.iv_expansion);
            // Reads the shared flag, so a state changed by DescToggleClickListener is respected
            // here.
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
}
