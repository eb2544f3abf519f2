package com.engine.imageloader;

import android.content.Context;

import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shows images in Fresco views and loads bitmaps through Fresco's pipeline; also offers a
 * background executor for small file jobs.
 */
public class FrescoImageLoader {
    private static FrescoImageLoader sInstance;

    public final Executor backgroundTasksExecutor = Executors.newFixedThreadPool(2);

    /**
     * Initialises Fresco once; its views throw when inflated before this.
     */
    public static synchronized void init(Context context) {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext());
        }
    }

    public static synchronized FrescoImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new FrescoImageLoader();
        }
        return sInstance;
    }

    public void displayImage(SimpleDraweeView view, int resId) {
        view.setImageURI(UriUtil.getUriForResourceId(resId));
    }

    public void displayImage(SimpleDraweeView view, String url) {
        view.setImageURI(url);
    }

    /**
     * Decodes the image at url; the subscriber gets the bitmap on a background thread.
     */
    public void loadBitmap(String url, Context context, BaseBitmapDataSubscriber subscriber) {
        DataSource dataSource = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), context);
        dataSource.subscribe(subscriber, backgroundTasksExecutor);
    }
}
