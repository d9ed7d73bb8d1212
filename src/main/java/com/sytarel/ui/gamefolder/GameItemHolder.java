/*
 * Holds one game item's IconLoader, progress TextView and IconTextView label.
 */
package com.sytarel.ui.gamefolder;

import android.widget.TextView;

import com.sytarel.support.IconLoader;

public class GameItemHolder {

    public IconLoader iconLoader;
    public TextView progressText;
    public IconTextView iconText;

}
