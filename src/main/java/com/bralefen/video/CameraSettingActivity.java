/*
 * Settings screen with mute and watermark switches, links to the feedback, about and terms
 * screens, a close button and the app version. onCreate fetches the SPSettings object once and
 * wires every view in initView. Each switch click flips the matching boolean on that object,
 * redraws the icon from the new value and calls sync, so that object holds the switch state for
 * the screen's whole life. Slide animations are applied when the screen opens and in finish.
 */
package com.bralefen.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralefen.camera.activity.CameraAboutActivity;
import com.bralefen.camera.activity.CameraClauseActivity;
import com.bralefen.camera.activity.CameraFeedBackActivity;
import com.bralefen.camera.report.ReportAgent;
import com.bralefen.env.AppEnv;
import com.bralefen.video.Preferences.SPSettings;
import com.qihoo.preference.PreferencesManager;

public class CameraSettingActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mIvMute;//静音
    private ImageView mIvWaterMark;//水印
    private View mTvFeedBack;//反馈
    private ImageView mIvClose;
    /**
     * Set from PreferencesManager.getSettings() in onCreate before init runs, because initSwitch
     * reads its fields right away.
     */
    SPSettings mSettings;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_setting);
        mSettings = (SPSettings) PreferencesManager.getSettings();
        init();
        // Gives this screen the setting_startup_in enter animation and no exit animation for the
        // screen underneath.
        overridePendingTransition(R.anim.setting_startup_in, 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // ReportAgent is told of each pause of this screen, matched by the call in onResume.
        ReportAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReportAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    private void init() {
        initView();
    }

    private void initView() {
        mIvMute = ((ImageView) this.findViewById(R.id.setting_switch_mute));
        mIvMute.setOnClickListener(this);
        mIvWaterMark = ((ImageView) this.findViewById(R.id.setting_switch_watermark));
        mIvWaterMark.setOnClickListener(this);
        mTvFeedBack = this.findViewById(R.id.feedback);
        mTvFeedBack.setOnClickListener(this);
        mIvClose = (ImageView) this.findViewById(R.id.setting_title_close);
        mIvClose.setOnClickListener(this);

        this.findViewById(R.id.setting_item_about).setOnClickListener(this);
        this.findViewById(R.id.setting_item_clause).setOnClickListener(this);
        this.findViewById(R.id.checkupdate).setOnClickListener(this);

        String versionCode = AppEnv.getVersionName();
        ((TextView)this.findViewById(R.id.version_code)).setText(versionCode);

        initSwitch();
    }

    private void initSwitch() {
        // The icons are drawn from the stored values when the screen opens; for example, isMute
        // true shows setting_btn_switch_on.
        setSwitch(mIvMute, mSettings.isMute);
        setSwitch(mIvWaterMark, mSettings.isWaterMark);
    }

    @Override
    public void onClick(View v) {
        // Built on every click, but only the feedback case uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.setting_switch_mute:
                // The field is flipped first so that setSwitch and sync both see the new value.
                mSettings.isMute = !mSettings.isMute;
                setSwitch(mIvMute, mSettings.isMute);
                mSettings.sync();
                break;
            case R.id.setting_switch_watermark:
                mSettings.isWaterMark = !mSettings.isWaterMark;
                setSwitch(mIvWaterMark, mSettings.isWaterMark);
                mSettings.sync();
                break;
            case R.id.feedback://问题反馈
                intent.setClass(this, CameraFeedBackActivity.class);
                this.startActivity(intent);
                break;
            case R.id.setting_item_about:  //关于
                this.startActivity(new Intent(this, CameraAboutActivity.class));
                break;
            case R.id.setting_item_clause:  //使用条款
                this.startActivity(new Intent(this, CameraClauseActivity.class));
                break;
            case R.id.setting_title_close:
                // Goes through the overridden finish below, so the slide-out animation plays.
                this.finish();
                break;
            default:
                break;
        }
    }


    private void setSwitch(ImageView img, boolean isOpen) {
        // A null view is skipped, so a switch missing from the layout causes no crash here.
        if (img != null) {
            if (isOpen) {
                img.setImageResource(R.drawable.setting_btn_switch_on);
            } else {
                img.setImageResource(R.drawable.setting_btn_switch_off);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition uses setting_exit_out for this
        // screen and no enter animation for the screen revealed.
        overridePendingTransition(0, R.anim.setting_exit_out);
    }

}
