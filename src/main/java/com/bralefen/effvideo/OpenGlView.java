/*
 * A layout that shows a TextureView between two overlay layouts and runs a listener's GL work on a
 * dedicated looper thread. When the surface appears, createEgl starts a DrawThread, waits for its
 * handler, then asks it to run onDrawCreate. Each frame message makes the draw thread run queued
 * runnables and then onDrawFrame. The calling thread blocks by polling volatile flags in 10 ms
 * steps. Teardown runs in a set order: clear pending messages, destroy on the draw thread, quit
 * its looper, join it, then drop any runnables still queued.
 */
package com.bralefen.effvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.bralefen.R;
import com.bralefen.utils.LogUtils;
import com.ralrito.utils.LogDebug;

import java.util.LinkedList;
import java.util.Queue;

public class OpenGlView extends RelativeLayout  implements TextureView.SurfaceTextureListener,SurfaceTexture.OnFrameAvailableListener  {
    /**
     * m_DrawHandler is assigned only inside run(), so it stays null until the thread has started;
     * waitRun must return before any message can be sent.
     */
    public class DrawThread extends Thread   {
        /**
         * These flags are volatile because the draw thread sets them and the thread that called
         * createEgl or releaseEgl polls them.
         */
        private volatile boolean m_isCreate = false;
        private volatile boolean m_isGlCreate = false;
        private volatile boolean m_isGlDestroyed = false;
        private volatile boolean m_isErr = false;
        private int waitSleepTimes = 0;

        public DrawThread( ) {
            m_isCreate = false;
            m_isGlCreate = false;
            m_isGlDestroyed = false;
            m_isErr = false;
        }

        /**
         * Runs any runnables still queued before calling onDrawDestroy, so that pending work is
         * not skipped.
         */
        private int destroyEgl() {
            runAll();
            if (mOnOpenGlViewListener != null){
                mOnOpenGlViewListener.onDrawDestroy();
            }
            return 0;
        }
        // waits at most 20 * 10 ms for the draw thread to tear down egl
        public int waitDestroyEgl(){
            int i_err = 0;
            int sleepTimes = 0;
            if (null != m_DrawHandler) {
                m_DrawHandler.sendEmptyMessage(MSG_DESTORY_EGL);
            }
            while(m_isGlDestroyed ==false && sleepTimes<20){
                ++sleepTimes;
                try {
                    sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return i_err;
        }
        /**
         * Spins with no time limit until run() has created the handler. The caller is blocked for
         * as long as the thread takes to start.
         */
        public int waitRun(){
            int i_err = 0;
            while(m_isCreate == false){
                try {
                    sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return i_err;
        }
        // waits at most 15 * 10 ms for the draw thread to create egl
        public int waitCreateEgl(){
            int i_err = 0;
            if (null != m_DrawHandler) {
                m_DrawHandler.sendEmptyMessage(MSG_CREATGE_EGL);
            }
            waitSleepTimes = 0;
            while(m_isGlCreate == false && m_isErr == false && waitSleepTimes < 15){
                ++waitSleepTimes;
                try {
                    sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if(m_isErr){
                i_err = -1;
            }
            LogDebug.i(TAG,"thread0 waitCreateEgl end i_err  "+i_err);
            return i_err;
        }

        /**
         * With no listener set this returns 0, which the handler counts as a successful creation.
         */
        private int drawCreateEgl(){
            int i_err = 0;
            if (mOnOpenGlViewListener != null){
                i_err = mOnOpenGlViewListener.onDrawCreate(mDisplaySurfaceTexture);
            }
            return i_err;
        }
        @Override
        public void run() {
            // Looper.prepare must come before the Handler is built, because the no-argument
            // Handler binds to the current thread's looper, which is this draw thread.
            Looper.prepare();
            m_DrawHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_FRAME_AVAILABLE:
                            drawFrame();
                            break;
                        case MSG_CREATGE_EGL:
                            if(drawCreateEgl()< 0){
                                m_isErr = true;
                            }else{
                                m_isGlCreate = true;
                            }
                            break;
                        case MSG_DESTORY_EGL:
                            LogDebug.i(TAG,"thread0 destoyegl enter");
                            destroyEgl();
                            LogDebug.i(TAG,"thread0 destoyegl end");
                            m_isGlDestroyed = true;
                            break;
                    }
                }
            };
            // Set only after m_DrawHandler is assigned, so when waitRun returns the handler is
            // guaranteed to be usable.
            m_isCreate = true;

            Looper.loop();
        }
        /**
         * The quit is posted as a message rather than called directly. It therefore runs only
         * after the messages already queued, such as a destroy request still pending after
         * waitDestroyEgl gave up waiting.
         */
        public void joinDraw(){
            if (null != m_DrawHandler) {
                LogDebug.i(TAG,"thread0 joinDraw enter");
                final Looper drawLooper = m_DrawHandler.getLooper();
                m_DrawHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        drawLooper.quit();
                    }
                });
            }
        }
    }
    private static final String TAG = "OpenGlView";
    public TextureView mTextureView = null;
    public RelativeLayout glshade_bottom;
    public RelativeLayout glshade_top;

    /**
     * Shared between threads and guarded by locking the queue itself. runOnDraw may add from any
     * thread, and the draw thread drains it.
     */
    public Queue<Runnable> mRunOnDraw = new LinkedList<Runnable>();
    /**
     * Assigned before createEgl runs, so drawCreateEgl passes the current surface to onDrawCreate.
     */
    SurfaceTexture mDisplaySurfaceTexture = null;
    /**
     * Stores the caller's array reference without copying. Each drawFrame passes whatever array
     * was set last.
     */
    private byte[] mPreviewData;

    private static final int MSG_FRAME_AVAILABLE = 1;
    private static final int MSG_CREATGE_EGL = 2;
    private static final int MSG_DESTORY_EGL = 3;
    private DrawThread m_draw_thread = null;
    private Handler                      m_DrawHandler = null;
    public OpenGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OpenGlView(Context context) {
        this(context, null);
    }

    /**
     * The inflated layout must contain glTextureView, glshade_bottom and glshade_top. Registering
     * the listener here is what later triggers createEgl.
     */
    private void initView(Context context) {
        inflate(context, R.layout.openglview, this);
        mTextureView = (TextureView) findViewById(R.id.glTextureView);
        mTextureView.setSurfaceTextureListener(this);
        glshade_bottom = (RelativeLayout) findViewById(R.id.glshade_bottom);
        glshade_top = (RelativeLayout) findViewById(R.id.glshade_top);
    }

    /**
     * Allocates an ARGB_8888 bitmap of the requested size and lets TextureView draw its current
     * content into it, scaled to fit. Returns null if there is no TextureView.
     */
    public Bitmap getBitmap(int width, int height) {
        Bitmap out = null;
        if (mTextureView != null) {
            Bitmap content = Bitmap.createBitmap(getResources().getDisplayMetrics(), width, height, Bitmap.Config.ARGB_8888);
            out = mTextureView.getBitmap(content);
        }
        return out;
    }

    /**
     * A nonzero centerY makes the result square: (720, 1280, 0, 5) gives 720×720, while centerY 0
     * gives 720×1280.
     */
    public Bitmap getBitmap(int width, int height, int centerX, int centerY) {

        if (mTextureView != null) {
            if (centerY == 0) {
                return getBitmap(width, height);
            } else {
                return getBitmap(width, width);
            }
        }
        return null;
    }

    /**
     * The lock is held while each runnable runs, so other threads calling runOnDraw wait until the
     * drain ends. A runnable that queues another on this thread re-enters the lock, and the new
     * one runs in the same pass.
     */
    private void runAll() {
        if (mRunOnDraw != null) {
            synchronized (mRunOnDraw) {
                while (!mRunOnDraw.isEmpty()) {
                    mRunOnDraw.poll().run();
                }
            }
        }
    }
    public void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mDisplaySurfaceTexture = surface;
        createEgl(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogUtils.i("jusng", "onSurfaceTextureSizeChanged:width=" + width + ";height=" + height);
        if (mOnOpenGlViewListener != null) {
            mOnOpenGlViewListener.onSizeChange(width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releaseEgl();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Drawing is handed to the draw thread, while the listener is notified on the calling
        // thread. Without a handler the frame is not drawn, but the listener is still told.
        if (null != m_DrawHandler) {
            m_DrawHandler.sendEmptyMessage(MSG_FRAME_AVAILABLE);
        }

        if (mOnOpenGlViewListener != null) {
            mOnOpenGlViewListener.onFrameAvailable();
        }
    }

    public void setPreviewData(byte[] data) {
        mPreviewData = data;
    }

    /**
     * Order: start the thread, wait for its handler, call onCreate on this thread, then run
     * onDrawCreate on the draw thread. So onCreate always runs before onDrawCreate.
     */
    private int createEgl(SurfaceTexture surfaceTexture, int width, int height) {
        m_draw_thread = new DrawThread();
        m_draw_thread.start();
        m_draw_thread.waitRun();
        if (mOnOpenGlViewListener != null) {
            mOnOpenGlViewListener.onCreate(surfaceTexture, width, height);
        }
        int i_err= m_draw_thread.waitCreateEgl();
        if(i_err >=0){

            LogDebug.i(TAG,"20160905 create egl");
        }
        return i_err;
    }
    public void releaseEgl() {
        if(null != m_draw_thread)
        {
            // Dropping queued frame and create messages first makes the destroy request the next
            // message the draw thread handles.
            if (m_DrawHandler != null)
            m_DrawHandler.removeCallbacksAndMessages(null);
            LogDebug.i(TAG,"20160905 thread0 waitDestroyEgl enter");
            m_draw_thread.waitDestroyEgl();
            LogDebug.i(TAG,"20160905 thread0 joinDraw enter");
            m_draw_thread.joinDraw();
            LogDebug.i(TAG,"thread0 joinDraw end");
            try {
                // Returns once the looper has quit and run() has ended.
                m_draw_thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogDebug.i(TAG,"thread0 join end");
            m_draw_thread = null;

        }
        // onRelease is called even if no draw thread was ever started.
        if (mOnOpenGlViewListener != null) {
            mOnOpenGlViewListener.onRelease();
        }
        // Runnables queued after the destroy step are discarded without running.
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.poll();
            }
        }
        LogDebug.i(TAG,"20160905 release egl");
    }

    /**
     * Reached on the draw thread through MSG_FRAME_AVAILABLE. It drains the runnable queue, then
     * draws, and returns the listener's code, or 0 without a listener. The handler ignores this
     * result.
     */
    public int drawFrame() {
        int i_err = 0;
        runAll();
        if (mOnOpenGlViewListener != null) {
            i_err = mOnOpenGlViewListener.onDrawFrame(mPreviewData);
        }
        return i_err;
    }

    private OnOpenGlViewListener mOnOpenGlViewListener = null;

    public void setOnOpenGlViewListener(OnOpenGlViewListener listener) {
        mOnOpenGlViewListener = listener;
    }

    /**
     * When reached through the view's own paths, onDrawCreate, onDrawFrame and onDrawDestroy run
     * on the draw thread, and the other methods run on the caller's thread. A negative result from
     * onDrawCreate marks creation as failed.
     */
    public interface OnOpenGlViewListener {
        void onCreate(SurfaceTexture surfaceTexture, int width, int height);
        int onDrawCreate(SurfaceTexture surfaceTexture );
        void onRelease();
        int onDrawDestroy();
        int onDrawFrame(byte[] data);
        void onSizeChange(int width, int height);

        void onFrameAvailable();
    }


}
