/*
 * Loads a gift effect from a folder's config JSON, expands it into a timed list of frame image
 * paths on disk, and tells which frame path to show at a given presentation time.
 * initWithLocalConfig reads the file, parseJson turns it through Gson into one GiftImageInfo
 * holding one GiftAnimation, and buildAnimationImageList computes each animation's control window
 * and per-frame timing while checking that each PNG exists. getPropertyImageUrl takes the first
 * time it sees as the start and maps later times onto frames through getPropertyAnimation and
 * comparePropertyTime. setRepeatFlags must run before initialisation to take effect, and clear
 * resets all state so the instance can be initialised again.
 */
package com.welsatix.image;

import com.google.gson.Gson;
import com.welsatix.model.FaceuConfigBean;
import com.welsatix.utils.MTFileUtils;
import com.welsatix.utils.MTLog;
import com.welsatix.utils.MTStringUtils;
import com.welsatix.utils.MTUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MTGiftInfoManager {
    /**
     * One frame: its index in the file sequence, its begin time and length on the animation
     * timeline, and the path of its PNG.
     */
    private class MTAnimationItem{
        public int m_Index;
        public double m_BeginTime;
        public double m_Durtion;
        public String m_Url = "";
    }

    /**
     * A run of frames m_From..m_End played over m_Duration; the m_Ctrl fields and m_AnimItems are
     * filled by buildAnimationImageList, and playback reads only those.
     */
    private class GiftAnimation {
        public double m_Duration;//每个动画元素持续的毫秒数,最小粒度是毫秒
        public double m_StartTime;//动画开始时间
        public List<MTAnimationItem> m_AnimItems;
        public int m_From;//起始帧的索引
        public int m_End;//结束帧的索引(包含)
        public int m_RepeatNum;//重复播放次数,小于等于0时不允许播放
        public double m_CtrlStartTime;//动画在当前插入序列中的开始时间
        public double m_CtrlEndTime;//动画在当前插入序列中的结束时间(包含)
        public int m_CtrlRepeatNum;//动画重复次数
    }

    /// 图片: 特效图片组
    private class GiftImageInfo {
        public String m_GiftID;
        public double m_GiftStartY; //图片的起始y坐标
        public int m_Inverse;
        public int m_ImageWidth;
        public int m_ImageHeight;
        public String m_GiftImageIdentity; // 图片的标识
        public List<GiftAnimation> m_GiftAnimList; // 动画列表, 每一个类型的动画依次插入
        public double m_AnimationDuration;//动画持续时长
        public int m_GiftDescInverse;   // 未使用
        public int m_GiftDescDirection; // 方向
        public int m_GiftDescSpace;     // 未使用

        public GiftImageInfo() {
            m_GiftID = "";
            m_GiftImageIdentity = "";
        }
    }

    public static final int GL_BLEND_MODE_DEFAULT = 0x00;
    public static final int GL_BLEND_MODE_COLOUR_FILTER = 0x01;

    private static final String TAG = "MTGiftInfoManager";

    private List<GiftImageInfo> m_GiftImageList = null;
    private String m_GiftFolder = "";

    /**
     * Integer.MIN_VALUE marks that playback has not started; the first getPropertyImageUrl call
     * replaces it with that call's presentTime, and clear puts the marker back.
     */
    private long m_GiftBeginTime = Integer.MIN_VALUE;
    /**
     * Once set, getPropertyImageUrl returns null for every time until clear resets it.
     */
    private boolean m_EndOfFlags = false;
    /**
     * Read only by buildAnimationImageList, so it must be set before initWithLocalConfig to change
     * how often the built animations repeat.
     */
    public boolean m_IsRepeatFlag = false;

    private int mGLBlendMode = GL_BLEND_MODE_DEFAULT;

    public MTGiftInfoManager() {
        m_GiftImageList = new ArrayList<>();
    }

    /**
     * Returns 0 on success, -65537 if the config file can't be read, -65538 if it is empty or
     * doesn't parse, or a code from buildAnimationImageList. The file named config inside
     * giftFloder is read with its lines joined without separators. Because parseJson appends to
     * m_GiftImageList, calling this again without clear adds a second image entry.
     */
    public int initWithLocalConfig(String giftFloder) {
        String configName = MTStringUtils.appendUrlString(giftFloder,"config");
        String jsonData = "";
        try (InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(configName));
             BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                jsonData += line;
            }

            bufferedReader.close();
            inputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return -65537;
        }

        // The folder is stored before parsing because buildAnimationImageList builds every frame
        // path from it.
        m_GiftFolder = giftFloder;

        int result = parseJson(jsonData);
        if (result != 0) {
            MTLog.e(TAG, "init with config, parse json data err:" + result);
        } else {
            result = buildAnimationImageList();
        }

        return result;
    }

    /** 设置开始播放结束标志,然后将不再播放礼物 */
    public int setEndOfFlag() {
        m_EndOfFlags = true;
        return 0;
    }

    /** 设置是否可以重复播放 */
    public int setRepeatFlags(boolean isRepeat) {
        m_IsRepeatFlag = isRepeat;
        return 0;
    }

    /**
     * Scans images in order and returns the first animation whose control window, start inclusive
     * and end exclusive, contains time, skipping any image whose m_AnimationDuration has passed;
     * null means nothing is shown. With repeat off the built window is 0..4000, so time 4000
     * already yields null.
     */
    private GiftAnimation getPropertyAnimation(long time) {
        for (GiftImageInfo imageInfo : m_GiftImageList) {
            if (imageInfo.m_GiftAnimList != null) {
                if (imageInfo.m_GiftAnimList != null && time < imageInfo.m_AnimationDuration) {
                    for (GiftAnimation tmpGiftAnimation : imageInfo.m_GiftAnimList) {
                        if (time >= tmpGiftAnimation.m_CtrlStartTime && time < tmpGiftAnimation.m_CtrlEndTime) {
                            // 找到当前动画
                            return tmpGiftAnimation;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * presentTime minus the stored start is compared directly with the frame timings, so the
     * caller's time unit must match m_Duration. Returns null when nothing is loaded, after
     * setEndOfFlag, or when no frame covers the time.
     */
    public String getPropertyImageUrl(long presentTime) {
        if (m_GiftImageList.isEmpty()) {
            return null;
        }
        // 如果礼物播放完毕则直接退出
        if (m_EndOfFlags) {
            return null;
        }
        // 表情开始播放
        if (Integer.MIN_VALUE == m_GiftBeginTime) {
            // 记录开始播放的时间
            m_GiftBeginTime = presentTime;
        }

        // Elapsed time since the first call, which itself gives 0.
        long propertyTime = presentTime - m_GiftBeginTime;

        String imageUrl = null;
        // 1。获取properTime对应的动画
        GiftAnimation propertyAnimation = getPropertyAnimation(propertyTime);
        if (propertyAnimation != null && propertyAnimation.m_AnimItems != null && !propertyAnimation.m_AnimItems.isEmpty()) {
            MTAnimationItem animImage = propertyAnimation.m_AnimItems.get(0);

            // 计算当前表情在对应动画中的时间
            long propertyTimeOfAnimation = (long) ((propertyTime - propertyAnimation.m_CtrlStartTime) % propertyAnimation.m_Duration);
            long adjustTime = (long) (propertyTimeOfAnimation + propertyAnimation.m_CtrlStartTime);
            // 求出动画中图片的序列号
            long indexOfAnimation = (long) (propertyTimeOfAnimation / animImage.m_Durtion);
            // 得出该图片的序号
            long indexOfAnimImage = indexOfAnimation + propertyAnimation.m_From;

            // Both checks keep the guessed index inside the frame range and the item list before
            // get is called.
            if (indexOfAnimImage <= propertyAnimation.m_End && indexOfAnimation < propertyAnimation.m_AnimItems.size()) {
                MTAnimationItem animationItem = propertyAnimation.m_AnimItems.get((int) indexOfAnimation);
                if (animationItem != null) {
                    // If the guess misses, the time is searched for among earlier items on a
                    // negative result and later items on a positive one, stopping at the first
                    // match or null item.
                    int compareResult = comparePropertyTime(animationItem, adjustTime);
                    if (0 == compareResult) {
                        imageUrl = animationItem.m_Url;
                    } else if (compareResult < 0) {// 从后往前遍历
                        for (int i = (int) indexOfAnimation - 1; i >= 0; i--) {
                            MTAnimationItem tmpAnimationItem = propertyAnimation.m_AnimItems.get(i);
                            if (tmpAnimationItem == null) {
                                break;
                            } else {
                                if (0 == comparePropertyTime(tmpAnimationItem, adjustTime)) {
                                    imageUrl = tmpAnimationItem.m_Url;
                                    break;
                                }
                            }
                        }

                    } else if (compareResult > 0){//从前往后遍历
                        for (int i = (int) indexOfAnimation + 1; i < propertyAnimation.m_AnimItems.size(); i++) {
                            MTAnimationItem tmpAnimationItem = propertyAnimation.m_AnimItems.get(i);
                            if (tmpAnimationItem == null) {
                                break;
                            } else {
                                if (0 == comparePropertyTime(tmpAnimationItem, adjustTime)) {
                                    imageUrl = tmpAnimationItem.m_Url;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    // 遍历动画中的每一帧
                    for (int i = 0; i < propertyAnimation.m_AnimItems.size(); i++) {
                        // Fallback when the guessed item is null: scan from the first frame,
                        // stopping at the first null item.
                        animationItem = propertyAnimation.m_AnimItems.get(i);
                        if (animationItem == null) {
                            break;
                        }
                        if (0 == comparePropertyTime(animationItem, adjustTime)) {
                            imageUrl = animationItem.m_Url;
                            break;
                        }
                    }
                }
            } else {
                // An index past m_End gives no image for this time only; m_EndOfFlags is not set,
                // so a later time can still map to a frame.
                MTLog.i(TAG,"gift is end, index:" + indexOfAnimImage);
                imageUrl = null;
            }
        }else{
            MTLog.i(TAG,"property time:" + propertyTime + " have no gift");
        }
        return imageUrl;
    }

    /**
     * Collects every frame path that passes MTUtils.isValidString, across all images and
     * animations in list order; duplicates are kept.
     */
    public List<String> getImageUrlList() {
        List<String> imageUrlList = new ArrayList<String>();
        for (GiftImageInfo imageInfo : m_GiftImageList) {
            if (null != imageInfo.m_GiftAnimList) {
                for (GiftAnimation anim : imageInfo.m_GiftAnimList) {
                    if (null != anim.m_AnimItems) {
                        for (MTAnimationItem animItem : anim.m_AnimItems) {
                            if (MTUtils.isValidString(animItem.m_Url)) {
                                imageUrlList.add(animItem.m_Url);
                            }
                        }
                    }
                }
            }
        }
        return imageUrlList;
    }

    public int getGiftImageNum() {
        return m_GiftImageList.size();
    }

    /**
     * Indexes at or past the image count give 0; the inverse, width and height getters below
     * follow the same pattern.
     */
    public double getGiftImageStartY(int index) {
        double startY = 0;
        if(index < m_GiftImageList.size()){
            GiftImageInfo tmpInfo = m_GiftImageList.get(index);
            if(null != tmpInfo){
                startY = tmpInfo.m_GiftStartY;
            }
        }
        return startY;
    }

    public int getGiftImageInverse(int index) {
        int inverse = 0;
        if(index < m_GiftImageList.size()){
            GiftImageInfo tmpInfo = m_GiftImageList.get(index);
            if(null != tmpInfo){
                inverse = tmpInfo.m_Inverse;
            }
        }
        return inverse;
    }

    public int getGiftImageWidth(int index) {
        int imageWidth = 0;
        if(index < m_GiftImageList.size()){
            GiftImageInfo tmpInfo = m_GiftImageList.get(index);
            if(null != tmpInfo){
                imageWidth = tmpInfo.m_ImageWidth;
            }
        }
        return imageWidth;
    }

    public int getGiftImageHeight(int index) {
        int imageHeight = 0;
        if(index < m_GiftImageList.size()){
            GiftImageInfo tmpInfo = m_GiftImageList.get(index);
            if(null != tmpInfo){
                imageHeight = tmpInfo.m_ImageHeight;
            }
        }
        return imageHeight;
    }

    /**
     * Ends with a slash once buildAnimationImageList has built at least one frame.
     */
    public String getGiftFolder() {
        return m_GiftFolder;
    }

    /**
     * Returns 0 when propertyTime lies in the frame's closed range from begin to begin plus
     * length, both truncated to long, -1 when it is earlier and 1 when later. Both ends are
     * inclusive, so time 300 matches the frame at 200..300 and the one at 300..400; the caller
     * keeps whichever it checks first.
     */
    private int comparePropertyTime(MTAnimationItem animImage, long propertyTime) {
        if (propertyTime >= (long) animImage.m_BeginTime && propertyTime <= (long) (animImage.m_BeginTime + animImage.m_Durtion)) // 找到当前图片
        {
            return 0; // 当前图片在表情中
        } else if (propertyTime < (long) animImage.m_BeginTime) {
            return -1; // 当前图片在表情之前, 需要往前找图片
        } else if (propertyTime > (long) (animImage.m_BeginTime + animImage.m_Durtion)) {
            return 1; // 当前图片在表情之后, 需要往后找图片
        } else {
            return -2; // 表情播放错误
        }
    }

    /**
     * Builds one GiftImageInfo from the first texture entry only, with a single GiftAnimation;
     * placement, direction and timing values are fixed here, not read from the config. Returns
     * -65538 for empty input, a null bean, no textures or any exception.
     */
    private int parseJson(String jsonData) {
        if (jsonData.isEmpty()) {
            return -65538;
        }
        try {
            Gson gson = new Gson();
            FaceuConfigBean fBean = gson.fromJson(jsonData, FaceuConfigBean.class);
            if(fBean != null && fBean.texture != null && fBean.texture.size()>0){
                GiftImageInfo imageInfo = new GiftImageInfo();
                imageInfo.m_GiftID = fBean.ID;
                imageInfo.m_GiftStartY = 0;
                imageInfo.m_Inverse = 1;
                imageInfo.m_ImageWidth = fBean.texture.get(0).asize_offset_x;
                imageInfo.m_ImageHeight = fBean.texture.get(0).asize_offset_y;;
                imageInfo.m_GiftImageIdentity = fBean.texture.get(0).imageName;

                imageInfo.m_GiftDescInverse = 0;
                imageInfo.m_GiftDescDirection = 8;
                imageInfo.m_GiftDescSpace = 157;

                // (long) 3e6 is 3,000,000, so this is 6,000,000, equal to the control end of 1500
                // repeats of 4000 when repeat is on.
                imageInfo.m_AnimationDuration = (long) 3e6*2;
                imageInfo.m_GiftAnimList = new ArrayList<GiftAnimation>();

                GiftAnimation giftAnimation = new GiftAnimation();
                giftAnimation.m_Duration = 2000*2;
                giftAnimation.m_StartTime = 0;
                giftAnimation.m_From = 0;
                // m_End is inclusive, so mframeCount 40 gives frames 0..39; a count of 0 gives
                // m_End -1, and no frame items are built.
                giftAnimation.m_End = fBean.texture.get(0).mframeCount - 1;
                giftAnimation.m_RepeatNum = 1500;

                imageInfo.m_GiftAnimList.add(giftAnimation);

                m_GiftImageList.add(imageInfo);
            }else{
                return -65538;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -65538;
        }
        return 0;
    }

    /**
     * Fills in each animation's control window and frame items. Returns 0 on success, -21 if no
     * image was parsed, -65540 for a null image, -65541 for a null animation or a repeat count of
     * 0 or less, and -23 at the first frame file that does not exist, leaving that animation's
     * item list partly filled.
     */
    private int buildAnimationImageList() {
        int result = 0;

        // 是否存在相关数据
        if (!m_GiftImageList.isEmpty()) {
            for (int indexOfImage = 0; indexOfImage < m_GiftImageList.size(); indexOfImage++) {
                GiftImageInfo giftImage = m_GiftImageList.get(indexOfImage);

                // 是否存在图片信息
                if (giftImage == null) {
                    result = -65540;
                    break;
                }

                double startTimeOfAnim = 0; // 当前一组动画的开始时间

                // 遍历当前的图片动画列表
                for (int i = 0; i < giftImage.m_GiftAnimList.size(); i++) {
                    GiftAnimation giftAnim = giftImage.m_GiftAnimList.get(i);
                    // 是否允许播放
                    if (giftAnim == null || giftAnim.m_RepeatNum <= 0) {
                        return -65541; // 该组动画不允许播放, 重复次数为0
                    }

                    // 计算动画每帧的持续时间
                    double durationOfPerFrame = (double) giftAnim.m_Duration / (double) (giftAnim.m_End - giftAnim.m_From + 1);

                    if (i == 0) {
                        startTimeOfAnim = giftAnim.m_StartTime;
                    }

                    // 计算表情动画时间
                    giftAnim.m_CtrlRepeatNum = (m_IsRepeatFlag && giftAnim.m_RepeatNum > 1) ? giftAnim.m_RepeatNum : 1;
                    giftAnim.m_CtrlStartTime = startTimeOfAnim;
                    giftAnim.m_CtrlEndTime = giftAnim.m_CtrlStartTime + giftAnim.m_CtrlRepeatNum * giftAnim.m_Duration;

                    giftAnim.m_AnimItems = new ArrayList<MTAnimationItem>();
                    if (giftAnim.m_AnimItems == null) {
                        result = -25;
                        break;
                    }

                    int j = giftAnim.m_From;
                    int index = 0;
                    // 计算动画的帧
                    while (j <= giftAnim.m_End) {
                        MTAnimationItem animImage = new MTAnimationItem();
                        animImage.m_Index = j;
                        // Offset by m_CtrlStartTime so begin times share the timeline of
                        // adjustTime in getPropertyImageUrl; frame 3 at 100 per frame begins at
                        // 300.
                        animImage.m_BeginTime = giftAnim.m_CtrlStartTime + index * durationOfPerFrame;
                        animImage.m_Durtion = durationOfPerFrame;
                        String file_prefix = giftImage.m_GiftImageIdentity;
                        // Strips one trailing underscore so the file name gets exactly one
                        // underscore before the index.
                        if(file_prefix.endsWith("_")){
                            file_prefix = file_prefix.substring(0,file_prefix.length()-1);
                        }
                        // Appends the separator once; later frames see it present, and
                        // getGiftFolder returns the changed value.
                        if (m_GiftFolder != null && !m_GiftFolder.endsWith("/")) {
                            m_GiftFolder += "/";
                        }
                        // Example: folder /gifts/ and identity heart_ give
                        // /gifts/heart_/heart_5.png for frame 5; the directory part keeps the
                        // unstripped identity.
                        animImage.m_Url = m_GiftFolder + giftImage.m_GiftImageIdentity + "/" + file_prefix + "_" + animImage.m_Index + ".png";

                        // 检测图片是否存在
                        if(MTFileUtils.isFileExists(animImage.m_Url)){
                            giftAnim.m_AnimItems.add(animImage);
                        }
                        else{
                            result = -23;
                            MTLog.e(TAG, "buildAnimationImageList file not exist:" + animImage.m_Url);
                            return result;
                        }

                        j++;
                        index++;
                    }

                    // The next animation starts where this one's control window ends, so
                    // animations in the list play back to back.
                    startTimeOfAnim = giftAnim.m_CtrlEndTime;

                } // for
            } // for

        } else {
            result = -21;
        }

        return result;
    }

    public int getGLBlendMode() {
        return mGLBlendMode;
    }

    /**
     * Empties all parsed and built data and restores the flags, start marker, folder and blend
     * mode to their initial values; the list object itself is kept.
     */
    public void clear(){
        if(m_GiftImageList != null){
            for (int i = 0; i < m_GiftImageList.size(); i++) {
                GiftImageInfo imageInfo = m_GiftImageList.get(i);
                if(imageInfo != null && imageInfo.m_GiftAnimList != null){
                    for(GiftAnimation anim : imageInfo.m_GiftAnimList){
                        if(anim != null && anim.m_AnimItems != null){
                            anim.m_AnimItems.clear();
                            anim.m_AnimItems = null;
                        }
                    }

                    imageInfo.m_GiftAnimList.clear();
                    imageInfo.m_GiftAnimList = null;
                }
            }

            m_GiftImageList.clear();
        }

        m_GiftFolder = "";

        m_GiftBeginTime = Integer.MIN_VALUE;
        m_EndOfFlags = false;
        m_IsRepeatFlag = false;

        mGLBlendMode = GL_BLEND_MODE_DEFAULT;
    }

    /**
     * Also nulls the list, after which getPropertyImageUrl and the image getters throw
     * NullPointerException, while clear still accepts the null list.
     */
    public void release(){
        clear();
        m_GiftImageList = null;
    }

    public boolean isDefaultBlendMode(){
        return (mGLBlendMode == GL_BLEND_MODE_DEFAULT);
    }
}
