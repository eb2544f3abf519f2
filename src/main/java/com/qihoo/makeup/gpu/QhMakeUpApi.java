package com.qihoo.makeup.gpu;

import android.graphics.Bitmap;

import java.nio.FloatBuffer;

/**
 * Static bindings to native makeup code. init returns the int handle that every other call takes;
 * pass it to release when done. setUseOES takes 0 or 1 rather than a boolean.
 */
public class QhMakeUpApi {

    static {
        // Loads the native library when the class is first used. If the library is missing, that
        // first use fails with UnsatisfiedLinkError.
        System.loadLibrary("aisoften");
    }


    /**
     * EFFECT_BOTH equals EFFECT_SOFT | EFFECT_SLIM (1 | 2 = 3).
     */
    public static final int EFFECT_NO = 0;
    public static final int EFFECT_SOFT = 1;
    public static final int EFFECT_SLIM = 2;
    public static final int EFFECT_BOTH = 3;

    /**
     * 美妆初始化
     *
     * @return 美妆上下文
     */
    public static native int init(Bitmap bitmap, int width, int height);

    /**
     * 美妆相关资源释放
     *
     * @param handle 美妆上下文
     */
    public static native int release(int handle);

    /**
     * 设置用于绘制目标帧的Frame Buffer ID
     * @param handle 美妆上下文
     */
    public static native int setFrameBuffer(int handle, int frameBufferId);


    /**
     * 设置燥点算法是否对OES类型的纹理进行相应处理
     *
     * @param handle 美妆上下文
     * @param isOes  0：false，1：true
     */
    public static native int setUseOES(int handle, int isOes);

    /**
     * 绘制一帧
     *
     * @param handle        美妆上下文
     * @param in            输入纹理
     * @param out           输出纹理
     * @param w             输入纹理宽度
     * @param h             输入纹理高度
     * @param x             需要绘制的宽度起点，即第几个像素
     * @param y             需要绘制的高度起点，即第几个像素
     * @param width         输出纹理宽度
     * @param height        输出纹理高度
     * @param rotate_degree 当前生成帧需要的顺时针旋转角度
     * @param vertex        用于绘制帧的Vertex
     * @param tex_coord     用于绘制帧的texel
     * @param inMatrix      in纹理矩阵
     * @param outMatrix     out纹理矩阵
     * @param beautyLevel   美化等级
     * @param slimLevel     类型比例
     * @param eye           大眼比例
     * @param lipstick      口红比例
     */
    public static native int drawFrame(int handle, int in, int out, int w, int h, int x, int y,
                                       int width, int height, int rotate_degree,
                                       FloatBuffer vertex, FloatBuffer tex_coord, float[] inMatrix,
                                       float[] outMatrix, float beautyLevel, float slimLevel, float eye, float lipstick,
                                       float extraLevel);

    /**
     * 绘制美颜API
     * @param bitmap 需要美颜的bitmap
     * @param handle 句柄
     * @param tex 用于绘制的纹理id
     * @param width vram图像宽
     * @param height vram图像高
     * @param rx bitmap绘制起点 x坐标
     * @param ry bitmap绘制起点 y坐标
     * @param bitmapMatrix 覆盖bitmap纹理矩阵
     * @param beautyLevel 磨皮
     * @param slimLevel 瘦脸
     * @param eyeLevel 大眼
     * @param lipstick 口红
     */
    public static native int drawBitmap(Bitmap bitmap, int handle, int tex, int width, int height, int rx, int ry, float bitmapMatrix[], float beautyLevel, float slimLevel, float eyeLevel, float lipstick, float extraLevel);

}
