/*
 * Derives layout sizes from the screen width once and keeps them in a process-wide singleton that
 * the views read.
 */
package com.sytarel.style;

import android.util.DisplayMetrics;

public class ScreenMetrics {
	private static ScreenMetrics instance = null;
	private DisplayMetrics dm;
	private int unitWidth;
	private int unitHeight;
	private int wideWidth;
	private int mediumWidth;
	private int gap;
	private int padding;
	private int screenWidth;

	public int getWideWidth() {
		return wideWidth;
	}

	public int getMediumWidth() {
		return mediumWidth;
	}

	public int getUnitWidth() {
		return unitWidth;
	}

	public int getUnitHeight() {
		return unitHeight;
	}

	public int getGap() {
		return gap;
	}

	public int getPadding() {
		return padding;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * Every size scales from width alone, truncating at each step. For widthPixels 1080 this gives
	 * unit 145, medium 217, wide 290, gap 29 and padding 48.
	 */
	private ScreenMetrics(DisplayMetrics dm) {
		this.dm = dm;
		unitWidth = (int) (this.dm.widthPixels * 0.135);
		unitHeight = (int) (this.dm.widthPixels * 0.135);
		mediumWidth = unitWidth * 3 / 2;
		wideWidth = unitWidth * 2;
		gap = unitHeight / 5;
		padding = unitWidth / 3;
		screenWidth = this.dm.widthPixels;
	}

	/**
	 * Only the first call's DisplayMetrics is used. Later arguments are ignored, so a rotation or
	 * another display does not recompute the sizes.
	 */
	public static ScreenMetrics getInstance(DisplayMetrics dm) {
		if (instance == null) {
			instance = new ScreenMetrics(dm);
		}
		return instance;
	}

}
