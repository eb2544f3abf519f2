/*
 * Holds video playback details parsed from a JSON string and can write them back as JSON. In
 * generateXstmInfo, empty input leaves errorCode 2, and text containing "<html>" in any case gives
 * 1. JSON that parses is filled in by bulidXstmInfo and gives 0, while malformed JSON gives 2. The
 * JSON keys decide which id fields get filled, through one ordered chain of checks.
 */
package com.qihoo.xstmcrack;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class XstmInfo {
    /**
     * The initializer gives 0, but the constructor then sets 2, so a new object reports 2 until a
     * parse succeeds.
     */
    public int errorCode = 0;
    public String xstm = null;
    public String refUrl = null;
    public String quality = null;
    public String currentQuality = null;
    public String vid = null;
    public String fdnCode = null;
    public String site = null;

    // Qihoo content
    public boolean isSdk;
    public String sdkParams;
    public String fanqieId;
    public int fanqieCat;

    // Pptv
    public String pptvUrl;

    // Sohu
    public String sohuAid;
    public String sohuVid;

    public XstmInfo() {
        errorCode = 2;
    }

    public boolean isQihooVideo() {
        return "fanqie".equals(site);
    }

    /**
     * JSONObject.put with a null value removes the key, so unset string fields are omitted.
     * fanqieId and fanqieCat are never written, and sdkParams is written as a string, not a nested
     * object.
     */
    public String toJSONSring() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("xstm", xstm);
            jsonObject.put("refUrl", refUrl);
            jsonObject.put("quality", quality);
            jsonObject.put("currentQuality", currentQuality);
            jsonObject.put("vid", vid);
            jsonObject.put("fdnCode", fdnCode);
            jsonObject.put("site", site);
            jsonObject.put("isSdk", isSdk);
            jsonObject.put("sdkParams", sdkParams);
            jsonObject.put("sohuAid", sohuAid);
            jsonObject.put("sohuVid", sohuVid);
            jsonObject.put("pptvUrl", pptvUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    private static XstmInfo bulidXstmInfo(XstmInfo xw, String xstm) throws JSONException {

        // generateXstmInfo already rejects empty text and always passes an object, so this
        // exception is not expected from that path.
        if (TextUtils.isEmpty(xstm) || xw == null) {
            throw new IllegalArgumentException();
        }

        XstmInfo xsob = xw;
        // This is the only call here that throws JSONException, and it runs before any field is
        // assigned. Malformed input therefore leaves the object untouched.
        JSONObject jb = new JSONObject(xstm);

        xsob.xstm = xstm;
        xsob.site = jb.optString("site");
        xsob.isSdk = jb.optBoolean("isSdk", false);

        JSONObject jo = jb.optJSONObject("sdkParams");
        // Only site "fanqie" copies fanqieId and fanqieCat, which default to "" and 0 when absent.
        if (jo != null) {
            xw.sdkParams = jo.toString();
            if (xsob.isQihooVideo()) {
                xsob.fanqieId = jo.optString("fanqieId");
                xsob.fanqieCat = jo.optInt("fanqieCat");
            }
        }

        // The first non-empty key in the order letvVID, bestvVid, pptvUrl, then the sohuVid and
        // sohuAid pair, decides which fields are set. For example, JSON with both letvVID and
        // pptvUrl fills only vid.
        if (!TextUtils.isEmpty(jb.optString("letvVID"))) {
            xsob.vid = jb.optString("letvVID");
        } else if (!TextUtils.isEmpty(jb.optString("bestvVid"))){
            xsob.vid = jb.optString("bestvVid");
            xsob.fdnCode = jb.optString("fdnCode");
            xsob.currentQuality = jb.optString("currqua");
        } else if (!TextUtils.isEmpty(jb.optString("pptvUrl"))) {
            xsob.pptvUrl = jb.optString("pptvUrl");
            xsob.currentQuality = jb.optString("currqua");
        } else if (!TextUtils.isEmpty(jb.optString("sohuVid")) && !TextUtils.isEmpty(jb.optString("sohuAid"))) {
            xsob.sohuVid = jb.optString("sohuVid");
            xsob.sohuAid = jb.optString("sohuAid");
            xsob.currentQuality = jb.optString("currqua");
        } else {
            // In the fallback branch, currqua must be an object. Only the first key its iterator
            // yields is used, for example {"currqua":{"hd":"u1"}} gives currentQuality "hd" and
            // quality "u1".
            xsob.refUrl = jb.optString("ref");
            JSONObject jsonq = jb.optJSONObject("currqua");
            if (jsonq != null && jsonq.length() > 0) {
                Iterator<?> it = jsonq.keys();
                xsob.currentQuality = String.valueOf(it.next());
                xsob.quality = jsonq.optString(xsob.currentQuality);
            }

        }

        return xsob;
    }

    public static XstmInfo generateXstmInfo(String qihooXstmStr) {
        XstmInfo infoObj = new XstmInfo();

        if (TextUtils.isEmpty(qihooXstmStr)) {
            return infoObj;
        }

        // A lowercase containment test, so "<HTML>" also counts as HTML, while "<html lang=…>"
        // does not.
        if (qihooXstmStr.toLowerCase(Locale.CHINA).contains("<html>")) {
            infoObj.errorCode = 1;
        } else {
            try {
                infoObj = bulidXstmInfo(infoObj, qihooXstmStr);
                infoObj.errorCode = 0;
            } catch (JSONException e) {
                infoObj.errorCode = 2;
            }
        }

        return infoObj;
    }

    @Override
    public String toString() {
        // Only the common fields are listed. The SDK, Sohu and PPTV fields do not appear.
        return "XstmInfo [errorCode=" + errorCode + ", xstm=" + xstm
                + ", refUrl=" + refUrl + ", quality=" + quality
                + ", currentQuality=" + currentQuality + ", vid=" + vid
                + ", fdnCode=" + fdnCode + ", site=" + site + "]";
    }
}
