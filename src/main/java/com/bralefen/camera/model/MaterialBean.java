/*
 * Serializable base shared by material items, holding id, file name, title, numeric type, image,
 * ct, url and the sound flag.
 */
package com.bralefen.camera.model;

import java.io.Serializable;

public class MaterialBean implements Serializable{

    public static final long serialVersionUID = 1L;

	// 通用bean
	public String id;
	public String filename;
    public String title;
    public int type;
    public String img;

    public String ct;
    public String url;
    public int ismusic;// 1:有声音
}
