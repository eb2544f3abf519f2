/*
 * Joins RadioButtons found at any depth under this layout into one exclusive group. After
 * inflation, bind walks the child tree, making this group each button's check listener and noting
 * the id of a button already checked. Each later check unchecks the previously checked button by
 * id, records the new id and reports it to the outside listener.
 */
package com.bralefen.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit inside nested layouts: checking one unchecks the others.
 */
public class MyRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener mListener;
    private int mCheckedId = View.NO_ID;
    /**
     * True while the old button is being unchecked, so the listener call that this triggers
     * returns at once.
     */
    private boolean mChanging = false;

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding happens once here, so only buttons present when inflation ends join the group.
        bind(this);
    }

    private void bind(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(this);
                // If several buttons start checked, the last one in tree order is the one
                // recorded.
                if (((RadioButton) child).isChecked()) {
                    mCheckedId = child.getId();
                }
            } else if (child instanceof ViewGroup) {
                bind((ViewGroup) child);
            }
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (mChanging || !isChecked) {
            return;
        }
        mChanging = true;
        if (mCheckedId != View.NO_ID && mCheckedId != button.getId()) {
            // findViewById searches the whole subtree, so nested buttons are found; with duplicate
            // ids the first match is the one unchecked.
            View old = findViewById(mCheckedId);
            if (old instanceof RadioButton) {
                ((RadioButton) old).setChecked(false);
            }
        }
        mChanging = false;
        mCheckedId = button.getId();
        if (mListener != null) {
            mListener.onCheckedChanged(this, mCheckedId);
        }
    }
}
