package com.bralefen.live.hd;

import android.opengl.Matrix;

import com.qihoo.makeup.gpu.QhMakeUpApi;

import java.nio.FloatBuffer;

/**
 * Draws the camera frame with the beauty levels (smoothing, whitening, slimmer face, bigger eyes)
 * through the makeup library QhMakeUpApi, into the frame buffer set with set_frame_buffer.
 */
public class GPUImageFilterQhSoften {
    private int m_handle = 0;
    private int m_frame_buffer = 0;
    private float m_soften = 0f;
    private float m_white = 0f;
    private float m_shoulian = 0f;
    private float m_dayan = 0f;
    private final float[] m_out_matrix = new float[16];

    public GPUImageFilterQhSoften() {
        Matrix.setIdentityM(m_out_matrix, 0);
    }

    /**
     * 0 draws to the current target.
     */
    public void set_frame_buffer(int frameBuffer) {
        m_frame_buffer = frameBuffer;
    }

    public void setSoftenLevel(float level) {
        m_soften = level;
    }

    public void setWhiteLevel(float level) {
        m_white = level;
    }

    public void SetShouLianLevel(float level) {
        m_shoulian = level;
    }

    public void SetDayanLevel(float level) {
        m_dayan = level;
    }

    /**
     * Draws the camera texture tex (srcW x srcH is the size faces were found at) at outW x outH.
     * mode 0 draws it plain, 1 smooths and whitens, 3 also slims the face and enlarges the eyes;
     * the library finds the face itself, so the points are not handed on.
     */
    public void onDraw(int tex, int srcW, int srcH, int outW, int outH, FloatBuffer vertex,
                       FloatBuffer texCoord, int mode, float[] points, float[] stMatrix, int scale) {
        if (m_handle == 0) {
            m_handle = QhMakeUpApi.init(null, outW, outH);
            QhMakeUpApi.setUseOES(m_handle, 1);
        }
        QhMakeUpApi.setFrameBuffer(m_handle, m_frame_buffer);
        float beauty = mode == 0 ? 0f : m_soften;
        float white = mode == 0 ? 0f : m_white;
        float slim = mode == 3 ? m_shoulian : 0f;
        float eye = mode == 3 ? m_dayan : 0f;
        QhMakeUpApi.drawFrame(m_handle, tex, 0, srcW, srcH, 0, 0, outW, outH, 0, vertex, texCoord,
                stMatrix, m_out_matrix, beauty, slim, eye, 0f, white);
    }

    public void onDestroy() {
        if (m_handle != 0) {
            QhMakeUpApi.release(m_handle);
            m_handle = 0;
        }
    }
}
