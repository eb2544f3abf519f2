/*
 * Starts a third-party login on one of four channels and reports the result through an
 * AuthListener. auth sends each request to a per-channel method. Weibo, QQ and Qihoo open their
 * flow from an Activity, so the host must pass its onActivityResult to the matching
 * onActivityResultFor method. Only then can the SDK finish and call a wrapper listener, which
 * turns SDK results into onSuccess, onError or onCancel. WeChat instead sends a request to the
 * WeChat app and leaves the listener in Config.mAuthlistener for whatever code handles the reply.
 * Weibo and QQ tokens are saved through their keeper classes before success is reported.
 */
package com.bralefen.usersdk.alimon.lib.asocial.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bralefen.R;
import com.bralefen.usersdk.alimon.lib.asocial.constant.Config;
import com.bralefen.usersdk.alimon.lib.asocial.qq.QQTokenKeeper;
import com.bralefen.usersdk.alimon.lib.asocial.qq.TencentQQToken;
import com.bralefen.usersdk.alimon.lib.asocial.weibo.AccessTokenKeeper;
import com.bralefen.usersdk.qihoo.login.QihooAuthListener;
import com.bralefen.usersdk.qihoo.login.QihooAuthManager;
import com.bralefen.usersdk.qihoo.login.QihooUser;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthManager {
	public enum AuthChannel {
		WEIXIN, WEIBO, QQ, QIHOO
	}
	
	/**
	 * Must be an Activity for the Weibo, QQ and Qihoo channels, which cast it. It also supplies
	 * the error message strings.
	 */
	private Context mContext;
	
	// 微博 Web 授权类，提供登陆等功能
	protected SsoHandler mSsoHandler;
	// 微博授权所需的参数
	protected AuthInfo mAuthInfo;
	
	//weixin
	protected IWXAPI wxApi;
	
    public AuthManager(Context context) {
    	mContext = context;
    }
	
	/**
	 * A channel that matches no branch, including null, starts nothing and the listener is never
	 * called.
	 */
	public void auth(AuthChannel channel, AuthListener listener) {
		if (channel == AuthChannel.WEIBO) {
			authWeiBo(listener);
        } else if (channel == AuthChannel.WEIXIN) {
        	authWeiXin(listener);
        } else if (channel == AuthChannel.QQ) {
        	authQQ(listener);
        } else if(channel == AuthChannel.QIHOO){
            authQihoo(listener);
        }
	}

    private void authQihoo(AuthListener listener){
        // Each call replaces the previous manager, so only the latest login receives forwarded
        // activity results.
        mQihooAuthManager = new QihooAuthManager((Activity)mContext);
        mQihooAuthManager.startLoginActivity(36000, new QihooListner(listener));
    }

    private QihooAuthManager mQihooAuthManager;
    /**
     * Does nothing until authQihoo has created a manager.
     */
    public void onActivityResultForQihoo(int requestCode, int resultCode, Intent data){
        if(mQihooAuthManager != null){
            mQihooAuthManager.onActivityResult(requestCode, resultCode, data);
        }
    }

	private void authWeiBo(AuthListener listener) {
        // 创建授权认证信息
        mAuthInfo = new AuthInfo(mContext, "YOUR_WEIBO_APP_KEY", "http://www.app.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // The context is cast to Activity here, so a non-Activity context throws
        // ClassCastException.
        mSsoHandler = new SsoHandler((Activity)mContext, mAuthInfo);
        mSsoHandler.authorize(new WBAuthListener(listener));
	}
    public void onActivityResultForWeiBo(int requestCode, int resultCode, Intent data){
        // SSO 授权回调
        if (mSsoHandler != null) {
            // authorizeCallBack lets the SSO flow finish and deliver its result to the
            // WBAuthListener created in authWeiBo.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
	
	private void authWeiXin(AuthListener listener) {
		wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WEIXIN_APP_ID", false);    	
    	wxApi.registerApp("YOUR_WEIXIN_APP_ID");

    	// When WeChat is missing, the error "503" is reported at once. A null listener gets
    	// nothing at all.
    	if (wxApi.isWXAppInstalled()) {
    		SendAuth.Req req = new SendAuth.Req();
        	req.scope = "snsapi_userinfo";
            boolean isSucc = wxApi.sendReq(req);
            if (isSucc) {
            	// The listener is stored only when sendReq returns true. If the request fails, no
            	// callback is made.
            	Config.mAuthlistener = listener;
            }
    	} else if (listener != null) {
    		listener.onError("503", mContext.getString(R.string.share_wx_app_not_installed));
    	}
	}
	
	private void authQQ(AuthListener listener) {
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mContext);
        // The wrapper is kept in a field so that onActivityResultForQQ can pass the same instance
        // back to the SDK.
        mQQListener = new QQListener(listener);
        mTencent.login((Activity)mContext, "all", mQQListener);
	}

    private Tencent mTencent;
    private QQListener mQQListener;
	public void onActivityResultForQQ(int requestCode, int resultCode, Intent data){
        if (mTencent != null) {
            // Passing the saved QQListener sends the result to the listener of the most recent
            // authQQ call.
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQListener);
        }
	}

    /**
     * Turns Qihoo SDK callbacks into AuthListener calls; a null user counts as a failure with an
     * empty code.
     */
    private class QihooListner implements QihooAuthListener {
        private AuthListener mListener;
        public QihooListner(AuthListener l){
            mListener = l;
        }

        @Override
        public void onSuccess(QihooUser user) {
            if(mListener != null) {
                if (user != null) {
                    mListener.onSuccess(user.getId(), user.getToken(), AuthChannel.QIHOO);
                } else {
                    mListener.onError("", "登录失败");
                }
            }
        }

        @Override
        public void onCancel() {
            if (mListener != null) {
                mListener.onCancel();
            }
        }

        @Override
        public void onError(String msg) {
            if (mListener != null) {
                mListener.onError("", msg);
            }
        }
    }

	class WBAuthListener implements WeiboAuthListener {
		AuthListener mListener;
		WBAuthListener(AuthListener listener) {
			mListener = listener;
		}
		@Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // The token is checked for a valid session before it is saved. Otherwise an error is
            // reported, and any "code" in the bundle is added to the message.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);
                if (mListener != null) {
                	mListener.onSuccess(mAccessToken.getUid(), mAccessToken.getToken(), AuthChannel.WEIBO);
                }
            } else {
                String code = values.getString("code");
                String message = mContext.getString(R.string.auth_result_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                if (mListener != null) {
                	// code is null here when the bundle has no "code" entry.
                	mListener.onError(code, message);
                }
            }
        }
		
		@Override
        public void onCancel() {
			if (mListener != null) {
            	mListener.onCancel();
            }
        }
		
		@Override
        public void onWeiboException(WeiboException e) {
			if (mListener != null) {
            	mListener.onError("", e.getMessage());
            }
        }
	}
	
	class QQListener implements IUiListener {
		AuthListener  mAuthListener;
		
		QQListener(AuthListener listener) {
			mAuthListener = listener;
		}

		@Override
		public void onComplete(Object o) {
			// Any result that is not a JSONObject is reported as a failed login.
			if (o == null || !(o instanceof JSONObject)) {
				if (mAuthListener != null) {
					mAuthListener.onError("", mContext.getString(R.string.auth_result_failed));
            	}
				return;
			}
			JSONObject obj = (JSONObject)o;
			TencentQQToken token = new TencentQQToken();
			try {
				token.setOpenid(obj.getString("openid"));
	            token.setAccess_token(obj.getString("access_token"));
				token.setExpires_in(obj.getString("expires_in"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The token is saved before onSuccess is called, so listeners can already read it from
			// QQTokenKeeper.
			QQTokenKeeper.writeAccessToken(mContext, token);
			if (mAuthListener != null) {
				mAuthListener.onSuccess(token.getOpenid(), token.getAccess_token(), AuthChannel.QQ);
        	}
		}
		
		@Override
		public void onError(UiError uiError) {
			if (mAuthListener != null) {
				// The SDK's integer error code is passed on as a string, e.g. -6 becomes "-6".
				mAuthListener.onError(String.valueOf(uiError.errorCode), uiError.errorMessage);
        	}
		}
		
		@Override
		public void onCancel() {
			if (mAuthListener != null) {
            	mAuthListener.onCancel();
            }
		}
	}
}
