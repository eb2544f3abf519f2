/*
 * Static helpers that start property animations on a View, each taking the view's current
 * translation, alpha or scale as the start value, so a new animation continues from wherever the
 * last one left the view. Methods that animate several properties put their ObjectAnimators in one
 * AnimatorSet played together, so all of them share the set's duration and accelerate
 * interpolator. Only the alpha and alpha-with-translation methods accept an end callback, and
 * their shorter overloads pass null. Each call starts at once and returns, and nothing here
 * cancels an animation already running on the same view.
 */
package com.bralefen.effvideo.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * 界面动画工具类
 */
public class ViewTransHelper {

    /**
     * View  平移  Y
     */
    public static void viewTranY(View view, int y, int duration) {
        // The target is an absolute translationY in pixels, not a delta: with a current value of
        // 50, y = 0 moves the view up by 50 back to its layout position.
        ObjectAnimator downAnim = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), y);
        downAnim.setDuration(duration);
        // The accelerate interpolator starts slowly and ends fastest, which suits a view leaving
        // the screen.
        downAnim.setInterpolator(new AccelerateInterpolator());
        downAnim.start();
    }

    /**
     * View  平移  X
     */
    public static void viewTranX(View view, int x, int duration) {
        // Same as viewTranY but on translationX, again with an absolute target rather than an
        // offset.
        ObjectAnimator downAnim = ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), x);
        downAnim.setDuration(duration);
        downAnim.setInterpolator(new AccelerateInterpolator());
        downAnim.start();
    }

    /**
     * View  设置透明度
     */
    public static void viewAlpha(View view, float alpha, int duration) {
        // Passing null means nothing is notified when the fade ends.
        viewAlpha(view, alpha, duration, null);
    }

    /**
     * View  设置透明度
     */
    public static void viewAlpha(View view, float alpha, int duration, AnimationEndListenr listenr) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), alpha);
        // The single animator is wrapped in a set so the listener and interpolator can be attached
        // to the set.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fadeOut);
        animatorSet.setDuration(duration);
        // Only the end event is forwarded; Android also calls onAnimationEnd after a cancel, so
        // the callback runs on cancel too.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Null check lets the overload without a listener share this code.
                if (listenr != null)
                    listenr.onAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();
    }

    /**
     * View  透明度  平移
     */
    public static void viewAlphaTranY(View view, float alpha, int y, int duration) {
        viewAlphaTranY(view, alpha, y, duration, null);
    }

    /**
     * View  透明度  平移
     */
    public static void viewAlphaTranY(View view, float alpha, int y, int duration, AnimationEndListenr listenr) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), alpha);
        ObjectAnimator downAnim = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), y);
        AnimatorSet animatorSet = new AnimatorSet();
        // play().with() runs the fade and the vertical move together from the same start time.
        animatorSet.play(fadeOut).with(downAnim);
        // A duration set on the set overrides each child animator's own duration.
        animatorSet.setDuration(duration);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listenr != null)
                    listenr.onAnimationEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();
    }

    /**
     * View  缩放  平移
     */
    public static void viewScaleTranY(View view, float scale, float y, int duration) {

        // Unlike viewTranY, y is a float here, so fractional pixel targets are kept.
        ObjectAnimator transAnim = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), y);
        // The same scale is used for X and Y, so the view keeps its aspect ratio.
        ObjectAnimator scaleAnimaX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), scale);
        ObjectAnimator scaleAnimaY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), scale);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(transAnim).with(scaleAnimaX).with(scaleAnimaY);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();
    }

    /**
     * View  缩放  Y 位移   透明度
     */
    public static void viewScaleTransYAlpha(View view, float scale, float y, float alpha, int duration) {

        ObjectAnimator transAnim = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), y);
        ObjectAnimator scaleAnimaX = ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), scale);
        ObjectAnimator scaleAnimaY = ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), scale);
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), alpha);
        AnimatorSet animatorSet = new AnimatorSet();
        // All four animators start together and end together under the shared duration.
        animatorSet.play(transAnim).with(scaleAnimaX).with(scaleAnimaY).with(fadeOut);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();
    }

    /**
     * 放大动画
     */
    public static void viewScaleXYAlpha(View view) {
        // Keyframes 0.6, 1, 0.8, 1 are evenly spaced over 1000 ms, about 333 ms per step, giving a
        // pulse that overshoots back down to 0.8 before settling at 1. These start values are
        // fixed, not read from the view.
        PropertyValuesHolder pvhX = PropertyValuesHolder.
                ofFloat("alpha", 0.6f, 1f, 0.8f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.
                ofFloat("scaleX", 0.6f, 1f, 0.8f, 1f);
        PropertyValuesHolder pvhZ = PropertyValuesHolder.
                ofFloat("scaleY", 0.6f, 1f, 0.8f, 1f);

        // One ObjectAnimator drives all three holders. No interpolator is set here, so the
        // ObjectAnimator default applies.
        ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhZ).
                setDuration(1000).start();
    }

    /**
     * 动画结束 接口回调
     */

    public interface AnimationEndListenr {
        /**
         * Invoked from the set's onAnimationEnd, on the thread that runs the animation.
         */
        void onAnimationEnd();
    }

}
