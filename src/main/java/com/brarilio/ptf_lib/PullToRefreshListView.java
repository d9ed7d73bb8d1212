/*
 * Wraps a plain ListView for PullToRefreshBase, which builds it through createRefreshableView and
 * asks isReadyForPull before a pull may start. A pull is allowed only while the list sits fully at
 * its top.
 */
package com.brarilio.ptf_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull to refresh around a ListView, which getRefreshableView returns.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView>
{
    public PullToRefreshListView(Context context)
    {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context)
    {
        return new ListView(context);
    }

    @Override
    protected boolean isReadyForPull()
    {
        ListView list = getRefreshableView();
        // An empty adapter, or a list not yet laid out, has no first row to measure, so a pull is
        // allowed at once.
        if (list.getCount() == 0 || list.getChildCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        // Row 0 being the first visible row is not enough. Its top must also sit at or below the
        // top padding, so a row scrolled partly out of view still blocks the pull.
        return list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop();
    }
}
