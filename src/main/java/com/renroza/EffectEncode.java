package com.renroza;

import android.graphics.SurfaceTexture;

import com.hw.filter.BaseEncoder;
import com.hw.filter.CreateFactory;
import com.hw.gles.EglCore;
import com.hw.gles.WindowSurface;
import com.interf.video_cap_interf;

import java.nio.ByteBuffer;

/**
 * H.264 encoding of what GL draws: an EncodeFormal (MediaCodec with a surface input) behind a
 * window surface of the shared EGL context. Its output goes to the video_cap_interf: the codec
 * config with flags 1, then frames with 0x8 (| 0x10 for key frames), times in ms.
 */
public class EffectEncode {
    public boolean m_Record_last_end = false;
    public boolean m_Record_wait_eof = false;

    private BaseEncoder m_encoder = null;
    private WindowSurface m_surface = null;
    private long m_start_time = 0;
    private long m_last_time = 0;
    private SurfaceTexture m_last_texture = null;
    private boolean m_bIsEof = false;

    public int init(EglCore eglCore, video_cap_interf listener, int width, int height, int bitrate,
                    int frameRate, int keyInterval) {
        m_encoder = CreateFactory.get_encode(0, 0);
        m_encoder.tras_enc_param(width, height, bitrate, frameRate, keyInterval);
        m_encoder.set_listen(listener);
        int i_err = m_encoder.init();
        if (i_err < 0) {
            return i_err;
        }
        m_surface = new WindowSurface(eglCore, m_encoder.getInputSurface(), true);
        m_encoder.start_record();
        m_start_time = System.nanoTime();
        return 0;
    }

    public int make_ctx() {
        return m_surface == null ? -1 : m_surface.makeCurrent();
    }

    /**
     * Sends what was drawn as the frame at ptsNs and passes on what the encoder has ready. 1 at
     * the end of the stream, 0 otherwise, negative on error.
     */
    public int swap_enc(long ptsNs) {
        m_surface.setPresentationTime(ptsNs);
        m_surface.swapBuffers();
        int i_err = m_encoder.encode();
        if (i_err == 1) {
            m_bIsEof = true;
        }
        return i_err == 3 ? 0 : i_err;
    }

    public int enc_width() {
        return m_encoder.get_width();
    }

    public int enc_height() {
        return m_encoder.get_height();
    }

    /**
     * The time, in ns, since init.
     */
    public long enc_time() {
        return System.nanoTime() - m_start_time;
    }

    public ByteBuffer get_vid_extra() {
        return m_encoder.get_vid_extra();
    }

    public int adjust_bitrate(int bitrate) {
        return m_encoder.adjust_bitrate(bitrate);
    }

    public long get_last_time() {
        return m_last_time;
    }

    public void save_last_time(long time) {
        m_last_time = time;
    }

    public void save_last_texture(SurfaceTexture texture) {
        m_last_texture = texture;
    }

    public SurfaceTexture get_last_texture() {
        return m_last_texture;
    }

    /**
     * After set_eof: passes on what the encoder still holds; true once its last buffer is out.
     */
    public boolean is_enc_eof() {
        if (!m_bIsEof && m_encoder.encode() == 1) {
            m_bIsEof = true;
        }
        return m_bIsEof;
    }

    public void set_eof() {
        m_encoder.set_eof();
    }

    public void release() {
        if (m_surface != null) {
            m_surface.release();
            m_surface = null;
        }
        if (m_encoder != null) {
            m_encoder.release();
            m_encoder = null;
        }
    }
}
