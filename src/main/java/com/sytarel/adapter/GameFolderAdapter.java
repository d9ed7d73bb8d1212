/*
 * Supplies one page of installed-app tiles for a paged grid, eight per page, from a shared static
 * list of PackageInfo. setContext, setScreenMetrics and setApps must run before any adapter is
 * built, since the constructor reads the screen metrics and every page reads the same list. Each
 * tile shows a loading drawable at once and passes the app to an IconLoader. Its
 * GameFolderImageListener callback then swaps in the real icon.
 */
package com.sytarel.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sytarel.base.BaseGridAdapter;
import com.sytarel.style.ScreenMetrics;
import com.sytarel.support.IconLoader;
import com.sytarel.support.ResourceUtils;
import com.sytarel.ui.gamefolder.AppTitleView;
import com.sytarel.ui.gamefolder.GameItemHolder;

import java.util.ArrayList;

/**
 * 视图配置器，用于生成游戏列表项
 */
public class GameFolderAdapter extends BaseGridAdapter {
	private int pageSize;   //每页显示数据的条数

	public static void setScreenMetrics(ScreenMetrics metrics) {
		screenMetrics = metrics;
	}

	private static ArrayList apps;

	public static void setContext(Context mContext) {
		context = mContext;
	}

	public static void setApps(ArrayList mApps) {
		apps = mApps;
	}

	public GameFolderAdapter(int page, GridView gridView) {
		pageIndex = page;
		this.gridView = gridView;
		this.unitWidth = screenMetrics.getUnitWidth();
		this.unitHeight = screenMetrics.getUnitHeight();
		pageSize = 8;
	}

	@Override
	public int getCount() {
		// Full pages return 8 and the last page returns the remainder. With 19 apps, pages 0 and 1
		// hold 8 (19 / 8 = 2) and page 2 holds 19 % 8 = 3; with 16 apps, a page 2 would hold 0.
		return pageIndex < apps.size() / pageSize ? pageSize : apps.size() % pageSize;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		GameItemHolder holder;
		if (view == null) {
			IconLoader.initCacheDir();
			holder = new GameItemHolder();
			AppTitleView appTitleView = new AppTitleView(context);
			view = appTitleView;
			holder.iconText = appTitleView.getTv_appname();
			holder.iconText.setGridView(gridView);

			// Each tile keeps its own IconLoader in the holder, and it is reused when the tile is
			// recycled.
			holder.iconLoader = new IconLoader();
			ViewGroup.LayoutParams lp = holder.iconText.getLayoutParams();
			lp.width = screenMetrics.getWideWidth();
			lp.height = screenMetrics.getMediumWidth();
			holder.iconText.setLayoutParams(lp);
			holder.iconText.setCompoundDrawablePadding(unitWidth / 10);
			view.setTag(holder);
		} else {
			holder = (GameItemHolder) view.getTag();
		}
		holder.iconText.setPosition(position);
		// The placeholder is reset on every bind, so a recycled tile never shows the previous
		// app's icon while the new one loads. Its bounds must be set because setCompoundDrawables
		// draws with the bounds as given.
		Drawable loading = context.getResources().getDrawable(ResourceUtils.getResourceId(context, "drawable", "sytarel_ic_loading"));
		loading.setBounds(0, 0, unitWidth, unitHeight);
		holder.iconText.setCompoundDrawables(null, loading, null, null);
		// This is the absolute index in the shared list: page 2, position 1 gives 2 * 8 + 1 = 17.
		PackageInfo app = (PackageInfo) apps.get(pageIndex * pageSize + position);
		holder.iconLoader.display(context, app, 1, new GameFolderImageListener(this, holder));
		holder.iconText.setText(app.applicationInfo.loadLabel(context.getPackageManager()));
		return view;
	}
}
