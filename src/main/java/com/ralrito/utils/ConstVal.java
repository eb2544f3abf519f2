/*
 * Holds shared integer and string constants: player states, notification codes and their
 * sub-codes, codec and stream step results, and render, scaling, capture and audio styles. It also
 * holds debug, test and limit settings. Groups reuse small values, so a number means something
 * only together with the group it is compared against. For example, 0 is state_idle, NTFY_NONE,
 * SOFT_CODEC and several other names.
 */
package com.ralrito.utils;

public class ConstVal {
    /**
     * Player state values run from 0 to 5, with state_err last.
     */
    public final static int state_idle = 0;
    public final static int state_opened = 1;
    public final static int state_prepared = 2;
    public final static int state_start = 3;
    public final static int state_playing = 4;
    public final static int state_err = 5;

    public final static int NET_DATA_END = 0;
    public final static int NET_DATA_START = 1;

    /**
     * Notification codes run in sequence from 0 to 10 and from 13 to 20, skipping 11 and 12; 48,
     * 64 and 65 to 67 sit apart from them.
     */
    public final static int NTFY_NONE = 0;
    public final static int NTFY_INIT = 1;
    public final static int NTFY_READY = 2;
    public final static int NTFY_PLAY_SUCCESS = 3;
    public final static int NTFY_SEEK = 4;
    public final static int NTFY_COMPLETE = 5;
    public final static int NTFY_WARNING = 6;
    public final static int NTFY_ERROR = 7;
    public final static int NTFY_CODEC_TYPE = 8;
    public final static int NTFY_MULSEG_INFO = 9;
    public final static int NTFY_NET_BUFFERING = 10;
    public final static int NTFY_PREPARE_END = 13; //准备阶段完成、某些头部信息已获取
    public final static int NTFY_CACHE_FILE_INFO = 14; //当前缓存文件相关信息、app根据缓存头部信息做皮肤相应配置

    public final static int NTFY_SUBTITLE_MSG = 15;  //字幕加载相关消息
    public final static int NTFY_MP4EDIT_MSG = 16;   //MP4编辑相关回调消息
    public final static int RESTART = 17;           //复杂config数据格式禁止拖动，则切换时回传声音的config给客户端认为流程结束
    public final static int NTFY_LOOP_COMPLETE = 18;           //循环播放到当前已循环次数了
    public final static int NTFY_BEGIN_PLAY = 19;           //开始播放的时候（因vcaptureplay要在surface播放后回调）
    public final static int NTFY_FREE_CAPTURE = 20;           //vcaptureplay 中回调 结束张图片的采集

    public final static int NTFY_NET_TBNIMAGE_AT_CURTIME = 48; //获取当前时间的顶点图片
    public final static int NTFY_NET_WORK_ERR = 64;        /*自有协议*/

    public final static int NTFY_REC_MEDIA = 65;        /*自有协议*/
    /**
     * These sub-codes start again at 0, so their values overlap the notification codes.
     */
    public final static int    REC_MEDIA_COMPLETE = 0;     /*音视频合成结束*/
    public final static int  REC_MEDIA_ERR = 1;         /*音视频合成错误*/
    public final static int    REC_MEDIA_RUNNING = 2;       /*音视频合成当前进度*/
    public final static int    REC_MEDIA_VSIZECHANGE = 3;       /*音视频合成宽度发生变化*/

    public final static int    NTFY_KTV_ERR = 66;       /*KTV 错误，只提示函数返回值*/
    /**
     * KTV error values are negative, from -1 to -5, so they stay apart from zero and positive
     * results.
     */
    public final static int    ktv_io_err = -1;       /*IO 错误*/
    public final static int    ktv_load_err = -2;       /*下载错误*/
    public final static int    ktv_decode_err = -3;       /*解码错误*/
    public final static int    ktv_render_err = -4;       /*渲染错误*/
    public final static int    ktv_other_err = -5;       /*其他错误*/

    public final static int    NTFY_KTV_COMPLETE = 67;       /*KTV 录音合成进度*/

    /**
     * Network error kinds are numbered 0 to 3.
     */
    public final static int NET_WORK_OTHER_ERR = 0;
    public final static int NET_WORK_SET_UP_ERR = 1;
    public final static int NET_WORK_DOWN_LOAD_ERR = 2;    /*视频下载错误*/
    public final static int NET_WORK_M3U8_PARSE_ERR = 3;    /*视频下载错误m3u8结构*/

    /*拖走是否支持 //有内核定的 有界面用的*/
    public static final int SEEK_ALWAYS_NOT_SUPPORT = 0;           /*永远不支持*/
    public static final int SEEK_TEMP_NOT_SUPPORT = 1;          /*当前文件不支持，*/

    public static final int SOFT_CODEC = 0;
    public static final int HW_CODEC = 1;
    public static final int SYS_CODEC = 2;

    public static final int STYLE_SOUND = 0;
    public static final int STYLE_SUBTITLE = 1;

    /*解码层面增加字幕资源目录*/
    public static final int SUBTITLE_OPEN = 0;
    public static final int SUBTITLE_DECODE = 1;

    /*videoview rotate mode*/
    public static final int TRASFORM_STYLE_PLAY = 0;
    public static final int TRASFORM_STYLE_EDIT = 1;

    /*subtitle render style*/
    public static final int SUB_STYLE_MOUNT      = 0;           //subtitle挂载到pressent
    public static final int SUB_STYLE_PLUGIN     = 1;         //opengl的插件  程序的扩展功能

    /*rgb style on draw*/
    public static final int RGB_STYLE_ABGR         = 2;
    
    /**
     * Among the codec step results only CODEC_ERR is negative; 0, 4 and 5 are not assigned here.
     */
    public static final int CODEC_ERR                    = -1;
    public static final int CODEC_EOF                  = 1;
    public static final int CODEC_BOF                   = 2;
    public static final int CODEC_WOULD_BLOCK    = 3;
    public static final int CODEC_OUTPUT               = 6;

    /**
     * Input and output states share 0 for init and 2 for end of file; the output group has no
     * state 1 here.
     */
    public static final int STATE_INPUT_INIT      = 0;
    public static final int STATE_INPUT_DELIVER = 1;
    public static final int STATE_INPUT_EOF          = 2;

    public static final int STATE_OUT_INIT           = 0;
    public static final int STATE_OUT_EOF            = 2;

    public static final int STP_CODEC_INPUT        = 0;
    public static final int STP_CODEC_OUTPUT     = 1;

    public static final int SCREEN_SCALE_FIT       = 0;       /*按比例放大，铺不满则有黑边*/
    public static final int SCREEN_SCALE_ORIGIN    = 1;       /*按原始视频显示*/
    public static final int SCREEN_SCALE_CLIP      = 2;       /*按比例放大，但要铺满裁减旁边*/
    public static final int SCREEN_SCALE_FULL      = 3;        /*全屏放大*/

    /*是否转存视频的音频帧  aac acopus*/
    public static final int v_cap_blend_play_a_cap = 0;
    /*是否有无声音频占位拼接*/
    public static final int v_screen_a_cap = 1;
    /*是否有第三方音频拼接*/
    public static final int v_screen_a_player = 2;
    /*aac 编码视频*/
    public static final int v_cap_h264_a_aac = 3;

    /*nal style*/
    public static final int H264_STYLE_ES = 3;

    /*aac style*/
    public static final int AAC_RAW = 0;             /*crop raw aac*/
    /**
     * AAC_RAW and AAC_ADTS differ by one, and the LOG_STYLE values reuse 0 and 1 for an unrelated
     * setting.
     */
    public static final int AAC_ADTS = 1;            /*adts aac*/
    public static final int LOG_STYLE_RELEASE = 0;   /*only err*/
    public static final int LOG_STYLE_DEGUB_LOGCAT = 1;   /*logcat*/

    /*Cache level  网络播放相关*/
    public static final int CACHE_LEVEL_DEFAULT = 0;   /*default on phone:500ms before video start;public:300ms before play*/
    public static final int CACHE_LEVEL_1 = 1;   /*100ms before play*/
    public static final int CACHE_LEVEL_2 = 2;   /*200ms before play*/
    public static final int CACHE_LEVEL_3 = 3;   /*300ms before play*/

    /*queue style surface render*/
    public static final int BLEND_TITLE = 1;    /*video is starting*/
    public static final int BLEND_TAIL = 2;    /*video is ending*/

    /**
     * Record styles are distinct powers of two (1, 2, 4, 8), so each takes its own bit and several
     * can be OR-ed into one int; for example, 4 | 8 gives 12.
     */
    public final static int rec_vid_style_h264 = 1;      /*vid style*/
    public final static int rec_vid_style_rawdata = 2;
    public final static int rec_vid_style_pcm = 4;      /*aud style*/
    public final static int rec_vid_style_aac = 8;

    /**
     * cap_record_av has the same value, 4, as rec_vid_style_pcm.
     */
    public final static int cap_record_av     = 4;          /*av record*/

    /**
     * Buffering start and end are 701 and 702, well above every notification code here.
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    /* yuv style*/
    public static final int     YUV_STYLE_420       = 0;    /*i420*/
    public static final int     YUV_STYLE_NV21      = 1;    /*nv21*/

    /*meida file style*/
    public static final int    MEDIA_STYLE_PLAYER   = 0;
    /**
     * The media styles continue from MEDIA_STYLE_PLAYER at 0 in sequence up to 7.
     */
    public static final int    MEDIA_STYLE_EDIT   = 1;
    public static final int    MEDIA_STYLE_MP4_EDIT   = 2;
    public static final int    MEDIA_STYLE_TRANS   = 3;
    public static final int    MEDIA_STYLE_THUMB   = 4;
    public static final int    MEDIA_STYLE_CAPTRANS   = 5;
    public static final int    MEDIA_STYLE_AUDEFFECT   = 6;
    public static final int    MEDIA_STYLE_ASYNCRENDER   = 7; 

    /*BGM LYRIC STYLE*/
    public static final int QUERY_AUD_PCM         = 1;
    /**
     * The query flags are single bits as well: PCM with the system clock is 1 | 4 = 5, and the two
     * clock flags can be told apart by testing 4 and 8.
     */
    public static final int QUERY_AUD_AAC         = 2;
    public static final int QUERY_USE_SYSTEM_CLOCK   = 4;
    public static final int QUERY_USE_PLAYER_CLOCK   = 8;

    /*SILIENCE STYLE*/
    public static final int STX_AUDIO_ORIGINAL = 0;           /*原采集的音频*/
    public static final int STX_AUDIO_SILIENCE = 1;         /*无声音频*/
    public static final int STX_AUDIO_THIRD_PARTY   = 2;     /*采集的声音完全舍弃由外部传入*/

    /*thumb style*/
    public static final int THUMB_SAVE_JPEG = 0;
    public static final int THUMB_SAVE_GIF = 1;

    // audio era
    public static final int audio_era_phone = 1;
    public static final int audio_era_back = 2;

    /*ktv*/
    public static final int io_proc_pause = 0; //彩铃循环播放。暂停
    public static final int io_proc_resume = 1; //彩铃循环播放。继续

	public static final boolean m_bIsDump = false;		//是否dump文件
	public static final int m_nDumpCnt = 15;
	/**
	 * Evaluates to 1024 * 1024 = 1048576.
	 */
	public static final int m_nDumpSize = 1024 * 1024;		//单个dump文件大小

    public static final boolean m_is_random_test = false; /*随机测试，后台模拟横竖屏切换、播放暂停等*/
    /**
     * Random test range bounds, each begin below its end: 2 to 3000, 1000 to 3000 and 2000 to
     * 4000.
     */
    public static final int m_random_begin = 2;
    public static final int m_random_end = 3000;

    public static final int m_random_surface_begin = 1000;
    public static final int m_random_surface_end = 3000;

    public static final int m_random_rec_begin = 2000;
    public static final int m_random_rec_end = 4000;

    public static final int m_rate_limit = 15000000;	//录制限速
    /**
     * Host and port are both kept as strings, so the port must be parsed before it can be used as
     * a number.
     */
    public static final String m_strIp = "127.0.0.1";
    public static final String m_strPort = "9000";
}
