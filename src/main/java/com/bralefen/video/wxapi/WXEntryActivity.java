/*
 * Activity whose entire behavior comes from WXBaseActivity; its creation adds nothing further.
 */
package com.bralefen.video.wxapi;

import android.os.Bundle;

import com.qihoo.share.weixin.WXBaseActivity;

public class WXEntryActivity extends WXBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
