package com.bralefen.video.model;

import com.qihoo.model.BaseModel;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One comment of a video, filled from its JSON by BaseModel: the commenter's avatar and nickname,
 * the time it was made and its text.
 */
public class CommentBean extends BaseModel implements Serializable {
    public String img;
    public long createline;
    public String nickname;
    public String title;

    public CommentBean(JSONObject json) {
        super(json);
    }
}
