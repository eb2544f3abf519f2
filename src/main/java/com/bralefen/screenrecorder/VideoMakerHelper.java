/*
 * Prepares the frames for an end-of-video logo animation. makeEndWaterMark stores an even target
 * width and the height, then clears a completion flag. It then submits a background job that
 * copies logo_1.png to logo_40.png from the asset folder video_end_animation/ into the app
 * directory video/logo2/ and sets the flag when done. The X and Y getters place the logo at fixed
 * fractions of the stored size.
 */
package com.bralefen.screenrecorder;

import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;
import com.bralefen.utils.FileUtils;
import com.bralefen.utils.JobWorker;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class VideoMakerHelper {
    public static final int LOGO_ANIMATE_FIRST = 1;
    public static final int LOGO_ANIMATE_COUNT = 40;
    private AtomicBoolean mIsEndwatermarkFinish = new AtomicBoolean(false);
    private int mTargetWidth;
    private int mTargetHeight;
    private String mProducer;
    private String mProducerID;
    private String mStar;
    private String mStarID;

    public void makeEndWaterMark(final int width, final int height) {
        // Odd widths drop by one so the width stays even, e.g. 721 becomes 720 and 720 is kept.
        this.mTargetWidth = (width % 2 == 1 ? width - 1 : width);
        this.mTargetHeight = height;
        // The flag is cleared before the job is submitted, so it reads false for as long as the
        // copy is running.
        mIsEndwatermarkFinish.set(false);
        JobWorker.submit(new JobWorker.Task<Void>() {
            @Override
            public Void doInBackground() {
                VideoMakerHelper.copyLogo();
                mIsEndwatermarkFinish.set(true);
                return null;
            }
        });
    }

    public static String getEndLogoDir() {
        return GlobalFunctions.GetAppDir(BaseApplication.getContext()) + "video/logo2/";
    }

    public int getLogoAnimateY() {
        // The fraction is truncated toward zero, e.g. a height of 1280 gives 1280 * 0.358 =
        // 458.24, so 458.
        return (int) (mTargetHeight * 0.358);
    }

    public int getLogoAnimateX() {
        // The fraction is truncated toward zero, e.g. a width of 720 gives 720 * 0.167 = 120.24,
        // so 120.
        return (int) (mTargetWidth * 0.167);
    }

    public static void copyLogo() {
        final String dirPath = getEndLogoDir();
        File dir = new File(dirPath);
        // Existing directories are fine here because the result of mkdirs is ignored.
        dir.mkdirs();
        for (int i = LOGO_ANIMATE_FIRST; i <= LOGO_ANIMATE_COUNT; i++) {
            // Locale.US keeps the digits in the file names ASCII whatever the device locale is.
            String filename = String.format(Locale.US, "logo_%d.png", i);
            File file = new File(dir, filename);
            FileUtils.copyAssetToFile(BaseApplication.getContext(), "video_end_animation/" + filename, file.getAbsolutePath());
        }
    }
}
