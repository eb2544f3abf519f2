package com.qihoo.utils;

import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * Short sounds played from files through one SoundPool: load a file once with getSoundId, then
 * play it by its path.
 */
public class SoundPlayUtils {
    private static SoundPlayUtils mInstance;
    private final SoundPool mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    private final Map<String, Integer> mSoundIds = new HashMap<String, Integer>();

    /**
     * The one instance; a non-null listener is told when each loaded sound is ready.
     */
    public static synchronized SoundPlayUtils getmInstance(SoundPool.OnLoadCompleteListener listener) {
        if (mInstance == null) {
            mInstance = new SoundPlayUtils();
        }
        if (listener != null) {
            mInstance.mSoundPool.setOnLoadCompleteListener(listener);
        }
        return mInstance;
    }

    /**
     * Loads a sound file (once) and returns its id in the pool.
     */
    public synchronized int getSoundId(String path) {
        Integer id = mSoundIds.get(path);
        if (id == null) {
            id = mSoundPool.load(path, 1);
            mSoundIds.put(path, id);
        }
        return id;
    }

    public void playTons(String path) {
        playTons(path, false);
    }

    public void playTons(String path, boolean loop) {
        mSoundPool.play(getSoundId(path), 1f, 1f, 1, loop ? -1 : 0, 1f);
    }

    public void release() {
        synchronized (SoundPlayUtils.class) {
            mSoundPool.release();
            if (mInstance == this) {
                mInstance = null;
            }
        }
    }
}
