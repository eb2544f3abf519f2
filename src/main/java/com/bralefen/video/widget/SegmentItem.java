/*
 * Draws a tab-style radio button with centered text on a white background by default, and a
 * colored underline under the checked item. onDraw first draws the normal button content. For a
 * checked item it then draws a line near the bottom edge, centered and sized from the measured
 * text width. For an unchecked item with the badge flag and a dot drawable both set, it draws the
 * dot bitmap above and to the right of the text end. getSize measures text with the same paint
 * that draws the line, so each measurement overwrites that paint's text size. Nothing in this
 * class sets the badge fields, so the dot appears only after they are assigned.
 */
package com.bralefen.video.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.bralefen.video.R;

public class SegmentItem extends RadioButton {
    /**
     * Measures text and draws both the underline and the dot; its stroke width sets the underline
     * thickness.
     */
    protected Paint mPaint = null;
    protected boolean mShowBadge = false;
    protected BitmapDrawable mDotDrawable = null;
    /**
     * Extra length added to each end of the underline, and the offset used to place the dot.
     */
    protected int mUnderlinePadding;
    protected int mBottomPadding;

    public SegmentItem(Context context) {
        this(context, null);
    }

    public SegmentItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSegmentItem();
        initAttrs(attrs);
    }

    public SegmentItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSegmentItem();
        initAttrs(attrs);
    }

    protected void initSegmentItem() {
        // Removes the radio circle so only the text shows.
        super.setButtonDrawable(android.R.color.transparent);
        setBackgroundColor(getResources().getColor(R.color.white));

        int padding = (int) (getResources().getDimension(R.dimen.segment_list_padding));
        // Replaces only the left and right padding and keeps the current top and bottom padding.
        super.setPadding(padding,
                getPaddingTop(), padding, getPaddingBottom());

        ColorStateList cl = getResources().getColorStateList(R.drawable.tab_text_color);
        if (cl != null) {
            super.setTextColor(cl);
        }

        setGravity(Gravity.CENTER);
        mPaint = new Paint();
        int color = getResources().getColor(R.color.home_item_selected_color);
        mPaint.setColor(color);
        int buttom = getContext().getResources().getDimensionPixelSize(R.dimen.segment_item_bottom_paint_width);
        mPaint.setStrokeWidth(buttom);
        mUnderlinePadding = getContext().getResources().getDimensionPixelSize(R.dimen.segment_item_underline_padding);
        mBottomPadding = getContext().getResources().getDimensionPixelSize(R.dimen.segment_item_bottom_padding);
    }

    /**
     * Takes the first segmentstyle attribute as the background color, falling back to white; it
     * runs after initSegmentItem, so it wins over the white set there.
     */
    public void initAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.segmentstyle);
        int bgcolor = a.getColor(0,
                this.getResources().getColor(R.color.white));
        setBackgroundColor(bgcolor);
        // The TypedArray must be recycled after use.
        a.recycle();
    }

    public class Size {
        float width;
        float height;
    }

    public Size getSize() {
        if (mPaint != null) {
            Size size = new Size();
            mPaint.setTextSize(getTextSize());
            String text = getText().toString();
            float textWidth = mPaint.measureText(text);
            size.width = textWidth;

            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            // Height from the font top down to the descent, rounded up, plus 2 pixels; a top of
            // -30.2 and a descent of 7.8 give 38, so the height is 40.
            float fontHeight = metrics.descent - metrics.top;
            float textHeight = (float) (Math.ceil(fontHeight) + 2);
            size.height = textHeight;

            return size;

        }
        // Null only when no paint exists.
        return null;
    }

    // draws only the RadioButton content, without underline or badge
    @SuppressLint("WrongCall")
    protected void superOnDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPaint != null) {
            if (isChecked()) {
                Size size = getSize();
                if (size != null) {
                    float x = getWidth();
                    float lineWidth = 0;
                    // The line is 1.5 times the text width, or twice the text width when the view
                    // is more than three times as wide; text 40 wide gives 80 in a 150 view and 60
                    // in a 100 view. The width > 0 check avoids dividing by zero.
                    lineWidth = size.width * 1.5f;
                    if (size.width > 0 && x / size.width > 3.0) {
                        lineWidth = size.width * 2.0f;
                    }
                    // With a view 150 wide, a line of 80 and padding 5, the line runs from 30 to
                    // 120.
                    float stratX = (x - lineWidth) / 2 - mUnderlinePadding;
                    // Raised by half the stroke width so the whole line stays inside the bottom
                    // edge.
                    float y = getHeight()  -  mPaint.getStrokeWidth() / 2;
                    float endX = stratX + lineWidth + mUnderlinePadding * 2;
                    canvas.drawLine(stratX, y, endX, y, mPaint);
                }
            } else {
                if (mShowBadge && mDotDrawable != null) {
                    Size size = getSize();
                    if (size != null) {
                        float x = getWidth();
                        float stratX = (x - size.width) / 2 - mUnderlinePadding;
                        float endX = stratX + size.width + mUnderlinePadding * 2;
                        float height = getHeight();
                        int dWidth = mDotDrawable.getMinimumWidth();
                        int dHeight = mDotDrawable.getMinimumHeight();
                        // Places the dot vertically from the view height minus the text height and
                        // half the dot height, and centers it horizontally on the padded end of
                        // the text.
                        float y = (height - size.height - dHeight / 2) / 2;
                        canvas.drawBitmap(mDotDrawable.getBitmap(), endX - dWidth / 2, y, mPaint);
                    }
                }
            }
        }
    }
}
