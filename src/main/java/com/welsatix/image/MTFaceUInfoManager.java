/*
 * Loads an effect config as JSON from either the app assets or the file system, turns each texture
 * entry into a feature record, and builds one list of frame image paths per texture. Both init
 * methods read the whole config into one string, parse it, then build and cache the path lists.
 * They check that each frame exists in the same source the config came from. Per-frame callers
 * then get one path per texture, with the frame index wrapped per texture, until setEndOfFlag
 * stops that and clear resets it. Most getters read one texture field and wrap indexes at or past
 * the list size.
 */
package com.welsatix.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.google.gson.Gson;
import com.welsatix.model.FaceuConfigBean;
import com.welsatix.model.TextureBean;
import com.welsatix.utils.MTFileUtils;
import com.welsatix.utils.MTLog;
import com.welsatix.utils.MTMath;
import com.welsatix.utils.MTStringUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MTFaceUInfoManager {

    /**
     * Texture records in config order. parseJson appends to this list, so it holds the entries of
     * every parse since the last clear.
     */
    List<TextureFeature> m_TextureList = null;

    private String m_EffectName;
    private String m_EffectID;
    private int m_Type;
    private int m_Loop;
    private String m_Music;

    /**
     * One List<String> of frame paths per texture, held as Object. getGiftUrlListArray builds it
     * and getPropertyImageUrlList reads it.
     */
    private List<Object> m_GiftUrlListArray = null;
    /**
     * Set by initWithAssetsConfig and nulled by initWithLocalConfig. isFramePresent uses it to
     * choose between assets and the file system.
     */
    private AssetManager m_AssetManager = null;
    private String m_FaceuGiftFolder = null;
    /**
     * Once set, getPropertyImageUrlList returns null until clear runs.
     */
    private boolean m_EndOfFlags = false;

    private static final String TAG = "MTFaceUInfoManager";

    public MTFaceUInfoManager() {
        m_TextureList = new ArrayList<TextureFeature>();
        m_GiftUrlListArray = new ArrayList<Object>();
    }

    /**
     * Reads faceuFolder/config from the assets and joins its lines with no separator. Returns
     * -65553 if the file can't be read, parseJson's code if parsing fails, -17 if some frame image
     * is missing, and 0 otherwise.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public int initWithAssetsConfig(Context context,
                                    String faceuFolder) {
        int ret = 0;
        String configName = MTStringUtils.appendUrlString(faceuFolder, "config");
        m_AssetManager = context.getAssets();

        String line = "";
        String jsonData = "";
        try {
            InputStreamReader inputStreamReader = null;
            inputStreamReader = new InputStreamReader(m_AssetManager.open(configName));
            BufferedReader reader = new BufferedReader(inputStreamReader);
            while ((line = reader.readLine()) != null) {
                jsonData += line;
            }
            reader.close();
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
            ret = -65553;
            return ret;
        }

        // getGiftUrlListArray prefixes every frame path with this folder, so it must be set before
        // that call.
        m_FaceuGiftFolder = faceuFolder;

        ret = parseJson(jsonData);

        if (ret == 0) {
            // If a non-empty list is still cached from an earlier init, that list comes back
            // unchanged and is not rebuilt.
            m_GiftUrlListArray = getGiftUrlListArray();
            if (m_GiftUrlListArray == null) {
                ret = -17;
            }
        }

        return ret;
    }

    /**
     * Works like initWithAssetsConfig but reads through a FileInputStream and clears the asset
     * manager, so frame checks go to the file system. A missing frame returns -65556 here.
     */
    public int initWithLocalConfig(String faceuFolder) {
        int ret = 0;
        String configName = MTStringUtils.appendUrlString(faceuFolder, "config");
        m_AssetManager = null;


        String line = "";
        String jsonData = "";
        try {
            InputStreamReader inputStreamReader = null;
            inputStreamReader = new InputStreamReader(new FileInputStream(configName));
            BufferedReader reader = new BufferedReader(inputStreamReader);
            while ((line = reader.readLine()) != null) {
                jsonData += line;
            }
            reader.close();
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
            ret = -65553;
            return ret;
        }

        m_FaceuGiftFolder = faceuFolder;

        ret = parseJson(jsonData);

        if (ret == 0) {
            m_GiftUrlListArray = getGiftUrlListArray();
            if (m_GiftUrlListArray == null) {
                ret = -65556;
            }
        }

        return ret;
    }


    /**
     * Returns null when no textures are parsed or any frame is missing. Otherwise it builds
     * folder/name/nameN.png paths per texture. Example: root f, a texture named a, frameCount 2
     * gives f/a/a0.png and f/a/a1.png.
     */
    public List<Object> getGiftUrlListArray() {
        if (m_TextureList.isEmpty())
            return null;

        // A non-empty list counts as already built. clear empties it, so the next call rebuilds
        // it.
        if (m_GiftUrlListArray != null && !m_GiftUrlListArray.isEmpty()) {
            return m_GiftUrlListArray;
        }

        int tex_num = getTextureNum();

        List<Object> giftUrlListArray = new ArrayList<Object>();
        for (int k = 0; k < tex_num; k++) {
            List<String> ImageUrlList = new ArrayList<String>();
            giftUrlListArray.add(ImageUrlList);

            for (int i = 0; i < getTextureFrameCount(k); i++) {
                String url = m_FaceuGiftFolder + "/" + getImageFolderName(k, i) + "/" + GetImageName(k, i);
                // One missing frame discards the whole result, so callers get null and never a
                // partial list.
                if (!isFramePresent(url)) {
                    MTLog.e(TAG, "getGiftUrlListArray file not exist:" + url);
                    return null;
                }
                ImageUrlList.add(url);
            }
        }
        return giftUrlListArray;

    }

    /**
     * Opens and closes the asset to test it, because AssetManager.open throws IOException when the
     * asset is absent.
     */
    private boolean isFramePresent(String url) {
        if (m_AssetManager == null) return MTFileUtils.isFileExists(url);
        try {
            m_AssetManager.open(url).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns one path per texture for the given frame, each texture wrapping on its own frame
     * count. Example: frame 5 with textures of 3 and 4 frames picks indexes 2 and 1. A negative
     * frame is treated as 0.
     */
    public List<String> getPropertyImageUrlList(int nCurrentFrameIdx) {
        if (nCurrentFrameIdx < 0)
            nCurrentFrameIdx = 0;

        if (m_TextureList.size() == 0 || m_GiftUrlListArray == null || m_EndOfFlags) {
            return null;
        }

        List<String> imageUrlList = new ArrayList<String>();
        for (int k = 0; k < m_GiftUrlListArray.size(); k++) {
            List<String> list = (List<String>) m_GiftUrlListArray.get(k);
            if (list == null) continue;

            // A texture with zero frames leaves an empty list here, and the modulo by zero then
            // throws ArithmeticException.
            int j = nCurrentFrameIdx % list.size();
            String imageUrl = list.get(j);
            imageUrlList.add(imageUrl);
        }

        return imageUrlList;
    }

    public int setEndOfFlag() {
        m_EndOfFlags = true;

        return 0;
    }

    /**
     * Returns -65554 for empty input, and -65555 if Gson or the field copying throws. Texture
     * entries that are null are skipped.
     */
    private int parseJson(String jsonData) {
        int ret = 0;
        if (jsonData.isEmpty()) return -65554;

        try {
            FaceuConfigBean fBean = new FaceuConfigBean();

            fBean = new Gson().fromJson(jsonData, FaceuConfigBean.class);

            m_EffectName = fBean.Name;
            m_EffectID = fBean.ID;
            m_Type = fBean.Type;
            m_Loop = fBean.loop;
            m_Music = fBean.music;

            // Entries are appended to m_TextureList and never replace records from an earlier
            // parse.
            for (int k = 0; k < fBean.texture.size(); k++) {
                TextureFeature textureFeature = new TextureFeature();
                TextureBean tbean = null;
                tbean = fBean.texture.get(k);
                if (tbean == null) continue;
                textureFeature._frameCount = tbean.mframeCount;
                textureFeature._radiusType = tbean.radius_Type;
                textureFeature._radius = tbean.mradius;
                textureFeature._midType = tbean.mid_Type;
                textureFeature._scaleType = tbean.scale_Type;
                textureFeature._scaleRatio = tbean.scale_ratio;
                textureFeature._x = tbean.anchor_offset_x;
                textureFeature._y = tbean.anchor_offset_y;
                textureFeature._w = tbean.asize_offset_x;
                textureFeature._h = tbean.asize_offset_y;
                textureFeature._faceCount = tbean.mfaceCount;
                // The texture's imageName is both its subfolder and the prefix of each frame file
                // name.
                textureFeature._folderName = tbean.imageName;
                textureFeature._midX = tbean.mid_x;
                textureFeature._midY = tbean.mid_y;

                m_TextureList.add(textureFeature);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = -65555;
            return ret;
        }
        return ret;
    }


    ////获取所以贴纸包中的图片总数
    public int GetImageTotalNum() {
        // Sums frameCount over all textures, which equals the number of paths getGiftUrlListArray
        // builds.
        int n_total = 0;
        for (int idx = 0; idx < getTextureNum(); ++idx) {
            n_total += getTextureFrameCount(idx);
        }
        return n_total;
    }

    public int getTextureNum() {
        return m_TextureList.size();
    }

    /**
     * An index at or past the size wraps by modulo, e.g. 5 with 3 textures reads entry 2. Negative
     * indexes are not wrapped, and the assert runs only when assertions are enabled. The same
     * applies to the getters below.
     */
    public int getTextureX(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size())
            index = index % m_TextureList.size();
        return m_TextureList.get(index)._x;
    }

    public int getTextureY(int index) {

        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size())
            index = index % m_TextureList.size();
        return m_TextureList.get(index)._y;
    }

    public int getTextureW(int index) {

        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size())
            index = index % m_TextureList.size();
        return m_TextureList.get(index)._w;
    }

    public int getTextureH(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size())
            index = index % m_TextureList.size();
        return m_TextureList.get(index)._h;
    }

    public int getTextureRadiusType(int index) {

        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size())
            index = index % m_TextureList.size();
        return m_TextureList.get(index)._radiusType;
    }

    public int getTextureRadius(int index) {

        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size())
            index = index % m_TextureList.size();
        return m_TextureList.get(index)._radius;
    }

    public int getTextureMidType(int index) {

        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size())
            index = index % m_TextureList.size();
        return m_TextureList.get(index)._midType;
    }

    public int getTextureScaleType(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size())
            index = index % m_TextureList.size();
        return m_TextureList.get(index)._scaleType;
    }

    public float getTextureScaleRation(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size())
            index = index % m_TextureList.size();
        return m_TextureList.get(index)._scaleRatio;
    }

    public int getTextureFaceCount(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size())
            index = index % m_TextureList.size();
        return m_TextureList.get(index)._faceCount;
    }

    public int getTextureFrameCount(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size())
            index = index % m_TextureList.size();
        return m_TextureList.get(index)._frameCount;
    }

    /**
     * Returns the largest frameCount, or 0 when there are no textures.
     */
    public int getTextureMaxFrameCount() {
        int maxSize = 0;
        for (int index = 0; index < m_TextureList.size(); index++) {
            if (maxSize < m_TextureList.get(index)._frameCount) {
                maxSize = m_TextureList.get(index)._frameCount;
            }
        }
        return maxSize;
    }

    /**
     * Folds every frameCount into MTMath.minCommonMultiple, starting from 1. The result is 1 when
     * there are no textures.
     */
    public int getTextureFrameCntMultiple() {
        int minMultiple = 1;
        for (int index = 0; index < m_TextureList.size(); index++) {
            minMultiple = MTMath.minCommonMultiple(minMultiple, m_TextureList.get(index)._frameCount);
        }
        return minMultiple;
    }

    public String getTextureFolderName(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size())
            index = index % m_TextureList.size();
        return m_TextureList.get(index)._folderName;
    }

    public float getTextureMidX(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size())
            index = index % m_TextureList.size();
        return m_TextureList.get(index)._midX;
    }

    public float getTextureMidY(int index) {
        assert (m_TextureList.size() != 0);
        if (index >= m_TextureList.size())
            index = index % m_TextureList.size();
        return m_TextureList.get(index)._midY;
    }

    /**
     * Unlike the field getters, this does no wrapping, so indexOfFolder must be in range. Example:
     * folder name a and image 3 give a3.png.
     */
    public String GetImageName(int indexOfFolder, int indexOfImage) {
        final TextureFeature tex = m_TextureList.get(indexOfFolder);
        String imageName = (tex._folderName + indexOfImage + ".png");
        return imageName;
    }

    /**
     * Returns the same folder for any image index, because all frames of a texture share one
     * folder.
     */
    public String getImageFolderName(int indexOfFolder, int indexOfImage) {
        final TextureFeature tex = m_TextureList.get(indexOfFolder);
        String imageFolderName = tex._folderName;
        return imageFolderName;
    }

    /**
     * Empties each per-texture path list, then the outer list and the texture list, and resets the
     * end flag so the object can be initialised again. The folder and asset manager are kept.
     */
    public void clear() {
        if (m_GiftUrlListArray != null) {
            for (int k = 0; k < m_GiftUrlListArray.size(); k++) {
                List<String> imageUrlList = (List<String>) m_GiftUrlListArray.get(k);
                imageUrlList.clear();
            }
            m_GiftUrlListArray.clear();
        }

        if (m_TextureList != null)
            m_TextureList.clear();

        m_EndOfFlags = false;
    }

    /**
     * Unlike clear, this also nulls both lists and the source settings. Later calls that read the
     * lists throw NullPointerException, or report -65555 when the throw happens inside parseJson.
     */
    public void release() {
        clear();
        m_TextureList = null;
        m_GiftUrlListArray = null;
        m_FaceuGiftFolder = null;
        m_AssetManager = null;
    }

    /**
     * Holds the per-texture values that parseJson copies from TextureBean. _w and _h come from the
     * asize_offset fields, and _x and _y from the anchor_offset fields.
     */
    private class TextureFeature {

        private int _faceCount;
        private int _h;
        private int _w;
        private int _x;
        private int _y;
        private int _frameCount;
        private int _radiusType;
        private int _radius;
        private int _midType;
        private int _scaleType;
        private float _scaleRatio;
        private String _folderName;
        public float _midX, _midY;
    }


}
