package com.bralefen.bean.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One colour filter of the filter panel. assetName names its lookup images in the assets: a single
 * ".png" file, or a folder whose ".png" files are taken in name order (the "ext_" filters keep
 * their shader "<name>.glsl" in the same folder).
 */
public class FilterBean {
    public String filterId;
    public String des;
    public String assetName;
    public int mColor;
    public int mResId;

    /**
     * Returns null when no image can be read.
     */
    public List<Bitmap> generateBitmapList(Context context) {
        List<Bitmap> list = new ArrayList<>();
        try {
            if (assetName.endsWith(".png")) {
                list.add(decode(context, assetName));
            } else {
                String[] names = context.getAssets().list(assetName);
                Arrays.sort(names);
                for (String name : names) {
                    if (name.endsWith(".png")) {
                        list.add(decode(context, assetName + "/" + name));
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list.contains(null) || list.isEmpty() ? null : list;
    }

    private static Bitmap decode(Context context, String asset) throws IOException {
        InputStream in = context.getAssets().open(asset);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
