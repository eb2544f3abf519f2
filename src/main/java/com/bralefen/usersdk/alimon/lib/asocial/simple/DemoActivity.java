/*
 * Demo screen that drives the share and auth managers: one button shares a fixed link to the QZONE
 * channel, and the other starts a WEIBO login and shows the returned uid and token. Results from
 * the third-party apps come back by two paths. onActivityResult routes by request code to
 * ShareManager or to the lazily built AuthManager. onNewIntent hands the intent to ShareManager so
 * the Weibo SDK can call back onResponse. Each outcome is reported with a toast.
 */
package com.bralefen.usersdk.alimon.lib.asocial.simple;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bralefen.R;
import com.bralefen.usersdk.alimon.lib.asocial.auth.AuthListener;
import com.bralefen.usersdk.alimon.lib.asocial.auth.AuthManager;
import com.bralefen.usersdk.alimon.lib.asocial.share.ShareListener;
import com.bralefen.usersdk.alimon.lib.asocial.share.ShareManager;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class DemoActivity extends Activity implements IWeiboHandler.Response {
    Button loginBtn;
    Button shareBtn;
    TextView textview;

    private Object lock = new Object();
    private AuthManager mAuthManager;
    /**
     * Builds the AuthManager on the first call and returns the same instance afterwards. The login
     * started from the button and the results later routed by onActivityResult therefore reach one
     * object bound to this activity.
     */
    private AuthManager getAuthManager() {
        if(mAuthManager == null) {
            synchronized (lock) {
                if(mAuthManager == null) {
                    mAuthManager = new AuthManager(this);
                }
            }
        }
        return mAuthManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_asocial_demo);

        shareBtn = (Button) findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed sample content; the share outcome is reported only through the listener's
                // toasts.
                String url = "http://www.baidu.com";
                String title = "title";
                String desc = "desc";
                String imgUrl = "http://p0.so.qhimg.com/t016a70bb21f394c2e5.jpg";
                ShareManager.getInstance(DemoActivity.this).share(url, title, desc, imgUrl, ShareManager.ShareChannel.QZONE, new ShareListener() {
                    @Override
                    public void onSuccess(Object data, ShareManager.ShareChannel channel) {
                        Toast.makeText(DemoActivity.this, "share-onSuccess=" + channel, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String errCode, String errMsg) {
                        Toast.makeText(DemoActivity.this, "share-onError=" + errMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(DemoActivity.this, "share-onCancel()", Toast.LENGTH_SHORT).show();
                    }
                },false);
            }
        });

        loginBtn = (Button) findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // textview is assigned later in onCreate, but this callback only runs after a
                // click, by which time onCreate has finished.
                getAuthManager().auth(AuthManager.AuthChannel.WEIBO, new AuthListener() {
                    @Override
                    public void onSuccess(String uid, String accessToken, AuthManager.AuthChannel channel) {
                        textview.setText("uid=" + uid + "\ntoken=" + accessToken);
                        Toast.makeText(DemoActivity.this, "onSuccess=" + channel, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String errCode, String errMsg) {
                        Toast.makeText(DemoActivity.this, "onError=" + errMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(DemoActivity.this, "onCancel", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

        textview = (TextView) findViewById(R.id.textview);
        // Placeholder text shown until a successful login replaces it with the uid and token.
        textview.setText("等待数据...");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("demo_log", "onNewIntent==ssssss");
        // Passes this activity as the IWeiboHandler.Response, so a Weibo share result carried by
        // the new intent is delivered to onResponse below.
        ShareManager.getInstance(this).handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Forwards the Weibo share response from the SDK to ShareManager for handling.
        ShareManager.getInstance(this).onResponeForWB(baseResp);
    }

    /**
     * Request codes other than the five listed are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10103/10104: QQ / QZone share, 32973: Weibo login, 11101: QQ login, 36000: Qihoo login
        if (requestCode == 10103 ||
                requestCode == 10104) {
            ShareManager.getInstance(this).onActivityResultDataForQQOrQzone(requestCode, resultCode, data);
        } else if (requestCode == 32973) {
            getAuthManager().onActivityResultForWeiBo(requestCode, resultCode, data);
        } else if (requestCode == 11101) {
            getAuthManager().onActivityResultForQQ(requestCode, resultCode, data);
        } else if (requestCode == 36000) {
            getAuthManager().onActivityResultForQihoo(requestCode, resultCode, data);
        }
        // Runs for every request code, including the routed ones, after the routing call returns.
        Log.d("demo_log", "onActivityResult-requestCode="+requestCode+",resultCode="+resultCode+",data="+data);
    }
}
