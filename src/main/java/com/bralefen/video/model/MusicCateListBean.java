package com.bralefen.video.model;

import java.util.List;

/**
 * The music categories (data of the category answer): {list: [{title, img, uri, id}]}. A
 * category's uri ends in "?id=<category id>" (MusicCateAdapter takes the id from it).
 */
public class MusicCateListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String title;
        private String img;
        private String uri;
        private String id;

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getUri() {
            return uri;
        }

        public String getId() {
            return id;
        }
    }
}
