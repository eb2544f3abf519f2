package com.bralefen.live.hd;

import android.app.Activity;
import android.text.TextUtils;

import com.bralefen.gift.anim.AnimCaptureCallback;
import com.bralefen.gift.anim.EffectAnimCallback;
import com.bralefen.live.LiveControlListener;

import java.io.File;

/**
 * Plays a face-effect gift (a FaceU effect folder under "faceeff") through the screen's
 * LiveControlListener, in place of the face effect the user chose. cancelFaceUGift ends it: the
 * chosen effect (the restore id) comes back and effectAnimSuccess is called, on the UI thread.
 */
public class FaceuGiftCtrl {
    private Activity mActivity;
    private EffectAnimCallback mEffectAnimCallback;
    private AnimCaptureCallback mAnimCaptureCallback;
    private LiveControlListener mDelegate;
    private String mPlayingId;
    private String mRestoreId;

    public void Init(Activity activity, EffectAnimCallback effectAnimCallback,
                     AnimCaptureCallback animCaptureCallback, LiveControlListener delegate) {
        mActivity = activity;
        mEffectAnimCallback = effectAnimCallback;
        mAnimCaptureCallback = animCaptureCallback;
        mDelegate = delegate;
    }

    /**
     * The effect id of an effect folder: its name.
     */
    public String GetfaceidFromLocalpath(String path) {
        return TextUtils.isEmpty(path) ? "" : new File(path).getName();
    }

    public void ToggleFaceUGiftByID(String id, String restoreFaceId) {
        mPlayingId = id;
        mRestoreId = restoreFaceId;
        if (mDelegate != null) {
            mDelegate.FaceU(true, id, true, restoreFaceId);
        }
    }

    /**
     * The effect to put back when the gift ends; "" for none.
     */
    public void setRestoreId(String restoreFaceId) {
        mRestoreId = restoreFaceId;
    }

    public void cancelFaceUGift() {
        if (mPlayingId == null || mActivity == null) {
            return;
        }
        mPlayingId = null;
        final String restoreId = mRestoreId;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDelegate != null) {
                    mDelegate.FaceU(false, "", false, restoreId);
                }
                if (mEffectAnimCallback != null) {
                    mEffectAnimCallback.effectAnimSuccess();
                }
            }
        });
    }

    public void Uninit() {
        mPlayingId = null;
        mActivity = null;
        mEffectAnimCallback = null;
        mAnimCaptureCallback = null;
        mDelegate = null;
    }
}
