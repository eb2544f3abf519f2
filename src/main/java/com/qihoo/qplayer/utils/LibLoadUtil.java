/*
 * Loads the native library once when the class initializes, runs the player's static init only on
 * success, and loadLib merely triggers that initialization.
 */
package com.qihoo.qplayer.utils;

import com.qihoo.qplayer.QMediaPlayer;

public class LibLoadUtil {
	static {
		boolean loadSuccess = LibUtils.loadCommonLibrary();
		QihooLog.debug("LibLoadUtil", "loadCommonLibrary", "loadSuccess:" + loadSuccess);
		if(loadSuccess){
			QMediaPlayer.staticInit();
		}
	}
	
	//触发函数，通过该函数可以触发LibLoadUtil的static方法块
	public static void loadLib(){}
}
