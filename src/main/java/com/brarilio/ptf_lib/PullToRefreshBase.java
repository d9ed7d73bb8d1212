/*
 * Pull-to-refresh container. init inflates the header with a negative top margin equal to its
 * height, so it sits hidden above the list, and wraps the subclass's view below it.
 * onInterceptTouchEvent and onTouchEvent track a downward drag from startY and move the header by
 * half the finger's travel. setState switches between the pull, release and refreshing states.
 * startRefresh, setOnRefreshListener and onRefreshFinished form the refresh cycle: the listener is
 * called on the main thread, and the caller must call onRefreshFinished to hide the header and
 * record the time.
 */
package com.brarilio.ptf_lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarilio.gl.R;
import com.brarilio.listener.PullRefreshListener;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A header (layout pull_to_refresh) above a scrolling view, which sits in a FrameLayout so callers
 * may give it FrameLayout params. Pulling down while the view is at its top, past the header's
 * height, and releasing starts a refresh; touch and scroll listeners of the view stay the
 * caller's. The header shows the time of the last successful refresh, kept per list id.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
    /**
     * Only setState writes state, and the header's arrow, spinner and text follow it.
     */
    static final int STATE_DONE = 0;
    static final int STATE_PULL = 1;
    static final int STATE_RELEASE = 2;
    static final int STATE_REFRESHING = 3;
    private static final String PREFS_NAME = "pull_to_refresh";
    /**
     * Joined with listId, so list 7 stores its time under updated_at_7 and a list with no id yet
     * under updated_at_-1.
     */
    private static final String KEY_UPDATED_AT = "updated_at_";
    /** The header moves half as far as the finger. */
    private static final float FRICTION = 2.0f;

    /**
     * Bound to the main looper, so onRefresh always runs on the UI thread after the current touch
     * or layout pass has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View header;
    private ImageView arrow;
    private ProgressBar progressBar;
    private TextView descriptionView;
    private TextView updatedAtView;
    /**
     * Header height in pixels; a margin of its negative hides the header, and 0 shows all of it.
     */
    private int headerHeight;
    private T refreshableView;
    private PullRefreshListener listener;
    private int listId = -1;
    private int state = STATE_DONE;
    /** Set by startRefresh before any listener is set; setOnRefreshListener delivers it. */
    private boolean pendingRefresh;
    /**
     * Set once a downward move has passed the slop while the view was at its top; from then on the
     * gesture belongs to this layout.
     */
    private boolean dragging;
    private float startY;
    /**
     * Minimum finger travel in pixels before a move counts as a pull.
     */
    private int touchSlop;

    public PullToRefreshBase(Context context)
    {
        super(context);
        init(context);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Inflating against this layout without attaching gives the header LinearLayout params,
        // which the cast below relies on.
        header = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh, this, false);
        arrow = (ImageView) header.findViewById(R.id.arrow);
        progressBar = (ProgressBar) header.findViewById(R.id.pb_pull_to_refresh);
        descriptionView = (TextView) header.findViewById(R.id.description);
        updatedAtView = (TextView) header.findViewById(R.id.updated_at);
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
        // The layout must give the header a fixed height, because MATCH_PARENT and WRAP_CONTENT
        // are negative constants and would throw off the margin arithmetic.
        headerHeight = headerParams.height;
        headerParams.topMargin = -headerHeight;
        addView(header, headerParams);

        FrameLayout wrapper = new FrameLayout(context);
        // Runs from this class's constructor, before a subclass's constructor body and field
        // initialisers, so createRefreshableView cannot rely on subclass fields.
        refreshableView = createRefreshableView(context);
        wrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(wrapper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        setState(STATE_DONE);
        updateTimeText();
    }

    protected abstract T createRefreshableView(Context context);

    /**
     * True when the view shows its top, so a pull down belongs to the header.
     */
    protected abstract boolean isReadyForPull();

    public T getRefreshableView()
    {
        return refreshableView;
    }

    /**
     * Shows the refreshing header and asks the listener, on the UI thread, for new data. Without a
     * listener yet, the request waits for setOnRefreshListener. Does nothing while refreshing.
     */
    public final void startRefresh()
    {
        // A second request during a refresh returns here, so one refresh never asks the listener
        // twice.
        if (state == STATE_REFRESHING) {
            return;
        }
        setState(STATE_REFRESHING);
        setHeaderMargin(0);
        if (listener != null) {
            postRefresh();
        }
        else {
            pendingRefresh = true;
        }
    }

    /**
     * @param listenerId names the list; its last refresh time is saved under it
     */
    public final void setOnRefreshListener(PullRefreshListener listener, int listenerId)
    {
        this.listener = listener;
        this.listId = listenerId;
        updateTimeText();
        // Example: startRefresh followed by setOnRefreshListener posts onRefresh here; in the
        // reverse order, startRefresh posts it itself.
        if (pendingRefresh && listener != null) {
            pendingRefresh = false;
            postRefresh();
        }
    }

    /**
     * Hides the header; a successful refresh saves now as this list's last refresh time.
     */
    public final void onRefreshFinished(boolean success)
    {
        // A failed refresh keeps the previous time.
        if (success) {
            // commit writes synchronously, so updateTimeText below reads the new value.
            getPrefs().edit().putLong(KEY_UPDATED_AT + listId, System.currentTimeMillis()).commit();
        }
        // Also drops a request still waiting for a listener, so finishing first cancels it.
        pendingRefresh = false;
        setState(STATE_DONE);
        setHeaderMargin(-headerHeight);
        updateTimeText();
    }

    private void postRefresh()
    {
        // Posted rather than called directly, so the check in run sees any onRefreshFinished that
        // came first.
        handler.post(new Runnable() {
            @Override
            public void run()
            {
                // Skipped when the refresh has already finished or the listener was cleared before
                // the post ran.
                if (listener != null && state == STATE_REFRESHING) {
                    listener.onRefresh(PullToRefreshBase.this);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts afresh, and not intercepting the down event lets child views
                // receive it.
                startY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event);
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child: the child gets
        // ACTION_CANCEL and later events come to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch; keep the gesture if a pull may follow.
                startY = event.getY();
                dragging = false;
                // Returning false gives up the gesture, so no MOVE or UP of it will arrive here.
                return state != STATE_REFRESHING && isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                checkDragStart(event);
                if (dragging) {
                    // Example: with a 60 px header, a 200 px pull gives distance 100, margin 40
                    // and STATE_RELEASE, while a 100 px pull gives 50, margin -10 and STATE_PULL.
                    // Moving back above startY clamps to 0, the hidden position.
                    int distance = Math.max(0, (int) ((event.getY() - startY) / FRICTION));
                    setHeaderMargin(distance - headerHeight);
                    setState(distance >= headerHeight ? STATE_RELEASE : STATE_PULL);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL ends a drag like a release, so the header settles even when a parent takes
            // the gesture.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only a pull that reached the full header height refreshes; a shorter one
                    // springs back.
                    if (state == STATE_RELEASE) {
                        startRefresh();
                    }
                    else {
                        setState(STATE_DONE);
                        setHeaderMargin(-headerHeight);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void checkDragStart(MotionEvent event)
    {
        // Only a downward move counts, since getY() - startY must be positive and above the slop;
        // upward scrolling stays with the child.
        if (!dragging && state != STATE_REFRESHING && event.getY() - startY > touchSlop
                && isReadyForPull()) {
            dragging = true;
            updateTimeText();
        }
    }

    private void setHeaderMargin(int margin)
    {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
        params.topMargin = margin;
        // Setting the params again re-runs layout, which moves both the header and the list below
        // it.
        header.setLayoutParams(params);
    }

    private void setState(int newState)
    {
        state = newState;
        Resources res = getResources();
        if (newState == STATE_REFRESHING) {
            arrow.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            descriptionView.setText(res.getString(R.string.refreshing));
        }
        else {
            arrow.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // The arrow turns over once the pull is far enough to release.
            arrow.setRotation(newState == STATE_RELEASE ? 180 : 0);
            descriptionView.setText(res.getString(newState == STATE_RELEASE
                    ? R.string.release_to_refresh : R.string.pull_to_refresh));
        }
    }

    private SharedPreferences getPrefs()
    {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void updateTimeText()
    {
        Resources res = getResources();
        long last = getPrefs().getLong(KEY_UPDATED_AT + listId, -1);
        long passed = System.currentTimeMillis() - last;
        String text;
        // Example: a time saved 30 s ago gives passed 30000 and the just-now text; one saved 90 s
        // ago shows the stored time as month-day hour:minute.
        if (last == -1) {
            text = res.getString(R.string.not_updated_yet);
        }
        else if (passed < 0) {
            // The stored time is later than the device clock.
            text = res.getString(R.string.time_error);
        }
        else if (passed < 60 * 1000) {
            text = res.getString(R.string.updated_just_now);
        }
        else {
            text = String.format(res.getString(R.string.updated_at),
                    new SimpleDateFormat("MM-dd HH:mm").format(new Date(last)));
        }
        updatedAtView.setText(text);
    }
}
