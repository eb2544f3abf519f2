/*
 * A share panel that inflates widget_video_share, lets the user pick a channel in a MyRadioGroup,
 * and sends a ShareParam through the qihoo share SDK. Setup goes through setParam or
 * setImageShareParam, which fix the message type (2 for a web page, 3 for a picture) and cache the
 * text fields. A publish tap only records the checked channel and a from tag, then notifies the
 * OnInterceptListener. The public doShare does the actual sending: it copies the link, opens a
 * system chooser for a picture, or calls the channel's API. Results from the API reach mListener,
 * which shows toasts and logs ReportAgent events, and the Activity is held only through a weak
 * reference.
 */
package com.bralefen.widget;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.bralefen.R;
import com.bralefen.camera.MyRadioGroup;
import com.bralefen.camera.report.ReportAgent;
import com.qihoo.share.framework.BaseShareAPI;
import com.qihoo.share.framework.ShareCallBackListener;
import com.qihoo.share.framework.ShareParam;
import com.qihoo.share.framework.ShareResult;
import com.qihoo.share.framework.ShareSdk;
import com.qihoo.share.util.ShareUtil;
import com.qihoo.share.weibo.WeiboShareAPI;
import com.qihoo.share.weixin.WXShareTimeLineAPI;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class ShareWidget extends LinearLayout implements View.OnClickListener, MyRadioGroup.OnCheckedChangeListener {
    /**
     * Set only in doClick on publish. doShare and the result callback read it, so a publish tap
     * must come first.
     */
    private ShareSdk.API_NAME mShareChannel;
    private MyRadioGroup mRadioGroup;
    private String title;
    private String description;
    /**
     * The original URL from setParam. doShare builds the tagged URL from this value each time, so
     * repeated shares never stack extra from parameters.
     */
    private String weburl;
    private View mCopyUrl;
    private View mShareMore;
    private View mTvSave;
    private View mTvPublish;

    private ShareParam mParam;
    private String from;
    private WeakReference<Activity> mActivityRef;
    private OnCancelListener mCancelListener;
    private OnInterceptListener mInterceptListener;
    /**
     * When true, every ReportAgent event name gets a photo_ prefix.
     */
    private boolean isPhoto;

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnInterceptListener {

        void onSaveFile();

        void onPublish(boolean b);
    }

    public void setPhoto(boolean isPhoto) {
        this.isPhoto = isPhoto;
        // Passing false does not bring the copy-link option back once showMore has hidden it.
        if (isPhoto) {
            showMore();
        }
    }

    public void setOnCancelListener(OnCancelListener l) {
        mCancelListener = l;
    }

    public void setOnInterceptListener(OnInterceptListener l) {
        mInterceptListener = l;
    }

    public ShareWidget(Activity context) {
        this(context, null);
    }

    public ShareWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A reference is taken only for an Activity context; otherwise setActivity must be called
        // before any method that reads mActivityRef.
        if (context instanceof Activity) {
            mActivityRef = new WeakReference<Activity>((Activity) context);
        }
        LayoutInflater.from(getContext()).inflate(R.layout.widget_video_share, this, true);
        mRadioGroup = (MyRadioGroup) findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(this);
        mTvSave = findViewById(R.id.save_to_local);
        mTvSave.setOnClickListener(this);
        mTvPublish = findViewById(R.id.publish);
        mTvPublish.setOnClickListener(this);
        mCopyUrl = findViewById(R.id.copy_url_info);
        // Neither view gets a click listener; both act as radio options whose ids doShare compares
        // with the checked id.
        mShareMore = findViewById(R.id.share_more);
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);
    }


    public void setActivity(Activity activity) {
        mActivityRef = new WeakReference<Activity>(activity);
    }

    /**
     * The default result handler. setShareCallBackListener replaces it wholesale, and then these
     * toasts and events no longer happen. For example, a failed photo share to WXTimeLine logs
     * photo_WXTimeLine_failed, since name() returns the enum constant's name.
     */
    private ShareCallBackListener mListener = new ShareCallBackListener() {

        @Override
        public void callback(ShareResult ret) {
            Log.e("ShareWindow", "resultMsg:" + ret.resultMsg);
            // -2: share failed, 0: share succeeded
            if (ret.resultCode == -2) {
                Toast.makeText(mActivityRef.get(), "分享失败", Toast.LENGTH_SHORT).show();
                if (isPhoto) {
                    ReportAgent.onEvent("photo_" + mShareChannel.name() + "_failed");
                } else {
                    ReportAgent.onEvent(mShareChannel.name() + "_failed");
                }
            } else if (ret.resultCode == 0) {
                showTopToast("分享成功");
                if (isPhoto) {
                    ReportAgent.onEvent("photo_" + mShareChannel.name() + "_succeed");
                } else {
                    ReportAgent.onEvent(mShareChannel.name() + "_succeed");
                }
            }
        }
    };

    public void setShareCallBackListener(ShareCallBackListener l) {
        mListener = l;
    }


    private int mClickViewId = 0;

    @Override
    public void onClick(View v) {
        doClick(v);
    }

    private void doClick(View v) {
        if (v.getId() == R.id.save_to_local) {
            if (mInterceptListener != null) {
                mInterceptListener.onSaveFile();
            }
        } else if (v.getId() == R.id.publish) {
            // The code treats -1 as nothing checked and reports onPublish(false) without changing
            // from.
            int checkeID = mRadioGroup.getCheckedRadioButtonId();
            // This resets to WXSession on every publish. copy_url_info and share_more set no
            // channel, so they are logged under WXSession, and share_more also keeps the previous
            // from value.
            mShareChannel = ShareSdk.API_NAME.WXSession;
            if (checkeID == -1) {
                if (mInterceptListener != null) {
                    mInterceptListener.onPublish(false);
                }
            } else {
                if (checkeID == R.id.share_to_wx_session) {
                    mShareChannel = ShareSdk.API_NAME.WXSession;
                    from = "wx";
                } else if (checkeID == R.id.share_to_wx_timeline) {
                    mShareChannel = ShareSdk.API_NAME.WXTimeLine;
                    from = "pyq";
                } else if (checkeID == R.id.share_to_sinaweibo) {
                    mShareChannel = ShareSdk.API_NAME.Weibo;
                    from = "wb";
                } else if (checkeID == R.id.share_to_qq) {
                    mShareChannel = ShareSdk.API_NAME.QQ;
                    from = "qq";
                } else if (checkeID == R.id.share_to_qq_zone) {
                    mShareChannel = ShareSdk.API_NAME.QQZone;
                    from = "qz";
                } else if (checkeID == R.id.copy_url_info) {
                    from = "copy";
                }
                if (isPhoto) {
                    ReportAgent.onEvent("photo_" + mShareChannel.name());
                } else {
                    ReportAgent.onEvent(mShareChannel.name());
                }
                if (mInterceptListener != null) {
                    mInterceptListener.onPublish(true);
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(MyRadioGroup group, int checkedId) {
        Log.i("ShareWidget", "MyRadioGroup: chekedID: " + checkedId);
    }


    private void copyUrl(String info) {
        Activity activity = mActivityRef.get();
        if (activity != null && !TextUtils.isEmpty(info)) {
            // Only SDK levels above 11 use the content ClipboardManager; level 11 and below take
            // the older text ClipboardManager.
            if (Build.VERSION.SDK_INT > 11) {
                ClipboardManager c = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(info);
            } else {
                android.text.ClipboardManager c = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(info);
            }
        }

    }


    /**
     * Only QQ is checked for installation, and every other channel counts as installed here; the
     * SDK's isSurpport check in doShare covers the rest.
     */
    private boolean checkChannelInstallStatus(ShareSdk.API_NAME apiName) {
        boolean needcheck = false;
        if (apiName == ShareSdk.API_NAME.QQ) {
            needcheck = true;
        }
        return needcheck ? isAppInstalled(apiName) : true;
    }

    /**
     * Returns an empty string for each channel other than QQ, which isAppInstalled reads as not
     * installed.
     */
    private String getPackageName(ShareSdk.API_NAME apiName) {
        String packageName = "";
        if (apiName == ShareSdk.API_NAME.QQ) {
            packageName = "com.tencent.mobileqq";
        }
        return packageName;
    }

    private boolean isAppInstalled(ShareSdk.API_NAME apiName) {
        boolean isInstalled = false;
        String packageName = getPackageName(apiName);
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        Activity activity = mActivityRef.get();
        if (activity == null) {
            return false;
        }

        PackageManager pm = activity.getPackageManager();
        // Scans every installed package and matches the name case-insensitively.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        for (PackageInfo pi : pinfo) {
            if (packageName.equalsIgnoreCase(pi.packageName)) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

    private void showTopToast(String msg) {
        // A new dialog is built on each call, so every toast has its own show sequence.
        new TopToastDialog(mActivityRef.get()).showToast(msg);
    }

    public void doShare() {
        // The install check comes first, so a missing QQ stops the share before the URL is
        // rewritten.
        if (!checkChannelInstallStatus(mShareChannel)) {
            Toast.makeText(mActivityRef.get(), "应用未安装，不支持分享", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mParam != null) {
            // The from tag is appended to the cached original URL. If weburl ends in ?id=7 and
            // from is qq, the shared URL ends in ?id=7&from=qq.
            mParam.setWebUrl(weburl + "&from=" + from);
        }
        if (mRadioGroup.getCheckedRadioButtonId() == R.id.copy_url_info) {
            // This copies the tagged URL from the line above, so a pasted link carries the copy
            // tag.
            if (mParam != null) {
                copyUrl(mParam.getWebUrl());
                showTopToast("复制成功，快去分享吧~~");
            }
            if (isPhoto) {
                ReportAgent.onEvent("photo_share_line_succeed");
            } else {
                ReportAgent.onEvent("share_line_succeed");
            }
        } else if (mRadioGroup.getCheckedRadioButtonId() == R.id.share_more) {
            if (mParam != null) {
                // message type 3: picture
                if (mParam.getMessageType() == 3) {
                    shareSingleImage();
                } else {
                    Log.i("ShareWidget", "only image support share more ");
                }
            }
        } else {
            // Every other choice goes through the SDK's API for the recorded channel. A type 3
            // param takes the local-photo path; anything else takes the web-page path.
            BaseShareAPI api = ShareSdk.getShareAPI(mShareChannel, mActivityRef.get());
            if (api.isSurpport()) {
                if (mParam != null && mParam.getMessageType() == 3) {
                    doShareLocalPhoto(api);
                } else {
                    doShare(api);
                }
            } else {
                Toast.makeText(mActivityRef.get(), "应用未安装或版本过低，不支持分享", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void shareSingleImage() {
        // The image URL is treated as a local file path here and handed to a system share chooser
        // as a file Uri.
        String imagePath = mParam.getImageUrl();
        Uri imageUri = Uri.fromFile(new File(imagePath));
        Log.d("share", "uri:" + imageUri);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/*");
        if (mActivityRef != null && mActivityRef.get() != null) {
            mActivityRef.get().startActivity(Intent.createChooser(shareIntent, "分享到"));
        }
    }

    /**
     * Fills defaults before sending. It uses a fallback image URL when none is set and picks the
     * description per API: the title for the WeChat timeline, a single space for Weibo, and the
     * cached description otherwise. The description is overwritten on each call from the cached
     * fields.
     */
    void doShare(BaseShareAPI mApi) {
        if (mParam == null) {
            Toast.makeText(mActivityRef.get(), "参数有误", Toast.LENGTH_SHORT).show();
        } else {
            if (TextUtils.isEmpty(mParam.getImageUrl())) {
                mParam.setImageUrl("http://cdn.example/share_default.png");
            }
            if (mApi instanceof WXShareTimeLineAPI) {
                mParam.setDescription(title);
            } else if (mApi instanceof WeiboShareAPI) {
                mParam.setDescription(" ");
            } else {
                mParam.setDescription(description);
            }
            // The bundled logo becomes image data only when none is set yet, for example when the
            // Fresco load started in setParam has not finished or has failed.
            if (mParam.getImageData() == null) {
                Activity act = mActivityRef.get();
                if (act != null) {
                    Bitmap b = BitmapFactory.decodeResource(act.getResources(), R.drawable.logo180);
                    if (b != null) {
                        mParam.setImageData(ShareUtil.bmpToByteArray(b, true, false));
                    }
                }
            }
            mApi.setCallBackListener(mListener);
            mApi.share(mParam, mActivityRef.get());

        }
    }


    /**
     * Decodes the file at the image URL into full image data and thumbnail data, but only when no
     * image data is set. With an empty image URL, nothing happens and there is no toast or
     * callback.
     */
    public void doShareLocalPhoto(BaseShareAPI mApi) {
        if (mParam == null) {
            Toast.makeText(mActivityRef.get(), "参数有误", Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(mParam.getImageUrl())) {
            if (mParam.getImageData() == null) {
                Activity act = mActivityRef.get();
                if (act != null) {
                    Bitmap b = BitmapFactory.decodeFile(mParam.getImageUrl());
                    mParam.setImageData(ShareUtil.bmpToByteArray(b, false, false));
                    mParam.setThumbData(ShareUtil.bmpToByteArray(b, true, true));
                }
            }
            mApi.setCallBackListener(mListener);
            mApi.share(mParam, mActivityRef.get());
        }
    }

    public void setParam(final ShareParam p) {
        // Whatever type the caller set, it is forced to 2 (web page).
        mParam = p;
        if (mParam != null) {
            // message type 2: web page
            mParam.setMessageType(2);
            if (mParam.getImageData() == null) {
                // This load is asynchronous. The callback writes into p, the param captured here,
                // so a later setParam or setImageShareParam does not redirect it.
                FrescoImageLoader.getInstance().loadBitmap(mParam.getImageUrl(), mActivityRef.get(), new BaseBitmapDataSubscriber() {
                    @Override
                    protected void onNewResultImpl(Bitmap mBitmap) {
                        p.setImageData(ShareUtil.bmpToByteArray(mBitmap, false, false));
                        p.setThumbData(ShareUtil.bmpToByteArray(mBitmap, false, true));
                    }

                    @Override
                    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                    }
                });
            }
            // These cached values are what doShare later uses to rebuild the URL and descriptions.
            title = p.getTitle();
            description = p.getDescription();
            weburl = p.getWebUrl();
        }
    }


    /**
     * Forces type 3 and caches only the description, so title and weburl keep any values from an
     * earlier setParam.
     */
    public void setImageShareParam(ShareParam p) {
        mParam = p;
        if (mParam != null) {
            mParam.setMessageType(3);
            description = p.getDescription();
        }
    }

    public void showMore() {
        mCopyUrl.setVisibility(View.GONE);
        mShareMore.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings({"UnusedDeclaration"})
    public static ShareParam buildWebPageParam(String title, String url, String describe, String imageLoc) {
        ShareParam param = new ShareParam();
        param.setMessageType(2);
        param.setTitle(title);
        param.setWebUrl(url);
        param.setDescription(describe);
        param.setImageUrl(imageLoc);
        return param;
    }

    public static ShareParam buildPhotoParam(String photoPath) {
        ShareParam param = new ShareParam();
        param.setMessageType(3);
        param.setImageUrl(photoPath);
        return param;
    }

    private String getShareChannelName(ShareSdk.API_NAME channelName) {
        String name = null;
        // Returns null for any channel not listed here.
        switch (channelName) {
            case WXSession:
                name = "微信好友";
                break;
            case WXTimeLine:
                name = "微信朋友圈";
                break;
            case QQ:
                name = "qq";
                break;
            case QQZone:
                name = "qq空间";
                break;
            case Weibo:
                name = "新浪微博";
                break;
        }
        return name;
    }


    /**
     * Only the URL changes. Image data already fetched in setParam is kept and is not reloaded.
     */
    public void setCover(String s) {
        if (mParam != null) {
            mParam.setImageUrl(s);
        }
    }

}
