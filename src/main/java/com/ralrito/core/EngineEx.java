/*
 * Drives an Android MediaCodec H.264 decoder that renders onto a Surface, under the control of
 * native code through callbacks. SethwListener hands the m_codeclisten callback object to native
 * code. Native code then calls create, a repeated pump ("Prob"), flush, destroy and buffer release
 * through it. Each pump first moves one compressed sample from native GetESData into a codec input
 * buffer, then takes at most one decoded frame, reports its timestamp through SetOutFrame, and
 * releases it with or without rendering. setSurface and the codec-touching entry points lock on
 * the instance, so a surface change never interleaves with a pump; a codec is built only while a
 * surface is set.
 */
package com.ralrito.core;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.ixnovia.player.AbstractHW;
import com.ralrito.utils.LogDebug;

import java.io.IOException;
import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class EngineEx extends AbstractHW {
    /**
     * The decoder itself; null means none exists, which EngineExProb reports as 3 without a
     * surface or 17 with one.
     */
    private MediaCodec m_codec = null;
    private Surface m_surface = null;
    private static final String TAG = "Codec";
    /**
     * Fetched right after start(); indices from dequeueInputBuffer and dequeueOutputBuffer index
     * these arrays, and the output array is refetched on INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer m_InputBuffers[] = null;
    private ByteBuffer m_OutputBuffers[] = null;
    /**
     * Reused for every dequeueOutputBuffer call; allocated on create and set to null on destroy.
     */
    private MediaCodec.BufferInfo m_info = null;
    /**
     * Size and timestamp of the sample GetESData just wrote, set through HWDECSetMdatSize and
     * HWDECSetMdatPts and read only when GetESData returns 0.
     */
    private int m_mdatSize = 0;
    private long m_mdatPts = 0;
    /**
     * Set when a decoded buffer carries the end-of-stream flag; from then on OutputProc returns 1
     * until flush_state or a destroy clears it.
     */
    private boolean m_bIsEOF = false;
    /**
     * True once any sample has been queued; EngineExFlush calls MediaCodec.flush only when it is
     * set, and flush_state leaves it alone.
     */
    private boolean m_bIsGetMdat = false;
    public int mItemIdx = 0;
    /**
     * Counters cleared by flush_state; the times are set on each queued input and each dequeued
     * output.
     */
    private int m_test_incnt = 0;
    private int m_test_outcnt = 0;
    private long m_last_in_time = 0;
    private long m_last_time = 0;

    public EngineEx(int i_item_idx) {
        mItemIdx = i_item_idx;
    }

    private boolean IsCodecEOF() {
        return m_bIsEOF;
    }

    private void SetCodecEOF() {
        m_bIsEOF = true;
    }

    /**
     * Each callback forwards to the matching private method, which takes the instance lock itself;
     * destroy always reports 0, and release-buf returns a buffer to the codec without rendering
     * it.
     */
    EngineExCb m_codeclisten = new EngineExCb() {

        @Override
        public int EngineExCbFlush() {
            return EngineExFlush();
        }

        @Override
        public int EngineExCbProb(int i_nType, int i_nWaitTime) {
            return EngineExProb(i_nType, i_nWaitTime);
        }

        @Override
        public int EngineExCbCreate(int i_nMine, int i_nWidth, int i_nHeight, int i_extraSize, int i_spsSize, int i_ppsSize) {
            return EngineExCreate(i_nMine, i_nWidth, i_nHeight, i_extraSize, i_spsSize, i_ppsSize);
        }

        @Override
        public int EngineExCbDetroy() {
            EngineExDetroy();
            return 0;
        }

        @Override
        public int EngineExCbReleaseBuf(int i_idx) {
            return EngineOutPut(i_idx);
        }
    };

    @Override
    public int setSurface(Surface i_surface) {
        int i_err = 0;
        synchronized (this) {
            if (i_surface == null) {
                LogDebug.i(TAG, "20150428 setSurface null");
                DestroyCodec(true);
            } else {
                LogDebug.i(TAG, "20150428 setSurface hash: " + i_surface.hashCode());
            }
            m_surface = i_surface;
        }
        if (i_surface == null) {
            LogDebug.i(TAG, "ResetSur");
            i_err = ResetSur(0);
        }

        return i_err;
    }

    @Override
    public int SethwListener() {
        // Registers the callback object with native code; the codec is only reached through those
        // callbacks.
        return SetListenEx(m_codeclisten);
    }

    @Override
    public int init() {
        return 0;
    }

    @Override
    public int release() {
        return 0;
    }

    /**
     * Record for a decoded buffer; created along with the codec and dropped by reset_val and
     * DestroyCodec.
     */
    class OutputInfo {
        int nIdx;
        ByteBuffer buffer;
        int offset;
        int capacity;
        int size;
        long pts;
    }

    /**
     * Input slot taken by Input_Init_Proc and filled by Input_Deliver_Proc; it survives across
     * pumps while input state is 1, so a delivery that does not finish is retried into the same
     * buffer.
     */
    class InputInfo {
        int nIdx;
        ByteBuffer buffer;
    }

    private InputInfo m_inputInfo = null;
    private OutputInfo m_outputInfo = null;
    /**
     * Input state: 0 needs a free input buffer, 1 holds one awaiting data, 2 has queued end of
     * stream and stops input. Output state 0 keeps draining; 2 is set when OutputInitProc returns
     * 1.
     */
    private int m_input_state = 0;
    private int m_output_state = 0;

    /**
     * stop and release errors are caught so teardown goes on; m_codec is set to null only after
     * release returns. Only setSurface(null) passes true, so a destroy from native code keeps the
     * surface and a later create can rebuild on it. Always returns 0.
     */
    private int DestroyCodec(boolean i_isSetSurfaceNull) {
        m_bIsEOF = false;
        m_bIsGetMdat = false;
        reset_val();
        LogDebug.i(TAG, "EngineExDetroy ENTER");
        if (m_codec != null) {
            try {
                m_codec.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            LogDebug.i(TAG, "Detroy stop end");
            try {
                m_codec.release();
                m_codec = null;
                LogDebug.i(TAG, "release end");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        LogDebug.i(TAG, "Detroy end");
        // Cleared after release so the next create allocates fresh objects.
        m_info = null;
        m_inputInfo = null;
        m_outputInfo = null;
        if (i_isSetSurfaceNull) {
            m_surface = null;
        }
        return 0;
    }

    public int EngineExDetroy() {
        synchronized (this) {
            return DestroyCodec(false);
        }
    }

    private int EngineOutPut(int i_idx) {
        // Renders nothing; the call is ignored when no codec exists.
        synchronized (this) {
            if (m_codec != null) {
                m_codec.releaseOutputBuffer(i_idx, false);
            }
        }
        return 0;
    }

    /**
     * Maps the native type code to a MIME type: 0 gives "video/avc", and any other value gives an
     * empty string, which stxCodecEngineCreate rejects with -1.
     */
    private String stx_get_mine(int i_nMine) {
        String mine = "";
        switch (i_nMine) {
            case 0:
                mine = "video/avc";
                break;
            default:
                break;
        }
        return mine;
    }

    public int HWDECSetMdatSize(int i_size) {
        m_mdatSize = i_size;
        return 0;
    }

    public int GetMdatSize() {
        return m_mdatSize;
    }

    public int HWDECSetMdatPts(long i_pts) {
        m_mdatPts = i_pts;
        return 0;
    }

    public long GetMdatPts() {
        return m_mdatPts;
    }

    /**
     * Fills the input buffer; results are below 0 error, 0 sample ready, 1 end of stream, and 3
     * becomes 5 in InputProc; any other value leaves input state at 1.
     */
    private native int GetESData(ByteBuffer i_buffer);

    /**
     * Fills the extra, SPS and PPS buffers; a nonzero result aborts creation and destroys the
     * codec.
     */
    private native int GetESHeader(ByteBuffer i_extra, ByteBuffer i_sps, ByteBuffer i_pps);

    private int Input_Init_Proc(int i_nWaitTime) {
        int i_err = 0;
        // A negative index (no free buffer within the wait) yields 3; a null array slot yields -1.
        int idx = m_codec.dequeueInputBuffer(i_nWaitTime);
        if (idx >= 0) {
            m_inputInfo.nIdx = idx;
            m_inputInfo.buffer = m_InputBuffers[idx];
            if (m_inputInfo.buffer == null) {
                i_err = -1;
            }
        } else {
            i_err = 3;
        }
        return i_err;
    }

    private int Input_Deliver_Proc(int i_nWaitTime) {
        int i_err = 0;
        // The native result decides the action: error, queue a sample, or queue end of stream.
        i_err = GetESData(m_inputInfo.buffer);
        if (i_err < 0) {
            i_err = -1;
            LogDebug.e(TAG, "GetSampleData ERR");
        } else if (0 == i_err) {
            int m_buffer_size = GetMdatSize();
            // native timestamps are ten times the codec's microsecond values
            long pts = GetMdatPts() / 10;
            m_bIsGetMdat = true;
            m_test_incnt++;
            m_last_in_time = System.currentTimeMillis();
            // Offset 0, flags 0; for example native pts 333660 is queued as 33366 µs.
            m_codec.queueInputBuffer(m_inputInfo.nIdx, 0, m_buffer_size, pts, 0);
        } else if (1 == i_err) {
            LogDebug.i(TAG, "Input_Deliver_Proc EOF");
            // Flag 4 is MediaCodec.BUFFER_FLAG_END_OF_STREAM, sent on an empty buffer with pts 0.
            m_codec.queueInputBuffer(m_inputInfo.nIdx, 0, 0, 0, 4);
        }
        return i_err;
    }

    /**
     * When no input buffer is free, state stays 0 and 3 is returned, and EngineExProb still drains
     * output. In state 2 neither branch runs and 0 comes back, so output keeps draining until end
     * of stream. Only 5 makes EngineExProb skip the output step.
     */
    private int InputProc(int i_nWaitTime) {
        int i_err = 0;
        if (0 == m_input_state) {
            i_err = Input_Init_Proc(i_nWaitTime);
            if (0 == i_err) {
                m_input_state = 1;
            }
        }

        if (1 == m_input_state) {
            i_err = Input_Deliver_Proc(i_nWaitTime);
            if (0 == i_err) {
                m_input_state = 0;
            } else if (1 == i_err) {
                LogDebug.i(TAG, "===============CODEC ENGINE EOF==============");
                m_input_state = 2;
            } else if (3 == i_err) {
                i_err = 5;
            }
        }
        return i_err;
    }

    /**
     * Reports a decoded frame's timestamp to native code: below 0 is an error, 2 drops the frame,
     * and any other value renders it.
     */
    private native int SetOutFrame(long pts);

    private int OutputInitProc(int i_nWaitTime) {
        int i_err = 0;
        boolean bIsContinue = true;

        // Only a format change loops again; every other outcome handles a single buffer and exits,
        // so one pump yields at most one frame.
        while (bIsContinue) {
            bIsContinue = false;
            int outdx = m_codec.dequeueOutputBuffer(m_info, i_nWaitTime);
            if (outdx == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // Refetching the array here keeps later output indices valid; 3 tells the caller
                // nothing was decoded.
                m_OutputBuffers = m_codec.getOutputBuffers();
                LogDebug.i(TAG, "20160601 buffer change");
                i_err = 3;
                break;
            } else if (outdx == MediaCodec.INFO_TRY_AGAIN_LATER) {
                i_err = 3;
                break;
            } else if (outdx == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                MediaFormat format = m_codec.getOutputFormat();
                LogDebug.i(TAG, "20160601 output format change - New format " + format);
                bIsContinue = true;
            } else if (outdx < 0) {
                i_err = -1;
                LogDebug.e(TAG, "20160601 outdx err: " + outdx);
                break;
            } else {
                m_test_outcnt++;
                m_last_time = System.currentTimeMillis();
                // The end-of-stream buffer is released unrendered, and 0 is returned; OutputProc
                // then turns the EOF flag into 1.
                if ((m_info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    LogDebug.i(TAG, "20160601 STP_CODEC_DRAIN_STATE_RET output eof");
                    m_codec.releaseOutputBuffer(outdx, false);
                    SetCodecEOF();
                    break;
                }
                // Converted back to native units, for example 33366 µs becomes 333660.
                long pts = m_info.presentationTimeUs * 10;
                i_err = SetOutFrame(pts);
                if (i_err < 0) {
                    i_err = -1;
                    LogDebug.e(TAG, "SetOutFrameInfo fail");
                    m_codec.releaseOutputBuffer(outdx, false);
                    break;
                } else if (i_err == 2) {
                    // frame is dropped without rendering
                    LogDebug.i(TAG, "no display");
                    i_err = 0;
                    m_codec.releaseOutputBuffer(outdx, false);
                } else {
                    // Rendering to the configured surface; a SetOutFrame result of 1 is passed up,
                    // and OutputProc then stops later draining by setting output state 2.
                    m_codec.releaseOutputBuffer(outdx, true);
                }
            }
        }
        return i_err;
    }

    /**
     * Once the EOF flag is set, 1 is returned even when no dequeue happened in this call.
     */
    private int OutputProc(int i_nWaitTime) {
        int i_err = 0;
        if (0 == m_output_state) {
            i_err = OutputInitProc(i_nWaitTime);
            if (1 == i_err) {
                m_output_state = 2;
            }
        }
        if (IsCodecEOF()) {
            i_err = 1;
        }
        return i_err;
    }

    /**
     * Returns both state machines to their start so input and output resume after a codec flush.
     */
    private void flush_state() {
        m_bIsEOF = false;
        m_input_state = 0;
        m_output_state = 0;
        m_test_incnt = 0;
        m_test_outcnt = 0;
    }

    /**
     * Also drops the info records and buffer arrays; both create and destroy call it.
     */
    private void reset_val() {
        flush_state();
        m_outputInfo = null;
        m_inputInfo = null;
        m_InputBuffers = null;
        m_OutputBuffers = null;
    }

    /**
     * The MIME type and a positive width and height are checked before anything is allocated. SPS
     * and PPS go into the format as csd-0 and csd-1 only when all three header sizes are positive;
     * otherwise the codec is configured without them. Configuring with m_surface sends decoded
     * frames to that surface, and the buffer arrays are fetched after start(). Configure or state
     * failures destroy the codec and return -1.
     */
    private int stxCodecEngineCreate(int i_nMine, int i_nWidth, int i_nHeight, int i_extraSize, int i_spsSize, int i_ppsSize) {
        int i_err = 0;
        m_bIsEOF = false;
        m_bIsGetMdat = false;
        reset_val();
        String mine = stx_get_mine(i_nMine);
        if (mine.equals("")) {
            i_err = -1;
            LogDebug.e(TAG, "stx_get_mine fail: " + i_err + " mine: " + mine);
        } else {
            if (i_nWidth > 0 && i_nHeight > 0) {
                m_info = new MediaCodec.BufferInfo();
                if (m_info == null) {
                    i_err = -1;
                    LogDebug.e(TAG, "m_info new fail");
                } else {
                    m_inputInfo = new InputInfo();
                    if (m_inputInfo == null) {
                        i_err = -1;
                        LogDebug.e(TAG, "m_inputInfo null");
                    } else {
                        m_outputInfo = new OutputInfo();
                        if (m_outputInfo == null) {
                            i_err = -1;
                            LogDebug.e(TAG, "m_outputInfo null");
                        } else {
                            long time = System.currentTimeMillis();
                            try {
                                MediaFormat format = MediaFormat.createVideoFormat(mine, i_nWidth, i_nHeight);
                                if (format == null) {
                                    i_err = -1;
                                    LogDebug.e(TAG, "format null");
                                } else {
                                    LogDebug.i(TAG, "createDecoderByType systime " + (System.currentTimeMillis() - time));
                                    try {
                                        m_codec = MediaCodec.createDecoderByType(mine);
                                    } catch (IOException e1) {
                                        e1.printStackTrace();
                                        // Returns before m_codec is assigned, so no codec is left
                                        // behind.
                                        return -1;
                                    }
                                    if (m_codec == null) {
                                        i_err = -1;
                                        LogDebug.e(TAG, "createDecoderByType fail");
                                    } else {
                                        LogDebug.i(TAG, "20160504 i_extraSize: " + i_extraSize + " SPS " + i_spsSize + " PPS " + i_ppsSize + " systime " + (System.currentTimeMillis() - time));
                                        if (i_extraSize > 0 && i_spsSize > 0 && i_ppsSize > 0) {
                                            ByteBuffer byteExtra = ByteBuffer.allocate(i_extraSize);
                                            ByteBuffer bytesps = ByteBuffer.allocate(i_spsSize);
                                            ByteBuffer bytepps = ByteBuffer.allocate(i_ppsSize);
                                            if (byteExtra == null || bytesps == null || bytepps == null) {
                                                i_err = -1;
                                                LogDebug.e(TAG, "allocate ByteBuffer fail");
                                                return i_err;
                                            }
                                            i_err = GetESHeader(byteExtra, bytesps, bytepps);
                                            if (i_err != 0) {
                                                LogDebug.e(TAG, "codec GetExtraData fail");
                                                DestroyCodec(false);
                                                return i_err;
                                            }
                                            format.setByteBuffer("csd-0", bytesps);
                                            format.setByteBuffer("csd-1", bytepps);
                                        }
                                        LogDebug.i(TAG, "codec configure systime " + (System.currentTimeMillis() - time));
                                        try {
                                            m_codec.configure(format, m_surface, null, 0);
                                        } catch (IllegalArgumentException e) {
                                            LogDebug.i(TAG, "codec configure fail");
                                            e.printStackTrace();
                                            DestroyCodec(false);
                                            return -1;
                                        }
                                        LogDebug.i(TAG, "codec start systime " + (System.currentTimeMillis() - time));
                                        m_codec.start();
                                        m_InputBuffers = m_codec.getInputBuffers();
                                        m_OutputBuffers = m_codec.getOutputBuffers();
                                        LogDebug.i(TAG, "codec create end===== format  " + format + " systime " + (System.currentTimeMillis() - time));
                                    }
                                }
                            } catch (IllegalStateException e) {
                                LogDebug.i(TAG, "codec create fail");
                                e.printStackTrace();
                                DestroyCodec(false);
                                i_err = -1;
                            }
                        }
                    }
                }
            } else {
                i_err = -1;
                LogDebug.e(TAG, "i_nWidth: " + i_nWidth + " i_nHeight: " + i_nHeight);
            }
        }
        return i_err;
    }

    /**
     * Succeeds without building anything when a codec already exists or no surface is set. With no
     * surface, native code sees 0 and later pumps return 3; once setSurface supplies one, the pump
     * returns 17 to ask for a restart.
     */
    private int EngineExCreate(int i_nMine, int i_nWidth, int i_nHeight, int i_extraSize, int i_spsSize, int i_ppsSize) {
        synchronized (this) {
            int i_err = 0;
            if (m_codec != null) {
                i_err = 0;
                LogDebug.i(TAG, "codec != null");
            } else {
                if (m_surface == null) {
                    LogDebug.i(TAG, "sufrace null, no create exit");
                    i_err = 0;
                } else {
                    i_err = stxCodecEngineCreate(i_nMine, i_nWidth, i_nHeight, i_extraSize, i_spsSize, i_ppsSize);
                }
            }
            return i_err;
        }
    }

    /**
     * An IllegalStateException from any codec call becomes -1. Otherwise the result is 3 or 17
     * when there is no codec, -1 on input error, 3 when there is no compressed data, and otherwise
     * the output step's result; i_nType is accepted but not read.
     */
    private int EngineExProb(int i_nType, int i_nWaitTime) {
        synchronized (this) {
            int i_err = 0;
            try {
                if (m_codec == null) {
                    if (m_surface == null) {
                        i_err = 3;
                    } else {
                        // a surface exists but the codec is gone: request a restart
                        i_err = 17;
                        LogDebug.i(TAG, "codec STX_RESTART");
                    }
                } else {
                    i_err = InputProc(i_nWaitTime);
                    if (-1 == i_err) {
                        LogDebug.e(TAG, "InputProc err");
                    } else if (i_err == 5) {
                        LogDebug.i(TAG, "no es, not output");
                        i_err = 3;
                    } else {
                        i_err = OutputProc(i_nWaitTime);
                        if (-1 == i_err) {
                            LogDebug.e(TAG, "OutputProc err");
                        }
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                i_err = -1;
            }
            return i_err;
        }
    }

    /**
     * State is reset whenever a codec exists, but MediaCodec.flush runs only after at least one
     * sample was queued; a failed flush returns -1.
     */
    private int EngineExFlush() {
        synchronized (this) {
            int i_err = 0;
            if (m_codec != null) {
                LogDebug.i(TAG, "codec is flush:" + m_bIsGetMdat);
                flush_state();
                if (m_bIsGetMdat) {
                    try {
                        m_codec.flush();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        i_err = -1;
                    }
                }
            }
            return i_err;
        }
    }

    /**
     * Hands the callback object to native code, which invokes it to drive the codec.
     */
    private native int SetListenEx(EngineExCb i_listener);

    /**
     * Contract of the callbacks native code calls into; m_codeclisten implements it by forwarding.
     */
    private interface EngineExCb {
        public int EngineExCbCreate(int i_nMine, int i_nWidth, int i_nHeight, int i_extraSize, int i_spsSize, int i_ppsSize);

        public int EngineExCbDetroy();

        public int EngineExCbFlush();

        public int EngineExCbProb(int i_nType, int i_nWaitTime);

        public int EngineExCbReleaseBuf(int i_idx);
    }

    /**
     * Called after a null surface has torn down the codec.
     */
    private native int ResetSur(int i_type);
}
