/*
 * A centred confirmation dialog built from a layout the caller supplies. That layout must contain
 * a Button with id btn_allow and an ImageView with id btn_close. Both controls dismiss the dialog,
 * and only the confirm button then calls the ConfirmCallback, if one is set. The window is sized
 * to the intrinsic width and height of a drawable the caller supplies, not to the layout.
 */
package com.bralefen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bralefen.R;

public class RemindDialog extends Dialog{
	public Button mConfirmBtn;
	public ImageView mCloseIV;
	private Context mContext;
	public ConfirmCallback mCallback;

	public interface ConfirmCallback {
		void confirmClicked();
	}

	public RemindDialog(Context context, int layoutId, int layoutBgId, ConfirmCallback callback) {
		super(context, R.style.Dialog_Center_Transparent);
		mContext = context;
		mCallback = callback;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(getContentView(context,layoutId), params);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The drawable is loaded only to read its intrinsic pixel size, and it is loaded again on
		// the next line for the height.
		lp.width = context.getResources().getDrawable(layoutBgId).getIntrinsicWidth();
		lp.height= context.getResources().getDrawable(layoutBgId).getIntrinsicHeight();
		getWindow().setAttributes(lp);
	}
	private View getContentView(Context context,int layoutId){
		// It is inflated without a parent, so the layout's own root params are dropped and the
		// MATCH_PARENT params passed to addContentView apply instead.
		View v = LayoutInflater.from(context).inflate(layoutId, null);
		mConfirmBtn = (Button) v.findViewById(R.id.btn_allow);
		mConfirmBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Dismiss runs first, so the callback fires while the dialog is already closing.
				RemindDialog.this.dismiss();
				if(mCallback!=null){
					mCallback.confirmClicked();
				}
			}
			
		});
		mCloseIV = (ImageView) v.findViewById(R.id.btn_close);
		mCloseIV.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				RemindDialog.this.dismiss();
			}
			
		});
		return v;
	}
	
	/**
	 * Replaces the callback given to the constructor; with null, confirm only dismisses.
	 */
	public void setConfirmClickCallback(ConfirmCallback callback) {
		mCallback = callback;
	}
	
	
}
