/*
 * FaceItemBean adds list-state flags, a local flag and a cancel-entry marker to MaterialBean, plus
 * static helpers to copy an item and strip an id suffix.
 */
package com.bralefen.camera.model;

import android.text.TextUtils;

public class FaceItemBean extends MaterialBean {

    public int islocal;
    public boolean isSelected = false;
    public boolean isDownloading = false;

    public boolean isMusic(){
    	return ismusic == 1;
    }

    public boolean isLocal() {
        return islocal == 1;
    }
    
    public boolean isCancelItem = false;
    
    public boolean isCancelBean(){
    	return isCancelItem;
    }
    
    /**
     * The copy carries only islocal and seven material fields; ct, id_ct and the selection,
     * download and cancel flags start at their defaults.
     */
    public static FaceItemBean copyFaceItemBean(FaceItemBean item){
    	FaceItemBean bean = new FaceItemBean();
    	bean.islocal = item.islocal;
    	bean.ismusic = item.ismusic;
    	bean.id = item.id;
    	bean.filename = item.filename;
    	bean.title = item.title;
    	bean.type = item.type;
    	bean.img = item.img;
    	bean.url = item.url;
    	return bean;
    }
    
    public static FaceItemBean generateCancelBean(){
    	FaceItemBean bean = new FaceItemBean();
    	bean.isCancelItem = true;
    	return bean;
    }

    public String id_ct;//带_1 _2后缀的面具id

    // 去掉最后一个"_"及其后的后缀
    public static String getId(String id) {

        if (TextUtils.isEmpty(id)) {
            return id;
        }
        try {
            String[] splitStr = id.split("_");
            if (splitStr != null && splitStr.length > 0) {
                // Example: "abc_1" splits to ["abc","1"], so substring(0, 5-1-1) gives "abc"; with
                // no "_", the end index is -1, the exception is caught and id comes back
                // unchanged.
                id = id.substring(0, id.length() - splitStr[splitStr.length - 1].length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }
}
