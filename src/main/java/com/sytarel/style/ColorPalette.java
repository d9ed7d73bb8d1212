/*
 * Shared ARGB color constants, with alpha in the top byte, used by the layout classes. The fields
 * are static but not final, so a reassignment changes the color for every later reader.
 */
package com.sytarel.style;

public class ColorPalette {
	public static int white = 0xffffffff;
	public static int transparent = 0x00000000;
	public static int gray = 0xff888888;
	public static int translucentGray = 0xdf000000;
	public static int overlay = 0x78aaaaaa;
	public static int darkGray = 0xff555555;
	public static int translucentDarkGray = 0xdf000000;
	public static int green = 0xff00ff33;
	public static int black = 0xff000000;
	public static int lightGray = 0xffcbc7c7;
	public static int accentText = 0xff20c0d0;
	public static int limeGreen = 0xff42e51a;
	public static int translucentWhite = 0xefffffff;
}
