/*
 * Keeps one HandlerThread and one Handler per name for the whole process, so work can be posted to
 * a named background thread created on first use. getThreadHandler finds or creates the Handler
 * under the mHandlerMap lock. Creation asks getHandlerThread for the thread under the mThreadMap
 * lock, starts it if it is new and binds the Handler to its Looper. quitHandler undoes both
 * entries. A Handler on the main Looper is kept apart from the maps.
 */
package com.qihoo.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public class HandlerThreadManager {

    /**按名字保持Handler, Thread的Map*/
    private HashMap<String, Handler> mHandlerMap;

    private HashMap<String, HandlerThread> mThreadMap;

    private static final String DEFAUTL_HANDLER_THREAD = "defaultThreadHandler";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile HandlerThreadManager sInstance;

    private static Handler sMainHandler = null;

    public static HandlerThreadManager getInstance(){
        if(sInstance == null){
            synchronized (HandlerThreadManager.class)
            {
                if(sInstance == null)
                {
                    sInstance = new HandlerThreadManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Synchronized so that concurrent first calls create only one main-Looper Handler.
     */
    public static synchronized Handler getMainThreadHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }

        return sMainHandler;
    }


    private HandlerThreadManager(){
        mHandlerMap = new HashMap<String, Handler>();
        mThreadMap = new HashMap<String, HandlerThread>();
    }

    /**
     * 获取默认的Handler
     */
    public Handler getDefaultThreadHandler(){
        return getThreadHandler(DEFAUTL_HANDLER_THREAD);
    }

    /**
     * 获取指定名字的handler
     */
    public Handler getThreadHandler(String key){
        return getThreadHandler( key, null);
    }


    /**
     * 获取指定名字的handler
     * @param callBack 传入的Callback
     */
    public Handler getThreadHandler(String key, Handler.Callback callBack){
        Handler handler = null;
        if(key != null && !"".equals(key)){
            synchronized (mHandlerMap) {
                handler = mHandlerMap.get(key);
                if(handler == null){
                    handler = createThreadHandler(key, callBack);
                    mHandlerMap.put(key, handler);
                }
            }
        }
        return handler;
    }

    /**
     * The thread returned may not be started yet. It is registered, so a later getThreadHandler
     * for the same key reuses it and starts it. Unlike getThreadHandler, this takes only the
     * mThreadMap lock.
     */
    public HandlerThread getHandlerThread(String key) {
        HandlerThread thread = null;
        if (TextUtils.isEmpty(key)) {
            thread = null;
        } else {
            synchronized (mThreadMap) {
                thread = mThreadMap.get(key);
                if (thread == null) {
                    thread = new HandlerThread(key);
                    mThreadMap.put(key, thread);
                }
            }
        }
        return thread;
    }

    /**
     * 结束指定名字Handler所在的线程
     */
    public void quitHandler(String key){
        // Pending messages are dropped and both entries are removed, so the next request for this
        // key builds a new thread. mHandlerMap is held until the thread is quit, so a
        // getThreadHandler in between cannot build a Handler on the dying thread. The locks are
        // taken in getThreadHandler's order, mHandlerMap then mThreadMap, so they cannot deadlock.
        if(key != null){
            synchronized (mHandlerMap) {
                Handler handler = mHandlerMap.get(key);
                if(handler != null){
                    handler.removeCallbacksAndMessages(null);
                    mHandlerMap.remove(key);
                }

                synchronized (mThreadMap) {
                    HandlerThread thread = mThreadMap.get(key);
                    if (thread != null) {
                        mThreadMap.remove(key);
                        // getLooper returns null at once for a thread that was never started, so
                        // such a thread is only dropped from the map.
                        quitLooper(thread.getLooper());
                    }
                }
            }
        }
    }

    /**
     * 结束指定Lopper的线程
     */
    private void quitLooper(Looper looper){
        if(looper != null){
            looper.quit();
        }
    }

    /**
     * 在指定名字的线程上创建Handler
     * @param callBack
     */
    private Handler createThreadHandler(String name, Handler.Callback callBack){
        HandlerThread handlerThread = getHandlerThread(name);
        // A thread handed out by getHandlerThread may already have been started by its caller, so
        // start is called only from the NEW state.
        if (handlerThread.getState() == Thread.State.NEW) {
            handlerThread.start();
        }
        // getLooper waits until the started thread has prepared its Looper, so the Handler runs
        // its messages on that thread.
        Handler handler = new Handler(handlerThread.getLooper(), callBack);
        return handler;
    }
}
