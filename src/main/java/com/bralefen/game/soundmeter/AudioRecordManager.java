/*
 * Captures microphone audio as 8 kHz 16-bit PCM and turns it into a loudness figure, 10·log10 of
 * the mean squared sample. startRecord opens and starts the recorder for on-demand getDb calls.
 * getNoiseLevel instead starts a thread that reads and logs loudness about ten times a second
 * until isGetVoiceRun is cleared. release stops and frees the recorder under mLock. The thread
 * compares the field with the recorder it captured, so it stops touching a recorder that has been
 * replaced or released.
 */
package com.bralefen.game.soundmeter;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioRecordManager{
    private static final String TAG = "AudioRecord";


    static final int SAMPLE_RATE_IN_HZ = 8000;
    /**
     * The platform's minimum buffer size for this format, also used as the length of the short
     * sample arrays.
     */
    static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
    AudioRecord mAudioRecord;
    /**
     * Written by release on one thread and polled by the reading loop on another.
     */
    volatile boolean isGetVoiceRun;

    public void startRecord(){
        // A second start while recording is ignored.
        if(isGetVoiceRun){
            Log.e(TAG, "还在录着呢");
            return;
        }
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
        // A recorder that fails to initialize is freed and the field nulled, so getDb falls back
        // to 40.
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e("sound", "mAudioRecord初始化失败");
            mAudioRecord.release();
            mAudioRecord = null;
            return;
        }
        isGetVoiceRun = true;
        mAudioRecord.startRecording();
    }


    /**
     * 获取录音分贝值
     */
    public float getDb(){
        if(mAudioRecord==null||!isGetVoiceRun){
            return 40;
        }

        Log.d(TAG, "分贝值: start");
        // If every sample read is 100 and r equals the buffer length, the mean square is 10000 and
        // 10*log10 gives 40.
        short []buffer = new short[BUFFER_SIZE];
        int r = mAudioRecord.read(buffer, 0, BUFFER_SIZE);
        long v = 0;
        // 将 buffer 内容取出，进行平方和运算
        for (int i = 0; i < buffer.length; i++) {
            // Each product is at most 32768², which fits in an int before being added to the long
            // sum.
            v += buffer[i] * buffer[i];
        }
        // 平方和除以数据总长度，得到音量大小。
        double mean = v / (double) r;
        double volume = 10 * Math.log10(mean);
        Log.d(TAG, "分贝值:"+volume);
        return (float) volume;
    }


    public void release(){
        // Taking mLock means release cannot interleave with the thread's start or read, and
        // clearing isGetVoiceRun ends its loop.
        synchronized (mLock) {
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            }
            isGetVoiceRun = false;
        }
    }


    Object mLock = new Object();

    /**
     * 获取录音分贝值
     */
    public void getNoiseLevel() {

        if(isGetVoiceRun){
            Log.e(TAG, "还在录着呢");
            return;
        }
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e("sound", "mAudioRecord初始化失败");
            mAudioRecord.release();
            mAudioRecord = null;
            return;
        }
        isGetVoiceRun = true;

        // Captured so the thread can tell whether the field still refers to its own recorder.
        final AudioRecord record = mAudioRecord;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    // If release or a new recorder replaced the field before the thread ran, the
                    // thread exits without starting.
                    if (mAudioRecord != record) {
                        return;
                    }
                    record.startRecording();
                }
                short []buffer = new short[BUFFER_SIZE];
                while(isGetVoiceRun){
                    //r是实际读取的数据长度，一般而言r会小于bufferSize
                    int r;
                    synchronized (mLock) {
                        if (mAudioRecord != record) {
                            break;
                        }
                        r = record.read(buffer, 0, BUFFER_SIZE);
                    }
                    long v = 0;
                    // 将 buffer 内容取出，进行平方和运算
                    for (int i = 0; i < buffer.length; i++) {
                        v += buffer[i] * buffer[i];
                    }
                    // 平方和除以数据总长度，得到音量大小。
                    double mean = v / (double) r;
                    double volume = 10 * Math.log10(mean);
                    Log.d(TAG, "分贝值:"+volume);
                    // 大概一秒十次
                    synchronized (mLock) {
                        try {
                            // Waits up to 100 ms and gives up mLock meanwhile, so release can
                            // proceed and its stop is seen on the next check.
                            mLock.wait(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                //录音结束，释放资源
                synchronized (mLock) {
                    // The recorder is stopped and freed only if it still belongs to this thread;
                    // otherwise release has already done it.
                    if(mAudioRecord == record){
                        mAudioRecord.stop();
                        mAudioRecord.release();
                        mAudioRecord = null;
                    }
                }
            }
        }).start();
    }



}
