/*
 * Public-field data holder for one texture: an image name, float mid_x, mid_y and scale_ratio, and
 * integer offsets, types and counts.
 */
package com.welsatix.model;

public class TextureBean{
    public String imageName;
    public float mid_x;
    public float mid_y;
    public float scale_ratio;
    public int anchor_offset_x;
    public int anchor_offset_y;
    public int asize_offset_x;
    public int asize_offset_y;
    public int mid_Type;
    public int scale_Type;
    public int radius_Type;
    public int mradius;
    public int mfaceCount;
    public int mframeCount;
}
