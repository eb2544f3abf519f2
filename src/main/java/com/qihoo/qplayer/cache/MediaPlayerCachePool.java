/*
 * Keeps one process-wide list of QMediaPlayer instances behind static synchronized methods, so
 * every caller shares a single pool and concurrent calls are serialised on the class lock. The
 * list is created lazily by the first put, and remove and clear leave a never-created pool as
 * null. Membership uses List.contains, so a player already in the pool (by equals) is not added
 * twice and put returns false for it.
 */
package com.qihoo.qplayer.cache;

import com.qihoo.qplayer.QMediaPlayer;
import com.qihoo.qplayer.utils.QihooLog;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayerCachePool {

	private static final String CLASS_NAME = "MediaPlayerCachePool";

	/**
	 * Null until the first putMediaPlayer; every read and write happens inside a synchronized
	 * static method.
	 */
	private static List<QMediaPlayer> mPlayerPool;

	/**
	 * 将mediaPlayer放入缓存池
	 * 
	 * @param mediaPlayer
	 * @return 如果放入成功，则返回true ，否则返回false；
	 */
	public synchronized static boolean putMediaPlayer(QMediaPlayer mediaPlayer) {
		QihooLog.debug(CLASS_NAME, "putMediaPlayer", "begin...");
		// 用于记录是否放入mediaPlayer到缓存池成功
		boolean isSurccess = false;
		// Only put creates the list, so removeMediaPlayer before any put returns false, not true.
		if (mPlayerPool == null) {
			mPlayerPool = new ArrayList<QMediaPlayer>();
		}
		// 先判断缓存池里是否含有这个qMediaPlayer，
		if (!mPlayerPool.contains(mediaPlayer)) {
			// 如果不存在则放入
			isSurccess = mPlayerPool.add(mediaPlayer);
		}
		QihooLog.debug(CLASS_NAME, "putMediaPlayer", "isSurccess = "
				+ isSurccess);

		QihooLog.debug(CLASS_NAME, "putMediaPlayer", "end...");

		return isSurccess;
	}

	/**
	 * 将mediaPlayer从缓存池中移除。
	 * 
	 * @param mediaPlayer
	 * @return 移除成功或池中本就没有时返回true；缓存池未创建时返回false
	 */
	public synchronized static boolean removeMediaPlayer(
			QMediaPlayer mediaPlayer) {
		QihooLog.debug(CLASS_NAME, "removeMediaPlayer", "begin...");
		// 用于记录是否从缓存池成功移除mediaPlayer
		boolean isSurccess = false;

		if (mPlayerPool != null) {
			// 先判断playerPool中是否还包含这个mediaPlayer
			boolean isTrue = mPlayerPool.contains(mediaPlayer);
			if (isTrue)
				isSurccess = mPlayerPool.remove(mediaPlayer);
			else {
				QihooLog.warn(CLASS_NAME, "removeMediaPlayer",
						"pool not found this mediaPlayer");
				isSurccess = true;
			}

		}
		QihooLog.debug(CLASS_NAME, "removeMediaPlayer", "isSurccess = "
				+ isSurccess);
		QihooLog.debug(CLASS_NAME, "removeMediaPlayer", "end...");

		return isSurccess;
	}

	/**
	 * Empties the pool but keeps the list object, so a later remove of any player returns true
	 * instead of false.
	 */
	public synchronized static void clear() {
		if (mPlayerPool != null)
			mPlayerPool.clear();
	}

}
