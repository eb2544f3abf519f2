package com.bralefen.video.model;

/**
 * A row of the music lists: the track's fields and whether its preview is playing.
 */
public class MusicItemBean {
    public String musicid;
    public String title;
    public String author;
    public String duration;
    public String playurl;
    public String img;
    public boolean isPlaying;

    public MusicItemBean(MusicItemListBean.ListBean bean) {
        musicid = bean.getMusicid();
        title = bean.getTitle();
        author = bean.getAuthor();
        duration = bean.getDuration();
        playurl = bean.getPlayurl();
        img = bean.getImg();
    }
}
