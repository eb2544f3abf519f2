/*
 * Drives small widgets through their public calls or synthesized touches and checks their
 * visibility, window attributes and callback counts. Most of them run on a plain Activity built as
 * a field; JUnit creates a new instance for each test, so each test gets its own. The press-scale
 * button needs ButtonActivity instead, a BaseFragmentActivity whose whole content is that button.
 */
package com.bralefen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralefen.R;
import com.bralefen.base.BaseFragmentActivity;
import com.bralefen.camera.CustomFrescoImageView;
import com.bralefen.camera.NetWorkUnableReachableWidget;
import com.bralefen.camera.ToastDialog;
import com.bralefen.views.HorizonalProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** A record-style screen whose content is the press-scale music button. */
    public static class ButtonActivity extends BaseFragmentActivity {
        CustomFrescoImageView button;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            button = new CustomFrescoImageView(this);
            // 100 × 100 px gives the button a known size: touches 50 or 60 px from its corner land
            // on it, and 500 px lands outside.
            setContentView(button, new ViewGroup.LayoutParams(100, 100));
        }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void topToastShowsItsTextAtTheTopForTwoSeconds() {
        new ToastDialog(activity).showToast("saved");
        // showToast shows a TopToastDialog, which is then reached as the latest dialog shown.
        TopToastDialog toast = (TopToastDialog) ShadowDialog.getLatestDialog();
        assertTrue(toast.isShowing());
        assertEquals("saved", ((TextView) toast.findViewById(R.id.text)).getText().toString());
        assertEquals(Gravity.TOP, toast.getWindow().getAttributes().gravity);
        // Two seconds of looper time are enough for the toast to dismiss itself.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(toast.isShowing());
    }

    @Test
    public void bottomDialogSpansTheScreenAtTheBottom() {
        BottomUpDialog dialog = new BottomUpDialog(activity) {
            @Override
            protected View getContentView(Context context) {
                return new TextView(context);
            }
        };
        dialog.show();
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        // The dialog's window width equals the screen width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, dialog.getWindow().getAttributes().width);
    }

    @Test
    public void permissionDialogConfirmsOrCloses() {
        final int[] confirmed = new int[1];
        RemindDialog dialog = new RemindDialog(activity, R.layout.camera_permission_dlg, R.drawable.dlg_permission_bg,
                new RemindDialog.ConfirmCallback() {
                    public void confirmClicked() {
                        confirmed[0]++;
                    }
                });
        dialog.show();
        // Close dismisses without calling the callback. Confirm dismisses and calls it once, so
        // the count goes from 0 to 1.
        dialog.mCloseIV.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, confirmed[0]);
        dialog.show();
        dialog.mConfirmBtn.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, confirmed[0]);
    }

    @Test
    public void networkWidgetSwitchesBetweenLoadingAndErrorAndRetries() {
        NetWorkUnableReachableWidget widget = new NetWorkUnableReachableWidget(activity);
        final int[] reloads = new int[1];
        widget.setOnReloadListener(new NetWorkUnableReachableWidget.OnReloadListener() {
            public void onReload() {
                reloads[0]++;
            }
        });
        widget.startLoading();
        assertEquals(View.VISIBLE, widget.findViewById(R.id.network_loading_layout).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.network_unreachable_layout).getVisibility());
        // networkError swaps which layout is visible; retry then calls the reload listener once,
        // and loadingFinished hides the whole frame.
        widget.networkError();
        assertEquals(View.GONE, widget.findViewById(R.id.network_loading_layout).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.network_unreachable_layout).getVisibility());
        widget.findViewById(R.id.clickRetryTextView).performClick();
        assertEquals(1, reloads[0]);
        widget.loadingFinished();
        assertEquals(View.GONE, widget.findViewById(R.id.network_framelayout).getVisibility());
    }

    @Test
    public void progressBarStopsAtItsMaximum() {
        HorizonalProgressView bar = new HorizonalProgressView(activity);
        // From 99, one addProgress succeeds and the next returns false. A value set beyond that,
        // such as 150, also returns false.
        bar.setProgress(99);
        assertTrue(bar.addProgress());
        assertFalse(bar.addProgress());
        bar.setProgress(150);
        assertFalse(bar.addProgress());
    }

    @Test
    public void pressScaleButtonClicksOnlyWhenReleasedOnIt() {
        ButtonActivity screen = Robolectric.buildActivity(ButtonActivity.class).setup().get();
        final int[] clicks = new int[1];
        screen.button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clicks[0]++;
            }
        });
        int[] at = new int[2];
        screen.button.getLocationOnScreen(at);
        // Down at 50,50 and up at 60,60 stays within the 100 px button and counts one click. An up
        // at 500,500 ends outside, so the count stays at 1.
        press(screen.button, at[0] + 50, at[1] + 50, at[0] + 60, at[1] + 60);
        assertEquals(1, clicks[0]);
        press(screen.button, at[0] + 50, at[1] + 50, at[0] + 500, at[1] + 500);
        assertEquals(1, clicks[0]);
        // After a second of looper time, the press scale has returned to 1.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, screen.button.getScaleX(), 0.001f);
    }

    private static void press(View view, float downX, float downY, float upX, float upY) {
        // The up comes 100 ms after the down; the coordinates are used as given, so the callers
        // offset them by the button's screen location.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, downY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, upX, upY, 0));
    }
}
