/*
 * Transparent activity that performs one Weibo request per launch, either an SSO login or a share.
 * onCreate creates the share API with WeiboShareAPI.mAppKey and dispatches on the "type" extra.
 * share builds a single or multi message from the ShareParam and sends it through
 * sendMessageByAuth. Share responses come back as new intents or through recreation, and
 * handleWeiboResponse routes them to onResponse; login results go through onActivityResult to the
 * SsoHandler and then to AuthListener. Each path converts the outcome to a ShareResult, posts it
 * to the static callBackListener on the main thread and finishes, and finish clears that listener.
 */
package com.qihoo.share.weibo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.bralefen.usersdk.alimon.lib.asocial.weibo.AccessTokenKeeper;
import com.qihoo.share.framework.OauthInfo;
import com.qihoo.share.framework.OauthParam;
import com.qihoo.share.framework.ShareCallBackListener;
import com.qihoo.share.framework.ShareParam;
import com.qihoo.share.framework.ShareResult;
import com.qihoo.share.framework.ShareSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

public class WeiboBaseActivity extends Activity implements IWeiboHandler.Response {
    private IWeiboShareAPI mWeiboShareAPI = null;
    /**
     * Read by every result path below. finish sets it to null, so it must be set again before each
     * launch.
     */
    public static ShareCallBackListener callBackListener = null;
    private SsoHandler mSsoHandler;

    /**
     * Set when a response intent arrives with FLAG_ACTIVITY_REORDER_TO_FRONT. finish uses it to
     * decide whether to bring this task forward.
     */
    private boolean mIsRestoredToTop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.e("WeiboBaseActivity", "onCreate()");

        try{
            mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, WeiboShareAPI.mAppKey);

            Intent intent = getIntent();

            String type = intent.getStringExtra("type");
            // Checking savedInstanceState keeps a recreated activity from starting the same
            // request a second time.
            if(type!=null && savedInstanceState==null){
                if("type_oauth".equals(type)){
                    oAuth(intent);
                }else if("type_share".equals(type)){
                    share(intent);
                }
            }else{
                // No type, or a recreation, means a returning Weibo response. On recreation, savedInstanceState is
                // set and the response is read from the original intent. A fresh start without a
                // type just finishes.
                if(savedInstanceState!=null){
                    mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
                }else{
                    finish();
                }
            }

        }catch(Exception e){
            e.printStackTrace();
            finish();
        }
    }


    /* share a single message object*/
    public void sendSingleMessage(WeiboMessage weiboMessage) {        
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The transaction id is the current time in milliseconds, so two requests built in the
        // same millisecond share one id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        sendMessageByAuth(request);
    }

    public void sendMessageByAuth(BaseRequest request) {

        Log.e("WeiboBaseActivity", "sendMessageByAuth");

        String srcUri="";
        // The redirect URI falls back to a built-in default when WeiboShareAPI.RedirectUrl is
        // empty. oAuth applies the same rule.
        if (TextUtils.isEmpty(WeiboShareAPI.RedirectUrl)){
            srcUri="http://share.example/oauthlogin/callback";
        }else{
            srcUri=WeiboShareAPI.RedirectUrl;
        }

        AuthInfo authInfo = new AuthInfo(this, WeiboShareAPI.mAppKey,
                srcUri,"email,direct_messages_read,direct_messages_write,"
                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read," + "follow_app_official_microblog,invitation_write");

        // A token saved by an earlier login or send is passed along. With none stored, an empty
        // token is sent.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        Log.v("test", "accessToken.getUid  " + (accessToken != null ? accessToken.getUid() : null));
        String token="";
        if(accessToken!=null){
            token=accessToken.getToken();
        }

        // This listener only logs exceptions and cancels, and stores a new token on completion.
        // The share outcome itself reaches onResponse.
        mWeiboShareAPI.sendRequest(this,request, authInfo, token,new WeiboAuthListener() {

            @Override
            public void onWeiboException( WeiboException e ) {
                Log.e("WeiboBaseActivity", "onWeiboException");
            }

            @Override
            public void onComplete( Bundle bundle ) {
                Log.e("WeiboBaseActivity", "onComplete");
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);

            }

            @Override
            public void onCancel() {
                Log.e("WeiboBaseActivity", "onCancel");
            }
        });
    }

    /* share multi message objects*/
    public void sendMultiMessage(WeiboMultiMessage multiMessage) {

        Log.e("WeiboBaseActivity", "sendMultiMessage");

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();

        // This differs from sendSingleMessage only in the request type. Both use a time-based
        // transaction id and go through sendMessageByAuth.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = multiMessage;

        sendMessageByAuth(request);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        try{
            // A reorder-to-front launch is recorded so finish can move the task forward
            // afterwards.
            if((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)>0){
                Log.e("wcb", "mIsRestoredToTop");
                mIsRestoredToTop = true;
            }
            // handleWeiboResponse parses the returned intent and calls onResponse on this
            // activity.
            mWeiboShareAPI.handleWeiboResponse(intent, this);
        }catch(Exception e){
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {

        Log.e("WeiboBaseActivity", "taskid: " + getTaskId());

        ShareResult result;
        // Weibo codes 0, 1 and 2 map to success, cancel (-1) and error (-2), with the SDK's
        // message attached to the error.
        switch (baseResp.errCode) {
            case 0:
                result = new ShareResult(0);
                break;
            case 1:
                result = new ShareResult(-1);
                break;
            case 2:
                result = new ShareResult(-2,baseResp.errMsg);
                break;
            default:
                result = new ShareResult(0);
                break;
        }

        ShareSdk.callbackInMainThread(this,callBackListener, result);
        finish();
    }


    @SuppressLint("NewApi")
	@Override
    public void finish(){
        super.finish();
        callBackListener = null;

        Log.e("wcb", "finish: sdk-"+Build.VERSION.SDK_INT+"; isTaskRoot-"+isTaskRoot()+";mIsRestroedToTop-"+mIsRestoredToTop);

        // The task is moved to front only on API 19 and above, when this activity is not the task
        // root and was reordered to front. MOVE_TASK_NO_USER_ACTION marks the move as not started
        // by the user.
        if(Build.VERSION.SDK_INT>=19 && !isTaskRoot() && mIsRestoredToTop){
            ActivityManager tasksManager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
            tasksManager.moveTaskToFront(getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
        }
    }



    void oAuth(Intent intent){
        // The login parameter is read from the "ShareParam" extra, the same key share uses.
        // Without it the activity finishes with no callback.
        OauthParam param= intent.getParcelableExtra("ShareParam");
        if (param != null) {

            String srcUri="";
            String scope=param.getScope();
            if (TextUtils.isEmpty(WeiboShareAPI.RedirectUrl)){
                srcUri="http://share.example/oauthlogin/callback";
            }else{
                srcUri=WeiboShareAPI.RedirectUrl;
            }

            // An empty scope falls back to the same scope list that sendMessageByAuth uses.
            if (TextUtils.isEmpty(scope)){
                scope ="email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read," + "follow_app_official_microblog,invitation_write";
            }

            AuthInfo authInfo = new AuthInfo(this, WeiboShareAPI.mAppKey,
                    srcUri,scope);

            mSsoHandler = new SsoHandler(this, authInfo);
            // The SSO result comes back through onActivityResult, which must forward it to
            // mSsoHandler for AuthListener to run.
            mSsoHandler.authorize(new AuthListener());

        } else {
            finish();
        }
    }

    void share(Intent intent){
        Log.e("WeiboBaseActivity", "share");

        ShareParam param=(ShareParam)intent.getParcelableExtra("ShareParam");

        if(param!=null){
            // Type 1 sends plain text, type 2 a web page with a thumbnail and an optional image,
            // and type 3 an image with text.
            switch (param.getMessageType()) {

                case 1:
                    WeiboMessage weiboMessage  = new WeiboMessage();

                    TextObject textObject = new TextObject();


                    String message = param.getText();

                    textObject.text = message;
                    weiboMessage.mediaObject = textObject;

                    sendSingleMessage(weiboMessage);
                    break;

                case 2:

                    WeiboMultiMessage multiweibo  = new WeiboMultiMessage();

                    WebpageObject webpageObject = new WebpageObject();
                    webpageObject.title =param.getTitle();
                    webpageObject.description = param.getDescription();

                    // The description falls back to the text and then to an empty string, so it is
                    // never null on the web object.
                    if(webpageObject.description==null){
                        webpageObject.description = param.getText();
                    }
                    if(webpageObject.description ==null){
                        webpageObject.description ="";
                    }
                    // A random GUID identifies each web object.
                    webpageObject.identify = Utility.generateGUID();	
                    webpageObject.defaultText = param.getText();

                    webpageObject.actionUrl = param.getWebUrl();

                    // A web page share needs thumb data. Without it the caller gets an error
                    // result and nothing is sent.
                    if(param.getThumbData()!=null){
                        webpageObject.thumbData = param.getThumbData();
                    }else{
                        ShareResult result = new ShareResult(-2,"缺少thumb数据");
                        ShareSdk.callbackInMainThread(this,callBackListener, result);
                        finish();
                        return;
                    }      

                    multiweibo.mediaObject =webpageObject;

                    ImageObject imageObject = new ImageObject(); 
                    // Image bytes are decoded only when present. Otherwise an empty ImageObject is
                    // still attached.
                    if(param.getImageData()!=null)
                        imageObject.setImageObject(BitmapFactory.decodeByteArray(param.getImageData(), 0, param.getImageData().length)); 

                    multiweibo.imageObject=imageObject;


                    TextObject txtObject=new TextObject();

                    txtObject.text= param.getDescription();
                    multiweibo.textObject=txtObject;

                    sendMultiMessage(multiweibo);
                    break;

                case 3:

                    WeiboMultiMessage multiMessage = new WeiboMultiMessage();



                    TextObject textObject2 = new TextObject(); 
                    textObject2.text = param.getDescription();

                    ImageObject imgObject =new  ImageObject (); 

                    if(param.getImageData()!=null)
                        imgObject.setImageObject(BitmapFactory.decodeByteArray(param.getImageData(), 0, param.getImageData().length));   


                    imgObject.description = param.getDescription();
                    imgObject.title= param.getTitle();

                    multiMessage.mediaObject =imgObject;
                    multiMessage.textObject = textObject2;

                    sendMultiMessage(multiMessage);
                    break;
                default:
                    break;
            }

        } else {
            // A missing parameter finishes the activity without any callback.
            finish();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches this activity finishes it. finish clears callBackListener, so the
        // caller gets no result for a request still in progress.
        finish();
        return true;
    }
    /**
     * Converts the SSO login bundle into a ShareResult and finishes the activity in every case.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token is saved with AccessTokenKeeper, where sendMessageByAuth reads it
            // later. It is returned with its expiry, refresh token and uid.
            if (newToken.isSessionValid()) {
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);

                ShareResult ret = new ShareResult(0);

                OauthInfo p = new OauthInfo();
                p.accessTocken = newToken.getToken();
                p.expireTime = String.valueOf(newToken.getExpiresTime());
                p.refreshTocken = newToken.getRefreshToken();
                p.uID = newToken.getUid();

                ret.oauthInfo=p;
                ShareSdk.callbackInMainThread(WeiboBaseActivity.this,callBackListener, ret);
            } else {
                // An invalid token reports the bundle's "code" value as the error message.
                String code = values.getString("code");
                ShareSdk.callbackInMainThread(WeiboBaseActivity.this,callBackListener, new ShareResult(-2, code));
            }

            WeiboBaseActivity.this.finish();
        }

        @Override
        public void onCancel() {
            ShareSdk.callbackInMainThread(WeiboBaseActivity.this,callBackListener, new ShareResult(-1));
            WeiboBaseActivity.this.finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The exception's message is not passed on, so the error result carries no text.
            ShareSdk.callbackInMainThread(WeiboBaseActivity.this,callBackListener, new ShareResult(-2));
            WeiboBaseActivity.this.finish();
        }
    }
}
