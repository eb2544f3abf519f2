/*
 * A SeekBar whose change events are re-sent to an OnProgressChangeListener with the
 * DiscreteSeekBar itself as the source. Its filled part and thumb are coloured through tint lists.
 */
package com.bralefen.fair.fairseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that reports to an OnProgressChangeListener and takes plain colours for its scrubber
 * (the filled part) and its thumb.
 */
public class DiscreteSeekBar extends SeekBar {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    public DiscreteSeekBar(Context context) {
        super(context);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangeListener(final OnProgressChangeListener listener) {
        // Passing null clears the platform listener. Otherwise all three SeekBar callbacks are
        // forwarded with this instead of the SeekBar argument. Either way, this replaces any
        // listener set directly with setOnSeekBarChangeListener.
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    public void setScrubberColor(int color) {
        // A single-colour list, so the filled part keeps the same colour in every state.
        setProgressTintList(ColorStateList.valueOf(color));
    }

    /**
     * The thumb shows thumbColor, and indicatorColor while it is pressed.
     */
    public void setThumbColor(int thumbColor, int indicatorColor) {
        // A state list uses the first entry that matches. The empty state set matches everything,
        // so it has to come after the pressed entry. For example, while pressed the thumb shows
        // indicatorColor; once released it shows thumbColor.
        setThumbTintList(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}},
                new int[]{indicatorColor, thumbColor}));
    }
}
