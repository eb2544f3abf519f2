/*
 * Data-binding adapters that load images into an ImageView with Glide from layout attributes, with
 * the cross-fade turned off. The two-argument form applies where imageUrl and loading are both
 * set, and it uses loading as the placeholder. roundedImageUrl draws its image through
 * GlideCircleTransform.
 */
package com.bralefen.video.databinding;

import android.databinding.BindingAdapter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bralefen.video.utils.GlideCircleTransform;

public class BindingUtils {

    @BindingAdapter({"android:imageUrl", "android:loading"})
    public static void loadImage(ImageView v, String imageUrl, Drawable loading) {

        Glide.with(v.getContext()).load(imageUrl).dontAnimate().placeholder(loading).into(v);
    }

    @BindingAdapter("android:imageUrl")
    public static void loadImage(ImageView v, String imageUrl) {
        Glide.with(v.getContext()).load(imageUrl).dontAnimate().into(v);
    }
    @BindingAdapter("android:roundedImageUrl")
    public static void loadRoundedImage(ImageView v, String roundedImageUrl) {
        String path;
        // A null or empty address falls back to a fixed remote image, so the view never loads an
        // empty path.
        if (TextUtils.isEmpty(roundedImageUrl)) {
            path="http://imgtu.5011.net/uploads/content/20170209/8449501486618538.jpg";
        } else {
            path = roundedImageUrl;
        }
        Glide.with(v.getContext()).load(path).dontAnimate().
                transform(new GlideCircleTransform(v.getContext())).into(v);
    }
}
