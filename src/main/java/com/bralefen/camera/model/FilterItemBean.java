/*
 * Serializable holder for one filter material's package-private string fields, including a color
 * alongside the id, title, file name, image and url.
 */
package com.bralefen.camera.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FilterItemBean implements Serializable {

    String id;
    String title;
    String filename;
    String type;
    String img;
    String color;
    String ct;
    String url;

    public static List<FilterItemBean> parse(String JsonStr) {

        List<FilterItemBean> list = new ArrayList<FilterItemBean>();
        return list;
    }
}
