/*
 * Shows one scene item: an icon, a background that marks selection, a download badge, a progress
 * bar and a sound marker. setValue drives all of these from a GiftBean. Cancel items go to
 * setCancelState. Other items resolve their download state through isLocalZipExist, which asks
 * SceneVideoManager only when the bean's state is neither DOWNLOADED nor UN_DOWNLOADED. setValue
 * writes a resolved IDLE state back into the bean, so later binds of the same bean skip that
 * lookup.
 */
package com.bralefen.effvideo.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.engine.imageloader.FrescoImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bralefen.R;
import com.bralefen.bean.comment.GiftBean;
import com.bralefen.detail.gift.SceneVideoManager;

public class LocalSceneItemView extends RelativeLayout
{
	private SimpleDraweeView giftImg;
	private SimpleDraweeView imageCover;
	private ImageView giftImgBg;
	private ImageView soundImg;

	public ImageView imageDownload = null;
	private boolean selected = false;
	private SelectCallback mSelectCallback;
	private GiftBean bean;

	private int bgId = 0;

	private float mUnSelectAlpha = 0.4f;

	private ProgressBar progress;

	public void setBgId(int id) {
		bgId = id;
	}

	public interface SelectCallback {
		public boolean canUnSelected();
	}

	public LocalSceneItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LocalSceneItemView(Context context) {
		super(context);
		init(context);
	}

	public LocalSceneItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		View.inflate(context, R.layout.local_gift_item, this);
		giftImg = (SimpleDraweeView) findViewById(R.id.img_gift);
		imageCover = (SimpleDraweeView) findViewById(R.id.img_cover);
		giftImgBg = (ImageView) findViewById(R.id.img_gift_bg);
		imageDownload = (ImageView) findViewById(R.id.image_download);
		progress = (ProgressBar) findViewById(R.id.progress);
		soundImg = (ImageView) findViewById(R.id.image_sound);
	}

	/**
	 * Returns true when there is no context, the Activity's isFinishing result for an Activity
	 * context, and false for any other context.
	 */
	private boolean isContextFinished() {
		Context context = getContext();
		if (context == null) {
			return true;
		}
		if (context instanceof Activity)
			return ((Activity) context).isFinishing();
		else
			return false;
	}

	public ImageView getGiftViewBG() {
		return giftImgBg;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	public void setSelected() {
		selected = true;
		setSelected(true);
		giftImgBg.setBackgroundResource(R.drawable.popup_item_selected_bg);
		setAlpha(1);
	}

	/**
	 * Color 0 is fully transparent, which clears the highlight drawn by setSelected.
	 */
	public void setUnSelected() {
		selected = false;
		setSelected(false);
		giftImgBg.setBackgroundColor(0);
	}

	public void setSelectCallback(SelectCallback selectCallback) {
		this.mSelectCallback = selectCallback;
	}

	/**
	 * Resets the item to a placeholder image and hides the badge, progress bar and sound marker;
	 * bool decides only the highlight, and the selected flag stays false even when the item is
	 * highlighted.
	 */
	public void setCancelState(boolean bool) {
		selected = false;
		setSelected(false);

		giftImg.setImageResource(R.drawable.ys_unselected_bg);
		giftImg.setAlpha(1f);
		if (imageDownload != null) {
			imageDownload.setVisibility(GONE);
		}
		progress.setVisibility(GONE);
		soundImg.setVisibility(GONE);

		if (bool) {
			giftImgBg.setBackgroundResource(R.drawable.popup_item_selected_bg);
		} else {
			giftImgBg.setBackgroundColor(0);
		}
	}

	public void setValue(GiftBean bean, boolean selected, boolean isCover)
	{
		this.bean = bean;
		if (bean != null) {
			// The bean's bgId replaces any value given earlier through setBgId.
			bgId = bean.bgId;
		}
		if (bean == null) {
			setUnSelected();
		} else if (bean.isCancel) {
			// the cancel item is highlighted unless shown as a cover
			setCancelState(!isCover);
		} else {
			// Only IDLE is rewritten: with no zip it becomes UN_DOWNLOADED, with a zip DOWNLOADED;
			// states such as DOWNLOADING are left as they are.
			if (!isLocalZipExist(bean)) {
				if (bean.mDownloadState == GiftBean.IDLE) {
					bean.mDownloadState = GiftBean.UN_DOWNLOADED;
				}
				// The badge is hidden while a download runs, since the progress bar shows it
				// instead.
				if (imageDownload != null
						&& bean.mDownloadState != GiftBean.DOWNLOADING)
					imageDownload.setVisibility(VISIBLE);
				else
					imageDownload.setVisibility(GONE);
			} else {
				if (bean.mDownloadState == GiftBean.IDLE) {
					bean.mDownloadState = GiftBean.DOWNLOADED;
				}
				if (imageDownload != null) {
					imageDownload.setVisibility(GONE);
				}
			}

			// Both download phases show the progress bar and dim the icon to 0.5 alpha below.
			boolean mProgressBool = bean.mDownloadState == GiftBean.DOWNLOADING
					|| bean.mDownloadState == GiftBean.PREPARE_DOWNLOADING;
			progress.setVisibility(mProgressBool ? VISIBLE : GONE);

			if (TextUtils.isEmpty(bean.icon) || "null".equalsIgnoreCase(bean.icon)) {
		
				giftImg.setImageURI(Uri.parse("res:///"+R.drawable.scene_item_default));
			} else {
				FrescoImageLoader.getInstance().displayImage(giftImg, bean.icon);
			}
			giftImg.setAlpha(mProgressBool ? 0.5f : 1.0f);

			soundImg.setVisibility(bean.soundMark == 1 ? VISIBLE : GONE);

			if (selected) {
				Log.i("xwc5", "GiftViewItemSelected: ");
				setSelected();
			} else {
				setUnSelected();
			}
		}
	}

	/**
	 * DOWNLOADED returns true and UN_DOWNLOADED false without touching the disk; every other
	 * state, IDLE included, is checked by SceneVideoManager.
	 */
	private boolean isLocalZipExist(GiftBean giftBean) {
		Log.i("xwc", "giftBean: " + giftBean.filename + " mDownloadState: " + giftBean.mDownloadState);
		if (giftBean.mDownloadState == GiftBean.DOWNLOADED) {
			return true;
		} else if (giftBean.mDownloadState == GiftBean.UN_DOWNLOADED) {
			return false;
		} else {
			return SceneVideoManager.getInstance().isLocalZipExist(giftBean);
		}
	}

}
