/*
 * Forwards runOnUiThread calls unchanged to ThreadUtils.
 */
package com.bralefen.thread;

public class ThreadHelper {
	public static void runOnUiThread(Runnable r) {
		ThreadUtils.runOnUiThread(r);
	}
}
