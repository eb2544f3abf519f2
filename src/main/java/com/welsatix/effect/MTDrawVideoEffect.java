/*
 * Overlays FaceU sticker images onto a rendered video frame with OpenGL ES 2.0, placing, scaling
 * and rotating each one from face landmark points. setFaceUID loads a resource folder through
 * MTImageManager and sets the run state, which drawEffect needs before it will draw. drawEffect
 * copies and adjusts the landmarks, derives eye distance and roll angle, then uploads each sticker
 * texture and draws it through the shared Sprite2d and Texture2dProgram. setFaceUID, drawEffect,
 * drawEffectMask, the two switch setters and clear synchronize on this instance. Clearing through
 * clear, setUseEffect(false) or setUseMask(false) drops the run state, so setFaceUID must be
 * called again before drawing.
 */
package com.welsatix.effect;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.welsatix.image.MTFaceUInfoManager;
import com.welsatix.image.MTImageManager;
import com.welsatix.utils.MTLog;
import com.welsatix.utils.MTUtils;

import java.util.List;

public class MTDrawVideoEffect {

    private static final String TAG = "MTDrawVideoEffect";

    /**
     * 0 until setFaceUID initializes the image manager successfully, then 1; memberClear puts it
     * back to 0, and both draw methods refuse to run while it is 0.
     */
    private int m_RunState = 0;
    private String m_FaceUFolder = null;
    private MTImageManager m_ImageManager = null;
    /**
     * Incremented once per drawEffect call that gets past the image list lookup and reset to 0 by
     * memberClear; the frame actually drawn comes from the faceUIndex argument instead.
     */
    private int m_FaceUIndex = 0;
    private Texture2dProgram m_TextureProgram = null;
    private Drawable2d m_RectDrawable = null;
    /**
     * One sprite is reused for every image in every frame: each draw resets its scale, position,
     * anchor, texture and rotation before drawing. It is created lazily and dropped by flush.
     */
    private Sprite2d m_Rect = null;
    /**
     * Besides setUseEffect, drawEffect turns this off by itself after the last frame when the
     * listener reports the effect has ended; memberClear sets it back to true.
     */
    private boolean m_IsUseEffect = true;
    private boolean m_IsUseMask = true;
    private DrawVEffectListener m_VEffectListener = null;
    private ImageManagerLister m_ImageListener = new ImageManagerLister();
    /**
     * Rebuilt before each sprite draw as an orthographic projection of 0..render_width by
     * 0..render_height, so the origin is bottom-left.
     */
    private float[] m_DisplayProjectionMatrix = new float[16];

    /**
     * Callbacks that let the owner receive error codes and decide, on the last sticker frame,
     * whether drawing should stop.
     */
    public interface DrawVEffectListener {
        void onDrawVEffectError(int errorCode, String errorStr);

        boolean isDrawVEffectEnd();

        //eye, nose, mouth, roll angle,
        float[] onTransformPonits(float left_eye_x, float left_eye_y,
                                  float right_eye_x, float right_eye_y, float nose_x, float nose_y,
                                  float mouth_x, float mouth_y, float angle);

    }

    /**
     * Forwards image manager errors to the current DrawVEffectListener, and does nothing when none
     * is set.
     */
    private class ImageManagerLister implements MTImageManager.ImageManagerListener {
        @Override
        public void onError(int errorCode, String errorStr) {
            if (m_VEffectListener != null) {
                m_VEffectListener.onDrawVEffectError(errorCode, errorStr);
            }
        }
    }

    /**
     * 设置请求图片的faceU资源文件夹
     *
     * @param faceUFolder faceU资源文件夹
     * @return 见MTResultCode
     */
    public int setFaceUID(String faceUFolder) {
        // All previous state is cleared first, so an init failure leaves the run state at 0 and
        // drawEffect refuses to draw.
        synchronized (this) {

            int ret = memberClear();
            if (ret != 0) {
                return ret;
            }
            // The manager is created once and reused for later folders; the error listener is
            // attached only at creation.
            if (m_ImageManager == null) {
                m_ImageManager = new MTImageManager();

                m_ImageManager.setImageManagerListener(m_ImageListener);
            }
            m_FaceUFolder = faceUFolder;
            ret = m_ImageManager.initWithFaceUGiftInfo(m_FaceUFolder);
            if (ret != 0) {
                MTLog.e(TAG, "set faceu ID, image manager init faled:" + ret);
                return ret;
            }
            m_RunState = 1;
            return ret;
        }
    }

    /**
     * Works in place on the copy made by dupFacePoints and reads indices up to 71, so the array
     * needs at least 72 points. Example: points 39 = (100,200) and 45 = (110,204) give point 39 =
     * (105,202).
     */
    private int updateQHFacePoints(PointF[] facePoints) {
        // 取两点的中点作为左眼(39)、右眼(57)和鼻子(69)的位置
        facePoints[39].x = (facePoints[39].x + facePoints[45].x) / 2;
        facePoints[39].y = (facePoints[39].y + facePoints[45].y) / 2;

        // The right eye result goes into slot 57 from points 51 and 57, matching rightEyeIndex =
        // 57 in drawEffect.
        facePoints[57].x = (facePoints[51].x + facePoints[57].x) / 2;
        facePoints[57].y = (facePoints[51].y + facePoints[57].y) / 2;

        facePoints[69].x = (facePoints[66].x + facePoints[71].x) / 2;
        facePoints[69].y = (facePoints[66].y + facePoints[71].y) / 2;
        return 0;

    }

    /**
     * Flips x around the detection width, e.g. width 480 turns x = 100 into 380; y is left
     * unchanged.
     */
    private int Mirror(PointF[] facePoints, int imageWidth, int imageHeight) {
        for (int i = 0; i < facePoints.length; ++i) {
            facePoints[i].x = imageWidth - facePoints[i].x;
        }
        return 0;
    }

    /**
     * Deep copy, so averaging and mirroring never touch the caller's points. Null or empty input
     * returns null, which drawEffect reports as -16; a null element throws NullPointerException.
     */
    private PointF[] dupFacePoints(PointF[] facePoint) {
        if (facePoint != null && facePoint.length > 0) {
            PointF[] startPoints = new PointF[facePoint.length];
            for (int i = 0; i < facePoint.length; ++i) {
                startPoints[i] = new PointF();
                startPoints[i].x = facePoint[i].x;
                startPoints[i].y = facePoint[i].y;
            }
            return startPoints;
        }
        return null;
    }

    /**
     * 在编码前，进行特效叠加
     *
     * @param face_points           人脸关键点
     * @param detection_width       人脸检测的图像宽度
     * @param detection_height      人脸检测的图像高度
     * @param render_width          实际显示和送入编码的图像宽度
     * @param render_height         实际显示和送入编码的图像高度
     * @param b_mirror              是否对关键点做水平镜像
     * @param needAddHighPointForQH 是否使用QH人脸关键点
     * @param faceUIndex            faceu配置文件里的帧索引， 从0 开始
     * @param bFrontCamera          是否为前置摄像头
     * @return 见MTResultCode
     */
    public int drawEffect(PointF[] face_points, int detection_width,
                          int detection_height, int render_width, int render_height,
                          boolean b_mirror, boolean needAddHighPointForQH, int faceUIndex, boolean bFrontCamera) {

        synchronized (this) {
            int ret = 0;
            // The checks run in this order: not initialized, effect switched off (success with
            // nothing drawn), then no textures or no listener.
            if (m_RunState == 0) {
                return -69633;
            }

            if (m_IsUseEffect == false) {
                return 0;
            }
            MTFaceUInfoManager faceUInfoManager = m_ImageManager.getFaceUInfoManager();
            if (faceUInfoManager == null || faceUInfoManager.getTextureNum() <= 0) {
                return -69634;
            }
            if (m_VEffectListener == null) {
                return -69634;
            }
            MTLog.i(TAG, "drawEffect: faceUIndex:" + faceUIndex);
            if (m_TextureProgram == null) {
                m_TextureProgram = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D);
            }
            if (m_Rect == null) {
                if (m_RectDrawable == null) {
                    m_RectDrawable = new Drawable2d(Drawable2d.Prefab.RECTANGLE);
                }
                m_Rect = new Sprite2d(m_RectDrawable);
            }
            float picX = 0, picY = 0;
            // Maps detection pixels to render pixels, e.g. a 360-wide detection image rendered at
            // 720 gives 2.
            float ratio_R2D_width = (float) render_width / detection_width;
            float ratio_R2D_height = (float) render_height / detection_height;
            int leftEyeIndex, rightEyeIndex, mouthIndex, noseIndex;

            PointF[] points = dupFacePoints(face_points);
            if (points == null) {
                return -16;
            }
            // The QH layout takes its eyes and nose from averaged pairs; the other layout uses
            // single landmark indices.
            if (needAddHighPointForQH) {
                leftEyeIndex = 39;
                rightEyeIndex = 57;
                noseIndex = 69;
                mouthIndex = 89;
                updateQHFacePoints(points);
            } else {
                leftEyeIndex = 77;
                rightEyeIndex = 74;
                noseIndex = 46;
                mouthIndex = 87;
            }
            // Mirroring runs after QH averaging so the averaged points flip too, and it uses
            // detection_width because the points are still in detection space.
            if (b_mirror) {
                Mirror(points, detection_width, detection_height);
            }

            // Eye distance in detection pixels; it drives the face-relative scale below.
            float eye_dist = (float) Math
                    .sqrt(
                            (points[rightEyeIndex].x - points[leftEyeIndex].x)
                                    * (points[rightEyeIndex].x - points[leftEyeIndex].x)
                                    + (points[rightEyeIndex].y - points[leftEyeIndex].y)
                                    * (points[rightEyeIndex].y - points[leftEyeIndex].y));

            // Example: left eye (100,200) and right eye (200,200) give y difference 0, so
            // direct_custom = -1; acos(-100/100) = π gives -180, times -1 is 180, and a back
            // camera adds 180 for 360.
            int direct_custom = (points[leftEyeIndex].y - points[rightEyeIndex].y > 0 ? 1
                    : -1); // 考虑y轴上下不一致，-90度反而逆时针
            float angle = (float) (-180 * Math
                    .acos((points[leftEyeIndex].x - points[rightEyeIndex].x)
                            / eye_dist) / Math.PI);
            angle *= direct_custom;
            if (!bFrontCamera) {
                angle += 180;
            }
            List<String> faceUImageUrlList = faceUInfoManager.getPropertyImageUrlList(faceUIndex);
            if (faceUImageUrlList == null) {
                ret = -69635;
                notifyError(ret, "FaceU Image List Failed");
                return ret;
            }
            m_FaceUIndex = m_FaceUIndex + 1;
                // Draw Image
                GLES20.glEnable(GLES20.GL_BLEND);
                GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                int imageNum = faceUInfoManager.getTextureNum();
                // Texture names are generated per call, one per image, and deleted after the loop
                // even when the loop ends early through break.
                int[] textureAssets = new int[imageNum];
                GLES20.glGenTextures(imageNum, textureAssets, 0);
                for (int imageIndex = 0; imageIndex < imageNum; imageIndex++) {
                    int middleType = faceUInfoManager.getTextureMidType(imageIndex);
                    float midx = faceUInfoManager.getTextureX(imageIndex);
                    float midy = faceUInfoManager.getTextureY(imageIndex);
                    float width = faceUInfoManager.getTextureW(imageIndex);
                    float height = faceUInfoManager.getTextureH(imageIndex);
                    switch (middleType) {
                        case 0: // 眼睛为中心点
                            // y is flipped because the projection puts the origin at the bottom.
                            // Example: an eye midpoint y of 100 at ratio 2 in a 720-high render
                            // gives 720 - 200 = 520.
                            picX = (points[rightEyeIndex].x + points[leftEyeIndex].x) / 2 * ratio_R2D_width;
                            picY = render_height - (points[rightEyeIndex].y + points[leftEyeIndex].y) / 2 * ratio_R2D_height;
                            break;
                        case 1: // 鼻子为中心点
                            picX = points[noseIndex].x * ratio_R2D_width;
                            picY = render_height - points[noseIndex].y * ratio_R2D_height;
                            break;
                        case 2:
                            // Case 2 anchors to the image's own size and mid values rather than
                            // the face; these values are scaled by fRatio and fRenderRatio below.
                            picX = (width - faceUInfoManager.getTextureMidX(imageIndex)) / 2;
                            picY = (height - faceUInfoManager.getTextureMidY(imageIndex)) / 2;
                            break;
                        case 3: // 嘴为中心点
                            picX = points[mouthIndex].x * ratio_R2D_width;
                            picY = render_height - points[mouthIndex].y * ratio_R2D_height;
                            break;
                        // An unknown type only records -69637. picX and picY keep the previous
                        // image's values (0 for the first), and the image is still drawn.
                        default:
                            ret = -69637;
                            break;
                    }

                    float fRatio;
                    float customImageW = width;
                    float customImageH = height;
                    int scaleType = faceUInfoManager.getTextureScaleType(imageIndex);
                    // Type 1 is a fixed scale from the config; otherwise the scale follows the
                    // face, e.g. eye_dist 100 over a config value of 50 gives 2.
                    if (scaleType == 1) {
                        fRatio = faceUInfoManager.getTextureScaleRation(imageIndex);
                    } else {
                        fRatio = eye_dist / faceUInfoManager.getTextureScaleRation(imageIndex);
                    }

                    // 以720宽度为基准的缩放比例
                    float fRenderRatio = (float) render_width / 720;
                    if (middleType == 2) {
                        picX *= fRatio * fRenderRatio;
                        picY *= fRatio * fRenderRatio;
                    }

                    float fCustomOffsetX = 0;
                    float fCustomOffsetY = 0;

                    // Anchor offset from the face point, e.g. fRatio 2, ratio_R2D_width 2, width
                    // 100, midx 10 gives 2·2·(50+10) = 240; midy 20 and height 80 give
                    // 2·2·(-20-40) = -240.
                    if (middleType != 2) {
                        if (midy == 0) {
                            midy = 0.0000001f;
                        }
                        if (midx == 0) {
                            midx = 0.0000001f;
                        }
                        fCustomOffsetX = (fRatio * ratio_R2D_width * ((customImageW / 2) + midx));
                        fCustomOffsetY = (fRatio * ratio_R2D_width * ((-1 * midy - (customImageH / 2))));
                    }
                    int radType = faceUInfoManager.getTextureRadiusType(imageIndex);
                    float fAngle;
                    // Type 1 uses a fixed rotation from the config; otherwise the sticker turns
                    // with the computed head roll.
                    if (radType == 1) {
                        fAngle = faceUInfoManager.getTextureRadius(imageIndex);
                    } else {
                        fAngle = angle;
                    }
                    try {
                        String strUrl = faceUImageUrlList.get(imageIndex);
                        // break here leaves the whole image loop, so later images are skipped;
                        // texture deletion and blend disable after the loop still run.
                        if (!MTUtils.isValidString(strUrl)) {
                            ret = -23;
                            notifyError(ret, "url invalid");
                            break;
                        }
                        MTImageManager.MTImageInfo miiDynamicImageBuf = m_ImageManager.getImageFromLocal(strUrl);
                        if (miiDynamicImageBuf == null) {
                            ret = -69636;
                            break;
                        }
                        // MIN_FILTER must be a non-mipmap filter because only level 0 is uploaded;
                        // the GL default min filter would leave the texture incomplete.
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureAssets[imageIndex]);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        // Rows of the RGBA buffer are read with no padding between them.
                        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, miiDynamicImageBuf.mWidth, miiDynamicImageBuf.mHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, miiDynamicImageBuf.mByteBuffer);
                        // Fixed-scale images scale against the 720 baseline; face-relative ones
                        // use the detection-to-render ratios per axis.
                        if (scaleType == 1) {
                            m_Rect.setScale(customImageW * fRatio * fRenderRatio, customImageH * fRatio * fRenderRatio);
                        } else {

                            m_Rect.setScale(customImageW * fRatio * ratio_R2D_width, customImageH * fRatio * ratio_R2D_height);
                        }
                        m_Rect.setPosition(picX, picY);
                        m_Rect.setAnchorOffset(fCustomOffsetX, fCustomOffsetY);
                        m_Rect.setTexture(textureAssets[imageIndex]);
                        m_Rect.setRotation(fAngle);
                        Matrix.orthoM(m_DisplayProjectionMatrix, 0, 0, render_width, 0, render_height, -1, 1);
                        // Reading the error flag clears any pending GL error before the sprite
                        // draw.
                        GLES20.glGetError();
                        m_Rect.draw(m_TextureProgram, m_DisplayProjectionMatrix);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ret = -196609;
                        break;
                    }
                }
                if (m_VEffectListener != null) {
                    // Only on the last configured frame is the listener asked whether to stop; a
                    // true answer disables the effect for later calls.
                    if (faceUIndex + 1 == faceUInfoManager.getTextureMaxFrameCount()) {
                        if (true == m_VEffectListener.isDrawVEffectEnd()) {
                            m_IsUseEffect = false;
                        }
                    }
                }
                GLES20.glDeleteTextures(imageNum, textureAssets, 0);
                GLES20.glDisable(GLES20.GL_BLEND);
            return ret;
        }
    }

    /**
     * 准备绘制mask所需的着色程序和矩形
     */
    public int drawEffectMask(PointF[] face_points, int detection_width,
                              int detection_height, int render_width, int render_height,
                              boolean b_mirror, boolean needAddHighPointForQH, int faceUIndex) {

        // Only prepares the shared program and sprite and draws nothing; it returns -69633 when
        // not initialized or when the mask is off.
        synchronized (this) {
            int ret = 0;
            if (m_RunState == 0 || m_IsUseMask == false) {
                return -69633;
            }
            if (m_IsUseMask == false) {
                return 0;
            }
            MTLog.i(TAG, "drawEffectMask: faceUIndex:" + faceUIndex);
            if (m_TextureProgram == null) {
                m_TextureProgram = new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D);
            }
            if (m_Rect == null) {
                if (m_RectDrawable == null) {
                    m_RectDrawable = new Drawable2d(Drawable2d.Prefab.RECTANGLE);
                }
                m_Rect = new Sprite2d(m_RectDrawable);
            }
            return ret;
        }
    }

    /**
     * 是否叠加特效
     *
     * @param bUse
     */
    public void setUseEffect(boolean bUse) {
        synchronized (this) {
            // Disabling runs memberClear, which also zeroes the run state, so drawing needs
            // setFaceUID again; enabling only sets the flag.
            if (bUse == false) {
                memberClear();
            }
            m_IsUseEffect = bUse;
        }
    }

    /**
     * 获取特效叠加开关状态
     *
     * @return
     */
    public boolean getUseEffect() {
        // Read without the lock.
        return m_IsUseEffect;
    }

    /**
     * 设置是否画mask
     *
     * @param bUse
     */
    public void setUseMask(boolean bUse) {
        synchronized (this) {
            // Disabling clears everything as setUseEffect(false) does, including the loaded FaceU
            // folder and run state.
            if (bUse == false) {
                memberClear();
            }
            m_IsUseMask = bUse;
        }
    }

    /**
     * 获取画mask的开关状态
     *
     * @return
     */
    public boolean getUseMask() {
        return m_IsUseMask;
    }

    /**
     * Drops the sprite and releases the shader program without locking; both are rebuilt lazily by
     * the next draw call.
     */
    public int flush() {
        m_RectDrawable = null;
        m_Rect = null;
        if (m_TextureProgram != null) {
            m_TextureProgram.release();
            m_TextureProgram = null;
        }
        return 0;
    }

    /**
     * Called with the lock held by setFaceUID, clear and the switch setters; it resets both
     * switches to true, and the setters then overwrite their own flag.
     */
    private int memberClear() {
        int ret = 0;
        m_FaceUFolder = null;
        if (m_ImageManager != null) {
            m_ImageManager.clear();
        }
        flush();
        m_RunState = 0;
        m_FaceUIndex = 0;
        m_IsUseEffect = true;
        m_IsUseMask = true;
        m_FaceUIndex = 0;
        return ret;
    }

    public int clear() {
        synchronized (this) {
            return memberClear();
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // clear runs first so the image manager is cleared before it is released and dropped.
        clear();
        m_DisplayProjectionMatrix = null;
        if (m_ImageManager != null) {
            m_ImageManager.release();
            m_ImageManager = null;
        }
    }

    /**
     * 设置 DrawVEffect的回调接口
     * @param listener
     */
    public int setDrawVEffectLitener(DrawVEffectListener listener) {
        // Set without the lock; drawEffect returns -69634 until a listener is set.
        m_VEffectListener = listener;
        return 0;
    }

    /**
     * Reports an error to the listener if one is set; with none set the error only shows in the
     * return code.
     */
    private void notifyError(int errCode, String errStr) {
        if (m_VEffectListener != null) {
            m_VEffectListener.onDrawVEffectError(errCode, errStr);
        }

    }
}
