package com.bralefen.live.hd;

import android.content.Context;

import com.bralefen.GlobalFunctions;
import com.bralefen.base.BaseApplication;
import com.bralefen.utils.FileUtils;
import com.qihoo.faceapi.QhFaceApi;

import java.io.IOException;

/**
 * The face SDK's model files: shipped in the assets folder "facemodel", copied into the app's
 * folder of the same name, where zipped ones are unpacked.
 */
public class MaskManager {
    private static final String MODEL_FOLDER = "facemodel";

    public static String getModelDir() {
        return GlobalFunctions.GetAppDir(BaseApplication.getContext()) + MODEL_FOLDER + "/";
    }

    public static void CopyAndUnzipModelFiles() {
        Context context = BaseApplication.getContext();
        String dir = getModelDir();
        GlobalFunctions.MakeDir(dir);
        try {
            for (String name : context.getAssets().list(MODEL_FOLDER)) {
                String path = dir + name;
                FileUtils.copyAssetToFile(context, MODEL_FOLDER + "/" + name, path);
                if (name.endsWith(".zip")) {
                    FileUtils.unzip(path, dir);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the face SDK's mask made for the last sticker.
     */
    public void clear() {
        QhFaceApi.qhFaceMaskDestroy();
    }
}
