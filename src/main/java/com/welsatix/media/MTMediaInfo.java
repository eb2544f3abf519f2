/*
 * Defines integer codes for media kinds, frame kinds, bitrate modes and video and audio formats,
 * along with the matching Android MIME type strings. Its static methods convert between those
 * codes, the MIME strings and the MediaCodecInfo bitrate modes, and each one falls back to a fixed
 * default for an unlisted value instead of failing. Each instance carries the fields common to any
 * stream: kind, id, format code, profile, level, timestamps, duration and the MediaFormat it came
 * from. MTVideoInfo extends it and fills these shared fields alongside its own.
 */
package com.welsatix.media;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

public class MTMediaInfo {
	private static final String TAG = "MTMediaInfo";
	
	/**
	 * Values stored in m_MediaType; MTVideoInfo sets MEDIA_TYPE_VIDEO in its defaults.
	 */
	public static final int MEDIA_TYPE_NONE = 0;
	public static final int MEDIA_TYPE_VIDEO = 1;
	public static final int MEDIA_TYPE_AUDIO = 2;
	public static final int MEDIA_TYPE_SUBTITLE = 3;
	
	public static final int MEDIA_FRAME_NONE = 0;
	public static final int MEDIA_FRAME_I = 1;
	public static final int MEDIA_FRAME_P = 2;
	public static final int MEDIA_FRAME_B = 3;
	/**
	 * The Ref and Key flags sit above the bits used by the I, P and B values 1 to 3, so either can
	 * be OR-ed onto a frame kind; for example, MEDIA_FRAME_I | MEDIA_FRAME_Key is 0x201.
	 */
	public static final int MEDIA_FRAME_Ref = 0x100;
	public static final int MEDIA_FRAME_Key = 0x200;

	/**
	 * Denominator used to store a fractional frame rate as a rational; MTVideoInfo turns 29.97 fps
	 * into 29970/1000.
	 */
	public static final int FRAME_RATE_SCALE = 1000;
	
	public static final int PIX_FMT_NONE = 0;	
	public static final int BITRATE_TYPE_NONE = 0;
	public static final int BITRATE_TYPE_CQ = 1;
	public static final int BITRATE_TYPE_VBR = 2;
	public static final int BITRATE_TYPE_CBR = 3;
	
	public static final int VIDEO_FMT_NONE = 0;
	public static final int VIDEO_FMT_VP8 = 1;
	public static final int VIDEO_FMT_VP9 = 2;
	public static final int VIDEO_FMT_AVC = 3;
	public static final int VIDEO_FMT_HEVC = 4;
	public static final int VIDEO_FMT_MPEG4 = 5;
	public static final int VIDEO_FMT_H263 = 6;
	public static final int VIDEO_FMT_MPEG2 = 7;
	public static final int VIDEO_FMT_RAW = 8;
	
	public static final int AUDIO_FMT_NONE = 0;
	public static final int AUDIO_FMT_AMR = 1;
	public static final int AUDIO_FMT_AMRWB = 2;
	public static final int AUDIO_FMT_MPEG = 3;
	public static final int AUDIO_FMT_AAC = 4;
	public static final int AUDIO_FMT_QCELP = 5;
	public static final int AUDIO_FMT_VORBIS = 6;
	public static final int AUDIO_FMT_OPUS = 7;
	public static final int AUDIO_FMT_G711ALAW = 8;
	public static final int AUDIO_FMT_G711MLAW = 9;	
	public static final int AUDIO_FMT_RAW = 10;
	public static final int AUDIO_FMT_FLAC = 11;
	public static final int AUDIO_FMT_MSGSM = 12;
	public static final int AUDIO_FMT_AC3 = 13;
	public static final int AUDIO_FMT_EAC3 = 14;
	
	public static final int EXTRA_DATA_NONE = 0;
	public static final int EXTRA_DATA_AVC = 0;
	public static final int EXTRA_DATA_AAC = 0;
	
    public static final String VCODEC_TYPE_NONE = "video/none";
    public static final String VCODEC_TYPE_AVC = "video/avc";
    public static final String VCODEC_TYPE_MPEG4 = "video/mp4v-es";
    public static final String VCODEC_TYPE_HEVC = "video/hevc";
    public static final String VCODEC_TYPE_VP8 = "video/x-vnd.on2.vp8";
    public static final String VCODEC_TYPE_VP9 = "video/x-vnd.on2.vp9";
    public static final String VCODEC_TYPE_MPEG2 = "video/mpeg2";
    public static final String VCODEC_TYPE_H263 = "video/3gpp";
    public static final String VCODEC_TYPE_RAW = "video/raw";
    
    public static final String ACODEC_TYPE_NONE = "audio/none";
    public static final String ACODEC_TYPE_AAC = "audio/mp4a-latm";
    public static final String ACODEC_TYPE_MPEG = "audio/mpeg";
    public static final String ACODEC_TYPE_OPUS = "audio/opus";
    public static final String ACODEC_TYPE_FLAC = "audio/flac";
    public static final String ACODEC_TYPE_VORBIS = "audio/vorbis";
    public static final String ACODEC_TYPE_AC3 = "audio/ac3";
    public static final String ACODEC_TYPE_EAC3 = "audio/eac3";
    public static final String ACODEC_TYPE_AMR = "audio/3gpp";
    public static final String ACODEC_TYPE_AMRWB = "audio/amr-wb";
    public static final String ACODEC_TYPE_G711ALAW = "audio/g711-alaw";
    public static final String ACODEC_TYPE_G711MLAW = "audio/g711-mlaw";
    public static final String ACODEC_TYPE_RAW = "audio/raw";
    public static final String ACODEC_TYPE_MSGSM = "audio/gsm";
    public static final String ACODEC_TYPE_QCELP = "audio/qcelp";
    
	/**
	 * These public fields are read and written directly by MTVideoInfo and MTVideoFrame, including
	 * in their copy and equals methods, rather than through accessors.
	 */
	public int m_MediaType;
	public int m_Id;
	public int m_Type;
	public int m_Profile;
	public int m_Level;
    public long m_PTS;
    public long m_DTS;
    public long m_Duration;
    public MediaFormat m_Format;
    
	/**
	 * Only the media kind and format are initialised here; the other numeric fields keep Java's
	 * zero defaults until a subclass sets them.
	 */
	public MTMediaInfo(){
		m_MediaType = MEDIA_TYPE_NONE;
		m_Format = null;
	}
	
	public void setMediaType(int type){
		m_MediaType = type;
	}
	
	public int getMediaType(){
		return this.m_MediaType;
	}
	
	public void setMediaFormat(MediaFormat format){
	    m_Format = format;
	}
	
	public MediaFormat getMediaFormat(){
	    return this.m_Format;
	}
    
    // format
    public static String VideoFormat2CodecType(int fmt){
        String type = MTMediaInfo.VCODEC_TYPE_AVC;
        
        switch(fmt){
        case MTMediaInfo.VIDEO_FMT_AVC:
            type = MTMediaInfo.VCODEC_TYPE_AVC;
            break;
        case MTMediaInfo.VIDEO_FMT_MPEG4:
            type = MTMediaInfo.VCODEC_TYPE_MPEG4;
            break;
        case MTMediaInfo.VIDEO_FMT_HEVC:
            type = MTMediaInfo.VCODEC_TYPE_HEVC;
            break;
        case MTMediaInfo.VIDEO_FMT_VP8:
            type = MTMediaInfo.VCODEC_TYPE_VP8;
            break;
        case MTMediaInfo.VIDEO_FMT_VP9:
            type = MTMediaInfo.VCODEC_TYPE_VP9;
            break;
        case MTMediaInfo.VIDEO_FMT_H263:
            type = MTMediaInfo.VCODEC_TYPE_H263;
            break;
          case MTMediaInfo.VIDEO_FMT_MPEG2:
              type = MTMediaInfo.VCODEC_TYPE_MPEG2;
              break;
          case MTMediaInfo.VIDEO_FMT_RAW:
              type = MTMediaInfo.VCODEC_TYPE_RAW;
              break;
        }
        
        return type;
    }
    
    /**
     * Reverse of VideoFormat2CodecType. Because it switches on a String, a null type throws
     * NullPointerException, and any unknown string, including VCODEC_TYPE_NONE, gives
     * VIDEO_FMT_AVC.
     */
    public static int CodecType2VideoFormat(String type){
        int fmt = MTMediaInfo.VIDEO_FMT_AVC;
        
        switch(type){
        case MTMediaInfo.VCODEC_TYPE_AVC:
            fmt = MTMediaInfo.VIDEO_FMT_AVC;
            break;
        case MTMediaInfo.VCODEC_TYPE_MPEG4:
            fmt = MTMediaInfo.VIDEO_FMT_MPEG4;
            break;
        case MTMediaInfo.VCODEC_TYPE_VP8:
            fmt = MTMediaInfo.VIDEO_FMT_VP8;
            break;
        case MTMediaInfo.VCODEC_TYPE_VP9:
            fmt = MTMediaInfo.VIDEO_FMT_VP9;
            break;
        case MTMediaInfo.VCODEC_TYPE_HEVC:
            fmt = MTMediaInfo.VIDEO_FMT_HEVC;
            break;
        case MTMediaInfo.VCODEC_TYPE_H263:
            fmt = MTMediaInfo.VIDEO_FMT_H263;
            break;
          case MTMediaInfo.VCODEC_TYPE_MPEG2:
              fmt = MTMediaInfo.VIDEO_FMT_MPEG2;
            break;
          case MTMediaInfo.VCODEC_TYPE_RAW:
              fmt = MTMediaInfo.VIDEO_FMT_RAW;
            break;
        }
        
        return fmt;
    }
    
    /**
     * Only seven audio formats are listed. OPUS, FLAC, AC3, EAC3, QCELP, MSGSM, RAW and NONE all
     * fall through to the AAC MIME string, so AudioFormat2CodecType(AUDIO_FMT_OPUS) returns
     * audio/mp4a-latm.
     */
    public static String AudioFormat2CodecType(int fmt){
        String type = MTMediaInfo.ACODEC_TYPE_AAC;
        
        switch(fmt){
        case MTMediaInfo.AUDIO_FMT_AAC:
            type = MTMediaInfo.ACODEC_TYPE_AAC;
            break;
        case MTMediaInfo.AUDIO_FMT_MPEG:
            type = MTMediaInfo.ACODEC_TYPE_MPEG;
            break;
        case MTMediaInfo.AUDIO_FMT_VORBIS:
            type = MTMediaInfo.ACODEC_TYPE_VORBIS;
            break;
        case MTMediaInfo.AUDIO_FMT_AMR:
            type = MTMediaInfo.ACODEC_TYPE_AMR;
            break;
        case MTMediaInfo.AUDIO_FMT_AMRWB:
            type = MTMediaInfo.ACODEC_TYPE_AMRWB;
            break;
        case MTMediaInfo.AUDIO_FMT_G711ALAW:
            type = MTMediaInfo.ACODEC_TYPE_G711ALAW;
            break;
        case MTMediaInfo.AUDIO_FMT_G711MLAW:
            type = MTMediaInfo.ACODEC_TYPE_G711MLAW;
            break;
        }
        
        return type;
    }
    
    /**
     * Unlike the forward mapping, the fallback here is AUDIO_FMT_MPEG, so an unlisted type such as
     * audio/opus maps to MPEG. A round trip from AUDIO_FMT_OPUS gives AUDIO_FMT_AAC. A null type
     * throws NullPointerException.
     */
    public static int CodecType2AudioFormat(String type){
        int fmt = MTMediaInfo.AUDIO_FMT_MPEG;
        
        switch(type){
        case MTMediaInfo.ACODEC_TYPE_AAC:
            fmt = MTMediaInfo.AUDIO_FMT_AAC;
            break;
        case MTMediaInfo.ACODEC_TYPE_MPEG:
            fmt = MTMediaInfo.AUDIO_FMT_MPEG;
            break;
        case MTMediaInfo.ACODEC_TYPE_VORBIS:
            fmt = MTMediaInfo.AUDIO_FMT_VORBIS;
            break;
        case MTMediaInfo.ACODEC_TYPE_AMR:
            fmt = MTMediaInfo.AUDIO_FMT_AMR;
            break;
        case MTMediaInfo.ACODEC_TYPE_AMRWB:
            fmt = MTMediaInfo.AUDIO_FMT_AMRWB;
            break;
        case MTMediaInfo.ACODEC_TYPE_G711ALAW:
            fmt = MTMediaInfo.AUDIO_FMT_G711ALAW;
            break;
        case MTMediaInfo.ACODEC_TYPE_G711MLAW:
            fmt = MTMediaInfo.AUDIO_FMT_G711MLAW;
            break;
        }
        
        return fmt;
    }
    
    /**
     * Converts a BITRATE_TYPE code to a MediaCodecInfo.EncoderCapabilities bitrate mode.
     * BitrateType2Mode(3) returns BITRATE_MODE_CBR, while BITRATE_TYPE_NONE (0) and any unknown
     * code return BITRATE_MODE_VBR.
     */
    public static int BitrateType2Mode(int type){
        int mode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
        
        switch(type){
        case MTMediaInfo.BITRATE_TYPE_CQ:
            mode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ;
            break;
        case MTMediaInfo.BITRATE_TYPE_VBR:
            mode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
            break;
        case MTMediaInfo.BITRATE_TYPE_CBR:
            mode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR;
            break;
        }
        
        return mode;
    }
    
    /**
     * Inverse of BitrateType2Mode. Any mode other than CQ, VBR or CBR gives BITRATE_TYPE_VBR, so
     * BITRATE_TYPE_NONE is never returned.
     */
    public static int BitrateMode2Type(int mode){
        int type = MTMediaInfo.BITRATE_TYPE_VBR;
        
        switch(mode){
        case MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ:
            type = MTMediaInfo.BITRATE_TYPE_CQ;
            break;
        case MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR:
            type = MTMediaInfo.BITRATE_TYPE_VBR;
            break;
        case MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR:
            type = MTMediaInfo.BITRATE_TYPE_CBR;
            break;
        }
        
        return type;
    }

}
