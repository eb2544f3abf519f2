/*
 * Holds what one pager page shows and plays, built from a HomeItemBean by valueOf. Follow and like
 * states are observable booleans, so bound views update when they change. comments is an
 * observable list field that is filled after creation.
 */
package com.bralefen.video.player;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;

import com.bralefen.video.model.CommentBean;
import com.bralefen.video.model.HomeItemBean;

import java.util.List;

public class VideoPageBean {
    public String avatar;
    public String name;
    public ObservableBoolean isFollowed = new ObservableBoolean(false);
    public String watchCount;
    public String description;
    public String background;

    public ObservableBoolean isFavor = new ObservableBoolean(false);
    /**
     * Counts are display strings that default to "0" when the matching section is missing.
     */
    public String favorCount = "0";
    public String commentCount = "0";
    public String commentUri = "";

    public String shareCount = "0";

    public String videoUri = "";

    public ObservableField<List<CommentBean>> comments = new ObservableField<>();

    /**
     * Set by the pager adapter in getItem and cleared in destroyItem, linking the bean to the
     * fragment showing it.
     */
    public PlayerFragment fragment;

    public static VideoPageBean valueOf(HomeItemBean data) {
        VideoPageBean bean = new VideoPageBean();
        // Each section is optional; a null section leaves the defaults. For example, a missing
        // play section keeps videoUri empty.
        if (data.base != null) {
            bean.description = data.base.title;
            bean.watchCount = data.base.playcouts;
            bean.background = data.base.img;
        }
        if (data.auther != null) {
            bean.avatar = data.auther.img;
            bean.name = data.auther.title;
            // Any nonzero value counts as followed, so 1 and -1 both give true.
            bean.isFollowed.set(data.auther.isFollow != 0);
        }
        if (data.comment != null) {
            bean.commentCount = data.comment.title;
            bean.commentUri = data.comment.uri;
        }
        if (data.play != null) {
            bean.videoUri = data.play.playurl;
        }
        if (data.like != null) {
            bean.favorCount = data.like.title;
            bean.isFavor.set(data.like.islike != 0);
        }
        if (data.share != null) {
            bean.shareCount = data.share.title;
        }
        return bean;
    }

}
