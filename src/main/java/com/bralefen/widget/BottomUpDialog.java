/*
 * Base for dialogs that slide up from the bottom of the screen. The constructor asks the subclass
 * for its content view and adds it at full width and wrapped height. It then pins the window to
 * the bottom with a slide animation, lets an outside touch cancel it and stretches the window to
 * the display width.
 */
package com.bralefen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bralefen.R;

public abstract class BottomUpDialog extends Dialog {
    private View mContentView;

    public BottomUpDialog(Context context) {
        super(context, R.style.Dialog_No_Board);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
        // This abstract call runs inside the superclass constructor, before any subclass field
        // initializer or constructor body, so an override sees its own fields at their defaults.
        mContentView = getContentView(context);
        addContentView(mContentView, params);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimationPreviewBottom);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Uses the display width in pixels, so the dialog spans edge to edge.
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(lp);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public View contentView() {
        return mContentView;
    }

    protected abstract View getContentView(Context context);
}
