/*
 * Base for dialogs that drop down from the top of the screen, on a transparent borderless style.
 * The constructor adds the subclass content view at full width and wrapped height, pins the window
 * to the top with a slide animation, lets an outside touch cancel it and stretches it to the
 * display width.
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

public abstract class TopDownDialog extends Dialog {
    public TopDownDialog(Context context) {
        super(context, R.style.Dialog_No_Board_Transparent);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -2);
        // getContentView runs inside this constructor, before the subclass's own field
        // initializers and constructor body.
        addContentView(getContentView(context), params);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.TOP);
        dialogWindow.setWindowAnimations(R.style.AnimationPreviewTop);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = context.getResources().getDisplayMetrics().widthPixels;
        getWindow().setAttributes(lp);
    }

    protected abstract View getContentView(Context context);
}
