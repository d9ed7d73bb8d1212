/*
 * Assembles the game-folder panel in code as a vertical, centred LinearLayout with a translucent
 * dark-gray rounded background. The constructor instantiates every child view, then buildLayout
 * nests them: a progress block (spinner plus wait text), then a content block. The content block
 * holds the "my games" section (title, a RelativeLayout stacking the no-games hint and the games
 * ViewPager, and an indicator row), followed by the recommendations header and the recommendations
 * ViewPager. No adapters, listeners or data are attached here; the getters expose each child so
 * other code can fill it and switch its visibility. The DisplayMetrics is kept for the
 * corner-radius conversion.
 */
package com.sytarel.ui.gamefolder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytarel.AppUtils;
import com.sytarel.style.ColorPalette;

public class GameFolderContentView extends LinearLayout {

    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 屏幕显示参数
     */
    private DisplayMetrics mDisMetrics;

    /**
     * 进度条显示布局
     */
    private LinearLayout ll_progress;
    /**
     * 进度条
     */
    private ProgressBar ll_progress_pbprogress;
    /**
     * 等待…字样
     */
    private TextView ll_progress_tv_wait;

    /**
     * Get 上下文对象
     */
    public Context getmContext() {
        return mContext;
    }

    /**
     * Get 屏幕显示参数
     */
    public DisplayMetrics getmDisMetrics() {
        return mDisMetrics;
    }

    public LinearLayout getLl_progress() {
        return ll_progress;
    }

    /**
     * 获取进度条
     */
    public ProgressBar getLl_progress_pbprogress() {
        return ll_progress_pbprogress;
    }

    public LinearLayout getLl_content() {
        return ll_content;
    }

    /**
     * 获取等待…提示语
     */
    public TextView getLl_progress_tv_wait() {
        return ll_progress_tv_wait;
    }

    /**
     * Get 我的游戏布局
     */
    public LinearLayout getLl_myGames() {
        return ll_myGames;
    }

    public TextView getLl_myGames_tvGames() {
        return ll_myGames_tvGames;
    }

    public ViewPager getLl_myGames_vpGames() {
        return ll_myGames_vpGames;
    }

    /**
     * Get 页面指示器布局
     */
    public LinearLayout getLl_pageIndicator() {
        return ll_pageIndicator;
    }

    public PageIndicator getPageIndicator() {
        return pageIndicator;
    }

    public RelativeLayout getRl_youlike() {
        return rl_youlike;
    }

    /**
     * Get 推荐页文字说明
     */
    public TextView getRl_youlike_tvlike() {
        return rl_youlike_tvlike;
    }

    /**
     * Get 下一页
     */
    public TextView getRl_youlike_tvnext() {
        return rl_youlike_tvnext;
    }

    /**
     * Get 推荐游戏列表
     */
    public ViewPager getVp_recommandGames() {
        return vp_recommandGames;
    }

    /**
     * Get 游戏容器条目
     */
    public RelativeLayout getRl_Games() {
        return rl_Games;
    }

    public TextView getLl_myGames_tvNoGames() {
        return ll_myGames_tvNoGames;
    }

    /**
     * 我的游戏-我的游戏显示框
     */
    private LinearLayout ll_myGames;
    /**
     * 我的游戏-我的游戏提示语
     */
    private TextView ll_myGames_tvGames;
    /**
     * 我的游戏-我的游戏列表view
     */
    private ViewPager ll_myGames_vpGames;
    /**
     * 页面指示器布局
     */
    private LinearLayout ll_pageIndicator;
    /**
     * 我的游戏-页面指示器
     */
    private PageIndicator pageIndicator;
    /**
     * 游戏容器条目
     */
    private RelativeLayout rl_Games;
    /**
     * 我的游戏-无游戏提示
     */
    private TextView ll_myGames_tvNoGames;
    /**
     * 我的游戏-底部
     */
    private RelativeLayout rl_youlike;
    /**
     * 我的游戏-推荐页说明
     */
    private TextView rl_youlike_tvlike;
    /**
     * 我的游戏-下一页
     */
    private TextView rl_youlike_tvnext;
    /**
     * Wrapper for everything below the progress block: the my-games section, the recommendations
     * header row and the recommendations pager.
     */
    private LinearLayout ll_content;
    /**
     * 推荐游戏列表view
     */
    private ViewPager vp_recommandGames;

    /**
     * 构造函数，传递上下文，完成布局
     *
     * @param context 上下文
     * @param dm      屏幕显示参数
     */
    @SuppressLint("NewApi")
    public GameFolderContentView(Context context, DisplayMetrics dm) {
        super(context);
        mContext = context;
        mDisMetrics = dm;
        // Each child must exist before buildLayout runs, because buildLayout only configures and
        // nests these fields and would otherwise dereference null.
        ll_progress = new LinearLayout(mContext);
        ll_progress_pbprogress = new ProgressBar(mContext);
        ll_progress_tv_wait = new TextView(mContext);
        ll_myGames = new LinearLayout(mContext);
        ll_myGames_tvGames = new TextView(mContext);
        ll_myGames_vpGames = new ViewPager(mContext);
        //容器条目
        rl_Games = new RelativeLayout(mContext);
        ll_myGames_tvNoGames = new TextView(mContext);
        ll_pageIndicator = new LinearLayout(mContext);
        pageIndicator = new PageIndicator(mContext);
        rl_youlike = new RelativeLayout(mContext);
        rl_youlike_tvlike = new TextView(mContext);
        rl_youlike_tvnext = new TextView(mContext);
        ll_content = new LinearLayout(mContext);
        vp_recommandGames = new ViewPager(mContext);
        // Layout is built before the background is applied; the two steps touch separate state, so
        // their order affects nothing visible.
        buildLayout();

        // 设置布局背景
        final int sdk = Build.VERSION.SDK_INT;
        GradientDrawable backGround = new GradientDrawable();
        backGround.setColor(ColorPalette.translucentDarkGray);
        backGround.setCornerRadius(AppUtils.dpToPx(15, this.mDisMetrics));
        if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
            setBackgroundDrawable(backGround);
        } else {
            // On newer platforms the rounded background is applied only when none is set yet, so a
            // background already present is kept.
            if (getBackground() == null) {
                setBackground(backGround);
            }
        }
    }

    /**
     * 添加子View，完成布局
     */
    private void buildLayout() {
        //页面管理器最外层，竖向摆放显示
        setOrientation(LinearLayout.VERTICAL);
        // CENTER gravity centres the progress block and the content block inside the panel when
        // the panel is larger than they are.
        setGravity(Gravity.CENTER);
        // Every LayoutParams built from it wraps its content.
        int wrapContent = LinearLayout.LayoutParams.WRAP_CONTENT;
        //进度条显示布局
        LinearLayout.LayoutParams ll_progressParam = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        // Gravity on the child's own params centres the progress block horizontally within the
        // vertical parent.
        ll_progressParam.gravity = Gravity.CENTER;
        ll_progress.setLayoutParams(ll_progressParam);
        ll_progress.setOrientation(LinearLayout.VERTICAL);
        //将布局添加到主view
        addView(ll_progress);

        //进度条
        LinearLayout.LayoutParams pbprogressParam = new LinearLayout.LayoutParams(
                wrapContent, wrapContent);
        ll_progress_pbprogress.setLayoutParams(pbprogressParam);
        //显示到父view上
        ll_progress.addView(ll_progress_pbprogress);

        //等待提示语
        LinearLayout.LayoutParams tv_waitParam = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        ll_progress_tv_wait.setLayoutParams(tv_waitParam);
        // The spinner and this text are stacked vertically in ll_progress, spinner first.
        ll_progress_tv_wait.setText("请稍等...");
        //显示在父view上
        ll_progress.addView(ll_progress_tv_wait);

        //内容显示布局，无背景颜色，摆放方式竖向
        LinearLayout.LayoutParams ll_contentParam = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        ll_content.setLayoutParams(ll_contentParam);
        ll_content.setOrientation(LinearLayout.VERTICAL);
        // ll_content is added after ll_progress, so it appears below it; both start visible, since
        // nothing here hides either block.
        addView(ll_content);

        //我的游戏显示布局
        ll_myGames.setOrientation(LinearLayout.VERTICAL);
        //宽度适配父布局，高度适配child
        LinearLayout.LayoutParams ll_myGamesParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wrapContent);
        // MATCH_PARENT width lets the my-games section span the full width of ll_content, while
        // its height follows its three children.
        ll_myGames.setLayoutParams(ll_myGamesParam);
        ll_content.addView(ll_myGames);

        //我的游戏提示语
        ll_myGames_tvGames.setText("我的游戏");
        ll_myGames_tvGames.setTextColor(ColorPalette.white);
        ll_myGames_tvGames.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        ll_myGames_tvGames.setGravity(Gravity.LEFT);
        LinearLayout.LayoutParams ll_myGames_tvGamesParam = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        ll_myGames_tvGames.setLayoutParams(ll_myGames_tvGamesParam);
        ll_myGames.addView(ll_myGames_tvGames);

        //容器布局
        LinearLayout.LayoutParams rl_GamesParam = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        rl_Games.setLayoutParams(rl_GamesParam);
        // rl_Games comes right after the title, so the games area sits between the title and the
        // indicator row.
        ll_myGames.addView(rl_Games);


        //无游戏提示
        RelativeLayout.LayoutParams tvNoGamesParam = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        // The empty-list hint and the games pager are both centred in rl_Games and overlap, so
        // visibility decides which one shows.
        tvNoGamesParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The hint starts GONE, so at first only the pager occupies rl_Games.
        ll_myGames_tvNoGames.setVisibility(GONE);
        ll_myGames_tvNoGames.setLayoutParams(tvNoGamesParam);
        ll_myGames_tvNoGames.setText("暂时没有发现手机里面有游戏！");
        ll_myGames_tvNoGames.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        rl_Games.addView(ll_myGames_tvNoGames);

        //游戏列表内容显示
        RelativeLayout.LayoutParams vp_myGamesParam = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        vp_myGamesParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ll_myGames_vpGames.setLayoutParams(vp_myGamesParam);
        // Added after the hint, the pager is drawn above it when both are visible.
        rl_Games.addView(ll_myGames_vpGames);

        //引导布局区域
        LinearLayout.LayoutParams ll_pageIndicatorParam = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        ll_pageIndicator.setLayoutParams(ll_pageIndicatorParam);
        // The indicator is attached before its own params are set below; setLayoutParams on an
        // attached child requests a new layout, so the later call still takes effect.
        ll_pageIndicator.addView(pageIndicator);

        //引导指示器
        LinearLayout.LayoutParams pageIndicatorParam = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        pageIndicator.setLayoutParams(pageIndicatorParam);
        // The indicator row closes the my-games section, below the games area.
        ll_myGames.addView(ll_pageIndicator);

        //猜你喜欢布局
        RelativeLayout.LayoutParams rl_youlikeParam = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        rl_youlike.setLayoutParams(rl_youlikeParam);
        // The recommendations header row follows the whole my-games section inside ll_content.
        ll_content.addView(rl_youlike);

        //猜你喜欢提示语
        rl_youlike_tvlike.setText("猜你喜欢");
        rl_youlike_tvlike.setTextColor(ColorPalette.white);
        rl_youlike_tvlike.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        RelativeLayout.LayoutParams rl_youlike_tvlikeParam = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        // The title is pinned to the left edge of rl_youlike and the next-batch label below to the
        // right edge, placing them at opposite ends of the row.
        rl_youlike_tvlikeParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rl_youlike.addView(rl_youlike_tvlike, rl_youlike_tvlikeParam);

        //下一页提示语
        rl_youlike_tvnext.setText("下一批");
        rl_youlike_tvnext.setTextColor(ColorPalette.white);
        rl_youlike_tvnext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        RelativeLayout.LayoutParams rl_youlike_tvnextParam = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        rl_youlike_tvnextParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rl_youlike.addView(rl_youlike_tvnext, rl_youlike_tvnextParam);

        //推荐游戏列表
        RelativeLayout.LayoutParams vp_recommandGamesParam = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        vp_recommandGames.setLayoutParams(vp_recommandGamesParam);
        // The recommendations pager is the last child of ll_content, under the header row.
        ll_content.addView(vp_recommandGames);

    }

}
