package com.bralefen.video.model;

import java.util.List;

/**
 * One page of a music list (hot list, category, search): {start, total, list}. start is the
 * offset of the next page, total the length of the whole list.
 */
public class MusicItemListBean {
    private int start;
    private int total;
    private List<ListBean> list;

    public int getStart() {
        return start;
    }

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One track: duration in seconds, playurl the audio file, img its cover.
     */
    public static class ListBean {
        private String musicid;
        private String title;
        private String author;
        private String duration;
        private String playurl;
        private String img;

        public String getMusicid() {
            return musicid;
        }

        public String getTitle() {
            return title;
        }

        public String getAuthor() {
            return author;
        }

        public String getDuration() {
            return duration;
        }

        public String getPlayurl() {
            return playurl;
        }

        public String getImg() {
            return img;
        }
    }
}
