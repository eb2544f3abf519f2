/*
 * Shows a six-column grid of face effects, downloads and unpacks an effect's archive when it is
 * tapped, and tells an outside Handler which effect to apply or stop applying. The list arrives
 * through FaceuListManager callbacks in updateData, goes through fillData and setSelectedStatus,
 * and reaches the adapter through updateUI, which hands the adapter the very list it holds, so
 * both share the same beans and flags. Taps go to onClickItem, which either reports an effect
 * whose folder already has a config file or starts DownLoadAndUnZip on a single worker thread. The
 * worker posts its result to m_handler, and handleMessage on the main thread clears the
 * downloading flag and reports the outcome. OnDestroy stops further result handling, and detaching
 * shuts the worker down.
 */
package com.bralefen.effvideo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.GlobalFunctions;
import com.bralefen.R;
import com.bralefen.base.WeakHandler;
import com.bralefen.camera.NetWorkUnableReachableWidget;
import com.bralefen.camera.ToastDialog;
import com.bralefen.camera.listener.DataChangedListener;
import com.bralefen.camera.model.FaceItemBean;
import com.bralefen.camera.report.DataStatsAgent;
import com.bralefen.camera.report.ReportAgent;
import com.bralefen.detail.faceu.FaceuListManager;
import com.bralefen.utils.DisplayUtils;
import com.bralefen.utils.FileUtils;
import com.qihoo.utils.NetWorkState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalVideoChooseFaceLayout extends RelativeLayout implements WeakHandler.IHandler,NetWorkUnableReachableWidget.OnReloadListener{
    private static final String TAG = LocalVideoChooseFaceLayout.class.getSimpleName();
    /**
     * Codes sent to the Handler given by SetHandler; MSG_USE_FACEU carries the effect's id_ct as
     * obj, while MSG_NOT_USE_FACEU carries the id_ct after a failed download and no object when
     * the user deselects.
     */
    public static final int MSG_NOT_USE_FACEU = 9813;
    public static final int MSG_USE_FACEU = 9812;
    public static final int MSG_NOT_USE_SHOULIAN = 9814;
    public static final int MSG_USE_SHOULIAN = 9815; // 使用寿脸
    /**
     * Used both as the grid's span count and in getItemCount's padding, so changing it changes the
     * layout and the number of blank cells together.
     */
    private static final int FACE_U_COLUMN_NUM = 6;
    private ToastDialog mTopToastDialog;
    private RecyclerView mRecyclerView;
    private NetWorkUnableReachableWidget mNetworkLayout;
    private  InnerHorRecyclerViewAdapter mAdapter;
    private Handler mHandlerFromOutside;
    /**
     * Receives download results posted from the worker thread and delivers them to handleMessage
     * on the thread that created this view.
     */
    private WeakHandler m_handler = new WeakHandler(this);
    /**
     * id_ct of the effect chosen from outside through setSelectFaceId; setSelectedStatus marks
     * only the item whose id_ct equals it.
     */
    private String mSelectFaceId = "";
    private List<FaceItemBean> mFaceItemList = new ArrayList<>();
    /**
     * Private result codes posted by the download worker; obj is the FaceItemBean that was being
     * downloaded.
     */
    private static final int MSG_DOWNLOAD_DOWN = 11;
    private static final int MSG_DOWNLOAD_DOWN_ERROR = 12;
    /**
     * Effects folder path with a trailing separator, so ids can be appended directly; set in
     * initData.
     */
    private String mFaceUDir = "";
    /**
     * Created on the first download and shut down on detach, so downloads run one at a time in tap
     * order.
     */
    ExecutorService m_download_exec = null;
    public static final String FACEU_FOLDER_NAME = "faceeff";
    private Context mContext;
    private DataChangedListener mListener;
    /**
     * Lets an empty id passed to setSelectFaceId force a redraw once; reset whenever the selected
     * id changes.
     */
    private boolean mIsCancelInvalidate = false;
    /**
     * Set by OnDestroy and checked both in handleMessage and by the worker before it posts, so
     * results arriving after destroy are dropped.
     */
    boolean mIsDestroy = false;
    public LocalVideoChooseFaceLayout(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LocalVideoChooseFaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public LocalVideoChooseFaceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * The layout must be inflated before initView looks up its children, and the adapter must
     * exist before updateData's callbacks call updateUI.
     */
    private void init(){
        mTopToastDialog = new ToastDialog(mContext);
        inflate(mContext, R.layout.choose_faceu_layout,this);
        initView();
        initData();
        updateData();
    }

    private void initView(){
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        mNetworkLayout = (NetWorkUnableReachableWidget)findViewById(R.id.network_layout);
        mNetworkLayout.setOnReloadListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, FACE_U_COLUMN_NUM, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new InnerHorRecyclerViewAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData(){
        // e.g. the app dir followed by "faceeff/"; the trailing separator is why callers simply
        // concatenate an id onto it.
        mFaceUDir = GlobalFunctions.GetAppDir(mContext) + FACEU_FOLDER_NAME + File.separator;
        GlobalFunctions.MakeDir(mFaceUDir);
    }
    /**
     * Recreates the folder on every call so later writes and renames still find it even if it was
     * removed after init.
     */
    private String getFaceuFolder(){
        GlobalFunctions.MakeDir(mFaceUDir);
        return mFaceUDir;
    }

    /**
     * Selection flags are refreshed before the list is handed over; setData then inserts the
     * cancel entry at index 0 of this same list.
     */
    private void updateUI(){
        setSelectedStatus(mSelectFaceId);
        mAdapter.setData(mFaceItemList);
        mAdapter.notifyDataSetChanged();
    }
    /**
     * Marks the item whose id_ct equals id and clears every other flag; returns true when any flag
     * actually changed, which setSelectFaceId uses to decide on a redraw. With an empty id every
     * non-matching item is cleared.
     */
    private boolean setSelectedStatus(String id) {
        boolean isSelected = false;
        for(int i = 0 ;i < mFaceItemList.size();i++){
            FaceItemBean item = mFaceItemList.get(i);
            boolean isSelectedNew = false;
            if (TextUtils.equals(id, item.id_ct)) {
                isSelectedNew = true;
            }
            if (item.isSelected != isSelectedNew) {
                item.isSelected = isSelectedNew;
                isSelected = true;
            }
        }
        return isSelected;
    }
    @Override
    public void handleMessage(Message msg) {
        // After OnDestroy, queued download results are ignored so nothing is sent outside or
        // redrawn.
        if (mIsDestroy) {
            return;
        }
        switch (msg.what){
            case MSG_DOWNLOAD_DOWN: {
                // The list may have been replaced by a refresh since the download began, so the
                // bean is found again by id_ct rather than by object identity or old index.
                int nIndex = indexOfItem((FaceItemBean)msg.obj);
                if (nIndex < 0) {
                    break;
                }
                mFaceItemList.get(nIndex).isDownloading = false;
                // Announces the effect only if the user still has it selected; if they moved on,
                // the finished download just clears its spinner.
                if (mFaceItemList.get(nIndex).isSelected) {
                    if (mHandlerFromOutside != null) {
                        mHandlerFromOutside.sendMessage(mHandlerFromOutside.obtainMessage(MSG_USE_FACEU,mFaceItemList.get(nIndex).id_ct));
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            break;
            case MSG_DOWNLOAD_DOWN_ERROR: {
                int nIndex = indexOfItem((FaceItemBean)msg.obj);
                if (nIndex < 0) {
                    break;
                }
                mFaceItemList.get(nIndex).isDownloading = false;
                // A failed item that is still selected is deselected and reported with
                // MSG_NOT_USE_FACEU, and a toast tells whether the network is down or the download
                // itself failed.
                if (mFaceItemList.get(nIndex).isSelected) {
                    mFaceItemList.get(nIndex).isSelected = false;
                    if (mHandlerFromOutside != null) {
                        mHandlerFromOutside.sendMessage(mHandlerFromOutside.obtainMessage(MSG_NOT_USE_FACEU,mFaceItemList.get(nIndex).id_ct));
                    }
                    if(mTopToastDialog!=null){
                        int nTipId = R.string.network_faceU_dl_error;
                        if (!NetWorkState.isNetworkAvailable(mContext)) {
                            nTipId = R.string.network_faceU_dl_neterror;
                        }
                        mTopToastDialog.showToast(nTipId);
                    }

                }
                mAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * Linear search by id_ct; returns -1 when no current item matches, which callers treat as
     * nothing to update.
     */
    private int indexOfItem(FaceItemBean bean) {
        for (int i = 0; i < mFaceItemList.size(); i++) {
            if (TextUtils.equals(mFaceItemList.get(i).id_ct, bean.id_ct)) {
                return i;
            }
        }
        return -1;
    }

    private void updateData(){
        // Shows the loading state only while nothing is displayed, so a refresh over an existing
        // list stays quiet.
        if(mFaceItemList.size()==0){
            mNetworkLayout.startLoading();
        }
        FaceuListManager.getInstance().asyncUpdateFacuList(new FaceuListManager.GetListCallBack() {
            @Override
            public void cached(List<FaceItemBean> list) {
            // Cached data is used only while nothing is shown yet, so it never replaces a list
            // already on screen.
            if((mFaceItemList.size()==0||mAdapter.getData().size()==0)&&fillData(list)){
                updateUI();
            }
                mNetworkLayout.loadingFinished();
                
            
            }

            @Override
            public void success(List<FaceItemBean> list, boolean hasChanged) {
                 // A null or empty network result shows the error widget, whose reload button
                 // calls onReload and so updateData again.
                 if(list==null||list.size()==0){
                    mNetworkLayout.networkError();
                    return;
                }
                // When the server list is unchanged the current list stays and only the loading
                // state ends.
                if(!hasChanged){
                    mNetworkLayout.loadingFinished();
                    return;
            }  
                if (fillData(list)) {
                    updateUI();
                }
                Log.i("xwc","dataChanged: "+ hasChanged);
                // The listener hears only about lists the server marked as changed.
                if(mListener!=null&&hasChanged)
                mListener.onDataChanged(LocalVideoChooseFaceLayout.this);
                mNetworkLayout.loadingFinished();
            
            }

            // A failure keeps whatever list is shown and just ends the loading state.
            @Override
            public void failed(List<FaceItemBean> list) {
                mNetworkLayout.loadingFinished();
               
            }
        });

    }
    /**
     * Builds each item's id_ct from id and ct, e.g. id 7 and ct 3 give "7_3", and installs a fresh
     * copy of the list, so beans held by running downloads are no longer its members. Returns
     * false only for a null list, then reapplies the outside selection.
     */
    private boolean fillData(List<FaceItemBean> list){
        if (list == null){
            return false;
        }
        for (FaceItemBean faceItemBean:list){
            faceItemBean.id_ct = faceItemBean.id+"_"+faceItemBean.ct;
        }
        mFaceItemList = new ArrayList<>();
        mFaceItemList.addAll(list);
        setSelectedStatus(mSelectFaceId);
        return true;
}
    @Override
    public void onReload() {
        updateData();
    }

    /**
     * Binds mData to grid cells; after setData, index 0 is the cancel entry followed by the
     * effects.
     */
    private class InnerHorRecyclerViewAdapter extends RecyclerView.Adapter<InnerHorRecyclerViewAdapter.ViewHolder> {
        /**
         * Remembers ids whose folder was found so binding skips the file system for them; a
         * missing folder removes the id.
         */
        private  HashSet<String> mSetExist = new HashSet<String>();
        public InnerHorRecyclerViewAdapter() {
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public  View mRootView;
            public  SimpleDraweeView m_img;
            public  ProgressBar m_progress;
            public  ImageView m_img_bg_sel;
            public  ImageView m_img_download;
            public ImageView m_img_sound;
            public ViewHolder(View itemView) {
                super(itemView);
                this.mRootView = itemView;
                this.m_img = (SimpleDraweeView) mRootView.findViewById(R.id.img);
                this.m_progress = (ProgressBar)mRootView.findViewById(R.id.progress);
                this.m_img_bg_sel = (ImageView)mRootView.findViewById(R.id.img_sel);
                this.m_img_download = (ImageView)mRootView.findViewById(R.id.img_download);
                this.m_img_sound = (ImageView)mRootView.findViewById(R.id.img_sound);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RelativeLayout view1 = (RelativeLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_horscroll_layout, null);
            // Each cell is fixed at 65dp square and centred.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(65f), DisplayUtils.dip2px(65f));
            lp.gravity = Gravity.CENTER;
            view1.setLayoutParams(lp);    //设置宽高
            ViewHolder vh = new ViewHolder(view1);
            return vh;
        }

        /*每个item的点击事件 */
        private void onClickItem(final int n_index){
                // Tapping the cancel entry clears every selection and notifies outside only if
                // something was actually selected, so repeated taps send nothing.
                if (mData.get(n_index).isCancelBean()) {
                    boolean isNeedUpdateUI = clearAllDataSelectedStatus();
                    if (isNeedUpdateUI) {
                        if (mHandlerFromOutside != null) {
                            mHandlerFromOutside.sendEmptyMessage(MSG_NOT_USE_FACEU);

                        }
                        mAdapter.notifyDataSetChanged();
                    }

                } else {
                    // Tapping the already selected effect deselects it.
                    if (mData.get(n_index).isSelected) {
                        clearAllDataSelectedStatus();
                        if (mHandlerFromOutside != null) {
                            mHandlerFromOutside.sendEmptyMessage(MSG_NOT_USE_FACEU);
                        }
                    } else {
                        //清除之前保存的选中状态
                        clearAllDataSelectedStatus();
                        // Selection is set before the download check so handleMessage can report
                        // the effect once its download finishes.
                        mData.get(n_index).isSelected = true;
                        // A download for this item is already running and will report it on
                        // completion, so no second download starts.
                        if (mData.get(n_index).isDownloading) {
                            mAdapter.notifyDataSetChanged();
                            return;
                        }
                        String folder = getFaceuFolder() + mData.get(n_index).id_ct + File.separator;
                        String configFile = folder + "config";
                        File dir = new File(folder);
                        File f_config = new File(configFile);
                        // An effect counts as installed only when its id_ct folder holds a file
                        // named config; otherwise any leftover folder is deleted and a fresh
                        // download starts.
                        if (dir.isDirectory() && f_config.isFile()) {

                            if (mHandlerFromOutside != null) {
                                mHandlerFromOutside.sendMessage(mHandlerFromOutside.obtainMessage(MSG_USE_FACEU,mData.get(n_index).id_ct));
                            }
                        } else {
                            // The downloading flag shows the spinner and makes further taps on
                            // this item skip starting another download.
                            mData.get(n_index).isDownloading = true;
                            FileUtils.deleteFile(folder);
                            DownLoadAndUnZip(mData.get(n_index).url, n_index, mData.get(n_index));
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                    mAdapter.notifyDataSetChanged();
                }
        }
        /**
         * Checks only that the id_ct folder exists, not that it holds a config file, so it can
         * differ from onClickItem's test.
         */
        private boolean isExistFace(String id) {
            if (mSetExist.contains(id)) {
                return true;
            }
            boolean isExist = false;
            String folderPath = getFaceuFolder() + id + File.separator;
            File f_dir = new File(folderPath);
            if (f_dir.isDirectory()) {
                isExist = true;
                mSetExist.add(id);
            } else {
                mSetExist.remove(id);
            }
            return isExist;
        }
        @Override
        public void onBindViewHolder(ViewHolder holder, final int nPos) {
            if (mData == null) {
                return;
            }
            /*判断是否超出范围*/
            if (nPos < mData.size()) {
                holder.mRootView.setVisibility(View.VISIBLE);
                holder.m_img.setVisibility(View.VISIBLE);

                // The cancel entry shows a fixed drawable; every other item shows its img.
                if (mData.get(nPos).isCancelBean()) {
                    FrescoImageLoader.getInstance().displayImage(holder.m_img, Integer.valueOf(R.drawable.ys_unselected_bg));

                } else {
                    FrescoImageLoader.getInstance().displayImage(holder.m_img, mData.get(nPos).img);

                }
                /*正在下载显示 */
                if (mData.get(nPos).isDownloading) {
                    // While downloading, the image is dimmed and the download badge hidden.
                    holder.m_progress.setVisibility(View.VISIBLE);
                    holder.m_img_download.setVisibility(View.INVISIBLE);
                    holder.m_img_download.setImageResource(R.drawable.localvideo_download_press);
                    holder.m_img.setAlpha(0.5f);
                } else {
                    holder.m_img.setAlpha(1.0f);
                    holder.m_progress.setVisibility(View.INVISIBLE);
                    if (mData.get(nPos).isCancelBean()) {
                        holder.m_img_download.setVisibility(View.INVISIBLE);
                    } else if (isExistFace(mData.get(nPos).id_ct)){
                        holder.m_img_download.setVisibility(View.INVISIBLE);
                    } else {
                        holder.m_img_download.setVisibility(View.VISIBLE);
                        holder.m_img_download.setImageResource(R.drawable.localvideo_download_normal);
                    }
                }
                /*取消效果特殊显示 */
                if (mData.get(nPos).isCancelBean()) {
                    // The cancel entry is highlighted only when no real effect is selected, so it
                    // acts as the "none" choice.
                    if (isSelectedStatus()) {
                        holder.m_img_bg_sel.setBackgroundColor(0);
                    } else {
                        holder.m_img_bg_sel.setBackgroundResource(R.drawable.popup_item_selected_bg);
                    }
                } else if (mData.get(nPos).isSelected) {
                    Log.i("xwc5", "LOcalVideoFaceU selected: " + nPos);
                    holder.m_img_bg_sel.setBackgroundResource(R.drawable.popup_item_selected_bg);
                } else {
                    holder.m_img_bg_sel.setBackgroundColor(0);
                }


                // The listener captures this bind's position; a rebind after notifyDataSetChanged
                // replaces it.
                holder.m_img.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickItem(nPos);
                    }
                });
                //声音图标显示
                if (mData.get(nPos).isMusic()) {
                    holder.m_img_sound.setVisibility(View.VISIBLE);
                } else {
                    holder.m_img_sound.setVisibility(View.INVISIBLE);
                }
            } else {
                // Padding cells past the data stay in the grid but are hidden.
                holder.mRootView.setVisibility(View.INVISIBLE);
            }
        }
        @Override
        public int getItemCount() {
            // Rounds the data size up to a multiple of six and adds one more cell; e.g. 13 items:
            // 13 % 6 = 1, (6 - 1) % 6 = 5, so 13 + 5 + 1 = 19. With 12 items the middle term is 0,
            // giving 13.
            int size = 0;
            if(mData!=null) {
                int sizePart = mData.size()%FACE_U_COLUMN_NUM;
                size = mData.size() + (FACE_U_COLUMN_NUM-sizePart)%FACE_U_COLUMN_NUM + 1;
            }
            return size;
        }

        List<FaceItemBean> mData = new ArrayList<FaceItemBean>();
        /**
         * Keeps the caller's list itself, so inserting the cancel entry also changes
         * mFaceItemList, which is what updateUI passes in.
         */
        public void setData(List<FaceItemBean> datas){
            mData = datas;
            mData.add(0, FaceItemBean.generateCancelBean());
        }
        public List<FaceItemBean> getData(){
            return mData;
        }
    }
    /**
     * Clears every flag, the cancel entry's included, and returns true if any was set, telling the
     * caller whether outside needs to hear about it.
     */
    private boolean clearAllDataSelectedStatus() {
        boolean isNeedUpdateUI = false;
        Iterator<FaceItemBean> iterator = mFaceItemList.iterator();
        while (iterator.hasNext()) {
            FaceItemBean item = iterator.next();
            if (item.isSelected) {
                isNeedUpdateUI = true;
            }
            item.isSelected = false;
        }
        return isNeedUpdateUI;
    }
    //判断是否有选中状态
    private boolean isSelectedStatus() {
        Iterator<FaceItemBean> iterator = mFaceItemList.iterator();
        while (iterator.hasNext()) {
            FaceItemBean item = iterator.next();
           // The cancel entry's own flag is ignored so only a real effect counts.
           if (item.isSelected && !item.isCancelBean()) {
               return true;
           }
        }
       return false;
    }
    /**
     * Runs on the single worker: download to "ziptmp", unzip into the effects folder, rename the
     * unpacked id folder to id_ct and remove older versions, then post the outcome to m_handler.
     */
    private void DownLoadAndUnZip(final String str_url, final int item_index, final FaceItemBean my_faceitemBean) {
        if (m_download_exec == null) {
            m_download_exec = Executors.newSingleThreadExecutor();
        }
        m_download_exec.execute(new Runnable() {
            @Override
            public void run() {
                /*错误码收集*/
                int errorCode = 0;
                String errorMsg = "";
                // Only the first failure is recorded: 3 for download, 4 for unzip, 5 for rename;
                // later stages never overwrite it.
                boolean hasError = false;
                boolean b_download = false;

                // Every download writes this same temporary file; the single-thread executor keeps
                // two downloads from writing it at once.
                String str_dl_path = getFaceuFolder() + "ziptmp";
                File f = new File(str_dl_path);
                HttpURLConnection urlConn = null;
                InputStream is = null;
                OutputStream os = null;
                try {
                    URL imgUrl = new URL(str_url);
                    urlConn = (HttpURLConnection) imgUrl
                            .openConnection();
                    urlConn.setConnectTimeout(3000);
                    urlConn.setReadTimeout(10000);
                    urlConn.setInstanceFollowRedirects(true);
                    is = urlConn.getInputStream();
                    // getContentLength returns -1 when the server sends no length; then the size
                    // check is skipped and any completed copy counts as success.
                    long fileSize = urlConn.getContentLength();
                    os = new FileOutputStream(f);
                    FileUtils.copyStream(is, os);
                    // A size mismatch deletes the file and leaves b_download false without
                    // recording an error code.
                    if (fileSize >= 0 && f.length() != fileSize) {
                        f.delete();
                    } else {
                        b_download = true;
                    }
                } catch (Throwable e) {
                    Log.i("xwc5", "" + e.getMessage());
                    if (!hasError) {
                        hasError=true;
                        errorCode=3;
                        errorMsg=e.getMessage();
                    }
                } finally {
                    // Streams are closed whether or not the copy failed; errors while closing are
                    // ignored.
                    try { if (os != null) os.close(); } catch (Exception e) { }
                    try { if (is != null) is.close(); } catch (Exception e) { }
                    if (urlConn != null) urlConn.disconnect();
                }
                if ((b_download == true)&&f.isFile()) {
                    String strPath = getFaceuFolder();
                    try {
                        // The rename below moves the folder named by the bare id to id_ct, so the
                        // version becomes part of the name onClickItem checks.
                        b_download = FileUtils.unzipException(f.getAbsolutePath(), strPath);
                        FileUtils.deleteFile(f);
                    } catch (Throwable t) {
                        b_download = false;
                        if (!hasError) {
                            hasError=true;
                            errorCode=4;
                            errorMsg=t.getMessage();
                        }
                    }
                    // a half-unpacked folder must not become the effect's folder
                    if (b_download) {
                    String ori_name = strPath + File.separator + my_faceitemBean.id;
                    String dst_name = strPath +  File.separator + my_faceitemBean.id_ct;
                    try {
                        File src = new File(ori_name);
                        File dst = new File(dst_name);
                        src.renameTo(dst);
                        // Removes older versions of the same effect whose names begin with the
                        // bare id, keeping the id_ct folder.
                        removeOldFaceData(my_faceitemBean.id, my_faceitemBean.id_ct);
                    } catch (Exception e) {
                        if (!hasError) {
                            hasError=true;
                            errorCode=5;
                            errorMsg=e.getMessage();
                        }
                        e.printStackTrace();

                    }
                    }
                }
                // After OnDestroy nothing is posted or reported.
                if (!mIsDestroy) {
                if (b_download == true) {
                    m_handler.sendMessage(m_handler.obtainMessage(MSG_DOWNLOAD_DOWN, my_faceitemBean));
                } else {
                    m_handler.sendMessage(m_handler.obtainMessage(MSG_DOWNLOAD_DOWN_ERROR, my_faceitemBean));
                }
                    // The download is reported on success and failure alike; the stat call runs
                    // only when an error code was recorded.
                    reportDownload(my_faceitemBean.id, b_download);
                    if (hasError) {
                        DataStatsAgent.statDownloadResource("faceU", str_url, my_faceitemBean.id,errorCode,errorMsg);
                    }
            }
            }
        });
    }
    /**
     * Deletes each entry in the effects folder whose name starts with id and is not idWithSuffix,
     * compared ignoring case; e.g. with id "7" and kept "7_3", "7_2" is removed.
     */
    private void removeOldFaceData(String id, String idWithSuffix) {
        String folder = getFaceuFolder();
        File dir = new File(folder);
if (dir.isDirectory()){
    File[] files = dir.listFiles();
    for (File file:files){
        String name = file.getName();
        if (!name.equalsIgnoreCase(idWithSuffix) && name.startsWith(id)){
            file.delete();
        }
    }
}
    }

    private void reportDownload(String id, boolean b_download) {
        // A success adds a separate success event; the plain download event is sent every time.
        if (b_download) {
            HashMap<String,String> hashMap = new HashMap<>();
            hashMap.put("PARAM_FACEU_DOWNLOAD_UID",id);
            ReportAgent.onEvent("EVENT_FACEU_DOWNLOAD_SUCCESS",hashMap);

        }
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("PARAM_FACEU_DOWNLOAD_UID",id);
        ReportAgent.onEvent("EVENT_FACEU_DOWNLOAD",hashMap);
    }

    /**
     * Updates the stored id and item flags when the id changes. An empty id forces one redraw even
     * if nothing changed, so the cancel entry's highlight appears; e.g. "" then "" redraws once,
     * and a later "7_3" followed by "" redraws again.
     */
    public void setSelectFaceId(String id){
                  boolean isNeedRefresh = false;
        if (!TextUtils.equals(mSelectFaceId,id)) {
            Log.i("xwc2", "mSelectFaceId: " + mSelectFaceId + " faceID: " + id);
            mSelectFaceId = id;
            isNeedRefresh = setSelectedStatus(mSelectFaceId);
            mIsCancelInvalidate = false;
        }
        if (TextUtils.isEmpty(id) && !mIsCancelInvalidate) {
            isNeedRefresh = true;
            mIsCancelInvalidate = true;
        }
        if (mAdapter != null && isNeedRefresh) {
            mAdapter.notifyDataSetChanged();
        }
    }
    public void refreshFaceListDataFromNet(){
        updateData();
    }
    public void setOnDataChangedListener(DataChangedListener listener){
        mListener = listener;
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (m_download_exec != null) {
            m_download_exec.shutdown();
            m_download_exec = null;
        }
    }
    /**
     * Without a handler, selections still show in the grid but nothing is reported outside.
     */
    public void SetHandler(Handler handler) {
        mHandlerFromOutside = handler;
    }
    /**
     * Does not stop the worker; it only makes handleMessage and the worker skip their remaining
     * work.
     */
    public void OnDestroy() {
        mIsDestroy = true;
        if (mTopToastDialog != null) {
            mTopToastDialog.dismiss();
        }
    }
}
