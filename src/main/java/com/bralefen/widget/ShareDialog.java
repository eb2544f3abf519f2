/*
 * A bottom sheet that hosts a ShareWidget. The base constructor calls getContentView, which
 * creates the widget and wires its cancel action to dismiss; each setter here only forwards to
 * that widget. The context must be an Activity because getContentView casts it.
 */
package com.bralefen.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.qihoo.share.framework.ShareCallBackListener;
import com.qihoo.share.framework.ShareParam;

public class ShareDialog extends BottomUpDialog {
    /**
     * Assigned in getContentView during the super constructor call, and kept afterwards because
     * the field has no initializer.
     */
    public ShareWidget mShareWidget;

    public ShareDialog(Activity context) {
        super(context);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public ShareWidget getShareWidget() {
        return mShareWidget;
    }

    public void setPhoto(boolean isPhoto) {
        mShareWidget.setPhoto(isPhoto);
    }

    public void setParam(ShareParam sparam) {
        mShareWidget.setParam(sparam);
    }

    public void setLocalImageParam(ShareParam param) {
        mShareWidget.setImageShareParam(param);
    }

    public void setShareCallback(ShareCallBackListener l) {
        mShareWidget.setShareCallBackListener(l);
    }

    @Override
    protected View getContentView(Context context) {
        mShareWidget = new ShareWidget((Activity) context);
        mShareWidget.setOnCancelListener(new ShareWidget.OnCancelListener() {
            @Override
            public void onCancel() {
                dismiss();
            }
        });
        mShareWidget.setPadding(0, 0, 0, 0);
        return mShareWidget;
    }
}
