/*
 * Shows one game's introduction as a four-row list: a header with icon, name and a follow button,
 * a strip of screenshots, a section title and a collapsible description. onCreate reads game_id
 * and is_focous from the intent, prepares the header and error views, and then loadGameInfo sends
 * a get_game_info request whose callback is given this activity. IntroAdapter maps each row
 * position to one of the create methods, which read the shared fields gameName, gameIcon, gameDesc
 * and thumbUrls. The follow button's label tracks isFocused, which onResume brings back in line
 * with UserSession.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d.a.b;
import com.brarilio.gl.bootstrap.ImageLoaderHolder;
import com.brarilio.gl.data.UserGame;
import com.brarilio.gl.data.UserSession;
import com.brarilio.gl.download.ApiClient;

import java.util.ArrayList;

public class GameIntroductActivity extends Activity
{
    int gameId;
    String gameName, gameIcon, gameDesc;
    private TextView titleView;
    ListView listView;
    IntroAdapter adapter;
    /**
     * Raw lists of URL strings; createScreenshotsView casts each thumbUrls entry to String and
     * adds one image per entry.
     */
    ArrayList screenshotUrls, thumbUrls;
    ProgressBar progressBar;
    RelativeLayout introLayout;
    View errorView;
    private View headerView;
    RelativeLayout errorLayout;
    Button focusButton;

    /**
     * isFocused picks the follow button's label: cancel when true, follow when false.
     */
    boolean descExpanded = false, isFocused = false;
    UserGame gameInfo = null;
    /**
     * In-memory cache only; the same options serve the header icon and every screenshot.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).build();

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_introduction);

        gameId = getIntent().getIntExtra("game_id", 0);
        // The extra key is read exactly as is_focous; the label chosen below follows it until
        // refreshFocusState runs.
        isFocused = getIntent().getBooleanExtra("is_focous", false);
        titleView = (TextView) findViewById(R.id.text_title_bar);
        listView = (ListView) findViewById(R.id.lv_intro);
        progressBar = (ProgressBar) findViewById(R.id.pb_intro);
        introLayout = (RelativeLayout) findViewById(R.id.rl_intro);

        errorView = getLayoutInflater().inflate(R.layout.loading_error, null);
        errorLayout = (RelativeLayout) errorView
                .findViewById(R.id.rl_load_error);

        titleView.setText(getResources()
                .getString(R.string.game_simple_introduct));
        // The header is inflated once with the list as layout parent but not attached to it.
        // createInfoView returns this same view for row 0 every time, so focusButton always refers
        // to the button on screen.
        headerView = getLayoutInflater().inflate(R.layout.list_home_app_title,
                listView, false);
        focusButton = (Button) headerView.findViewById(R.id.btn_focus);
        focusButton.setText(isFocused ? getResources().getString(
                R.string.focus_cancel) : getResources().getString(
                R.string.focus_game));

        listView.setItemChecked(0, false);
        listView.setItemChecked(2, false);
        bindListeners();
        loadGameInfo();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // When the session has no games, the label set in onCreate or by the last refresh stays as
        // it is, so a freshly opened screen keeps the intent's is_focous value.
        if (UserSession.getInstance().getGames().size() != 0) {
            refreshFocusState();
        }
        b.b(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        b.a(this);
    }

    private void refreshFocusState()
    {
        // Membership in the session's game list decides the state, overriding whatever the intent
        // said.
        if (UserSession.getInstance().hasGame(gameId)) {
            isFocused = true;
            focusButton.setText(getResources()
                    .getString(R.string.focus_cancel));
        }
        else {
            isFocused = false;
            focusButton.setText(getResources().getString(R.string.focus_game));
        }
    }

    private void bindListeners()
    {
        listView.setOnItemClickListener(new DescExpandItemClickListener(this));
        focusButton.setOnClickListener(new FocusToggleClickListener(this));
    }

    /**
     * 请求游戏信息
     */
    public synchronized void loadGameInfo()
    {

        // Each load starts from empty lists and a new adapter, so a repeat call drops the
        // screenshots from before; synchronized keeps two calls from interleaving this reset.
        screenshotUrls = new ArrayList();
        thumbUrls = new ArrayList();
        adapter = new IntroAdapter();
        progressBar.setVisibility(View.VISIBLE);
        // The game id goes out as a string parameter, and it is "0" when the intent had no
        // game_id.
        ApiClient client = new ApiClient("GET", "get_game_info");
        client.addParam("game_id", String.valueOf(gameId));
        client.send(new GameInfoLoadCallback(GameIntroductActivity.this));
    }

    /**
     * 游戏基本信息布局
     */
    private View createInfoView(int position, View view, ViewGroup parent)
    {
        // Fills the shared header in place and ignores the recycled view, so the position and view
        // arguments play no part here.
        ImageView icon = (ImageView) headerView.findViewById(R.id.icon);
        TextView name = (TextView) headerView.findViewById(R.id.name);
        name.setText(gameName);

        ImageLoaderHolder.getImageLoader(this).displayImage(gameIcon, icon,
                imageOptions);

        return headerView;
    }

    /**
     * 游戏截图
     */
    private View createScreenshotsView(int position, View view, ViewGroup parent)
    {

        // Always inflates a new row instead of reusing the recycled one, so the image strip is
        // rebuilt on every bind.
        view = getLayoutInflater().inflate(R.layout.list_home_screenshots,
                parent, false);
        LinearLayout linearLayout = (LinearLayout) view
                .findViewById(R.id.ll_image_view);
        for (int i = 0; i < thumbUrls.size(); i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setImageResource(R.color.light_grey);
            Drawable drawable = imageView.getDrawable();
            DisplayMetrics display = getResources().getDisplayMetrics();
            int height = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 110, display);
            int margin = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5, display);
            // Each placeholder is 110dp tall and keeps the drawable's width-to-height ratio. The
            // division is done in float before the result is truncated, so a 4x3 drawable at a
            // height of 330px gives a width of 440px.
            int width = (int) ((float) drawable.getIntrinsicWidth()
                    / drawable.getIntrinsicHeight() * height);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    width, height);
            // Gaps fall only between images: every image except the first gets a 5dp left margin.
            if (i != 0) {
                param.leftMargin = margin;
            }

            imageView.setLayoutParams(param);
            linearLayout.addView(imageView);
        }
        // Runs after all children exist. The row is freshly inflated, so child i lines up with
        // thumbUrls index i.
        for (int i = 0; i < thumbUrls.size(); i++) {
            ImageView imageView = (ImageView) linearLayout.getChildAt(i);
            // The listener gets the index and the exact view, so each load result can be matched
            // to its own slot.
            ImageLoaderHolder.getImageLoader(this).displayImage(
                    (String) thumbUrls.get(i), imageView, imageOptions,
                    new ImageLoadListener(GameIntroductActivity.this, i,
                            imageView));
        }

        return view;
    }

    /**
     * 列表分栏标题
     */
    private View createTitleView(int position, View view, ViewGroup parent)
    {
        // Builds a new TextView on every call: 30dp tall, full width, with 15dp of left padding
        // and vertically centred text.
        view = new TextView(getApplicationContext());
        view.setBackgroundColor(getResources()
                .getColor(R.color.normal_background));
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
                        .getDisplayMetrics());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, height);
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
                        .getDisplayMetrics());
        ((TextView) view).setGravity(Gravity.CENTER_VERTICAL);
        ((TextView) view).setPadding(padding, 0, 0, 0);
        view.setLayoutParams(params);
        // Only row 2 maps to this view type, so the title always receives the game_introduction
        // text.
        if (position == 2) {
            ((TextView) view).setText(getResources().getString(
                    R.string.game_introduction));
        }
        return view;
    }

    /**
     * 游戏简介
     */
    private View createDescView(int position, View view, ViewGroup parent)
    {
        // Inflated fresh on each call, so whenever the row is rebuilt the text starts collapsed at
        // 4 lines with the down arrow.
        view = getLayoutInflater().inflate(R.layout.list_home_desc, parent,
                false);
        TextView descView = (TextView) view.findViewById(R.id.tv_home_desc);
        descView.setMaxLines(4);

        TextView textView = (TextView) view.findViewById(R.id.text_expansion);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_expansion);
        imageView.setImageResource(R.drawable.desc_arrow_down);

        LinearLayout layout = (LinearLayout) view
                .findViewById(R.id.ll_expansion);
        // The toggle listener gets this row's description, label and arrow, so a tap can change
        // all three together.
        layout.setOnClickListener(new DescToggleClickListener(this, descView,
                textView, imageView));

        descView.setText(gameDesc);
        return view;
    }

    class IntroAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            // Always four rows, whether or not the game data has arrived yet.
            return 4;
        }

        @Override
        public Object getItem(int arg0)
        {
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent)
        {
            // Dispatches on view type rather than on position; see getItemViewType for the
            // mapping.
            switch (getItemViewType(position)) {
                case 0:
                    return createInfoView(position, view, parent);

                case 1:
                    return createScreenshotsView(position, view, parent);
                case 2:
                    return createDescView(position, view, parent);
                case 3:
                    return createTitleView(position, view, parent);
                default:
                    return view;
            }
        }

        @Override
        public int getItemViewType(int position)
        {
            // Row order is 0 info, 1 screenshots, 2 section title (type 3) and 3 description (type
            // 2). Positions past 3 would also map to type 2, but getCount stops at 4.
            if (position == 0) {
                return 0;
            }
            else if (position == 1) {
                return 1;
            }
            else {
                return position == 2 ? 3 : 2;
            }
        }

        @Override
        public int getViewTypeCount()
        {
            // Four types cover every value getItemViewType can return (0 to 3), which the list
            // needs to keep recycled views of different types apart.
            return 4;
        }
    }
}
