/*
 * Parses decimal text to int, returning defaultValue for null, malformed or overflowing input.
 */
package com.bralefen.utils;

public class NumberUtils {

	public static int parseInt(String num, int defaultValue) {
		int ret = defaultValue;
		try {
			ret = Integer.parseInt(num);
		} catch (Exception e) {
		}
		return ret;
	}
}
