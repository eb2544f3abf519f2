/*
 * Represents one video frame as video stream info plus an ordered list of plane buffers, an
 * optional list of extra-data buffers, a frame index, a rotation and a mirror flag. Each plane
 * added through initWithBlockBuffer has its index set to its position in the plane list. clear
 * empties the planes, and release also drops the list, after which getVideoPlaneNum and
 * getVideoPlane throw NullPointerException. deepClone builds a fresh frame and fills it through
 * copy, which duplicates the info fields and clones each buffer wrapper, while the underlying
 * bytes stay shared.
 */
package com.welsatix.media;

import com.welsatix.utils.MTArea;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class MTVideoFrame extends MTVideoInfo implements Cloneable {
    private static final String TAG = "MTVideoFrame";

    public static final int PLANES_MAX = 4;

    public static final int PLANES_DEFAULT = 0;

    /**
     * Plane buffers in plane order; each element's index equals its position, as set by
     * initWithBlockBuffer.
     */
    private ArrayList<MTBlockBuffer> m_BlockArray;

    public int m_Index = 0;

    public int m_Rotation = 0;
    public boolean m_IsMirror = false;

    /**
     * Created lazily by putExtraData and null until the first extra-data block is added; clear and
     * release leave it untouched.
     */
    private ArrayList<MTBlockBuffer> m_ExtraDataArray = null;

    public MTVideoFrame() {
        m_Index = 0;
        m_BlockArray = new ArrayList<MTBlockBuffer>();
    }

    /**
     * The MTVideoInfo default constructor runs first, so every field except size and area keeps
     * its default; m_BlockArray is still null at this point, and initWithBlockBuffer creates it.
     */
    public MTVideoFrame(MTBlockBuffer blockBuffer, int w, int h) {
        setSize(w, h);
        initWithBlockBuffer(blockBuffer);
    }

    public MTVideoFrame(ByteBuffer byteBuffer, int w, int h, int stride) {
        setSize(w, h);
        // The byte count is the buffer's limit, not its remaining bytes; initWithBlockBuffer
        // replaces the index passed here with the plane position.
        MTBlockBuffer buffer = new MTBlockBuffer(byteBuffer, byteBuffer.limit(), m_Index);
        buffer.setStride(stride);
        initWithBlockBuffer(buffer);
    }

    public MTVideoFrame(byte[] data, int w, int h, int stride) {
        setSize(w, h);
        MTBlockBuffer buffer = new MTBlockBuffer(data, data.length, m_Index);
        buffer.setStride(stride);
        initWithBlockBuffer(buffer);
    }

    /**
     * The frame's size, in place of the 1280x720 default, with the area covering the full frame.
     */
    private void setSize(int w, int h) {
        m_Width = w;
        m_Height = h;
        m_Area = new MTArea(0, 0, w, h);
    }

    /**
     * Appends blockBuffer as the next plane and overwrites its index with that position, so the
     * first plane added gets 0 and the second gets 1; always returns 0.
     */
    private int initWithBlockBuffer(MTBlockBuffer blockBuffer) {
        int result = 0;

        if (null == m_BlockArray) {
            m_BlockArray = new ArrayList<MTBlockBuffer>();
        }

        int planeIndex = m_BlockArray.size();

        blockBuffer.setIndex(planeIndex);

        m_BlockArray.add(blockBuffer);

        return result;
    }

    public void clear(){
        if (null != m_BlockArray) {
            m_BlockArray.clear();
        }
        m_Index = 0;
    }

    public void release(){
        clear();

        m_BlockArray = null;
    }

    public void setIndex(int index) {
        this.m_Index = index;
    }

    public int getIndex() {
        return m_Index;
    }

    public void setPTS(long pts){
        this.m_PTS = pts;
    }

    public long getPTS(){
        return this.m_PTS;
    }

    public void setDTS(long dts){
        this.m_DTS = dts;
    }

    public long getDTS(){
        return this.m_DTS;
    }

    public void setRotation(int rotation) {
        m_Rotation = rotation;
    }

    public int getRotation() {
        return m_Rotation;
    }

    public void setIsMirror(boolean isMirror){
        this.m_IsMirror = isMirror;
    }

    public boolean getIsMirror(){
        return this.m_IsMirror;
    }

    public int getVideoPlaneNum() {
        return m_BlockArray.size();
    }

    /**
     * An index past the end returns null, while a negative index reaches ArrayList.get and throws
     * IndexOutOfBoundsException.
     */
    public MTBlockBuffer getVideoPlane(int index) {
        if (index >= m_BlockArray.size()) {
            return null;
        }

        return m_BlockArray.get(index);
    }

    public MTVideoInfo getVideoInfo() {
        return this;
    }

    public int putExtraData(MTBlockBuffer blockBuffer){
        int result = 0;

        if (null == m_ExtraDataArray) {
            m_ExtraDataArray = new ArrayList<MTBlockBuffer>();
        }

        m_ExtraDataArray.add(blockBuffer);

        return result;
    }

    public int putExtraData(byte[] data, int type){
        int result = 0;

        if (null == m_ExtraDataArray) {
            m_ExtraDataArray = new ArrayList<MTBlockBuffer>();
        }

        // The wrapper's index is its position in the extra-data list, and its type is whatever
        // code the caller passes.
        MTBlockBuffer buffer = new MTBlockBuffer(data, data.length, m_ExtraDataArray.size());
        buffer.setType(type);

        m_ExtraDataArray.add(buffer);

        return result;
    }

    @Override
    public MTVideoFrame deepClone() throws CloneNotSupportedException{
        if (!(this instanceof Cloneable)) {
            throw new CloneNotSupportedException("Class "+
                    this.getClass().getName() + " doesn't implement Cloneable");
        }

        // The fresh frame starts with an empty plane list, so the planes copy appends keep the
        // same indices they have in this frame; a nonzero copy result makes this return null.
        MTVideoFrame frame = new MTVideoFrame();

        int ret = copy(frame);

        if(ret != 0) frame = null;

        return frame;
    }

    @Override
    public MTVideoFrame clone() throws CloneNotSupportedException {
        // Shallow: the clone shares m_BlockArray, m_ExtraDataArray and the MTArea and MTRational
        // objects with this frame, so a plane added to one shows in both.
        MTVideoFrame frame = (MTVideoFrame)super.clone();

        return frame;
    }

    /**
     * Copies the info fields through MTVideoInfo.copy, then the frame fields, then clones each
     * plane and extra-data wrapper into obj. New items are appended after anything obj already
     * holds. Returns -19 for null, the parent's nonzero code, or -18 if a wrapper clone fails; in
     * that last case obj keeps the items already added.
     */
    @Override
    public int copy(Object obj) {
        int ret = 0;

        if (null == obj) {
            ret = -19;
        }else{
            ret = super.copy(obj);
            if(0 == ret){
                MTVideoFrame newFrame = (MTVideoFrame)obj;
                newFrame.m_Index = m_Index;
                newFrame.m_Duration = m_Duration;
                newFrame.m_Rotation = m_Rotation;
                newFrame.m_IsMirror = m_IsMirror;

                try{
                    if(null != m_BlockArray){
                        for(int i = 0; i < m_BlockArray.size(); ++ i){
                            MTBlockBuffer bufferItem = m_BlockArray.get(i).clone();
                            newFrame.initWithBlockBuffer(bufferItem);
                        }
                    }

                    if(null != m_ExtraDataArray) {
                        for(int i = 0; i < m_ExtraDataArray.size(); ++ i){
                            MTBlockBuffer bufferItem = m_ExtraDataArray.get(i).clone();
                            newFrame.putExtraData(bufferItem);
                        }
                    }
                }catch (CloneNotSupportedException e){
                    e.printStackTrace();
                    ret = -18;
                }

            }
        }

        return ret;
    }
}
