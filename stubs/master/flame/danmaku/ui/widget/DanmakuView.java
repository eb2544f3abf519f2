/*
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku), which no registry serves: a view that
 * scrolls its bullet comments from right to left over what lies below it. Its clock runs from
 * start(position) while it is neither paused nor stopped; each item shows for its duration from
 * its time on.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IDanmakus mDanmakus;
    private boolean mStarted;
    private boolean mPaused;
    /** Clock value when it last started or paused, and the uptime it started at. */
    private long mPosition;
    private long mStartUptime;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The config argument is ignored and the items are ready as soon as this returns, unlike the
     * library, whose prepare applies the DanmakuContext settings and finishes on its own thread,
     * then reports through a callback.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        mDanmakus = parser.getDanmakus();
        if (mDanmakus == null) {
            mDanmakus = new Danmakus();
        }
    }

    public boolean isPrepared() {
        return mDanmakus != null;
    }

    /** Items added before prepare are dropped. */
    public void addDanmaku(BaseDanmaku item) {
        if (mDanmakus != null && item != null) {
            mDanmakus.addItem(item);
            invalidate();
        }
    }

    public void start() {
        start(0);
    }

    public void start(long position) {
        mPosition = position;
        mStartUptime = SystemClock.uptimeMillis();
        mStarted = true;
        mPaused = false;
        invalidate();
    }

    public void pause() {
        if (mStarted && !mPaused) {
            mPosition = getCurrentTime();
            mPaused = true;
        }
    }

    public void resume() {
        if (mStarted && mPaused) {
            mStartUptime = SystemClock.uptimeMillis();
            mPaused = false;
            invalidate();
        }
    }

    public boolean isPaused() {
        return !mStarted || mPaused;
    }

    public void stop() {
        mStarted = false;
        mPosition = 0;
        invalidate();
    }

    public void release() {
        stop();
        mDanmakus = null;
    }

    public long getCurrentTime() {
        if (!mStarted) {
            return 0;
        }
        return mPaused ? mPosition : mPosition + SystemClock.uptimeMillis() - mStartUptime;
    }

    /** The items on screen at the current time. */
    public IDanmakus getCurrentVisibleDanmakus() {
        Danmakus visible = new Danmakus();
        if (mStarted && mDanmakus != null) {
            long now = getCurrentTime();
            for (BaseDanmaku item : mDanmakus.getCollection()) {
                if (item.getTime() <= now && now < item.getTime() + item.duration) {
                    visible.addItem(item);
                }
            }
        }
        return visible;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = getCurrentTime();
        int row = 0;
        for (BaseDanmaku item : getCurrentVisibleDanmakus().getCollection()) {
            mPaint.setTextSize(item.textSize);
            mPaint.setColor(item.textColor);
            String text = String.valueOf(item.text);
            float textWidth = mPaint.measureText(text);
            float x = getWidth() - (getWidth() + textWidth) * (now - item.getTime()) / item.duration;
            float lineHeight = item.textSize * 1.5f;
            int rows = Math.max(1, (int) (getHeight() / lineHeight));
            canvas.drawText(text, x, lineHeight * (row++ % rows + 1), mPaint);
        }
        if (mStarted && !mPaused) {
            postInvalidateOnAnimation();
        }
    }
}
