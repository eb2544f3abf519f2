/*
 * Short-lived activity that runs one QQ SDK request per launch. onCreate creates a Tencent
 * instance with the app id stored by QQBaseShareAPI, reads the type extra and dispatches to login,
 * QQ share or Qzone share. Each SDK outcome reaches mShareListener, either directly or through
 * onActivityResult. The listener turns it into a ShareResult (0 success, -1 cancel, -2 error),
 * posts it to the static callBackListener through ShareSdk and finishes. finish then clears that
 * listener.
 */
package com.qihoo.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.share.framework.OauthInfo;
import com.qihoo.share.framework.OauthParam;
import com.qihoo.share.framework.ShareCallBackListener;
import com.qihoo.share.framework.ShareParam;
import com.qihoo.share.framework.ShareResult;
import com.qihoo.share.framework.ShareSdk;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public class QQTransparentActivity extends Activity {

	/**
	 * Set by the API object just before it starts this activity, and cleared in finish.
	 */
	public static  ShareCallBackListener callBackListener ;
	public static final String EXTRA_TYPE = "type"; 

	public static final String EXTRA_PARAM_NAME = "extra_param"; 


	public static final String TYPE_OAUTH_QQ = "type_oauth_qq";
	public static final String TYPE_SHARE_QQ = "type_share_qq"; 

	public static final String TYPE_SHARE_ZONE = "type_share_qzone"; 

	private Tencent mQQApi;


	protected IUiListener mShareListener = new IUiListener() {

		public void onCancel() {
			ShareSdk.callbackInMainThread(QQTransparentActivity.this,callBackListener, new ShareResult(-1));
			QQTransparentActivity.this.finish();
		}

		public void onError(UiError e) {
			ShareSdk.callbackInMainThread(QQTransparentActivity.this,callBackListener, new ShareResult(-2,e.errorMessage));
			QQTransparentActivity.this.finish();
		}


		public void onComplete(Object response) {
			ShareResult ret = new ShareResult(0);

			// Login responses arrive as a JSONObject carrying the token. A response of any other
			// type completes with oauthInfo left unset.
			if(response instanceof JSONObject){
				ret.oauthInfo=parseOauthParam((JSONObject)response);
				if(ret.oauthInfo==null){
					ShareSdk.callbackInMainThread(QQTransparentActivity.this,callBackListener, new ShareResult(-2,"返回为空"));
					QQTransparentActivity.this.finish();
					return;
				}
			}

			ShareSdk.callbackInMainThread(QQTransparentActivity.this,callBackListener, ret);
			QQTransparentActivity.this.finish();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			mQQApi=Tencent.createInstance(QQBaseShareAPI.QQ_APPID, this);
			Intent intent = getIntent();
			String type = intent.getStringExtra(EXTRA_TYPE);
			// A missing type finishes the activity without any callback.
			if(type!=null){
				if(TYPE_OAUTH_QQ.equals(type)){
					doAuth(intent);
				}else if(TYPE_SHARE_QQ.equals(type)){
					doShareQQ(intent);
				}
				else{
					// Any type string other than the login and QQ share ones takes the Qzone path,
					// not just TYPE_SHARE_ZONE.
					doShareQQZone(intent);
				}
			}else{
				this.finish();
			}
		}catch(Exception e){
			e.printStackTrace();
			this.finish();
		}

	}

	private void doShareQQZone(Intent intent){
		ShareParam param=intent.getParcelableExtra(EXTRA_PARAM_NAME);
		Bundle p=new Bundle();
		// Message type 2 is a web link and 3 is a local image. Other types are reported as an
		// error and the activity finishes.
		if(param.getMessageType()==2){
			p.putString("title", param.getTitle());
			p.putString("targetUrl", param.getWebUrl());
			p.putString("summary", param.getDescription());


			ArrayList<String> imageUrls=new ArrayList<String>();

			if(param.getImageUrl()!=null){
				imageUrls.add(param.getImageUrl());

			}
			// The list holds zero or one URL, and it is put even when empty.
			p.putStringArrayList("imageUrl", imageUrls);
			p.putInt("req_type", 1);
			mQQApi.shareToQzone(QQTransparentActivity.this, p, mShareListener);
		}else if(param.getMessageType()==3){
			// local image goes through shareToQQ with the "open Qzone" flag set
			p.putString("imageLocalUrl", param.getImageUrl());
			p.putString("appName", param.getTitle());
			p.putInt("req_type", 5);
			p.putInt("cflag", 1);
			mQQApi.shareToQQ(this, p, mShareListener);
		}else{
			ShareSdk.callbackInMainThread(this,callBackListener, new ShareResult(-2,"unsupported message type"));
			this.finish();
		}
	}
	private void doShareQQ(Intent intent){
		ShareParam param=intent.getParcelableExtra(EXTRA_PARAM_NAME);
		Bundle p=new Bundle();
		// This is a web link share. Unlike the Qzone path, imageUrl is a single string here, which
		// may be null.
		if(param.getMessageType()==2){
			p.putString("title", param.getTitle());
			p.putString("targetUrl", param.getWebUrl());
			p.putString("summary", param.getDescription());
			p.putString("imageUrl", param.getImageUrl());
			p.putInt("req_type", 1);
			mQQApi.shareToQQ(QQTransparentActivity.this, p, mShareListener);
			
		}else if(param.getMessageType()==3){
			p.putString("imageLocalUrl", param.getImageUrl());
			p.putString("appName", param.getTitle());
			p.putInt("req_type", 5);
			// This is the same local-image request as the Qzone path except for the cflag value.
			p.putInt("cflag", 2);
			mQQApi.shareToQQ(this, p, mShareListener);
		}else{
			ShareSdk.callbackInMainThread(this,callBackListener, new ShareResult(-2,"unsupported message type"));
			this.finish();
		}
	}

	private void doAuth(Intent intent){
		OauthParam param=intent.getParcelableExtra(EXTRA_PARAM_NAME);
		// With no valid session, QQ login runs and its result comes back through mShareListener.
		// The scope defaults to "all" when the param or its scope is empty.
		if(!mQQApi.isSessionValid()){
			String scope="all";
			if(param!=null &&!TextUtils.isEmpty( param.getScope())){
				scope=param.getScope();
			}
			mQQApi.login(this, scope, mShareListener);
		}else{
			if(callBackListener!=null){
				ShareResult ret = new ShareResult(0);
				ret.oauthInfo = getOauthInfo();
				ShareSdk.callbackInMainThread(this,callBackListener,ret);
			}
			this.finish();
		}

	}

	public OauthInfo getOauthInfo() {
		OauthInfo ret=new OauthInfo();
		ret.accessTocken=mQQApi.getAccessToken();
		// getExpiresIn is turned into its decimal string, while the login path stores the raw
		// expires_in string from the JSON.
		ret.expireTime=String.valueOf( mQQApi.getExpiresIn());
		ret.openID=mQQApi.getOpenId();
		return ret;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The QQ SDK returns login and share results through this method, and onActivityResultData
		// forwards them to mShareListener.
		Tencent.onActivityResultData(requestCode, resultCode, data,mShareListener);
	}

	public void finish(){
		super.finish();
		// Clearing the listener here drops the caller's listener once the request ends, so a new
		// launch needs it set again.
		callBackListener = null;
	}

	/**
	 * Returns null only for null input. Missing keys become empty strings through optString.
	 */
	static OauthInfo parseOauthParam(JSONObject jsonObject){
		OauthInfo p=null;
		if(jsonObject==null) return p;
		p=new OauthInfo();
		p.accessTocken= jsonObject.optString("access_token");
		p.expireTime=jsonObject.optString( "expires_in");
		p.openID=jsonObject.optString("openid");

		return p;
	}

}
