/*
 * A LinearLayout that builds a camera top bar, a beauty panel with a preset radio group and four
 * seekbars, and a dropdown of toggle settings. All state lives in a shared SPSettings object,
 * which is synced only when a value actually changes. Seekbar values are stored per preset group
 * and forwarded as floats to an ISettingsCallback, and most button taps are forwarded to that
 * callback as well. The host receives the stored beauty values once it calls setSettingsCallback.
 * While the beauty panel is open, vertical drags resize it, and on release either velocity or
 * position decides whether it animates back open or collapses and hides.
 */
package com.bralefen.video.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.imageloader.FrescoImageLoader;
import com.bralefen.base.BaseApplication;
import com.bralefen.base.WeakHandler;
import com.bralefen.camera.CustomFrescoImageView;
import com.bralefen.camera.report.ReportAgent;
import com.bralefen.manager.PreferenceManager;
import com.bralefen.utils.DensityUtil;
import com.bralefen.video.Preferences.SPSettings;
import com.bralefen.video.R;
import com.bralefen.video.manager.MusicControlManager;
import com.qihoo.preference.PreferencesManager;

import java.util.ArrayList;

public class ControlTopSettingsWidget extends LinearLayout implements RadioGroup.OnCheckedChangeListener,View.OnClickListener, SeekBar.OnSeekBarChangeListener,WeakHandler.IHandler {

	/**
	 * Message code handled in handleMessage; showCloseSceneEffect and hideCloseScenEffect post it
	 * with a delay to re-place the dropdown triangle.
	 */
	private static final int MSG_REFRESH_TRIANGLE_POSITION = 0;

	/**
	 * Tappable area inside the beauty panel; clicking it closes the panel through
	 * hideBeautyLayout.
	 */
	private RelativeLayout mHideBeautyAreaLayout;
	
	/**
	 * Receives user actions and beauty values; it is null until setSettingsCallback, and each use
	 * checks for null first.
	 */
	private ISettingsCallback mCallback;
	/**
	 * The main bar and the beauty panel are shown alternately: showBeautyLayout hides the bar and
	 * hideBeautyLayout restores it.
	 */
	private View mMainBar,mBeautyLayout;
	private ImageView mImgImport,mImgTurnback,mImgSet,mImgBeauty,mImgFlash,mImgSize,mImgSetDelay,mImgSetAutoSave,mImgSetTriangle,mImgSetTouchShot,mImgSetDarkCorner;
	private CustomFrescoImageView mMusic;
	private TextView mCloseEffect;
	private View mIntervalRight;
	private TextView mTvSetDelay,mTvSetAutoSave,mtvSetFlash,mTvSetTouchShot,mTvSetDarkCorner;
	/**
	 * Loaded in initData; toggles and per-group seekbar values are read from and written to its
	 * fields, and sync() persists them.
	 */
	private SPSettings mSettings;
	private ImageView mDelayRecord;
	private LinearLayout mSettingMoreLayout;
	/**
	 * Time of the last tap on the switch button, in milliseconds, used to drop taps that come less
	 * than 500 ms after the previous one.
	 */
	public long switchClickTime;
	/**
	 * True when any of the four seekbars was above zero at the last onProgressChanged; when false,
	 * the panel show and hide paths swap the beauty icon to an off variant.
	 */
	private boolean isMeiyanOn = false;
	private RadioGroup mRGroup;
	private SeekBar mWhiteSeekbar,mBeautySeekbar,mFaceSeekbar,mEyeSeekbar;
	private LinearLayout mSeekBarLayout;
	/**
	 * Values stored in mControlSettingGroupId; getCheckId maps each to a radio button and
	 * getGroupValue to one of four stored value sets.
	 */
	final public static int GROUP_ID_NONE = 0;
	final public static int GROUP_ID_JUNIOR = 1;
	final public static int GROUP_ID_SENIOR = 2;
	final public static int GROUP_ID_CUSTOM = 3;
	/**
	 * ARGB colours for the dropdown labels, applied by each toggle setter according to its state.
	 */
	final private static int SETTING_TEXT_COLOR_OFF = 0xFF464646;
	final private static int SETTING_TEXT_COLOR_ON = 0xFFFF4B72;
	/**
	 * Last flash state passed to setFlashStatus, kept so the icon can be redrawn in its light or
	 * dark variant when the panel changes.
	 */
	private boolean isFlashOpened = false;
	/**
	 * Raw screen coordinates of the last ACTION_DOWN seen while the beauty panel was open;
	 * onInterceptTouchEvent sets them and onTouchEvent reads them to measure the drag.
	 */
	private float mDownX;
	private float mDownY;
	/**
	 * Height of the beauty panel at ACTION_DOWN; a drag never grows the panel past it, and the
	 * release logic compares against half of it.
	 */
	private float mBeautyHeight;
	private WeakHandler mHandler;
	private Animation mRotateAnimation;
	/**
	 * Scaled system distance a finger must move before a drag over the beauty panel is taken over.
	 */
	private int mTouchSlop;

	/**
	 * Builds the view tree first, because initData reads the seekbars and the radio group that
	 * initView looks up.
	 */
	public ControlTopSettingsWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHandler = new WeakHandler(this);
		initView();
		initData();
	}
	
	public ControlTopSettingsWidget(Context context) {
		this(context, null);
	}

	/**
	 * Inflates the layout into this widget and wires the controls to this class, which is the
	 * click, check-change and seekbar listener at once.
	 */
	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.layout_control_top_settings, this);
		mMainBar=(View)findViewById(R.id.layout_main_bar);
		mImgBeauty=(ImageView)findViewById(R.id.img_beauty);
		mImgBeauty.setOnClickListener(this);
		mImgFlash=(ImageView)findViewById(R.id.img_flash);
		mImgFlash.setOnClickListener(this);
		mImgSize=(ImageView)findViewById(R.id.img_size);
		mImgSize.setOnClickListener(this);
		mImgTurnback=(ImageView)findViewById(R.id.img_turnback);
		mImgTurnback.setOnClickListener(this);
		mImgSet=(ImageView)findViewById(R.id.img_set);
		mImgSet.setOnClickListener(this);
		
		mMusic=(CustomFrescoImageView)findViewById(R.id.img_music);
		mMusic.setOnClickListener(this);
		
		mCloseEffect = (TextView)findViewById(R.id.close_effect);
		mCloseEffect.setOnClickListener(this);
		
		
		mImgImport=(ImageView)findViewById(R.id.img_import);
		mImgImport.setOnClickListener(this);

		mBeautyLayout=(View)findViewById(R.id.beauty_layout);
		mRGroup = (RadioGroup) findViewById(R.id.radio_group);
		mRGroup.setOnCheckedChangeListener(this);
		mWhiteSeekbar=(SeekBar)findViewById(R.id.seekbar_white);
		mWhiteSeekbar.setOnSeekBarChangeListener(this);
		mBeautySeekbar=(SeekBar)findViewById(R.id.seekbar_beauty);
		mBeautySeekbar.setOnSeekBarChangeListener(this);
		mFaceSeekbar=(SeekBar)findViewById(R.id.seekbar_face);
		mFaceSeekbar.setOnSeekBarChangeListener(this);
		mEyeSeekbar=(SeekBar)findViewById(R.id.seekbar_eye);
		mEyeSeekbar.setOnSeekBarChangeListener(this);
		
		mDelayRecord=(ImageView)findViewById(R.id.img_delay_record);
		mDelayRecord.setOnClickListener(this);
		
		mIntervalRight=findViewById(R.id.interval_right);
		
		
		mSettingMoreLayout=(LinearLayout)findViewById(R.id.setting_more_layout);
		// Consumes every touch on the dropdown, so taps on its empty space do not reach the views
		// behind it.
		mSettingMoreLayout.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		mTvSetTouchShot = (TextView)findViewById(R.id.tv_set_touch_shot);
		mTvSetDelay = (TextView)findViewById(R.id.tv_set_delay);
		mTvSetAutoSave = (TextView)findViewById(R.id.tv_set_auto_save);
		mTvSetDarkCorner = (TextView)findViewById(R.id.tv_set_dark_corner);
		mtvSetFlash = (TextView)findViewById(R.id.tv_set_flash);
		
		mImgSetTouchShot = (ImageView)findViewById(R.id.img_set_touch_shot);
		mImgSetDelay = (ImageView)findViewById(R.id.img_set_delay);
		mImgSetAutoSave = (ImageView)findViewById(R.id.img_set_auto_save);
		mImgSetDarkCorner = (ImageView)findViewById(R.id.img_set_dark_corner);
		
		findViewById(R.id.lv_set_touch_shot).setOnClickListener(this);
		findViewById(R.id.lv_set_delay).setOnClickListener(this);
		findViewById(R.id.lv_set_auto_save).setOnClickListener(this);
		findViewById(R.id.lv_set_setting).setOnClickListener(this);
		findViewById(R.id.lv_set_dark_corner).setOnClickListener(this);
		
		mImgSetTriangle=(ImageView)findViewById(R.id.setting_more_triangle);
		
		mSeekBarLayout=(LinearLayout)findViewById(R.id.seekbar_layout);
		mHideBeautyAreaLayout=(RelativeLayout)findViewById(R.id.hide_beauty_area);
		mHideBeautyAreaLayout.setOnClickListener(this);
		
		// Touch slop and fling velocity limits come from the system configuration, so drag
		// thresholds scale with screen density.
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        
        // Spin used by startMusicRotateAnimation; the linear interpolator keeps the speed
        // constant.
        mRotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.music_ratote_anim);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        findViewById(R.id.img_close_activity).setOnClickListener(this);
        
	}

	/**
	 * Order matters: settings must be loaded before getCheckId reads the group id. Checking the
	 * radio button may fire onCheckedChanged, which writes the same group back and syncs.
	 * setCallbackValue finds mCallback still null during construction, so the stored values first
	 * reach a listener in setSettingsCallback.
	 */
	private void initData() {
		mSettings = (SPSettings)PreferencesManager.getSettings();
		int nCheckId = getCheckId();
		
		mRGroup.check(nCheckId);
		setGroupProgress(nCheckId);
        setCallbackValue();
        initSettingState();
	}
	
	/**
	 * Resets the music button to its static drawable and stops the spin.
	 */
	public void stopMusicRotateAnimation(){
		FrescoImageLoader.getInstance().displayImage(mMusic, R.drawable.settings_button_music);
		mMusic.clearAnimation();
	}
	
	/**
	 * Only spins when the selected music has a picture; an empty or null picture string leaves the
	 * button as it is.
	 */
	public void startMusicRotateAnimation(){
		String pic = MusicControlManager.getInstance().getCurrentSelectMusicInfo().mMusicPic;
		if (!TextUtils.isEmpty(pic)) {
			FrescoImageLoader.getInstance().displayImage(mMusic, pic);
			mMusic.startAnimation(mRotateAnimation);
		}
		
	}
	
	/**
	 * Maps the stored group id to its radio button id; any value outside the four group constants
	 * falls back to the junior button.
	 */
	private int getCheckId(){
		int nCheckId = R.id.rb_beauty_junior;
		
		switch(mSettings.mControlSettingGroupId) {
		case GROUP_ID_NONE:
			nCheckId = R.id.rb_beauty_none;
			break;
		case GROUP_ID_JUNIOR:
			nCheckId = R.id.rb_beauty_junior;
			break;
		case GROUP_ID_SENIOR:
			nCheckId = R.id.rb_beauty_senior;
			break;
		case GROUP_ID_CUSTOM:
			nCheckId = R.id.rb_beauty_custom;
			break;
		}
		
		return nCheckId;
	}
	
	/**
	 * Writes one seekbar's progress into the value set of the current group, selected by the raw
	 * ids 0 to 3, and syncs only if a field changed. Example: with group 2 and the face bar at 40,
	 * mControlSettingGroupThreeFace becomes 40. Setting 40 again changes nothing and skips the
	 * sync. An unknown seekbar id or group id writes nothing.
	 */
	private void setCustomSeekbarValue(int seekbarId, int progress){
		boolean isChanged = false;
		if(mSettings.mControlSettingGroupId == 0){
			
			if(seekbarId == R.id.seekbar_beauty){
				if(mSettings.mControlSettingGroupOneBeauty != progress){
					mSettings.mControlSettingGroupOneBeauty = progress;
					isChanged = true;
				}
			}else if(seekbarId == R.id.seekbar_eye){
				if(mSettings.mControlSettingGroupOneEye != progress){
					mSettings.mControlSettingGroupOneEye = progress;
					isChanged = true;
				}
			}else if(seekbarId == R.id.seekbar_white){
				if(mSettings.mControlSettingGroupOneWhite != progress){
					mSettings.mControlSettingGroupOneWhite = progress;
					isChanged = true;
				}
			}else if(seekbarId == R.id.seekbar_face){
				if(mSettings.mControlSettingGroupOneFace != progress){
					mSettings.mControlSettingGroupOneFace = progress;
					isChanged = true;
				}
			}
		}
		else if(mSettings.mControlSettingGroupId == 1){
			
			if(seekbarId == R.id.seekbar_beauty){
				if(mSettings.mControlSettingGroupTwoBeauty != progress){
					mSettings.mControlSettingGroupTwoBeauty = progress;
					isChanged = true;
				}
			}else if(seekbarId == R.id.seekbar_eye){
				if(mSettings.mControlSettingGroupTwoEye != progress){
					mSettings.mControlSettingGroupTwoEye = progress;
					isChanged = true;
				}
			}else if(seekbarId == R.id.seekbar_white){
				if(mSettings.mControlSettingGroupTwoWhite != progress){
					mSettings.mControlSettingGroupTwoWhite = progress;
					isChanged = true;
				}
			}else if(seekbarId == R.id.seekbar_face){
				if(mSettings.mControlSettingGroupTwoFace != progress){
					mSettings.mControlSettingGroupTwoFace = progress;
					isChanged = true;
				}
			}
		}
		else if(mSettings.mControlSettingGroupId == 2){
			
			if(seekbarId == R.id.seekbar_beauty){
				if(mSettings.mControlSettingGroupThreeBeauty != progress){
					mSettings.mControlSettingGroupThreeBeauty = progress;
					isChanged = true;
				}
			}else if(seekbarId == R.id.seekbar_eye){
				if(mSettings.mControlSettingGroupThreeEye != progress){
					mSettings.mControlSettingGroupThreeEye = progress;
					isChanged = true;
				}
			}else if(seekbarId == R.id.seekbar_white){
				if(mSettings.mControlSettingGroupThreeWhite != progress){
					mSettings.mControlSettingGroupThreeWhite = progress;
					isChanged = true;
				}
			}else if(seekbarId == R.id.seekbar_face){
				if(mSettings.mControlSettingGroupThreeFace != progress){
					mSettings.mControlSettingGroupThreeFace = progress;
					isChanged = true;
				}
			}
		}
		else if(mSettings.mControlSettingGroupId == 3){
			
			if(seekbarId == R.id.seekbar_beauty){
				if(mSettings.mControlSettingGroupFourBeauty != progress){
					mSettings.mControlSettingGroupFourBeauty = progress;
					isChanged = true;
				}
			}else if(seekbarId == R.id.seekbar_eye){
				if(mSettings.mControlSettingGroupFourEye != progress){
					mSettings.mControlSettingGroupFourEye = progress;
					isChanged = true;
				}
			}else if(seekbarId == R.id.seekbar_white){
				if(mSettings.mControlSettingGroupFourWhite != progress){
					mSettings.mControlSettingGroupFourWhite = progress;
					isChanged = true;
				}
			}else if(seekbarId == R.id.seekbar_face){
				if(mSettings.mControlSettingGroupFourFace != progress){
					mSettings.mControlSettingGroupFourFace = progress;
					isChanged = true;
				}
			}
		}
		
		if(isChanged){
			mSettings.sync();
		}
	}
	
	/**
	 * The group id is set before setGroupProgress, so the progress callbacks triggered by
	 * setProgress store their values into the new group, not the old one. For the none button all
	 * bars go to 0 and the bar area is hidden.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(checkedId == R.id.rb_beauty_none){
			mImgBeauty.setImageResource(R.drawable.ys_beauty_off);
        	mSettings.mControlSettingGroupId = GROUP_ID_NONE;
        	setGroupProgress(checkedId);
        	showSeekbarLayout(false);
        	ReportAgent.onEvent("beauty_switch_original");
        	
        }else if(checkedId == R.id.rb_beauty_junior){
        	mImgBeauty.setImageResource(R.drawable.ys_beauty_on);
        	mSettings.mControlSettingGroupId = GROUP_ID_JUNIOR;
        	setGroupProgress(checkedId);
        	showSeekbarLayout(true);
        	ReportAgent.onEvent("beauty_switch_qingxin");
        }else if(checkedId == R.id.rb_beauty_senior){
        	mImgBeauty.setImageResource(R.drawable.ys_beauty_on);
        	mSettings.mControlSettingGroupId = GROUP_ID_SENIOR;
        	setGroupProgress(checkedId);
        	showSeekbarLayout(true);
        	ReportAgent.onEvent("beauty_switch_ziran");
        }else if(checkedId == R.id.rb_beauty_custom){
        	mImgBeauty.setImageResource(R.drawable.ys_beauty_on);
        	mSettings.mControlSettingGroupId = GROUP_ID_CUSTOM;
        	setGroupProgress(checkedId);
        	showSeekbarLayout(true);
        	ReportAgent.onEvent("beauty_switch_jizhi");
		}
		
		// Syncs on every call, even when the same group was already stored.
		mSettings.sync();
	}
	
	/**
	 * Loads a group's stored values into the four seekbars; for the none button they are zeroed
	 * instead. Each setProgress that changes a value runs onProgressChanged, which forwards the
	 * value to the callback and writes it back under the current group.
	 */
	private void setGroupProgress(int checkedId){
		if(checkedId == R.id.rb_beauty_none){
			mBeautySeekbar.setProgress(0);
			mFaceSeekbar.setProgress(0);
        	mWhiteSeekbar.setProgress(0);
        	mEyeSeekbar.setProgress(0);
        }else if(checkedId == R.id.rb_beauty_junior){
        	mBeautySeekbar.setProgress(mSettings.mControlSettingGroupTwoBeauty);
			mFaceSeekbar.setProgress(mSettings.mControlSettingGroupTwoFace);
        	mWhiteSeekbar.setProgress(mSettings.mControlSettingGroupTwoWhite);
        	mEyeSeekbar.setProgress(mSettings.mControlSettingGroupTwoEye);
        }else if(checkedId == R.id.rb_beauty_senior){
        	mBeautySeekbar.setProgress(mSettings.mControlSettingGroupThreeBeauty);
			mFaceSeekbar.setProgress(mSettings.mControlSettingGroupThreeFace);
        	mWhiteSeekbar.setProgress(mSettings.mControlSettingGroupThreeWhite);
        	mEyeSeekbar.setProgress(mSettings.mControlSettingGroupThreeEye);
        }else if(checkedId == R.id.rb_beauty_custom){
        	mBeautySeekbar.setProgress(mSettings.mControlSettingGroupFourBeauty);
			mFaceSeekbar.setProgress(mSettings.mControlSettingGroupFourFace);
        	mWhiteSeekbar.setProgress(mSettings.mControlSettingGroupFourWhite);
        	mEyeSeekbar.setProgress(mSettings.mControlSettingGroupFourEye);
		}
	}
	
	/**
	 * Routes the clicks registered in initView by view id. Most buttons only forward to the
	 * callback, while the beauty, settings and toggle rows change this widget's own state.
	 */
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.img_beauty){
			// When this application-wide flag is set, the beauty panel is not opened and a short
			// toast is shown instead.
			boolean isLowActivity = BaseApplication.showVideoLowActivity;
			if (!isLowActivity) {
				if(mBeautyLayout.getVisibility()==View.GONE){
					showBeautyLayout();
					ReportAgent.onEvent("beauty");
				}else{
					hideBeautyLayout();
				}
			} else {
				Toast.makeText(getContext(), "您的机型暂不支持", Toast.LENGTH_SHORT).show();
			}
			
		}	 else if(id == R.id.img_flash){
			if(mCallback != null){
				mCallback.onClickFlash();
			}
		}else if(id==R.id.img_turnback){
			// Debounce: the timestamp is updated on every tap, even ignored ones. Example with the
			// last tap long ago: taps at 0, 300 and 700 ms call onClickSwitch only at 0, since 300
			// and 700 are each under 500 ms after the tap before.
			if(mCallback!=null && System.currentTimeMillis()-switchClickTime>500){
				mCallback.onClickSwitch();
			}
			switchClickTime = System.currentTimeMillis();
		}else if(id==R.id.img_set){
			if(mSettingMoreLayout.getVisibility()==View.GONE){
				showMoreSettingLayout();
			}else{
				hideMoreSettingLayout();
			}
		}else if(id == R.id.close_effect){
			if(mCallback != null){
				mCallback.onCloseSceneEffect();
			}
		}else if(id == R.id.hide_beauty_area){
			hideBeautyLayout();
		}else if(id == R.id.lv_set_dark_corner){
			// Each toggle row passes the negation of its stored flag, so one tap flips that
			// setting.
			setDarkCorner(mSettings.mIsDarkCorner == false);
		}else if(id == R.id.lv_set_touch_shot){
			setTouchShot(mSettings.mIsTouchShot == false);
		}else if(id == R.id.lv_set_delay){
			setDelayState(mSettings.isDelayed == false);
		}else if(id == R.id.lv_set_auto_save){
			setAutoSaveState(mSettings.isAutoSaveEnable == false);
		}else if(id == R.id.lv_set_setting){
			if(mCallback != null){
				mCallback.onClickSetting();
				
				ReportAgent.onEvent("menu");
			}
			hideMoreSettingLayout();
		}else if(id == R.id.img_size){
			if(mCallback != null){
				mCallback.onSwitchSize();
			}
			// Refreshes the size icon after the callback, so a size the callback stores is shown
			// at once.
			setSizeStatus();
		} else if(id == R.id.img_delay_record){
			if(mCallback != null){
				mCallback.onClickDelayRecord();
			}
		} else if(id == R.id.img_music){
			if (mCallback != null) {
				mCallback.onClickMusic();
			}
		}else if(id == R.id.img_close_activity){
			if(mCallback != null){
				mCallback.onClickCloseActivity();
			}
			
		}
	}
	
	/**
	 * Stores the flag and redraws the icon and label colour, syncing only on change. Unlike the
	 * other toggle setters, it reports the current state to the callback on every call, even when
	 * nothing changed, as in initSettingState.
	 */
	public void setDarkCorner(boolean isEnable){
		boolean isChange = false;
		if(mSettings.mIsDarkCorner != isEnable){
			isChange = true;
			mSettings.mIsDarkCorner = isEnable;
		}
		if(mSettings.mIsDarkCorner){
			mImgSetDarkCorner.setImageResource(R.drawable.setting_dark_corner_on);
			mTvSetDarkCorner.setTextColor(SETTING_TEXT_COLOR_ON);
		}else{
			mImgSetDarkCorner.setImageResource(R.drawable.setting_dark_corner_off);
			mTvSetDarkCorner.setTextColor(SETTING_TEXT_COLOR_OFF);
		}
		
		if(isChange){
			mSettings.sync();
		}
		
		if(mCallback != null){
			mCallback.onClickDarkCorner(mSettings.mIsDarkCorner);
		}
	}
	
	/**
	 * Same pattern as the other toggles: store the value if it differs, redraw from the stored
	 * value, and sync only when changed; the callback is not notified.
	 */
	private void setTouchShot(boolean isEnable){
		boolean isChange = false;
		if(mSettings.mIsTouchShot != isEnable){
			isChange = true;
			mSettings.mIsTouchShot = isEnable;
		}
		if(mSettings.mIsTouchShot){
			mImgSetTouchShot.setImageResource(R.drawable.setting_touch_shot_on);
			mTvSetTouchShot.setTextColor(SETTING_TEXT_COLOR_ON);
		}else{
			mImgSetTouchShot.setImageResource(R.drawable.setting_touch_shot_off);
			mTvSetTouchShot.setTextColor(SETTING_TEXT_COLOR_OFF);
		}
		
		if(isChange){
			mSettings.sync();
		}
		
	}
	
	private void setDelayState(boolean isEnable){
		boolean isChange = false;
		if(mSettings.isDelayed != isEnable){
			isChange = true;
			mSettings.isDelayed = isEnable;
		}
		if(mSettings.isDelayed){
			mImgSetDelay.setImageResource(R.drawable.setting_delay_shot_on);
			mTvSetDelay.setTextColor(SETTING_TEXT_COLOR_ON);
		}else{
			mImgSetDelay.setImageResource(R.drawable.setting_delay_shot_off);
			mTvSetDelay.setTextColor(SETTING_TEXT_COLOR_OFF);
		}
		
		if(isChange){
			mSettings.sync();
		}
		
	}
	
	private void setAutoSaveState(boolean isEnable){
		boolean isChange = false;

		if(mSettings.isAutoSaveEnable != isEnable){
			isChange = true;
			mSettings.isAutoSaveEnable = isEnable;
		}
		
		if(mSettings.isAutoSaveEnable){
			mImgSetAutoSave.setImageResource(R.drawable.setting_auto_save_on);
			mTvSetAutoSave.setTextColor(SETTING_TEXT_COLOR_ON);
		}else{
			mImgSetAutoSave.setImageResource(R.drawable.setting_auto_save_off);
			mTvSetAutoSave.setTextColor(SETTING_TEXT_COLOR_OFF);
		}
		
		if(isChange){
			mSettings.sync();
		}
		
	}
	
	/**
	 * Redraws every toggle row and the size icon from stored settings. Because each setter gets
	 * its own stored value, nothing changes and no sync happens, but setDarkCorner still notifies
	 * the callback.
	 */
	private void initSettingState(){
		setTouchShot(mSettings.mIsTouchShot);
		setDelayState(mSettings.isDelayed);
		setAutoSaveState(mSettings.isAutoSaveEnable);
		setDarkCorner(mSettings.mIsDarkCorner);
		setSizeStatus();
	}

	/**
	 * Shows the dropdown, refreshes its rows from settings and points its triangle at the settings
	 * button before notifying the callback.
	 */
	private void showMoreSettingLayout(){
		if(mSettingMoreLayout.getVisibility()!=View.VISIBLE){
			mSettingMoreLayout.setVisibility(View.VISIBLE);
		}
		
		initSettingState();
		
		setTrianglePosition();
		
		if (mCallback != null) {
			mCallback.onBeautyPanelShow(true);
		}
	}
	
	/**
	 * Called from the delayed message; skips repositioning while the dropdown is hidden.
	 */
	private void refreshTrianglePosition(){
		if(mSettingMoreLayout.getVisibility() == View.VISIBLE){
			setTrianglePosition();
		}
	}
	
	/**
	 * Sets the triangle's left padding so its centre lines up with the centre of the settings
	 * button's on-screen x, less a fixed 10 dp. An unmeasured triangle counts as 10 dp wide.
	 * Example with 10 dp as 30 px: button at x 600, width 80, triangle width 20 gives 600 + 40 -
	 * 10 - 30 = 600.
	 */
	private void setTrianglePosition() {
		int[] location = new int[2];
		mImgSet.getLocationOnScreen(location);
		int x =location[0];
		int nWidth = mImgSet.getWidth();
		int nTriangleWidth = mImgSetTriangle.getWidth() - mImgSetTriangle.getPaddingLeft() - mImgSetTriangle.getPaddingRight();
		if(nTriangleWidth == 0){
			nTriangleWidth = DensityUtil.dip2px(10);
		}
		int nPadding = x + nWidth/2 - nTriangleWidth/2 - DensityUtil.dip2px(10);
		mImgSetTriangle.setPadding(nPadding, 0, 0, 0);
	}
	
	/**
	 * Notifies the callback only when the dropdown was visible, so repeated calls send no
	 * duplicate hide events.
	 */
	private void hideMoreSettingLayout(){
		if(mSettingMoreLayout.getVisibility()!=View.GONE){
			mSettingMoreLayout.setVisibility(View.GONE);
			if (mCallback != null) {
				mCallback.onBeautyPanelShow(false);
			}
		}
	}
	
	private void showSeekbarLayout(boolean isShow){
		if(isShow){
			mSeekBarLayout.setVisibility(View.VISIBLE);
		}else{
			mSeekBarLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Closes other panels first, then hides the main bar, switches its icons to dark variants and
	 * gives it a white background. The seekbar area appears only when a group other than none is
	 * stored, and the dropdown is closed last.
	 */
	public void showBeautyLayout(){
		if (mCallback != null) {
			mCallback.closeOtherPanel();
		}
		mMainBar.setVisibility(View.GONE);
		mBeautyLayout.setVisibility(View.VISIBLE);
		mMainBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
		if(mImgFlash.isEnabled())
			mImgFlash.setImageResource(isFlashOpened?R.drawable.ys_flash_off_black:R.drawable.ys_flash_black);
		mImgTurnback.setImageResource(R.drawable.ys_turnback_black);
		mImgSet.setImageResource(R.drawable.ys_set_black);
		 
		mImgImport.setImageResource(R.drawable.ys_import_black);
		if(!isMeiyanOn)
			mImgBeauty.setImageResource(R.drawable.ys_beauty_off_dark);
		if (mCallback != null) {
			mCallback.onBeautyPanelShow(true);
		}
		
		showSeekbarLayout(mSettings.mControlSettingGroupId == GROUP_ID_NONE?false:true);
		
		hideMoreSettingLayout();
	}

	/**
	 * Hides the dropdown and, if the beauty panel is open, closes it; returns whether the beauty
	 * panel was closed.
	 */
	public boolean processBeautyLayout(){
		hideMoreSettingLayout();
		if(mBeautyLayout.getVisibility()==View.VISIBLE){
			hideBeautyLayout();
			return true;
		}
		return false;
	}
	/**
	 * Same as processBeautyLayout, but leaves the dropdown as it is.
	 */
	public boolean processBeautyLayoutNotCloseSetting(){
		if(mBeautyLayout.getVisibility()==View.VISIBLE){
			hideBeautyLayout();
			return true;
		}
		return false;
	}
	
	public boolean isTopLayoutShow() {
		return mBeautyLayout.getVisibility() == View.VISIBLE || mSettingMoreLayout.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Restores the main bar with light icons and notifies the callback; the swipe-to-hide
	 * animation also ends by calling this.
	 */
	public void hideBeautyLayout(){
		mMainBar.setVisibility(View.VISIBLE);
		mBeautyLayout.setVisibility(View.GONE);
		setViewResources();
		if (mCallback != null) {
			mCallback.onBeautyPanelShow(false);
		}
		hideMoreSettingLayout();
	}
	
	/**
	 * Reverts the main bar to a transparent background and light icons. The flash icon is skipped
	 * while flash is disabled, so its disabled drawable stays.
	 */
	private void setViewResources(){
		mMainBar.setBackgroundColor(0x00000000);
		if(mImgFlash.isEnabled())
			mImgFlash.setImageResource(isFlashOpened?R.drawable.ys_flash_off:R.drawable.ys_flash);
		mImgTurnback.setImageResource(R.drawable.ys_turnback);
		mImgSet.setImageResource(R.drawable.ys_set);
		mImgImport.setImageResource(R.drawable.ys_import);
		if(!isMeiyanOn)
			mImgBeauty.setImageResource(R.drawable.ys_beauty_off);
	}

	/**
	 * Re-enables the flash button and redraws it from the last recorded flash state.
	 */
	public void showFlash() {
		mImgFlash.setEnabled(true);
		setFlashStatus(isFlashOpened);
	}
	
	public void hideFlash(){
		mImgFlash.setEnabled(false);
		mImgFlash.setImageResource(R.drawable.ys_flash_disable);
	}
	
	public void hideSwitch(){
		mImgTurnback.setVisibility(View.GONE);
	}
	
	/**
	 * Records the state even while the button is disabled, so showFlash can redraw it later; the
	 * icon variant follows whether the beauty panel is shown.
	 */
	public void setFlashStatus(boolean isOpen) {
		isFlashOpened = isOpen;
		if (mImgFlash.isEnabled()) {
			if (mBeautyLayout.getVisibility() == View.GONE) {
				mImgFlash.setImageResource(isFlashOpened ? R.drawable.ys_flash_off : R.drawable.ys_flash);
			} else {
				mImgFlash.setImageResource(isFlashOpened ? R.drawable.ys_flash_off_black : R.drawable.ys_flash_black);
			}
		}
	}
	
	/**
	 * Reads the stored size, defaulting to 169, and picks the icon for 43, 11 or 169; any other
	 * value leaves the icon unchanged.
	 */
	public void setSizeStatus() {
		int CURRENT_SIZE = PreferenceManager.getInt("current_size", 169);
		if(CURRENT_SIZE == 43){
			mImgSize.setImageResource(R.drawable.icon_3_4);
		}else if(CURRENT_SIZE==11){
			mImgSize.setImageResource(R.drawable.icon_1_1);
		}else if(CURRENT_SIZE == 169){
			mImgSize.setImageResource(R.drawable.icon_9_16);
		}
	}
	
	
	/**
	 * Passes the moved bar's value divided by 100 to its callback method, so 35 becomes 0.35. Runs
	 * for user drags and for setProgress calls alike.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar.getId() == R.id.seekbar_beauty) {
			if(mCallback!=null)
				mCallback.onNenfu((float)progress/100);
		}else if (seekBar.getId() == R.id.seekbar_eye) {
			if(mCallback!=null)
				mCallback.onDayan((float)progress/100);
		}else if (seekBar.getId() == R.id.seekbar_white) {
			if(mCallback!=null)
				mCallback.onMeiyan((float)progress/100);
		}else if (seekBar.getId() == R.id.seekbar_face) {
			if(mCallback!=null)
				mCallback.onShoulian((float)progress/100);
		}
		// When both the face and eye bars are at zero, the callback also gets
		// onCloseDayanShoulian.
		if(mFaceSeekbar.getProgress()==0&&mEyeSeekbar.getProgress()==0 && mCallback!=null){
			mCallback.onCloseDayanShoulian();
		}
		// Recomputed from all four bars, not only the moved one, so the effect stays on while any
		// bar is above zero.
		isMeiyanOn=mBeautySeekbar.getProgress()>0||mFaceSeekbar.getProgress()>0
				||mWhiteSeekbar.getProgress()>0||mEyeSeekbar.getProgress()>0;
		if(isMeiyanOn){
			if(mCallback!=null)
				mCallback.onBeautyEffectOn();
			mImgBeauty.setImageResource(R.drawable.ys_beauty_on);
		}else{
			if(mCallback!=null)
				mCallback.onBeautyEffectOff();
			mImgBeauty.setImageResource(R.drawable.ys_beauty_off_dark);
		}
		
		// Stores the value under the current group last, after the callback has seen it.
		setCustomSeekbarValue(seekBar.getId(), progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Returns the current group's stored values in the fixed order beauty, face, white, eye; an
	 * unknown group id yields four zeros.
	 */
	private ArrayList<Integer> getGroupValue() {
		int nControlSettingBeauty = 0;
		int nControlSettingFace = 0;
		int nControlSettingWhite = 0;
		int nControlSettingEye = 0;
		
		switch(mSettings.mControlSettingGroupId) {
		case GROUP_ID_NONE:
			nControlSettingBeauty = mSettings.mControlSettingGroupOneBeauty;
			nControlSettingFace = mSettings.mControlSettingGroupOneFace;
			nControlSettingWhite = mSettings.mControlSettingGroupOneWhite;
			nControlSettingEye = mSettings.mControlSettingGroupOneEye;
			break;
			
		case GROUP_ID_JUNIOR:
			nControlSettingBeauty = mSettings.mControlSettingGroupTwoBeauty;
			nControlSettingFace = mSettings.mControlSettingGroupTwoFace;
			nControlSettingWhite = mSettings.mControlSettingGroupTwoWhite;
			nControlSettingEye = mSettings.mControlSettingGroupTwoEye;
			break;
			
		case GROUP_ID_SENIOR:
			nControlSettingBeauty = mSettings.mControlSettingGroupThreeBeauty;
			nControlSettingFace = mSettings.mControlSettingGroupThreeFace;
			nControlSettingWhite = mSettings.mControlSettingGroupThreeWhite;
			nControlSettingEye = mSettings.mControlSettingGroupThreeEye;
			break;
			
		case GROUP_ID_CUSTOM:
			nControlSettingBeauty = mSettings.mControlSettingGroupFourBeauty;
			nControlSettingFace = mSettings.mControlSettingGroupFourFace;
			nControlSettingWhite = mSettings.mControlSettingGroupFourWhite;
			nControlSettingEye = mSettings.mControlSettingGroupFourEye;
			break;
		}
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(nControlSettingBeauty);
		list.add(nControlSettingFace);
		list.add(nControlSettingWhite);
		list.add(nControlSettingEye);
		return list;
	}

	/**
	 * Pushes the current group's stored values to the callback without touching the seekbars, then
	 * reports the effect on or off by the same rules as onProgressChanged. Does nothing while no
	 * callback is set.
	 */
	private void setCallbackValue(){
		// Local flag; the field of the same name is not updated here.
		boolean isMeiyanOn = false;
		ArrayList<Integer> list = getGroupValue();
        int nControlSettingBeauty= list.get(0);
        int nControlSettingFace= list.get(1);
        int nControlSettingWhite= list.get(2);
        int nControlSettingEye= list.get(3);
        
		if(mCallback!=null){
			mCallback.onMeiyan((float)nControlSettingWhite/100);
			mCallback.onDayan((float)nControlSettingEye/100);
			mCallback.onNenfu((float)nControlSettingBeauty/100);
			mCallback.onShoulian((float)nControlSettingFace/100);
			if(nControlSettingFace==0&&nControlSettingEye==0 && mCallback!=null){
				mCallback.onCloseDayanShoulian();
			}
			if(nControlSettingBeauty>0||nControlSettingFace>0
					||nControlSettingWhite>0||nControlSettingEye>0){
				isMeiyanOn=true;
			}
			if(isMeiyanOn){
				mCallback.onBeautyEffectOn();
			}else{
				mCallback.onBeautyEffectOff();
			}
		}
	}
	/**
	 * Only the triangle refresh message is handled; other codes are ignored.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REFRESH_TRIANGLE_POSITION:
			refreshTrianglePosition();
			break;
		}
	}
	
	/**
	 * Setting the callback replays the stored beauty values at once, so the receiver starts in
	 * step with the saved group.
	 */
	public void setSettingsCallback(ISettingsCallback callback) {
		mCallback = callback;
		setCallbackValue();
	}
	
	public void refreshSettingInfo(){
		setCallbackValue();
	}
	
	/**
	 * The delayed refresh lets layout settle after the visibility change, since the settings
	 * button may move and the triangle is placed from its on-screen position.
	 */
	public void showCloseSceneEffect() {
		mCloseEffect.setVisibility(View.VISIBLE);
		mIntervalRight.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TRIANGLE_POSITION, 100);
	}
	
	public void hideCloseScenEffect(){
		mCloseEffect.setVisibility(View.GONE);
		mIntervalRight.setVisibility(View.GONE);
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TRIANGLE_POSITION, 100);
	}
	
	/**
	 * Lives from the first onTouchEvent of a drag until ACTION_UP or ACTION_CANCEL recycles it.
	 */
	private VelocityTracker mVelocityTracker;
	private boolean mAnimating = false;
	/**
	 * Fling thresholds in pixels per second from ViewConfiguration, used when the finger is
	 * released.
	 */
	private int mMinimumVelocity;
	private int mMaximumVelocity;

	// While the beauty panel is open, take over mostly vertical drags so the panel can be swiped away
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.i("xwc", "ControlTopSettingsWidget onInterceptTouchEvent....");
		// With the panel closed, normal touch dispatch applies.
		if (mBeautyLayout.getVisibility() != View.VISIBLE) {
			return super.onInterceptTouchEvent(ev);
		}
		// ACTION_DOWN is never intercepted, so children still get taps, but it records the start
		// point and panel height that onTouchEvent needs. A later move is taken once its
		// straight-line distance exceeds the slop and it is more vertical than horizontal. Example
		// with a slop of 24: 10 px across and 30 px down gives about 31, which is above 24 with 30
		// > 10, so it is intercepted.
		boolean intercept = false;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getRawY();
				mDownX = ev.getRawX();
				intercept = false;
				mBeautyHeight = mBeautyLayout.getHeight();
				break;
			case MotionEvent.ACTION_MOVE:
				int diffX = (int)Math.abs(ev.getRawX() - mDownX);
				int diffY = (int)Math.abs(ev.getRawY() - mDownY);
				int touchSlop = (int)Math.sqrt(diffX * diffX + diffY* diffY);
				if (touchSlop > mTouchSlop && diffY > diffX) {
					intercept = true;
				}
				break;
			default:
				intercept = false;
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the panel is open, its height follows the finger and the release decides its final
		// state. The event is always reported as handled, so the rest of the gesture keeps coming
		// here.
		if (mBeautyLayout.getVisibility() != View.VISIBLE) {
			return super.onTouchEvent(event);
		}
		float eventX = 0;
		float eventY = 0;
		final int action = event.getAction();
		obtainVelocityTracker(event);
		switch(action) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				eventX = event.getRawX();
				eventY = event.getRawY();
				float diffY = eventY - mDownY;
				ViewGroup.LayoutParams params = mBeautyLayout.getLayoutParams();
				// Dragging up shrinks the panel by the distance moved, and dragging down never
				// makes it taller than it was at ACTION_DOWN. Example with a 400 px panel: 150 px
				// up gives 250, and 50 px down stays at 400.
				params.height = (int) Math.min((mBeautyHeight + diffY), mBeautyHeight);
				mBeautyLayout.setLayoutParams(params);
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				VelocityTracker velocityTracker = mVelocityTracker;
				// Velocity in pixels per second, clamped to the system maximum; a positive Y value
				// means the finger moved down.
				velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int initialVelocity = (int)velocityTracker.getYVelocity();
				releaseVelocityTracker();
				params = mBeautyLayout.getLayoutParams();
				// A negative height is a layout constant such as WRAP_CONTENT, left when no move
				// happened, so the measured height becomes the animation start.
				if (params.height < 0) {
					params.height = mBeautyLayout.getHeight();
				}
				// A fast enough fling decides by direction: down reopens and up hides. Otherwise
				// position decides: a 400 px panel released at 180 px, under half of 400, is
				// hidden, while one at 220 px reopens.
				if ((Math.abs(initialVelocity) > mMinimumVelocity)) {
					if (initialVelocity > 0) {
						smoothShowBeautyLayout();
					} else {
						smoothHideBeautyLayout();
					}
				} else {
					if (params.height > mBeautyHeight / 2) {
						smoothShowBeautyLayout();
					} else {
						smoothHideBeautyLayout();
					}
				}
				break;
		}
		boolean result = super.onTouchEvent(event);
		Log.i("xwc", "ControlTopSettingsWidget onTouchEvent.... result: " + result + "  action: " + event.getAction());
		return true;
	}

	private void doWork(int value) {
	}

	/**
	 * Created lazily on the first event and fed every event, so the velocity covers the whole
	 * drag.
	 */
	private void obtainVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * Collapses the panel height to 0 while fading the main bar in from transparent over the same
	 * 250 ms. When the height animation ends, hideBeautyLayout runs and the height is reset to
	 * WRAP_CONTENT, so the next open measures the panel afresh.
	 */
	private void smoothHideBeautyLayout() {
		smoothMoveBeautyLayout(0, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				mMainBar.setVisibility(View.VISIBLE);
				mMainBar.setAlpha(0);
				setViewResources();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimating = false;
				hideBeautyLayout();
				mBeautyLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mMainBar.setAlpha((Float) animation.getAnimatedValue());
			}
		});
		valueAnimator.setDuration(250);
		valueAnimator.start();
	}

	/**
	 * Animates the height back to its size at the start of the drag, then restores WRAP_CONTENT so
	 * later content changes resize the panel normally.
	 */
	private void smoothShowBeautyLayout() {
		smoothMoveBeautyLayout((int) mBeautyHeight, new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimating = false;
				mBeautyLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	/**
	 * Animates the panel's layout height from its current value to dest over 250 ms. Each frame is
	 * applied through setLayoutParams so the panel is laid out again, and the passed listener
	 * supplies the end-of-animation behaviour.
	 */
	private void smoothMoveBeautyLayout(int dest, Animator.AnimatorListener listener) {
		ViewGroup.LayoutParams params = mBeautyLayout.getLayoutParams();
		int startY = params.height;
		ValueAnimator animator = ValueAnimator.ofInt(startY, dest);
		animator.setDuration(250);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int curY = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams params = mBeautyLayout.getLayoutParams();
				params.height = curY;
				mBeautyLayout.setLayoutParams(params);
			}
		});

		animator.addListener(listener);
		animator.start();
		mAnimating = true;
	}

	/**
	 * Implemented by the host: the four float methods receive seekbar values scaled by 1/100, and
	 * the others are called on button taps, toggle changes and panel visibility changes.
	 */
	public interface ISettingsCallback {
		void onMeiyan(float p);
		void onDayan(float p);
		void onNenfu(float p);
		void onShoulian(float p);
		void onCloseDayanShoulian();
		void onClickFlash();
		void onClickMute(boolean isMute);
		void onClickSwitch();
		void onClickSetting();
		void onClickDarkCorner(boolean isOn);
		void onBeautyEffectOn();
		void onBeautyEffectOff();
		void onBeautyPanelShow(boolean isShow);
		void closeOtherPanel();
		void onCloseSceneEffect();   
		void onClickDelayRecord();
		void onSwitchSize();
		void onClickMusic();
		void onClickCloseActivity();
	}
	
}
