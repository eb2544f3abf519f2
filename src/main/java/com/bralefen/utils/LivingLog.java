/*
 * The log methods accept tag and message but do nothing; startTimer records the current time in a
 * table keyed by the info text plus the thread id.
 */
package com.bralefen.utils;

import java.util.Hashtable;

public class LivingLog {

	public static void e(String tag, String msg) {
	}

	public static void v(String tag, String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void d(String tag, String msg) {
	}

	public static void d(String tag, Object... formatArgs) {
	}

	private static final Hashtable<String, Long> sTable = new Hashtable<>();

	public static final void startTimer(String info) {

		// Example: info "load" on thread 12 gives the key "load12".
		sTable.put(info + Thread.currentThread().getId(),
				System.currentTimeMillis());
	}

}
