package com.bralefen.video.model;

/**
 * EventBus event of the music picker: the music now chosen ("" when it was cleared).
 */
public class MusicMsgBean {
    public String mAudioPath;
}
