/*
 * Draws a solid pie wedge, starting at twelve o'clock, that shrinks as download progress rises
 * from 0 to 100. setProgress turns the percentage into a negative sweep angle and schedules a
 * redraw. onDraw then fills that wedge across the whole view bounds with an antialiased paint.
 */
package com.bralefen.effvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bralefen.R;

public class StarDownloadProgressView extends View {
    public static final String TAG = "StarDownloadProgress";
    private RectF progressRect;
    private RectF centerRect;
    private Paint progressPaint;
    private Paint centerPaint;
    private static final int START_ANGLE = -90;
    private static final int MAX_PROGRESS = 100;
    /**
     * Starts as a full circle, so the view shows a complete disc until the first accepted progress
     * value.
     */
    private int mSweepAngle = 360;
    private int mProgress = 0;

    public StarDownloadProgressView(Context context, AttributeSet attrs) {
        super(context,attrs);
        init();
    }

    private void init(){
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(getResources().getColor(R.color.yearvideo_progress));
        progressPaint.setAntiAlias(true);

        progressRect = new RectF();
        centerRect = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        progressRect.set(0,0,getWidth(),getHeight());
        centerRect.set(0,0,getWidth(),getHeight());
        canvas.drawArc(progressRect,START_ANGLE,mSweepAngle,true,progressPaint);
    }

    public void setProgress(int progress){
        // Repeated values and values above 100 are ignored. Calling setProgress(0) before any
        // other value is also ignored, since mProgress starts at 0.
        if(progress!=mProgress&&progress<=100) {
            mProgress = progress;
            float angle=(float)progress / MAX_PROGRESS * 360.0f;
            int sweepAngle=(int) angle;
            // Subtracting 360 makes the sweep negative, so drawArc covers the remaining part
            // counterclockwise. For example, progress 25 gives 90 and then -270, a three-quarter
            // wedge, while progress 100 gives 0 and draws nothing; progress 33 truncates 118.8 to
            // 118.
            mSweepAngle=sweepAngle-360;
            Log.d("StarDownloadProgress","setProgress:sweepAngle:"+sweepAngle+"_progress:"+progress);
            // postInvalidate lets progress be set from a non-UI thread.
            postInvalidate();
        }
    }

}
