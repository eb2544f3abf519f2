/*
 * Lua-callable function that fetches a page with HttpURLConnection and pushes its text onto the
 * Lua stack. execute reads the URL and a header string from stack positions 2 and 3. request
 * parses the headers, sends the GET and joins the body lines into one string. Failures return an
 * empty string, except when openConnection yields null, in which case null is returned.
 */
package com.qihoo.xstmcrack.localparse.service;

import com.qihoo.xstmcrack.utils.CrackLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.keplerproject.luajava.JavaFunction;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

public class HttpGetService extends JavaFunction {
	private static final String CLASS_NAME = HttpGetService.class
			.getSimpleName();

	public HttpGetService(LuaState L) {
		super(L);
	}

	public String request(String url, String header) {
		CrackLog.debug(CLASS_NAME, "request", "begin....");	
		String result = "";
		HttpURLConnection connection = null;
		BufferedReader in = null;

		try {
			URL urlObj = new URL(url);
			connection = (HttpURLConnection) urlObj.openConnection();
			if (null == connection) {
				return null;
			}

			//generate request heads
			Map<String, String> heads = parseHeader(header);
			if (heads != null) {
				Set<String> keySet = heads.keySet();
				for (String key : keySet) {
					connection.addRequestProperty(key, heads.get(key));
				}
			}
			
			connection.setRequestMethod("GET");
			connection.setInstanceFollowRedirects(true);
			// Allows up to 60 s to connect but only 10 s per read.
			connection.setConnectTimeout(60 * 1000);
			connection.setReadTimeout(10000);
			connection.connect();
			
			int responeCode = connection.getResponseCode();
			// Any status other than 200 returns the empty string without reading the body.
			if(responeCode != HttpURLConnection.HTTP_OK) {
				CrackLog.error(CLASS_NAME,"request","request error, responeCode == " + responeCode);	
				CrackLog.debug(CLASS_NAME,"request","end....");	
				return result;
			}
				
			StringBuilder resultData = new StringBuilder("");
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String buffer = null;
			// readLine strips line breaks, so the lines are concatenated with no separators.
			while ((buffer = in.readLine()) != null) {
				resultData.append(buffer);
			}
			
			result = resultData.toString();

		} catch (Exception e) {
			// On any exception the result stays "", because it is assigned only after the whole
			// body has been read.
			System.out.print(e);
		} finally {
			// Runs on every path, including the early returns, so the reader and connection are
			// always released.
			if (in != null) {
				try {
					in.close();
				} catch (IOException exceptionClosingInputStream) {
				}
			}

			if (connection != null) {
				connection.disconnect();
			}
		}
		
		CrackLog.debug(CLASS_NAME,"request","end....");	
		return result;		
	}
	
	// 头部格式为 "name:value#name:value"
	private Map<String, String> parseHeader(String header) {
		CrackLog.debug(CLASS_NAME,"parseHeader","begin....");	
		Map<String, String> headMap = new HashMap<String, String>();
		String[] headerParams = header.split("#");
		for (String param : headerParams) {
			// With a limit of 2, colons inside values survive: "A:1#B:x:y" gives A→"1" and
			// B→"x:y". Pieces without a colon are skipped.
			String[] parts = param.split(":", 2);
			if (parts.length == 2) {
				headMap.put(parts[0], parts[1]);
			}
		}
		
		CrackLog.debug(CLASS_NAME,"parseHeader","end....");	
		return headMap;
	}
	

	@Override
	public int execute() throws LuaException {
		CrackLog.debug(CLASS_NAME,"execute","begin....");	
		// get params
		String url = getParam(2).toString();
		String header = getParam(3).toString();
		String result = "";

		// 下载页面
		result = request(url, header);

		L.pushString(result);
		CrackLog.debug(CLASS_NAME,"execute","end....");	
		// One value was pushed, so one result is reported to Lua.
		return 1;
	}
}
