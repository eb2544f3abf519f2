package com.bralefen.video.model;

import com.qihoo.model.BaseModel;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One video of the home feed, filled from its JSON by BaseModel. The fields have no initialisers,
 * which would overwrite what BaseModel has filled in. Serializable with all its parts, since the
 * whole feed is handed to the player screen in an intent.
 */
public class HomeItemBean extends BaseModel implements Serializable {
    public BaseInfo base;
    public AutherBean auther;
    public CommentBean comment;
    public PlayBean play;
    public LikeBean like;
    public ShareBean share;
    public String defaultStr;

    public HomeItemBean(JSONObject json) {
        super(json);
    }

    /** The video itself: cover image, title and play count. */
    public static class BaseInfo extends BaseModel implements Serializable {
        public String img;
        public String title;
        public String playcouts;

        public BaseInfo(JSONObject json) {
            super(json);
        }
    }

    /** Its author: avatar, name, region, and whether the user follows them (nonzero). */
    public static class AutherBean extends BaseModel implements Serializable {
        public String img;
        public String title;
        public String region;
        public int isFollow;

        public AutherBean(JSONObject json) {
            super(json);
        }
    }

    /** Its comments: their count as text and the address of their list. */
    public static class CommentBean extends BaseModel implements Serializable {
        public String title;
        public String uri;

        public CommentBean(JSONObject json) {
            super(json);
        }
    }

    /** The address the video plays from. */
    public static class PlayBean extends BaseModel implements Serializable {
        public String playurl;

        public PlayBean(JSONObject json) {
            super(json);
        }
    }

    /** Its likes: their count as text, and whether the user likes it (nonzero). */
    public static class LikeBean extends BaseModel implements Serializable {
        public String title;
        public int islike;

        public LikeBean(JSONObject json) {
            super(json);
        }
    }

    /** Its shares: their count as text. */
    public static class ShareBean extends BaseModel implements Serializable {
        public String title;

        public ShareBean(JSONObject json) {
            super(json);
        }
    }
}
