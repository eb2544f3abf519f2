/*
 * Builds the form from its layout, then on each submit tap trims the typed text and, if any is
 * left, queues a request through HttpClient. Success shows a toast and closes the screen; failure
 * shows another toast and keeps the screen open, so the same text can be sent again.
 */
package com.bralefen.camera.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralefen.R;
import com.bralefen.network.HttpClient;
import com.bralefen.network.HttpError;
import com.bralefen.network.HttpListener;
import com.bralefen.network.Request.StringRequest;
import com.bralefen.usersdk.network.HttpConstant;
import com.bralefen.utils.ToastUtils;

/**
 * Feedback screen opened from the settings screen: posts the text the user typed to the feedback
 * endpoint as the form field "content". An empty text is not sent; the user is asked to type one.
 */
public class CameraFeedBackActivity extends CameraBaseActivity implements View.OnClickListener {

    private EditText mEtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_feedback);
        mEtContent = (EditText) findViewById(R.id.feedback_content);
        // Only the submit button has this activity as its listener, so onClick does not check
        // which view was tapped.
        findViewById(R.id.feedback_submit).setOnClickListener(this);
        setTitle(getString(R.string.setting_feedback_title));
    }

    @Override
    public void onClick(View v) {
        // Because of the trim, text made only of spaces counts as empty.
        String content = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(this, getString(R.string.setting_feedback_empty));
            return;
        }
        StringRequest request = new StringRequest(1, HttpConstant.FEEDBACK.Feedback, new HttpListener<String>() {
            @Override
            public void onResponse(String response) {
                ToastUtils.showToast(CameraFeedBackActivity.this, getString(R.string.setting_feedback_sent));
                finish();
            }

            @Override
            public void onFailure(HttpError error) {
                ToastUtils.showToast(CameraFeedBackActivity.this, getString(R.string.setting_feedback_failed));
            }
        });
        // The parameter is attached after the listener is built and before the request is queued,
        // so it is in place when the request is sent.
        request.addPostParameter("content", content);
        HttpClient.addRequest(request);
    }
}
