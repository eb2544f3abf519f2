package com.norratro;

import com.bralefen.game.soundmeter.AudioRecordManager;

/**
 * The microphone level for the sound game. The microphone is opened by the first getDb and closed
 * by release, which also drops the instance.
 */
public class audio_record_cap {
    private static audio_record_cap s_instance = null;
    private final AudioRecordManager m_manager = new AudioRecordManager();
    private boolean m_bIsStart = false;

    public static synchronized audio_record_cap getmInstance() {
        if (s_instance == null) {
            s_instance = new audio_record_cap();
        }
        return s_instance;
    }

    /**
     * The level in dB; 40 while the microphone can't be opened.
     */
    public synchronized float getDb() {
        if (!m_bIsStart) {
            try {
                m_manager.startRecord();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return 40;
            }
            m_bIsStart = true;
        }
        return m_manager.getDb();
    }

    public void release() {
        synchronized (audio_record_cap.class) {
            if (s_instance == this) {
                s_instance = null;
            }
        }
        synchronized (this) {
            if (m_bIsStart) {
                m_manager.release();
                m_bIsStart = false;
            }
        }
    }
}
