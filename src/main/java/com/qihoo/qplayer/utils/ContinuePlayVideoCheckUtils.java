/*
 * Rate-limits automatic replays after network jitter, using a 16-second window kept in static
 * fields shared by every caller.
 */
package com.qihoo.qplayer.utils;

public class ContinuePlayVideoCheckUtils {

	private static long currentWatchTime=0;
	private static int jitterTimes=0;
	private static final int WATCH_TIME = 16000;
	private static final int MAX_JITTER_TIMES = 3;

	/**
	 * 检测视频继续播放，如果一个视频在WATCH_TIME的时间里重播超过MAX_JITTER_TIMES次，则不再继续播放
	 */
	public static boolean continuePlayForNetworkJitter() {
		boolean isContinue = true;
		long currentTime = System.currentTimeMillis();
		// The first call opens a window at now+16000 with count 1; calls two and three inside it
		// return true, and the fourth sees 4>3, resets the state and returns false.
		if(currentTime < currentWatchTime) {
			jitterTimes += 1;
			if(jitterTimes > MAX_JITTER_TIMES) {
				jitterTimes = 0;
				currentWatchTime = 0;
				isContinue = false;
			}
		}else {
			currentWatchTime = currentTime + WATCH_TIME;
			jitterTimes = 1;
			
		}
		return isContinue;
	}
}
