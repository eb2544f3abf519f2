package com.bralefen.testing;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Method;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** A finger on the screen: drags over a view, and the pull that refreshes a list. */
public class Touch {

    /** Drags from one height of the view to another, then lets the list settle. */
    public static void drag(View view, float fromY, float toY) {
        float x = view.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Drags a list up, one screen after another, until its last row shows (20 drags at most). */
    public static void dragToEnd(RecyclerView list) {
        for (int i = 0; i < 20 && list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1) == null; i++) {
            drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
        }
    }

    /**
     * Pulls the layout down past its trigger distance and lets go. The spinner's move to its
     * place is a view animation whose end the view hears only while it is drawn, which Robolectric
     * doesn't do: its end is delivered here as the next frame would.
     */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        drag(layout, 10, layout.getHeight() * 0.8f);
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            end.invoke(layout.getChildAt(i));
        }
    }
}
