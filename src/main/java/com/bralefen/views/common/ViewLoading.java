/*
 * Layout that inflates a shared loading view, adds it to fill itself, and exposes its progress
 * bar. When a preference switch is on, the bar gets a different indeterminate drawable. In the
 * layout editor nothing is inflated, so progressBar stays null there.
 */
package com.bralefen.views.common;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bralefen.R;
import com.bralefen.manager.PreferenceManager;

public class ViewLoading extends RelativeLayout {

    public ProgressBar progressBar;

    public ViewLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, 0);
    }

    public ViewLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, 0);
    }

    public ViewLoading(Context context) {
        super(context);
        initView(context, 0);
    }

    /**
     * The height argument is ignored; initView always receives 0.
     */
    public ViewLoading(Context context, int height) {
        super(context);
        initView(context, 0);
    }


    private void initView(Context context, int height) {
        if (isInEditMode())
            return;
        setBackgroundResource(android.R.color.transparent);
        // The inflated view is sized to fill this layout in both directions.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);

        ViewGroup view = (ViewGroup) View.inflate(context, R.layout.common_loading_view, null);
        // Public so callers can reach the bar directly. It is null until initView has run outside
        // edit mode.
        progressBar = (ProgressBar) view.findViewById(R.id.loading_progressbar);
        if (PreferenceManager.isOpenFanBingBingSwitch()) {
            progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progress_bar_drawable_bingbing));
        }
        addView(view, lp);

    }
    private ImageView loadImageView;
    private AnimationDrawable animationDrawable;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animation starts only if a drawable has been set by the time the view is attached.
        if(animationDrawable!=null) {
            animationDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(animationDrawable!=null) {
            // Clearing the field after stopping means a later reattach does not restart the
            // animation.
            animationDrawable.stop();
            animationDrawable = null;
        }
    }
}
