package com.bralefen.video.player;

import android.app.Activity;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.text.TextUtils;

import com.bralefen.video.model.CommentBean;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The controls of one page: follow and like toggle the page's own state, the comment layer opens
 * and closes, and a typed comment is added to the page's comments, which shows it in the list and
 * over the video. Send is possible only while there is text.
 */
public class PlayerControllerPresenter {
    public final ObservableBoolean isInComment = new ObservableBoolean(false);
    /** The cover and spinner, shown until the video's first load has finished. */
    public final ObservableBoolean isBackgroundShown = new ObservableBoolean(true);
    public final ObservableBoolean isEditing = new ObservableBoolean(false);
    public final ObservableBoolean isSentable = new ObservableBoolean(false);
    public final ObservableField<String> commentToSend = new ObservableField<>("");

    private final Activity mActivity;
    private final VideoPageBean mModel;

    public PlayerControllerPresenter(Activity activity, VideoPageBean model) {
        mActivity = activity;
        mModel = model;
    }

    public void onCommentListChanged(boolean show) {
        isInComment.set(show);
    }

    public void onSendClick() {
        String text = commentToSend.get();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        CommentBean comment = new CommentBean(new JSONObject());
        comment.title = text;
        comment.createline = System.currentTimeMillis() / 1000;
        List<CommentBean> comments = new ArrayList<>();
        if (mModel.comments.get() != null) {
            comments.addAll(mModel.comments.get());
        }
        comments.add(comment);
        mModel.comments.set(comments);
        commentToSend.set("");
        isEditing.set(false);
    }

    public void onFollowClick() {
        mModel.isFollowed.set(!mModel.isFollowed.get());
    }

    public void onLikeClicked() {
        mModel.isFavor.set(!mModel.isFavor.get());
    }

    public void onClose() {
        mActivity.finish();
    }

    public void afterTextChanged() {
        isSentable.set(!TextUtils.isEmpty(commentToSend.get()));
    }
}
