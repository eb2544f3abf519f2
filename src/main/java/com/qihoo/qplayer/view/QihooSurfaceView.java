/*
 * A SurfaceView that sizes itself to the video's aspect ratio. Callers store the video size with
 * setVideoDimension or clear it with resetVideoDimension, and onMeasure reads those two fields to
 * shrink one side of the space the parent offers. While either field is zero, the view keeps the
 * default measured size.
 */
package com.qihoo.qplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.qihoo.qplayer.utils.QihooLog;

public class QihooSurfaceView extends SurfaceView {

    private static String CLASS_NAME = "QihooSurfaceView" ;

    public QihooSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QihooSurfaceView(Context context) {
        super(context);
    }

    public QihooSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final String MSG_TAG = "onMeasure" ;
        QihooLog.debug(CLASS_NAME, MSG_TAG, "being.....");
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            
            // Cross-multiplying compares the two ratios in integers. For a 1280x720 video offered
            // 1080x1080, 1280*1080 exceeds 720*1080, so height becomes 720*1080/1280 = 607 after
            // integer division.
            if ( mVideoWidth * height  > mVideoHeight * width ) {
                QihooLog.debug(CLASS_NAME, MSG_TAG, "image too tall, correcting");
                height = mVideoHeight * width / mVideoWidth;
            } else if ( mVideoWidth * height  < mVideoHeight * width ) {
                QihooLog.debug(CLASS_NAME, MSG_TAG, "image too wide, correcting");
                width = mVideoWidth * height / mVideoHeight;
            } else {
                QihooLog.debug(CLASS_NAME, MSG_TAG, "aspect ratio is correct: " + 
                        width+"/"+height+"="+mVideoWidth+"/"+mVideoHeight);
            }
        }
        QihooLog.debug(CLASS_NAME, MSG_TAG, "setting size: " + width + 'x' + height);
        setMeasuredDimension(width, height);
        QihooLog.debug(CLASS_NAME, MSG_TAG, "end.....");
    }
    
    /**
     * 设置视频宽和高
     */
    public void setVideoDimension(int videoWidth, int videoHeight) {
    	// This only stores the size; the new ratio takes effect at the next measure pass.
    	QihooLog.debug(CLASS_NAME, "setVideoDimension", "........");
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }
    

    /**
     *  初始视频宽和高
     */
    public void resetVideoDimension() {
        QihooLog.debug(CLASS_NAME, "resetVideoDimension", "........");
    	// Zero values make onMeasure skip the aspect correction.
    	mVideoWidth = 0;
        mVideoHeight = 0;
    }
    
    private int mVideoWidth  ; 
    private int mVideoHeight ;
}
