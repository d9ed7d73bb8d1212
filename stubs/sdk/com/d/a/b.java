// Stand-in for the analytics SDK (session and page counts); the counts stay in memory.
package com.d.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class b {
	private static final Map<String, Integer> counts = new HashMap<String, Integer>();

	private static synchronized void count(String what) {
		Integer n = counts.get(what);
		counts.put(what, n == null ? 1 : n + 1);
	}

	// session pause
	public static void a(Context context) {
		count("pause:" + context.getClass().getName());
	}

	// session resume
	public static void b(Context context) {
		count("resume:" + context.getClass().getName());
	}

	// page start
	public static void a(String page) {
		count("page_start:" + page);
	}

	// page end
	public static void b(String page) {
		count("page_end:" + page);
	}
}
