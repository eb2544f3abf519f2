/*
 * An activity base that replaces the action bar with a custom title bar: a title, a back view, and
 * left and right check boxes whose clicks and check changes go to one Callback. In onCreate,
 * initActionBar inflates custom_titlebar_layout through setCustomActionBar. On API 19 and up, when
 * CSBaseActivity has made a status bar view, it hides the real action bar and adds a vertical
 * container to the decor view holding that view and the title bar. Otherwise the title bar becomes
 * the action bar's custom view. Because the container overlays the content, every setContentView
 * saves the root view's padding and pushes its top down by the overlay height. hideTitleBar and
 * showTitleBar remove or re-add the container and restore or reapply that padding.
 */
package com.bralefen.camera.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.utils.ScreenUtils;

/**
 * @ClassName: BaseActivity
 * @Description: 集成了如下功能 1.ActionBar动态的自定义
 */
public class BaseActivity extends CSBaseActivity {

    /**
     * There is a single callback; while it is null, button clicks and check changes are ignored,
     * but the back view still works.
     */
    private Callback mCallback = null;

    // ActionBar相关控件
    private TextView mBackTextView = null;
    private TextView mTitleTextView = null;
    private CheckBox mRightCheckBox = null;
    private CheckBox mLeftCheckBox = null;
    /**
     * Root of the inflated title bar. It is null when there is no support action bar, and then
     * every title-bar field stays null and the null-checked setters do nothing.
     */
    private View actionBarView = null;

    /**
     * The content root whose padding is saved and shifted; it is set by whichever setContentView
     * overload ran last.
     */
    private View mRootView;

    public interface Callback {
        public void onRightButtonClick(View v);

        public void onLeftButtonClick(View v);

        public void onTitleViewClick(View v);

        public void onRightButtonCheckedChange(CompoundButton buttonView, boolean isChecked);

        public void onLeftButtonCheckedChange(CompoundButton buttonView, boolean isChecked);
    }

    /**
     * Replaces any earlier callback.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * 按钮监听事件
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewid = v.getId();
            // Back navigates only when the back view has a left drawable (index 0 of left, top,
            // right, bottom): the title bar's layout gives it the back icon. While it shows title
            // text alone, as after setIconDrawable(null), clicks do nothing.
            if (viewid == R.id.backTextView) {
                Drawable[] paullDrawables = mBackTextView.getCompoundDrawables();
                // getCompoundDrawables returns a four-element array in the order left, top, right,
                // bottom.
                if (paullDrawables != null && paullDrawables[0] != null) {
                    onBackPressed();
                }
            } else if (viewid == R.id.rightCheckBox) {
                if (null != mCallback) {
                    mCallback.onRightButtonClick(v);
                }
            } else if (viewid == R.id.leftCheckBox) {
                if (null != mCallback) {
                    mCallback.onLeftButtonClick(v);
                }
            }
        }
    };

    /**
     * Fires for taps and also for setRightButtonChecked, but only when the checked state actually
     * changes.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int vid = buttonView.getId();
            if (vid == R.id.rightCheckBox) {
                if (null != mCallback) {
                    mCallback.onRightButtonCheckedChange(buttonView, isChecked);
                }
            } else if (vid == R.id.leftCheckBox) {
                if (null != mCallback) {
                    mCallback.onLeftButtonCheckedChange(buttonView, isChecked);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must come first so that CSBaseActivity has created the status bar view;
        // initActionBar must come before setTitle so that mTitleTextView exists.
        initActionBar();

        // 设置标题
        setTitle(getTitle());
        if (mBackTextView != null) {
            mBackTextView.setText(getTitle());
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#setTitle(java.lang.CharSequence)
     */
    @Override
    public void setTitle(CharSequence title) {
        // Super is not called, so this only writes the custom title view and getTitle() keeps
        // returning the label. setIconDrawable(null) reads that label too.
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
            mTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see android.app.Activity#setTitle(int)
     */
    @Override
    public void setTitle(int titleId) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(titleId);
            mTitleTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @Title: registerCallBack
     * @Description: 注册控件们的回调事件
     * @return void
     */
    private void registerCallBack() {
        // Each check box gets both listeners, so a tap toggles it and triggers both
        // onCheckedChanged and onClick on the callback.
        if (mBackTextView != null) {
            mBackTextView.setOnClickListener(mClickListener);
        }
        if (mLeftCheckBox != null) {
            mLeftCheckBox.setOnClickListener(mClickListener);
            mLeftCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
        }
        if (mRightCheckBox != null) {
            mRightCheckBox.setOnClickListener(mClickListener);
            mRightCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
        }
    }

    /**
     * Detaches the status bar view from its current parent; a view can have only one parent, so
     * this must happen before ll.addView. If that parent is itself a direct child of the decor
     * view, the emptied wrapper is removed as well.
     */
    private void removeStatusBarView(View statusBarView) {
        if (statusBarView != null) {
            ViewGroup decorViewGroup = (ViewGroup) getWindow().getDecorView();
            ViewGroup tParentView = (ViewGroup) statusBarView.getParent();
            if (tParentView != null) {
                ViewGroup tGrandParentView = (ViewGroup) tParentView.getParent();
                tParentView.removeView(statusBarView);
                if (tGrandParentView == decorViewGroup) {
                    decorViewGroup.removeView(tParentView);
                }
            }
        }
    }

    /**
     * @param layoutResId
     * @return View
     * @Title: setCustomActionBar
     */
    @SuppressLint("InflateParams")
    protected View setCustomActionBar(int layoutResId) {
        // Stays null when there is no support action bar, which makes initActionBar skip all
        // title-bar setup.
        ViewGroup tActionBarCustomView = null;
        ActionBar tActionbar = getSupportActionBar();
        if (null != tActionbar) {
            tActionBarCustomView = (ViewGroup) LayoutInflater.from(this).inflate(layoutResId, null);
            View tStatusBarView = getStatusBarView();
            ViewGroup decorViewGroup = (ViewGroup) getWindow().getDecorView();
            if (Build.VERSION.SDK_INT >= 19 && tStatusBarView != null) {
                tActionbar.hide();

                // ll and both heights are assigned only in this branch. If it never runs, ll stays
                // null and the heights stay 0, so setTopPadding adds nothing.
                ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.VERTICAL);
                statusBarHeight = ScreenUtils.getStatusBarHeight(this);
                actionBarHeight = ScreenUtils.getActionBarHeight(this);
                // The container is as tall as both bars together; for example, heights of 72 and
                // 168 pixels give 240.
                ActionBar.LayoutParams l = new ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, actionBarHeight
                        + statusBarHeight);
                l.gravity = Gravity.TOP;

                removeStatusBarView(tStatusBarView);

                ll.setLayoutParams(l);
                // 添加状态栏
                tStatusBarView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight));
                ll.addView(tStatusBarView);
                // 添加标题栏
                tActionBarCustomView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, actionBarHeight));
                ll.addView(tActionBarCustomView);

                decorViewGroup.addView(ll);
            } else {
                // Below API 19, or without a status bar view, the title bar fills the real action
                // bar as its custom view instead of an overlay.
                tActionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // 设置标题栏信息
                tActionbar.setCustomView(tActionBarCustomView, params);
            }
        }
        return tActionBarCustomView;
    }

    LinearLayout ll;
    int actionBarHeight;
    int statusBarHeight;

    /**
     * Starts from the saved top padding, not the current one, so repeated calls don't stack. For
     * example, a saved top of 16 with heights of 72 and 168 gives 256.
     */
    protected void setTopPadding(View content) {
        if (Build.VERSION.SDK_INT >= 19) {
            content.setFitsSystemWindows(false);
            content.setPadding(paddingLeft, paddingTop + actionBarHeight + statusBarHeight,
                    paddingRight, paddingBottom);
        }
    }

    /**
     * Puts back the padding stored by savePadding, which undoes setTopPadding.
     */
    protected void resetTopPadding(View content) {
        if (Build.VERSION.SDK_INT >= 19) {
            content.setFitsSystemWindows(false);
            content.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    /**
     * Must run before setTopPadding for the same view, or the offset is added to the previous
     * root's padding.
     */
    protected void savePadding(View content) {
        paddingLeft = content.getPaddingLeft();
        paddingRight = content.getPaddingRight();
        paddingTop = content.getPaddingTop();
        paddingBottom = content.getPaddingBottom();
    }

    @Override
    public void setContentView(int layoutResID) {
        // This overload has to inflate through super first and then find the root as the first
        // child of android.R.id.content. The View overloads adjust the view before handing it to
        // super.
        super.setContentView(layoutResID);
        // 这里固定加4.4以上的兼容处理
        mRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        savePadding(mRootView);
        setTopPadding(mRootView);
    }

    @Override
    public void setContentView(View view) {
        mRootView = view;
        savePadding(mRootView);
        setTopPadding(view);
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        mRootView = view;
        savePadding(mRootView);
        setTopPadding(view);
        super.setContentView(view, params);
    }

    protected void hideTitleBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup decorViewGroup = (ViewGroup) getWindow().getDecorView();
            // Removes the overlay container. The status bar view is inside it, so it disappears
            // too.
            decorViewGroup.removeView(ll);
            if (null != mRootView)
                resetTopPadding(mRootView);
        } else {
            // 隐藏标题栏
            getSupportActionBar().hide();
        }
    }

    protected void showTitleBar() {
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup decorViewGroup = (ViewGroup) getWindow().getDecorView();
            // addView throws if ll already has a parent, as on a second call without hideTitleBar
            // in between. The exception is only printed, and the padding is still applied.
            try {
                decorViewGroup.addView(ll);
            }catch (Exception e) {
                e.printStackTrace();
            }
            if (null != mRootView)
                setTopPadding(mRootView);
        } else {
            // 显示标题栏
            getSupportActionBar().show();
        }
    }

    /**
     * @return void
     * @Title: initActionBar
     * @Description: 初始化ActionBar
     */
    @SuppressLint("InflateParams")
    private void initActionBar() {
        // Runs during onCreate, before any setContentView, so the title bar exists before the
        // content padding is calculated.
        actionBarView = setCustomActionBar(R.layout.custom_titlebar_layout);
        if (actionBarView == null) {
            return;
        }
        mTitleTextView = (TextView) actionBarView.findViewById(R.id.titleTextView);
        mBackTextView = (TextView) actionBarView.findViewById(R.id.backTextView);
        mLeftCheckBox = (CheckBox) actionBarView.findViewById(R.id.leftCheckBox);
        mRightCheckBox = (CheckBox) actionBarView.findViewById(R.id.rightCheckBox);

        registerCallBack();
    }

    /**
     * @param show
     * @return void
     * @Title: setBackButtonEnable
     * @Description: 控制返回按钮显示隐藏
     */
    public void setBackButtonEnable(boolean show) {
        // INVISIBLE keeps the back view's space, so the title doesn't shift when it is hidden.
        if (mBackTextView != null) {
            mBackTextView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Makes the left button visible if it isn't already; every left text and drawable setter calls
     * it afterwards.
     */
    public void setLeftButtonVisable() {
        if (mLeftCheckBox != null && mLeftCheckBox.getVisibility() != View.VISIBLE) {
            mLeftCheckBox.setVisibility(View.VISIBLE);
        }
    }

    public void setRightButtonVisable() {
        if (mRightCheckBox != null && mRightCheckBox.getVisibility() != View.VISIBLE) {
            mRightCheckBox.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Setting text or a drawable also makes the button visible, so a caller needs no separate
     * visibility call.
     */
    public void setLeftButtonText(int resId) {
        if (mLeftCheckBox != null) {
            mLeftCheckBox.setText(resId);
        }
        setLeftButtonVisable();
    }

    public void setLeftButtonText(CharSequence text) {
        if (mLeftCheckBox != null) {
            mLeftCheckBox.setText(text);
        }
        setLeftButtonVisable();
    }

    public void setLeftButtonDrawable(int resid) {
        if (mLeftCheckBox != null) {
            mLeftCheckBox.setButtonDrawable(resid);
        }
        setLeftButtonVisable();
    }

    public void setLeftButtonDrawable(Drawable drawable) {
        if (mLeftCheckBox != null) {
            mLeftCheckBox.setButtonDrawable(drawable);
        }
        setLeftButtonVisable();
    }

    public void setRightButtonText(int resId) {
        if (mRightCheckBox != null) {
            mRightCheckBox.setText(resId);
        }
        setRightButtonVisable();
    }

    public void setRightButtonText(CharSequence text) {
        if (mRightCheckBox != null) {
            mRightCheckBox.setText(text);
        }
        setRightButtonVisable();
    }

    public void setRightButtonDrawable(int resId) {
        if (mRightCheckBox != null) {
            mRightCheckBox.setButtonDrawable(resId);
        }
        setRightButtonVisable();
    }

    public void setRightButtonDrawable(Drawable drawable) {
        if (mRightCheckBox != null) {
            mRightCheckBox.setButtonDrawable(drawable);
        }
        setRightButtonVisable();
    }

    protected void setRightButtonChecked(boolean checked) {
        if (mRightCheckBox != null) {
            mRightCheckBox.setChecked(checked);
        }
    }

    /**
     * These overloads use GONE, so a hidden button frees its space in the bar, unlike
     * setBackButtonEnable.
     */
    public void setRightButtonVisable(boolean isVisible) {
        int visiblity = isVisible ? View.VISIBLE : View.GONE;
        mRightCheckBox.setVisibility(visiblity);
    }

    public void setLeftButtonVisable(boolean isVisible) {
        int visiblity = isVisible ? View.VISIBLE : View.GONE;
        mLeftCheckBox.setVisibility(visiblity);
    }

    /**
     * @param drawable
     * @return void
     * @Title: setIconDrawable
     * @Description: 设置左侧ICON的图片
     */
    public void setIconDrawable(Drawable drawable) {
        if (mBackTextView != null) {
            if (drawable != null) {
                // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are
                // set here to its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                mBackTextView.setText(null);
            } else {
                // With no icon, the back view shows the title text; mClickListener then ignores
                // taps because the left drawable is null.
                mBackTextView.setText(getTitle());
            }
            mBackTextView.setCompoundDrawables(drawable, null, null, null);
            setBackButtonEnable(true);
        }
    }

    /**
     * @param resid
     * @return void
     * @Title: setIconDrawableResource
     * @Description: 设置左侧ICON的图片
     */
    public void setIconDrawableResource(int resid) {
        Drawable drawable = null;
        // A resource id of 0 or less gives a null drawable, which switches the back view to
        // text-only mode.
        if (resid > 0) {
            drawable = getResources().getDrawable(resid);
        }
        setIconDrawable(drawable);
    }

    public void setTitleHintText(String text) {
        // Hides the title with INVISIBLE, so its space in the bar stays reserved.
        mTitleTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * @param padding
     * @return void
     * @Title: setRightButtonPadding
     * @Description: 设置右侧按钮的padding，给需要往下偏移的页面自定义
     */
    protected void setRightButtonPadding(int padding) {
        // The margin is written only when the button sits in a LinearLayout, by changing its
        // existing params object; it takes effect at the next layout pass.
        if (mRightCheckBox.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams tLayoutParams = (LinearLayout.LayoutParams) mRightCheckBox
                    .getLayoutParams();
            tLayoutParams.rightMargin = padding;
        }
    }

    public void setRightButtonTextColor(int nColor) {
        if(mRightCheckBox != null)
        {
            mRightCheckBox.setTextColor(nColor);
        }
    }
}
