/*
 * Keeps a process-wide list of players, with every method synchronized on the class so the shared
 * list is changed by one thread at a time.
 */
package com.qihoo.qplayer;

import com.qihoo.qplayer.utils.QihooLog;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayerCachePool {
    private static final String CLASS_NAME = "MediaPlayerCachePool";
    /**
     * Created on the first put; null until then.
     */
    private static List<QMediaPlayer> mPlayerPool;

    public static synchronized boolean putMediaPlayer(QMediaPlayer qMediaPlayer) {
        QihooLog.debug(CLASS_NAME, "putMediaPlayer","begin...");
        boolean isSurccess = false;
        if(mPlayerPool == null){
            mPlayerPool = new ArrayList<>();
        }
        // Duplicates, judged by equals, are not added, and the call then returns false.
        if(!mPlayerPool.contains(qMediaPlayer)){
            isSurccess = mPlayerPool.add(qMediaPlayer) ;
        }
        QihooLog.debug(CLASS_NAME, "putMediaPlayer","isSurccess = " + isSurccess);
        QihooLog.debug(CLASS_NAME, "putMediaPlayer","end...");
        return isSurccess;
    }

    public static synchronized boolean removeMediaPlayer(QMediaPlayer qMediaPlayer) {
        QihooLog.debug(CLASS_NAME, "removeMediaPlayer","begin...");
        boolean isSurccess = false;
        if(mPlayerPool != null){
            boolean contain = mPlayerPool.contains(qMediaPlayer);
            if(contain) {
                isSurccess = mPlayerPool.remove(qMediaPlayer);
            }else{
                QihooLog.warn(CLASS_NAME, "removeMediaPlayer", "pool not found this mediaPlayer");
                // A player not in the pool counts as removed, so the result is false only when the
                // pool has never been created.
                isSurccess = true;
            }
        }
        QihooLog.debug(CLASS_NAME, "removeMediaPlayer","isSurccess = " + isSurccess);
        QihooLog.debug(CLASS_NAME, "removeMediaPlayer","end...");
        return isSurccess;
    }


    public static synchronized void clear() {
        if(mPlayerPool != null) {
            // The list is emptied but kept, so later removals of absent players return true.
            mPlayerPool.clear();
        }
    }
}
