/*
 * Turns byte counts, speeds, prices and millisecond durations into short display strings, and
 * splits a number into digits of a given base. Each method is stateless and independent. Byte
 * thresholds come from the KB, MB and GB constants or the equal literals 1024, 1048576 and
 * 1073741824. Sizes under 1 MB use whole-number division, while MB and GB values go through
 * DecimalFormat with a pattern chosen per method.
 */
package com.bralefen.camera.utils;

import android.annotation.SuppressLint;

import java.text.DecimalFormat;

public class FormatData {
    public final static long oneMB = 1024*1024;
    private final static long oneGB = 1024*1024*1024;
    private final static long oneKB = 1024;

    /**
     * Holds up to four digits of a value in some base, lowest digit first, as filled by
     * getFormatInfo.
     */
    public static class FormatInfo{
        public float oneInfo ;
        public float twoInfo ;
        public float treeInfo ;
        public float fourInfo ;
    }
    /*
     * 按进制逐级计算数据各级数值
     */
    public static FormatInfo getFormatInfo(long inValue,int gradient){
        // Removes lower digits by subtraction and divides by powers of the base; e.g. 70000 with
        // base 60 gives oneInfo 40, twoInfo 26, treeInfo 19, fourInfo 0, read as 19:26:40. The
        // final modulo drops anything above the fourth digit.
        FormatInfo info = new FormatInfo();
        info.oneInfo = inValue%gradient;
        info.twoInfo = (inValue-info.oneInfo)/gradient % gradient;
        float temp = (inValue-info.oneInfo-(gradient*info.twoInfo))/(gradient*gradient)%gradient;
        info.treeInfo = 0;
        // fourInfo is computed whether or not the third digit is positive.
        if(temp > 0){
            info.treeInfo = temp;
        }
        temp = (inValue-info.oneInfo-(gradient*info.twoInfo)-(gradient*gradient*info.treeInfo))/(gradient*gradient*gradient)%gradient;
        info.fourInfo = 0;
        if(temp > 0)
            info.fourInfo = temp;
        return info;
    }
    /**
     * 格式化文件大小
     */
    public static String FormatDownloadSize(long downloadSize){
        String displaySize = "" ;
        if(downloadSize == 0){
            displaySize = "0B";
        }else if(downloadSize < oneKB){
            displaySize =downloadSize + "B";
        }else if (downloadSize >= oneKB && downloadSize < oneMB){
            // Integer division truncates, so 1536 bytes shows as 1K, not 1.5K.
            displaySize = downloadSize/oneKB + "K";
        }else if(downloadSize>=oneMB && downloadSize < oneGB){
            double ret = downloadSize / (double) oneMB;
            // 1572864 bytes gives 1.5 and prints 1.5M; the 0.0 pattern always keeps one decimal.
            displaySize = new DecimalFormat("0.0").format(ret)+"M" ;
        }else if(downloadSize>=oneGB){
            double ret = downloadSize / (double) oneGB;
            displaySize = new DecimalFormat("#.##").format(ret)+"G" ;
        }
        return displaySize;
    }

    /**
     * 格式化G还是M
     * @param downloadSize
     * @return
     */
    @SuppressLint("UseValueOf")
    public static String FormatFileSize(long downloadSize) {
        return formatFileSize(downloadSize, 1073741824L);
    }

    public static String formatFileSize(long downloadSize, long type) {
        return formatFileSize("#.##", downloadSize, type);
    }

    /**
     * The suffix is chosen only by an exact match on type: 1048576 gives M, 1073741824 gives G,
     * and any other divisor is labeled K. E.g. 1610612736 with type 1073741824 and pattern #.##
     * prints 1.5G.
     */
    public static String formatFileSize(String regex, long downloadSize, long type) {
        DecimalFormat df = new DecimalFormat(regex);
        Double btypesizedouble = new Long(downloadSize).doubleValue();
        String suffix = "K";
        Double sizefloat = btypesizedouble / type;
        if (type == 1048576L) {
            suffix = "M";
        } else if (type == 1073741824L) {
            suffix = "G";
        }
        return df.format(sizefloat) + suffix;


    }

    /**
     * 获取下载速度显示字符串
     * @return
     */
    @SuppressLint("UseValueOf")
    public static String FormatDownloadSpeed(long bytesize){
        DecimalFormat df = new DecimalFormat("#.#");
        Double btypesizedouble = new Long(bytesize).doubleValue();

        String suffix = "";
        Double sizefloat = 0d;
        // Zero and sub-KB speeds show as whole bytes, e.g. 0 prints 0 B/S.
        if(bytesize == 0){
            suffix = " B/S";
            sizefloat = 0d;
        }else if(bytesize < 1024){
            sizefloat = btypesizedouble;
            suffix = " B/S";
        }else if (bytesize >= 1024 && bytesize < 1048576){
            // Returns early with truncated whole kilobytes, e.g. 1536 prints 1 K/S.
            return bytesize/1024 + " K/S";
        }else if(bytesize>=1048576 && bytesize < 1073741824){
            sizefloat = btypesizedouble / ((Double)1048576.0);
            suffix = " M/S";
        }else if(bytesize>=1073741824){
            sizefloat = btypesizedouble / ((Double)1073741824.0);
            suffix = " G/S";
        }

        return df.format(sizefloat) + suffix ;
    }

    /**
     * 格式化Float型电影价格
     * @param price
     * @return
     */
    public static String FormatFilmPrice(float price){
        DecimalFormat df = new DecimalFormat(".0");
        // Prices below 0.00001, including negatives, print as 0.0; others keep one decimal digit.
        return price < 0.00001 ? "0.0" : df.format(price);
    }

    public static String durationFormat(long time){
        // Rounds milliseconds up to whole seconds, so 1001 becomes 2.
        time = (time+999) / 1000;
        if(time < 60) {
            return String.format("00:%02d", time);
        }else if(time >= 60 && time < 3600) {
            return String.format("%02d:%02d", time / 60, time % 60);
        }else if(time >= 3600 && time <= 3600*24) {
            // 3725000 ms is 3725 s and prints 01:02:05; exactly 86400 s prints 24:00:00.
            return  String.format("%02d:%02d:%02d", time / 3600, (time % 3600)/60,(time % 3600)%60);
        }
        // Durations over 24 hours return null, so callers must handle that case.
        return null;
    }
}
