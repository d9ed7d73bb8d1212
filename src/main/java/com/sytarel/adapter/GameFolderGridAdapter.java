/*
 * Supplies one page of game tiles for a paged grid from a shared static JSON array, four entries
 * per page, each with an icon URL and a name. setContext, setScreenMetrics, setItems and
 * setImageLoader must all be called before an adapter is built or counted, since the constructor
 * reads the metrics and context and getView uses the loader. Each tile shows a loading drawable
 * and asks the image loader for the icon at unit size. GameFolderLoadListener then places the
 * bitmap and hides the progress text, and every tile view is also kept in the static viewCache
 * under its absolute index.
 */
package com.sytarel.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.sytarel.base.BaseGridAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytarel.style.ScreenMetrics;
import com.sytarel.support.ImageConfig;
import com.sytarel.support.ResourceUtils;
import com.sytarel.ui.gamefolder.AppTitleView;
import com.sytarel.ui.gamefolder.GameItemHolder;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFolderGridAdapter extends BaseGridAdapter {
	private static ScreenMetrics metrics;
	private static JSONArray jsonItems;
	private static ImageLoader imageLoader;

	private com.nostra13.universalimageloader.core.assist.ImageSize imageSize;
	private DisplayImageOptions displayOptions;

	public static void setContext(Context mContext) {
		context = mContext;
	}

	public static void setScreenMetrics(ScreenMetrics layoutMetrics) {
		metrics = layoutMetrics;
	}

	public static void setItems(JSONArray items) {
		jsonItems = items;
	}

	public static void setImageLoader(ImageLoader loader) {
		imageLoader = loader;
	}

	private int columns;

	public static HashMap viewCache = new HashMap();//缓存创建过的view

	public GameFolderGridAdapter(int page, GridView gridView) {
		pageIndex = page;
		unitHeight = metrics.getUnitHeight();
		unitWidth = metrics.getUnitWidth();
		// columns is the page size as well: getCount and the index in getView both divide the
		// array by it.
		columns = 4;
		this.gridView = gridView;
		// Icons are decoded to the unit tile size, which matches the bounds the listener gives the
		// drawable.
		imageSize = new com.nostra13.universalimageloader.core.assist.ImageSize(unitWidth, unitHeight);
		displayOptions = ImageConfig.defaultOptions(context);
	}

	@Override
	public int getCount() {
		// With 10 entries, pages 0 and 1 get 4 each (10 / 4 = 2) and page 2 gets 10 % 4 = 2.
		return pageIndex < jsonItems.length() / columns ? columns : jsonItems.length() % columns;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 判断该项是否可用
	 */
	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		GameItemHolder holder;
		try {
			if (view == null) {
				holder = new GameItemHolder();
				AppTitleView appTitleView = new AppTitleView(context);
				view = appTitleView;
				holder.iconText = appTitleView.getTv_appname();
				// Only this adapter fills progressText, and the load listener hides it once the
				// icon arrives.
				holder.progressText = appTitleView.getTv_progress();
				holder.iconText.setGridView(gridView);
				ViewGroup.LayoutParams lp = holder.iconText.getLayoutParams();
				lp.width = metrics.getWideWidth();
				lp.height = metrics.getMediumWidth();
				holder.iconText.setLayoutParams(lp);
				holder.iconText.setCompoundDrawablePadding(unitWidth / 10);
				view.setTag(holder);
			} else {
				holder = (GameItemHolder) view.getTag();
			}

			holder.iconText.setPosition(position);
			// The placeholder is reset on every bind and sized to the unit tile, because
			// setCompoundDrawables uses the bounds already set.
			Drawable loading = context.getResources().getDrawable(ResourceUtils.getResourceId(context, "drawable", "sytarel_ic_loading"));
			loading.setBounds(0, 0, unitWidth, unitHeight);
			holder.iconText.setCompoundDrawables(null, loading, null, null);
			// This is the absolute index: page 1, position 3 reads entry 1 * 4 + 3 = 7.
			JSONObject jsonObject = jsonItems.getJSONObject(pageIndex * columns + position);
			// loadImage is given no target view, so the listener sets the icon on the captured
			// holder itself.
			imageLoader.loadImage(jsonObject.getString("icon"), imageSize, displayOptions, new GameFolderLoadListener(this, holder));
			holder.iconText.setText(jsonObject.getString("name"));
			// The key is the boxed absolute index, and the first view stored for it stays, so a
			// later view for the same index is not stored. The map is static and shared by every
			// page and every adapter.
			if (!viewCache.containsKey(pageIndex * columns + position)) {
				viewCache.put(pageIndex * columns + position, view);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
}
