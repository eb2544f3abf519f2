/*
 * Captures 16-bit mono PCM from the microphone and plays it back at once through a streaming
 * AudioTrack at the same sample rate. init opens and starts both the recorder and the track, and
 * registers this object for playback-position callbacks. play is then called again and again, and
 * each call moves up to one buffer from the recorder to the track. play counts successful writes
 * and the periodic callback counts 1024-frame periods played, so the logged difference shows how
 * far input runs ahead of playback. stop halts only the recorder; release stops and frees both
 * devices.
 */
package com.seldavel;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.ralrito.utils.LogDebug;

public class AudioMicPlay implements AudioTrack.OnPlaybackPositionUpdateListener{
    private static final String TAG="AudioMicPlay";
    /**
     * Read size in bytes: at 2 bytes per mono sample this is 1024 frames, equal to the
     * notification period set in init, so one full read and write matches one periodic callback.
     */
    private final static int m_nBufSize = 2048;
    private AudioRecord mAudioRecord = null;
    private byte []m_buf = null;
    private AudioTrack m_audTrack = null;
    /**
     * Set on the first successful read and used as the zero point for the elapsed times logged in
     * the callbacks, which stay relative to 0 before that read.
     */
    private long m_first_time = 0;
    private boolean m_first_flag = true;

    /**
     * Time of the previous read, so play can log the gap between consecutive reads.
     */
    private long m_stat_read = 0;

    private long consume_cnt = 0;
    private long input_cnt = 0;

    /**
     * Returns 0 on success and -1 on any failure; objects created before a failing step stay in
     * their fields, so release still frees them.
     */
    public int init(int i_nSampleRate ){
        int i_err = 0;
        try {
            m_buf = new byte[m_nBufSize];
            if( m_buf == null ){
                i_err = -1;
                return i_err;
            }
            // getMinBufferSize returns a negative error code when the rate or format is
            // unsupported.
            int bufferSize = AudioRecord.getMinBufferSize(
                    i_nSampleRate,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            if( bufferSize < 0 ){
                i_err = -1;
                return i_err;
            }
            mAudioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.MIC,
                    i_nSampleRate,AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize );
            // A recorder that could not take the microphone reports a state other than
            // STATE_INITIALIZED instead of throwing, so the state is checked here.
            if( mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED ){
                i_err = -1;
                return i_err;
            }
            mAudioRecord.startRecording();

            int nChannels = 1;
            // nChannels is fixed at 1, so the output is always mono to match the recorder.
            int channelConfig = (nChannels == 1 ) ?
                    AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            int mAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
            int minbufsize = AudioTrack.getMinBufferSize(i_nSampleRate,
                    channelConfig, mAudioFormat);
            m_audTrack = new AudioTrack(AudioManager.STREAM_MUSIC, i_nSampleRate,
                    channelConfig, mAudioFormat, minbufsize,
                    AudioTrack.MODE_STREAM);
            if( m_audTrack == null ){
                i_err = -1;
                return i_err;
            }
            // The marker fires once when frame 1024 is played; the period fires after every
            // further 1024 frames.
            m_audTrack.setNotificationMarkerPosition(1024);
            m_audTrack.setPositionNotificationPeriod(1024);
            m_audTrack.setPlaybackPositionUpdateListener( this );

            m_audTrack.play();
            return i_err;
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public void onMarkerReached(AudioTrack track)
    {
        long nowTime = System.currentTimeMillis();
        LogDebug.i(TAG, "20160804 onMarkerReached curtime " + nowTime + " diff " + (nowTime - m_first_time) );
    }

    @Override
    public void onPeriodicNotification(AudioTrack track)
    {
        long nowTime = System.currentTimeMillis();
        // Goes up once for each 1024 frames played, the same unit as input_cnt for full writes.
        consume_cnt++;
        LogDebug.i(TAG, "20160804 onPeriodicNotification curtime " + nowTime + " diff " + (nowTime - m_first_time)
                + " consumcnt " + consume_cnt
                + " statdiff " + (input_cnt - consume_cnt) );
    }

    // Reads one buffer from the microphone and writes it straight to the audio track.
    public int play(){
        long stat1 = System.currentTimeMillis();
        int nRead = mAudioRecord.read(m_buf, 0, m_nBufSize );
        // A zero or negative read is returned as it is, and nothing is written.
        if( nRead <= 0 ) {
            return nRead;
        }
        if( m_first_flag ) {
            m_first_time = System.currentTimeMillis();
            m_first_flag = false;
            int audHeadPos = m_audTrack.getPlaybackHeadPosition();
            LogDebug.i(TAG, "20160804 first time " + m_first_time
                    + " audHeadPos " + audHeadPos);
        }
        long stat2 = System.currentTimeMillis();
        LogDebug.i( TAG, "stat audiorecord read diff "
                + (stat2-stat1) + " pre diff " + (stat2-m_stat_read) );
        m_stat_read = stat2;


        // Only nRead bytes are written; for example, if the read returns 1000 bytes, only those
        // 1000 go to the track and the rest of m_buf is left out.
        int i_err = m_audTrack.write(m_buf,0,nRead );
        if( i_err >= 0 ) {
            long stat3 = System.currentTimeMillis();
            // Counts only non-negative writes, so failed writes do not raise the input count.
            input_cnt++;
            LogDebug.i( TAG, "stat audiorecord read diff "
                    + (stat2-stat1) + " write diff " + (stat3-stat2)
                    + " total diff " + (stat3-stat1) + " input " + input_cnt );
        }
        return i_err;
    }

    /**
     * Halts recording only; the track is left playing, and the result is always 0.
     */
    public int stop(){
        int i_err = 0;
        if(mAudioRecord != null ){
            try {
                mAudioRecord.stop();
            }catch( IllegalStateException e ){
                e.printStackTrace();
            }
        }
        return i_err;
    }

    public int release(){
        int i_err = 0;
        stop();
        if(mAudioRecord != null ){
            try{
            mAudioRecord.release();
            mAudioRecord = null;
            }
            catch( IllegalStateException e ){
                e.printStackTrace();
            }

        }
        if( m_audTrack != null ) {
            // Flushing discards data the track has not played yet before it is freed.
            m_audTrack.flush();
            m_audTrack.release();
            m_audTrack = null;
        }
        return i_err;
    }

}
