package com.torlato.dnscache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qihoo.application.QihooApplication;

import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The DNS cache: the address of each of the app's hosts as the HTTP DNS service gives it, fetched
 * for the network the device is on. When the network type changes the cache is from another
 * network and is fetched again.
 */
public class DnsEngine {
    static String DNS_SERVER_URL = "http://httpdns.app.example/d";

    private static DnsEngine sInstance;

    public Context context;
    private Map<String, String> mCache = new HashMap<String, String>();
    private String mPreNetType;
    private volatile boolean mGeting;

    private DnsEngine() {
        if (QihooApplication.getInstance() != null) {
            context = QihooApplication.getAppContext();
        }
    }

    public static synchronized DnsEngine getInstance() {
        if (sInstance == null) {
            sInstance = new DnsEngine();
        }
        return sInstance;
    }

    public synchronized boolean isExistDnsCacheInfo() {
        return !mCache.isEmpty();
    }

    /**
     * The network type the cache was fetched on.
     */
    public synchronized String getPreNetType() {
        return mPreNetType;
    }

    /**
     * The active network's type name (e.g. "WIFI", "MOBILE"), "" without one.
     */
    public String getCurrentNetType() {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    /**
     * The cached address of the request's host, null when there is none.
     */
    public synchronized String getIpByCacheInfo(HttpUriRequest request) {
        return mCache.get(request.getURI().getHost());
    }

    public boolean isDnsCacheGeting() {
        return mGeting;
    }

    /**
     * Fetches the cache from the HTTP DNS service, {"hosts": {host: address, ...}}, and wakes the
     * threads that wait for it. On failure the old cache stays.
     */
    public void initDnsCache() {
        mGeting = true;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(DNS_SERVER_URL).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            JSONObject hosts = new JSONObject(body.toString("UTF-8")).getJSONObject("hosts");
            Map<String, String> cache = new HashMap<String, String>();
            for (Iterator<String> names = hosts.keys(); names.hasNext(); ) {
                String name = names.next();
                cache.put(name, hosts.getString(name));
            }
            synchronized (this) {
                mCache = cache;
                mPreNetType = getCurrentNetType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            synchronized (this) {
                mGeting = false;
                notifyAll();
            }
        }
    }
}
