package com.qihoo.utils;

public class ImageSizeUtils {

    /**
     * The sample size that shrinks an image of srcSize to targetSize: to fit inside it
     * (FIT_INSIDE) or to cover it (CROP); with powerOf2, halving until the next halving would go
     * below the target. At least 1.
     */
    public static int computeImageSampleSize(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType,
                                             boolean powerOf2) {
        int srcWidth = srcSize.getWidth();
        int srcHeight = srcSize.getHeight();
        int targetWidth = Math.max(1, targetSize.getWidth());
        int targetHeight = Math.max(1, targetSize.getHeight());
        int scale = 1;
        if (viewScaleType == ViewScaleType.FIT_INSIDE) {
            if (powerOf2) {
                while (srcWidth / 2 >= targetWidth || srcHeight / 2 >= targetHeight) {
                    srcWidth /= 2;
                    srcHeight /= 2;
                    scale *= 2;
                }
            } else {
                scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight);
            }
        } else {
            if (powerOf2) {
                while (srcWidth / 2 >= targetWidth && srcHeight / 2 >= targetHeight) {
                    srcWidth /= 2;
                    srcHeight /= 2;
                    scale *= 2;
                }
            } else {
                scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight);
            }
        }
        return Math.max(1, scale);
    }
}
