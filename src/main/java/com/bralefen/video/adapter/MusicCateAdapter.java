/*
 * Shows music categories as tappable icon-and-title cells. setCateData copies each entry of a
 * MusicCateListBean into a private MusicCateItem. On a tap, the item's uri is parsed by getCateId
 * and the result goes to the registered MusicCateListener. The listener can be set at any time,
 * because the click handler reads the field only when the tap happens.
 */
package com.bralefen.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.video.R;
import com.bralefen.video.model.MusicCateListBean;

import java.util.ArrayList;
import java.util.List;

public class MusicCateAdapter extends RecyclerView.Adapter<MusicCateAdapter.ViewHolder> {

    private static final String TAG = "MusicCateAdapter";
    public static final int COLUMN_NUM = 4;
    private Context mContext;

    private List<MusicCateItem> mCateItemList = new ArrayList<MusicCateItem>();
    private MusicCateListener mMusicCateListener;


    public MusicCateAdapter(Context context) {
        mContext = context;
        init();
    }

    private void init() {

    }

    public void setCateData(MusicCateListBean data) {
        // Null, missing or empty data leaves the current items on screen unchanged; only non-empty
        // data replaces them.
        if (data != null && data.getList() != null && data.getList().size() != 0) {
            mCateItemList.clear();
            for(int i = 0; i < data.getList().size(); i++) {
                mCateItemList.add(new MusicCateItem(data.getList().get(i)));
            }
            notifyDataSetChanged();
        }
    }

    public void setItemListener(MusicCateListener musicCateListener) {
        mMusicCateListener = musicCateListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.music_cate_item_layout, null);
        final ViewHolder vh = new ViewHolder(layout);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (mCateItemList != null) {
            MusicCateItem musicCateItem = null;
            // A position past the list end binds nothing and leaves the holder as it was.
            if (position < mCateItemList.size()) {
                musicCateItem = mCateItemList.get(position);
            }
            if (musicCateItem != null) {
                holder.mTextDesc.setText(musicCateItem.title);
                FrescoImageLoader.getInstance().displayImage(holder.mImageIcon, musicCateItem.img);
                // A final copy is needed for the anonymous click listener to capture.
                MusicCateItem finalMusicCateItem = musicCateItem;
                holder.mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, taps are ignored.
                        if (mMusicCateListener != null) {
                            mMusicCateListener.onClickItem(getCateId(finalMusicCateItem.uri));
                        }
                    }
                });
            }
        }
    }

    /**
     * Takes the value of a single query parameter. "cate?id=7" splits on "?" into "cate" and
     * "id=7", then on "=" into "id" and "7", giving "7". An empty uri, no "?", several "?" or a
     * query such as "id=7&t=1", which splits into three pieces, all give "". Trailing empty pieces
     * are dropped by split, so "cate?" also gives "".
     */
    private String getCateId(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            String[] splitStr = uri.split("\\?");
            if (splitStr.length == 2) {
                String param = splitStr[1];
                if (!TextUtils.isEmpty(param)) {
                    splitStr = param.split("=");
                    if (splitStr.length == 2) {
                        return splitStr[1];
                    }
                }
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return mCateItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextDesc;
        public SimpleDraweeView mImageIcon;
        public View mRootView;

        public ViewHolder(View itemView) {
            super(itemView);

            mRootView = itemView;
            mTextDesc = (TextView)mRootView.findViewById(R.id.tv_desc);
            mImageIcon = (SimpleDraweeView)mRootView.findViewById(R.id.img_icon);
        }
    }

    private class MusicCateItem {

        public String title;
        public String img;
        public String uri;
        public String id;

        public MusicCateItem(MusicCateListBean.ListBean listBean) {
            // A null bean leaves all four fields null, and binding then shows a null title and
            // image.
            if (listBean != null) {
                title = listBean.getTitle();
                img = listBean.getImg();
                uri = listBean.getUri();
                id = listBean.getId();
            }
        }
    }

    /**
     * cateId may be the empty string when the uri had no single key=value query.
     */
    public interface MusicCateListener {
        public void onClickItem(String cateId);
    }

}
