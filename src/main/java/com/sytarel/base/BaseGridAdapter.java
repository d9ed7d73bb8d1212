/*
 * Fields shared by the game folder's grid adapters. context and screenMetrics are static, so the
 * value set last applies to every page and every adapter instance at once.
 */
package com.sytarel.base;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.sytarel.style.ScreenMetrics;

/**
 * Common state of the game folder's grid pages: the shared context and metrics (set by the
 * subclasses' static setters), the page shown, its grid and the icon cell size.
 */
public abstract class BaseGridAdapter extends BaseAdapter {
	public static Context context;
	protected static ScreenMetrics screenMetrics;

	protected int pageIndex;
	protected GridView gridView;
	public int unitWidth;
	public int unitHeight;
}
