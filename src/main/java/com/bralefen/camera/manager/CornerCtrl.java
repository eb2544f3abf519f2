package com.bralefen.camera.manager;

import com.welsatix.image.MTImageManager;

/**
 * The dark corner (vignette) drawn over the preview: the image of a dark-corner folder
 * ("<dir>/image.png"), loaded through its own MTImageManager.
 */
public class CornerCtrl {
    private MTImageManager mImageManager = new MTImageManager();

    /**
     * Returns the image manager's result: 0 once the folder's image is loaded.
     */
    public int parseDarkCornerConfig(String dir) {
        return mImageManager.initWithDarkCornerInfo(dir);
    }

    /**
     * The corner image, or null before a folder was parsed.
     */
    public MTImageManager.MTImageInfo getCornerImage() {
        if (mImageManager.getCornerInfoManager() == null) {
            return null;
        }
        return mImageManager.getImageFromLocal(mImageManager.getCornerInfoManager().getImage());
    }

    public void release() {
        mImageManager.release();
    }
}
