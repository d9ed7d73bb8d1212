package com.sytarel;

public final class R {
	public static final class drawable {
		public static final int sytarel_ic_loading = 2130837562;
		public static final int zoom_in = 2130837587;
		public static final int sytarel_ic_game_folder = 2130837561;
	}
}
