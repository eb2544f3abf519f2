package com.norratro;

import com.interf.CaptureInterf;
import com.interf.audio_cap_interf;

import java.nio.ByteBuffer;

/**
 * The recording's microphone capture: norratro records 44.1 kHz mono and encodes AAC, and this
 * hands the result to the audio_cap_interf: the AudioSpecificConfig through onExtraReady and
 * onCapAAC with flags 1, then each frame with flags 2 (with an ADTS header in front when isAdts
 * is 1). Mute records silence at the microphone's pace. Tone, effects and the KTV mix belong to
 * the engine's library; the capture here carries the voice alone.
 */
public class norraTroCtrl {
    private norratro m_cap = null;
    private audio_cap_interf m_listen = null;
    private boolean m_bIsAdts = false;
    private volatile boolean m_bIsMute = false;
    private byte[] m_asc = null;

    private final CaptureInterf m_cap_listen = new CaptureInterf() {
        @Override
        public int onErr(int type, int err) {
            if (m_listen != null) {
                m_listen.onErr(err);
            }
            return 0;
        }

        @Override
        public int onCapAAC(ByteBuffer buffer, int offset, int size, long timeStamp, int flag) {
            if (m_listen == null) {
                return 0;
            }
            if (flag == 1) {
                m_asc = new byte[size];
                buffer.duplicate().get(m_asc);
                m_listen.onExtraReady(ByteBuffer.wrap(m_asc.clone()), size);
                return m_listen.onCapAAC(buffer, size, timeStamp, 1);
            }
            if (m_bIsAdts && m_asc != null && m_asc.length >= 2) {
                ByteBuffer frame = ByteBuffer.allocate(size + 7);
                frame.put(adts_header(m_asc, size + 7)).put(buffer.duplicate());
                frame.flip();
                return m_listen.onCapAAC(frame, size + 7, timeStamp, 2);
            }
            return m_listen.onCapAAC(buffer, size, timeStamp, 2);
        }
    };

    /**
     * itemIdx names the engine's player item; the capture is always the Java one at norratro's
     * format, whatever rates and channels are asked for.
     */
    public int init(int itemIdx, boolean javaCapture, int isAdts, int inChannels, int inSampleRate,
                    int outChannels, int outSampleRate, int framesPerBuffer) {
        m_bIsAdts = isAdts == 1;
        m_cap = new norratro();
        m_cap.setListen(m_cap_listen);
        m_cap.set_pcm_listen(new norratro.audio_pcm_cb() {
            @Override
            public int onCapPCM(ByteBuffer buffer, int offset, int size, long time, int flag) {
                if (m_bIsMute) {
                    for (int i = offset; i < offset + size; i++) {
                        buffer.put(i, (byte) 0);
                    }
                }
                return 0;
            }
        });
        return m_cap.init();
    }

    public void set_ui_listen(audio_cap_interf listen) {
        m_listen = listen;
    }

    public int open() {
        return m_cap.open();
    }

    public int setMute(boolean mute) {
        m_bIsMute = mute;
        return 0;
    }

    /**
     * Voice effects are the engine library's; the Java capture has none.
     */
    public void audSetEffect(int effect, float param) {
    }

    public void release() {
        if (m_cap != null) {
            m_cap.release();
            m_cap = null;
        }
    }

    /**
     * The 7-byte ADTS header for a frame of frameLength bytes (header included) in the format of
     * the AudioSpecificConfig asc.
     */
    static byte[] adts_header(byte[] asc, int frameLength) {
        int aot = (asc[0] & 0xFF) >> 3;
        int sfi = ((asc[0] & 7) << 1) | ((asc[1] & 0xFF) >> 7);
        int channels = (asc[1] >> 3) & 0xF;
        return new byte[]{(byte) 0xFF, (byte) 0xF1,
                (byte) (((aot - 1) << 6) | (sfi << 2) | (channels >> 2)),
                (byte) (((channels & 3) << 6) | (frameLength >> 11)),
                (byte) ((frameLength >> 3) & 0xFF),
                (byte) (((frameLength & 7) << 5) | 0x1F),
                (byte) 0xFC};
    }
}
