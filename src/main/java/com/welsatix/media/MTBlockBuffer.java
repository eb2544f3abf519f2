/*
 * Wraps one block of media bytes held either in a byte array or in a ByteBuffer, together with its
 * byte count, position index, data-type tag and row stride. The constructors and resetByteBuffer
 * fill one backing store and clear the other, and getValidData returns whichever one is set. clone
 * and copy both leave the new object sharing the same backing bytes rather than duplicating them.
 */
package com.welsatix.media;

import java.nio.ByteBuffer;

public class MTBlockBuffer implements Cloneable {
    public static final int MediaData_NONE = 0;
    public static final int MediaData_Es = 1;
    public static final int MediaData_Samples = 2;
    public static final int MediaData_ExtraData_AAC = 16;
    public static final int MediaData_ExtraData_H264 = 32;

    private static final String TAG = "MTBlockBuffer";

    private int mIndex;
    private int mType;
    private ByteBuffer mByteBuffer;
    private byte[] mData;
    private int mSize;
    public int mStride;

    public MTBlockBuffer(){}

    public MTBlockBuffer(ByteBuffer byteBuffer, int size, int index){
        mIndex = index;
        mType = MediaData_NONE;
        mData = null;
        mByteBuffer = byteBuffer;
        mSize = size;
    }

    public MTBlockBuffer(byte[] data, int size, int index) {
        mIndex = index;
        mType = MediaData_NONE;
        mData = data;
        mByteBuffer = null;
        mSize = size;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public ByteBuffer getByteBuffer() {
        return mByteBuffer;
    }

    /**
     * Switches the block to a ByteBuffer source and drops any byte array, so getValidData stops
     * returning it; the type and stride are kept, and the result is always 0.
     */
    public int resetByteBuffer(ByteBuffer m_ByteBuffer, int size, int index) {
        mIndex = index;
        this.mByteBuffer = m_ByteBuffer;
        this.mData = null;
        this.mSize = size;
        return 0;
    }

    public byte[] getData() {
        return mData;
    }

    /**
     * The ByteBuffer branch needs an array-backed buffer, since ByteBuffer.array() throws for a
     * buffer without an accessible array, such as a direct buffer.
     */
    public byte[] getValidData() {
        if (mData != null)
            return mData;
        if(mByteBuffer != null)
            return mByteBuffer.array();
        return null;
    }

    public int getSize() {
        return mSize;
    }

    public int getStride() {
        return mStride;
    }

    public int setStride(int stride) {
        mStride = stride;
        return 0;
    }

    @Override
    public MTBlockBuffer clone() throws CloneNotSupportedException {
        MTBlockBuffer buffer = (MTBlockBuffer)super.clone();
        return buffer;
    }

    /**
     * Writes every field into obj, which must be an MTBlockBuffer or the cast throws
     * ClassCastException; returns -19 for null and 0 otherwise, and afterwards the target refers
     * to this block's storage.
     */
    public int copy(Object obj){
        int ret = 0;

        if (null == obj) {
            ret = -19;
        } else {
            MTBlockBuffer buffer = (MTBlockBuffer) obj;
            buffer.mIndex = mIndex;
            buffer.mType = mType;
            buffer.mData = mData;
            buffer.mByteBuffer = mByteBuffer;
            buffer.mSize = mSize;
            buffer.mStride = mStride;
        }

        return ret;
    }
}
