package com.qihoo.livecloud.upload;

import java.util.HashMap;

/**
 * The client-log fields of an upload (version, device, resource, session, developer, user and
 * network), sent with every request as LiveCloudHttp's client_log parameter.
 */
public class LiveCloudUploadConfig {
    private final HashMap<String, String> mClientLog = new HashMap<String, String>();

    public void setVer(String ver) {
        mClientLog.put("ver", ver);
    }

    public void setMid(String mid) {
        mClientLog.put("mid", mid);
    }

    public void setRid(String rid) {
        mClientLog.put("rid", rid);
    }

    public void setSid(String sid) {
        mClientLog.put("sid", sid);
    }

    public void setCid(String cid) {
        mClientLog.put("cid", cid);
    }

    public void setUid(String uid) {
        mClientLog.put("uid", uid);
    }

    public void setNet(String net) {
        mClientLog.put("net", net);
    }

    HashMap<String, String> getClientLog() {
        return mClientLog;
    }
}
