package com.bralefen.network.bean;

/**
 * The data of the cover upload answer: the stored cover's URL.
 */
public class UploadPicBean {
    public String cover;
}
