/*
 * Extends QMediaPlayer with two asynchronous preparation paths, chosen in prepareAsync, alongside
 * the base player's own path. With DRM info set, it can first fetch a key through DRMQihooImpl.
 * With an XSTM URL, it first fetches an XstmInfo through XstmRequest. Each path ends in the
 * private prepare(), which builds the real data source from mXstmJSON, applies any key and starts
 * the native _prepareAsync. stop() and reset() cancel in-flight requests and clear the pending
 * flag so that late results are dropped.
 */
package com.qihoo.qplayer;

import android.content.Context;
import android.text.TextUtils;

import com.calladex.IDRMManager;
import com.calladex.qihoo.DRMQihooImpl;
import com.qihoo.qplayer.bean.IDrmInfo;
import com.qihoo.qplayer.utils.AgreementUtil;
import com.qihoo.qplayer.utils.NetUtil;
import com.qihoo.qplayer.utils.QihooLog;
import com.qihoo.xstmcrack.XstmInfo;
import com.qihoo.xstmcrack.httpservices.XstmAsyncRequest;
import com.qihoo.xstmcrack.httpservices.XstmRequest;

import java.util.Map;

public class QihooMediaPlayer extends QMediaPlayer {

    private static final String CLASS_NAME = "QihooMediaPlayer";

    /**
     * Holds the in-flight XSTM request only until stop() cancels it; a new one is created on each
     * XSTM prepareAsync.
     */
    private XstmRequest mRequest = null;

    /**
     * JSON that prepare() turns into the playback URL; it is filled either by the XSTM listener or
     * from IDrmInfo.getData().
     */
    private String mXstmJSON;
    
    private IDrmInfo mDrmInfo;

    private byte[] mEncryptKey = null;

    /**
     * Set just before a DRM key request starts and cleared by the callback, stop() and reset(). It
     * is volatile so that a write on one thread is seen by a callback running on another.
     */
    private volatile boolean mDrmPending = false;
    
    /**
     * Receives the XSTM result and either continues into prepare() or moves the player to Error.
     */
    private XstmAsyncRequest.OnXstmRecivedDataListener mRecievedDataListener = new  XstmAsyncRequest.OnXstmRecivedDataListener() {

        @Override
        public void OnRecivedData(XstmAsyncRequest async, Object bean) {

            QihooLog.debug(CLASS_NAME, "OnRecivedData", "...... Tag = " + mTag);

            XstmInfo xstmInfo = (XstmInfo) bean;

            if (xstmInfo != null) {
                String xstmStr = xstmInfo.xstm;

                QihooLog.debug(CLASS_NAME, "OnRecivedData", "xstmStr = " + xstmStr + " Tag = " + mTag);

                // The raw xstm string goes to the info listener before it is validated, so
                // listeners also see strings that are about to be rejected.
                if (mOnInfoListener != null) {
                    mOnInfoListener.onInfo(QihooMediaPlayer.this,xstmStr);
                }


                // Continues only when the string is non-empty and vid is empty. A non-empty vid is
                // treated as failure, just like an empty string.
                if ((!TextUtils.isEmpty(xstmStr)) && TextUtils.isEmpty(xstmInfo.vid)) {
                    mXstmJSON = xstmStr;
                    // prepare() checks the state again, so it does nothing unless the player is
                    // still Initialized or Stopped.
                    prepare(); // will call C    _prepareAsync(...)
                } else {
                    if (TextUtils.isEmpty(xstmStr)) {
                        QihooLog.error(CLASS_NAME, "OnRecivedData", "xstmInfo Illegal Tag = " + mTag);
                    } else {
                        QihooLog.debug(CLASS_NAME, "OnRecivedData", "vid is not empty\u3002 vid = " + xstmInfo.vid + " Tag = " + mTag);
                    }

                    // Failure path: stops playback, marks Error and reports (1, 0) to the error
                    // listener if one is set.
                    stop();
                    mStates = States.Error;
                    if (mOnErrorListener != null && mStates != States.Initialized) {
                        mOnErrorListener.onError(QihooMediaPlayer.this, 1, 0);
                    }
                }
            } else {
                QihooLog.error(CLASS_NAME, "OnRecivedData", "xstmInfo is empty Tag = " + mTag);

                stop();
                mStates = States.Error;
                if (mOnErrorListener != null && mStates != States.Initialized) {
                    mOnErrorListener.onError(QihooMediaPlayer.this, 1, 0);
                }
            }
        }
    };
    
    /**
     * Receives the DRM key; a null key means the fetch failed.
     */
    private IDRMManager.CallBack mDrmCallback = new IDRMManager.CallBack(){
        @Override
        public void onCallback(byte[] KEY) {
            QihooLog.debug(CLASS_NAME, "mDrmCallback", "mDrmCallback Key = " + KEY + " Tag = " + mTag);
            // Drops callbacks that arrive after stop() or reset() cleared the flag, or a second
            // callback for the same request.
            if (!mDrmPending) {
                return;
            }
            mDrmPending = false;
            
            if(KEY == null){
                // error 
                QihooLog.debug(CLASS_NAME, "mDrmCallback", "KEY == null Tag = " + mTag);
                mStates = States.Error;
                if (mOnErrorListener != null && mStates != States.Initialized) {
                    mOnErrorListener.onError(QihooMediaPlayer.this, 1, 0);
                }
            }else{
                // success
                QihooLog.debug(CLASS_NAME, "mDrmCallback", "KEY != null Tag = " + mTag);
                // The key is kept for prepare(), which passes it to setEncryptKey only when it has
                // at least one byte.
                mEncryptKey = KEY;
                prepare();
            }
        }
    };
    
    @Deprecated
    public QihooMediaPlayer(Context context, boolean enableOpengl){
        super(context, enableOpengl);
        QihooLog.debug(CLASS_NAME, "QihooMediaPlayer", "QihooMediaPlayer......");
    }
    
    public QihooMediaPlayer(Context context){
        super(context);
        QihooLog.debug(CLASS_NAME, "QihooMediaPlayer", "QihooMediaPlayer......");
    }
    
    public QihooMediaPlayer(Context context, Object playbackParams){
        super(context,playbackParams);
        QihooLog.debug(CLASS_NAME, "QihooMediaPlayer", "QihooMediaPlayer......");
    }

    @Override
    public void setDataSource(String path) throws IllegalArgumentException, IllegalStateException {
        QihooLog.debug(CLASS_NAME, "setDataSource", "path = " + path + " Tag = " + mTag);
        super.setDataSource(path);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) throws IllegalArgumentException, IllegalStateException {
        QihooLog.debug(CLASS_NAME, "setDataSource", "path = " + path + " headers = " + headers + " Tag = " + mTag);
        super.setDataSource(path, headers);
    }

    /**
     * DRM sources bypass the path-based setDataSource. This is allowed only from Idle, and it
     * moves the player to Initialized. While mDrmInfo is set, prepareAsync takes the DRM path even
     * if mPath is also set.
     */
    public void setDataSource(IDrmInfo drmInfo) throws IllegalArgumentException, IllegalStateException {
        QihooLog.debug(CLASS_NAME, "setDataSource", "drmInfo = " + drmInfo + " Tag = " + mTag);
        if (drmInfo == null) {
            throw new IllegalArgumentException("input drmInfo is null");
        }

        if (mStates != States.Idle) {
            throw new IllegalStateException(mStates.toString());
        }

        mDrmInfo = drmInfo;
        mStates = States.Initialized;
    }

   
    @Override
    public void prepareAsync() throws IllegalStateException {
        QihooLog.debug(CLASS_NAME, "prepareAsync", "prepareAsync...... Tag = " + mTag);
        QihooLog.debug(CLASS_NAME, "prepareAsync","mIsStoping = " + mIsStoping + ", mNeedStop = " + mNeedStop + " Tag = " + mTag);
        // While a stop is pending or running, the call returns with no state change and no
        // exception.
        if (mNeedStop) {
            QihooLog.debug(CLASS_NAME, "prepareAsync", "mediaplayer need stop, when stop over call prepare again. will return. Tag = " + mTag);
        } else if (mIsStoping) {
            QihooLog.debug(CLASS_NAME, "prepareAsync", "mediaPlayer is Stoping, will return. Tag = " + mTag);
        }else if (mStates == States.Initialized || mStates == States.Stopped) {
            if (mDrmInfo != null){//drm信息
                drmPrepareAsync();
            } else if (!TextUtils.isEmpty(mPath) && AgreementUtil.isXSTMUrl(mPath)) {//XSTM协议
                xstmPrepareAsync();
            } else {//其他数据源
                super.prepareAsync();
            }
        } else {
            // Any other state, such as Preparing or Error, throws IllegalStateException.
            IllegalStateException e = new IllegalStateException(mStates.toString());
            QihooLog.error(CLASS_NAME, "prepareAsync", e + " Tag = " + mTag);
            throw new IllegalStateException(mStates.toString());
        }
    }
    
    /**
     * Shared final step of both asynchronous paths. It is called from callbacks, so a wrong state
     * only logs a warning and does not throw.
     */
    private void prepare() {
        QihooLog.debug(CLASS_NAME, "prepare", "begin.......... Tag = " + mTag);
        QihooLog.debug(CLASS_NAME, "prepare", "mStates = " + mStates + " Tag = " + mTag);
        if (mStates == States.Initialized || mStates == States.Stopped) {

            QihooLog.debug(CLASS_NAME, "prepare", "mXstmJSON = " + mXstmJSON);
            // The playback URL is generated from mXstmJSON, whichever path filled it.
            String qihooUrl = AgreementUtil.generateXSTMJSON(mXstmJSON);
            internalSetDataSource(qihooUrl);

            if(mEncryptKey != null && mEncryptKey.length > 0){
                QihooLog.debug(CLASS_NAME, "prepare", "will call C setEncryptKey ! Tag = " + mTag);
                setEncryptKey(mEncryptKey);
            }
            
            internalSetHardDecode();
            internalSetDownloadingPlayer();
            
            QihooLog.debug(CLASS_NAME, "prepare", "will call C _prepareAsync. Tag = " + mTag);
            // The log treats a return of 0 as failure to create the native prepare thread. This
            // sets Error without calling the error listener; any other value moves the player to
            // Preparing.
            int ret = _prepareAsync(0);
            if (ret == 0) {
                 QihooLog.error(CLASS_NAME, "prepare", "C _prepareAsync create thread fail Tag = " + mTag);
                 mStates = States.Error;
            } else {
            	  mStates = States.Preparing;
            }
        } else {
            QihooLog.warn(CLASS_NAME, "prepare", "current state " + mStates + " Illegal. Tag = " + mTag);
        }
        QihooLog.debug(CLASS_NAME, "prepare", "end..........");
    }

    private void drmPrepareAsync(){
        QihooLog.debug(CLASS_NAME, "drmPrepareAsync", "xstmPrepareAsync...... Tag = " + mTag);
        if (mDrmInfo != null) {
            boolean needDrm = mDrmInfo.needDrm();
            String vid      = mDrmInfo.getVid();
            String drmType  = mDrmInfo.getDrmType();
            // The DRM data takes the place of a fetched XSTM string as the JSON source for
            // prepare().
            mXstmJSON       = mDrmInfo.getData();
            QihooLog.debug(CLASS_NAME, "drmPrepareAsync", "vid =" + vid 
                + ", drmType = " + drmType + ", needDrm = " + needDrm + " Tag = " + mTag);
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(this,mXstmJSON);
            }
            // With no Context or no network, the player is stopped and marked Error before any
            // request is made.
            if (mContext != null && NetUtil.isNetworkAvailable(mContext)) {
                // A key is fetched only when vid and drmType are non-empty and needDrm is true.
                // Otherwise prepare() runs at once without a key.
                if(!TextUtils.isEmpty(vid) && needDrm && !TextUtils.isEmpty(drmType)){
                    QihooLog.debug(CLASS_NAME, "drmPrepareAsync", "will call drm start\uff01 Tag = " + mTag);
                    // The flag is set before start() so that a callback made synchronously inside
                    // start() is not ignored by the guard.
                    mDrmPending = true;
                    new DRMQihooImpl(vid, drmType).start(mContext, mDrmCallback);
                }else{
                    QihooLog.warn(CLASS_NAME, "drmPrepareAsync", "vid = " + vid + ", needDrm = " + needDrm + " Tag = " + mTag);
                    prepare();
                }
            } else {
                QihooLog.debug(CLASS_NAME, "drmPrepareAsync", "drm initial condition dissatisfy Tag = " + mTag);
                stop();
                mStates = States.Error;
                if (mOnErrorListener != null && mStates != States.Initialized) {
                    mOnErrorListener.onError(this, 1, 0);
                }
            }
        }
    }
    

    private void xstmPrepareAsync(){
        QihooLog.debug(CLASS_NAME, "xstmPrepareAsync", "xstmPrepareAsync...... Tag = " + mTag);
        if (mContext != null && NetUtil.isNetworkAvailable(mContext)) {
            // Results arrive through mRecievedDataListener, which calls prepare() or reports an
            // error.
            mRequest = new XstmRequest(mContext);
            mRequest.setOnXstmRecivedDataListener(mRecievedDataListener);
            mRequest.executeOnPoolExecutor(mPath);
        } else {
            QihooLog.debug(CLASS_NAME, "xstmPrepareAsync", "crack initial condition dissatisfy Tag = " + mTag);
            stop();
            mStates = States.Error;
            if (mOnErrorListener != null && mStates != States.Initialized) {
                mOnErrorListener.onError(this, 1, 0);
            }
        }
    }
    
    @Override
    public void stop() throws IllegalStateException {
        QihooLog.debug(CLASS_NAME, "stop", "..... Tag = " + mTag);

        // Cancelling and detaching the listener keeps a late XSTM result from calling prepare()
        // after the stop.
        if (mRequest != null) {
            mRequest.cancel(true);
            mRequest.setOnXstmRecivedDataListener(null);
            mRequest = null;
        }
        // A DRM key that arrives after this point is discarded by the callback guard.
        mDrmPending = false;
        super.stop();
    }


    @Override
    public void reset() throws IllegalStateException {
        super.reset();
        // Clears every per-source value so that a later setDataSource starts fresh. mXstmJSON
        // becomes empty rather than null.
        mXstmJSON = "";
        mEncryptKey = null;
        mDrmInfo = null;
        mDrmPending = false;
    }

}
