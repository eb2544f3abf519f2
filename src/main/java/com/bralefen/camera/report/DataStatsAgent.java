/*
 * Sends one download-resource report down two paths: a GET to the stats endpoint queued on
 * HttpClient, and a ReportAgent event carrying the same values under plain keys.
 */
package com.bralefen.camera.report;

import com.bralefen.base.BaseApplication;
import com.bralefen.network.HttpClient;
import com.bralefen.network.Request.BaseCameraRequest;
import com.bralefen.utils.URLEncodeing;
import com.qihoo.utils.NetWorkState;

import java.util.HashMap;

public class DataStatsAgent {

    private static final String REPORT_URL = "http://stats.example/report.gif";

    /**
     * FaceU（面具，道具，音乐）的下载统计
     */
    public static final String TYPE_FACEU = "faceU";

    /**
     * 场景下载
     */
    public static final String TYPE_SCENE = "scene";

    /**
     * 下载统计
     *
     * @param type      统计类型（面具，道具，音乐等）
     * @param url       请求URL
     * @param id        下载项的id
     * @param errorCode 下载错误码
     * @param errorMsg  下载错误信息
     */
    public static void statDownloadResource(String type, String url, String id, int errorCode, String errorMsg) {
        BaseCameraRequest request = new BaseCameraRequest(0, REPORT_URL, null);
        request.addGetParameter("event", "dr");
        request.addGetParameter("type", type);
        // The encoded url is kept and reused in the event map, so both reports carry the encoded
        // form.
        String encoderUrl = URLEncodeing.uRLEncode(url);
        request.addGetParameter("url", encoderUrl);
        request.addGetParameter("id", id);
        request.addGetParameter("errcode", errorCode + "");
        // errorMsg is overwritten with its encoded form, and the event map receives that encoded
        // value too.
        errorMsg = URLEncodeing.uRLEncode(errorMsg);
        request.addGetParameter("errmsg", errorMsg);
        int netWorkType = NetWorkState.getSimOperatorInfo(BaseApplication.getContext());
        String operatorStr = "unknown-";
        // Carrier codes 2, 3 and 4 get a named prefix and any other code stays "unknown-"; for
        // example, code 3 yields "unicom-" followed by the getNetWorkTypeStr result.
        if (netWorkType == 2) {
            operatorStr = "mobile-";
        } else if (netWorkType == 3) {
            operatorStr = "unicom-";
        } else if (netWorkType == 4) {
            operatorStr = "telecom-";
        }
        operatorStr += NetWorkState.getNetWorkTypeStr(BaseApplication.getContext());
        request.addGetParameter("nettype", operatorStr);
        HttpClient.addRequest(request);

        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("url", encoderUrl);
        params.put("id", id);
        params.put("errcode", errorCode + "");
        params.put("errmsg", errorMsg);
        params.put("nettype", operatorStr);
        // The event name is the download-failure event whatever value errorCode holds.
        ReportAgent.onEvent(ReportEventConst.EVENT_DOWNLOAD_RESOURCE_FAIL, params);
    }
}
