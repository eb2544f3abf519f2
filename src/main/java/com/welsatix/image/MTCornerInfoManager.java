/*
 * Builds the path of an image.png inside the given folder and keeps it for the getter.
 */
package com.welsatix.image;

import java.io.File;

public class MTCornerInfoManager {
    public String imagePath;

    public String getImage() {
        return imagePath;
    }

    public int initWithPath(String path) {
        String imageUrl = path + File.separator + "image.png";
        imagePath = imageUrl;
        return 0;
    }
}
