/*
 * Sends an HTTP request straight to an IP address taken from DnsEngine's cache, bypassing system
 * name resolution, and returns the response body decoded by GzipUtils. doHttpRequestByDnsCache
 * chooses the path. With no network, or an empty current network type, it returns null. When the
 * cache exists and the network type has changed, or when no cache exists, it goes through
 * checkAndGetResult. That method either starts the engine's fetch or waits for a running one, then
 * retries the lookup. getHttpRequestByIp opens the socket to the cached IP and sends the request
 * with the original host name, and MobclickAgent events mark each path.
 */
package com.torlato.dnscache;

import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.torlato.dnscache.utils.DnsUtils;
import com.torlato.dnscache.utils.GzipUtils;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

public class DnsCacheSdk{

	/**
	 * Shared engine instance; its context is also used for every analytics event.
	 */
	private DnsEngine getDnsUtils = DnsEngine.getInstance();
	
	/**
	 *  通过DnsCache请求数据
	 * @param httpUriRequest
	 * @return
	 */
	public String doHttpRequestByDnsCache(HttpUriRequest httpUriRequest){
				
		MobclickAgent.onEvent(getDnsUtils.context, "DnsCache_In");
		
		String httpRequestResult = null;
		if(!DnsUtils.isNetworkAvailable(getDnsUtils.context)){
			//网络不可用
			MobclickAgent.onEvent(getDnsUtils.context, "DnsCache_Net_Disabled");								
		}else if(getDnsUtils.isExistDnsCacheInfo()){   // DnsCacheList 存在					
			String preType  = getDnsUtils.getPreNetType();
			String currType = getDnsUtils.getCurrentNetType();
			if(!TextUtils.isEmpty(currType)){
				// A changed network type goes through checkAndGetResult, which refetches or waits
				// for a fetch instead of trusting the current cache entries.
				if(!(currType.equals(preType))){
					//网络状态切换
					httpRequestResult = checkAndGetResult(httpUriRequest);
					
					MobclickAgent.onEvent(getDnsUtils.context, "DnsCache_Net_Switch");
				}else if(!TextUtils.isEmpty(getDnsUtils.getIpByCacheInfo(httpUriRequest))){
					// DnsCache有效
					httpRequestResult = getHttpRequestByIp(httpUriRequest);
				}				
			}
		}else{
			// 正常模式
			httpRequestResult = checkAndGetResult(httpUriRequest);
		}
		
		// Null when there is no network, the current type is empty, no IP is cached for the host,
		// or the request fails.
		return httpRequestResult;
	}
	
	private String checkAndGetResult(HttpUriRequest httpUriRequest){
		String httpRequestResult = null;
		Log.i("zsn","checkAndGetResult url--- come:"+httpUriRequest.getURI().toString());
		
		boolean isDnsCacheGeting = getDnsUtils.isDnsCacheGeting();
		// When no fetch is in progress this thread starts one. Otherwise it waits on the engine's
		// monitor while the fetch is still in progress, then retries the lookup.
		if(!isDnsCacheGeting){							
			// The lookup right after sees whatever the cache holds once initDnsCache returns; with
			// no IP for the host the result stays null.
			getDnsUtils.initDnsCache();
			if(!TextUtils.isEmpty(getDnsUtils.getIpByCacheInfo(httpUriRequest))){
				// DnsCache有效						
				httpRequestResult = getHttpRequestByIp(httpUriRequest);				
			}	
		}else{
			synchronized (getDnsUtils) {
				try {
					Log.i("zsn","checkAndGetResult url--- wait start:"+httpUriRequest.getURI().toString());
					// Rechecked in a loop, so an early wakeup while the fetch is still running
					// just waits again.
					while (getDnsUtils.isDnsCacheGeting()) {
						getDnsUtils.wait();
					}
					Log.i("zsn","checkAndGetResult url--- wait stop:"+httpUriRequest.getURI().toString());
					if(!TextUtils.isEmpty(getDnsUtils.getIpByCacheInfo(httpUriRequest))){
						httpRequestResult = getHttpRequestByIp(httpUriRequest);		
					}
				} catch (InterruptedException e) {
					// On interrupt the result stays null.
					e.printStackTrace();
				}	
			}
		}
		
		return httpRequestResult;
	}
	
	/**
	 * 真正去加载HttpRequestTask请求
	 * @param httpUriRequest
	 * @return
	 */
	private String getHttpRequestByIp(HttpUriRequest httpUriRequest){
		MobclickAgent.onEvent(getDnsUtils.context, "DnsCache_RequestByIp");
				
		String httpRuquestResult = null;				
					
		URI uri = httpUriRequest.getURI();
		String host = uri.getHost();	
		// getPort() is -1 when the URI has no port, which openSocket maps to 80 or 443.
		String scheme = uri.getScheme();
		
		DefaultHttpClientConnection conn = new DefaultHttpClientConnection();
		try {
			// The socket goes to the cached IP, while host is passed on for the TLS layer and the
			// hostname check.
			Socket socket = openSocket(getDnsUtils.getIpByCacheInfo(httpUriRequest), host, scheme, uri.getPort());
			conn.bind(socket, new BasicHttpParams());

			// buildRequestAddress
			StringBuffer requestLink = new StringBuffer().append(scheme).append("://").append(uri.getRawAuthority());
			String requestUrl = uri.toString().substring(requestLink.length());			

			Log.i("zsn","getHttpRequestByIp------socket::"+httpUriRequest.getURI()+"-------"+getDnsUtils.getIpByCacheInfo(httpUriRequest));

			// The request line carries only the path and the socket targets an IP, so the Host
			// header added next is what names the site to the server.
			BasicHttpRequest basicHttpRequest = new BasicHttpRequest(httpUriRequest.getMethod(), requestUrl, HttpVersion.HTTP_1_1);

			/**
			 * 设置header
			 */		
			basicHttpRequest.addHeader("Host", host);
			basicHttpRequest.addHeader("Connection", "Keep-Alive");
			// Matches GzipUtils, which decodes the body.
			basicHttpRequest.addHeader("Accept-Encoding", "gzip");                                            
			basicHttpRequest.addHeader("User-Agent", "360 Video App/3.4.5 Android/4.3 QIHU");

			// The processor has no interceptors, so only the headers set above are sent.
			HttpProcessor httpProcessor = new BasicHttpProcessor();
			HttpRequestExecutor httpRequestExecutor = new HttpRequestExecutor();
			HttpContext httpContext = new BasicHttpContext();
						
			httpRequestExecutor.preProcess(basicHttpRequest, httpProcessor, httpContext);
			HttpResponse response = httpRequestExecutor.execute(basicHttpRequest, conn, httpContext);
			httpRequestExecutor.postProcess(response, httpProcessor, httpContext);
			
			// The body is read fully here, before the connection is closed.
			httpRuquestResult = GzipUtils.getJsonStringFromGZIP(response);
			
			conn.close();	

		}catch (Exception e) {					
			// Any failure in connecting, sending or decoding is recorded as an event and leaves
			// the result null.
			MobclickAgent.onEvent(getDnsUtils.context, "DnsCache_RequestByIp_fail");
		}finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (IOException e) {
					
				}
			}
		}
		return httpRuquestResult;		
	}

	private Socket openSocket(String ip, String host, String scheme) throws IOException {
		// -1 means no port given, so the scheme's default port is used.
		return openSocket(ip, host, scheme, -1);
	}

	private Socket openSocket(String ip, String host, String scheme, int port) throws IOException {
		// Only "https" (any case) uses TLS, on port 443 unless a port is given. Every other scheme
		// gets a plain socket on port 80 unless a port is given.
		if (!"https".equalsIgnoreCase(scheme)) {
			return new Socket(ip, port != -1 ? port : 80);
		}
		Socket plain = new Socket(ip, port != -1 ? port : 443);
		SSLSocket sslSocket;
		try {
			// true makes closing the SSL socket also close the wrapped plain socket; the explicit
			// handshake makes TLS failures surface here.
			sslSocket = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
					.createSocket(plain, host, plain.getPort(), true);
			sslSocket.startHandshake();
		} catch (IOException e) {
			// The plain socket is closed before rethrowing, because no SSL socket owns it yet.
			plain.close();
			throw e;
		}
		// A raw SSLSocket does not check the host name itself, so the session is checked against
		// the original host rather than the IP.
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
			sslSocket.close();
			throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
		}
		return sslSocket;
	}
	
		
}
