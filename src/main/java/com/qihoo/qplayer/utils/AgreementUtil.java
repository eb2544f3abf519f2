/*
 * Builds the source strings handed to the player: JSON documents that describe one URL or a list
 * of segments, with optional HTTP headers, each prefixed with PREFIX, plus a prefixed pass-through
 * for xstm info and a check for xstm URLs. On null input or a JSONException, every builder returns
 * an empty string, so callers test for emptiness instead of catching. Both JSON builders share
 * generateHeader, and when it yields null they store the string "{}" under header rather than a
 * nested object.
 */
package com.qihoo.qplayer.utils;

import android.text.TextUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgreementUtil {
	private static final String CLASS_NAME = "AgreementUtil";
	private static final String PREFIX = "json://";
	
	/**
	 * Returns PREFIX followed by the input unchanged, or an empty string for null or empty input.
	 */
	public static String generateXSTMJSON(String xstmInfo){
		QihooLog.debug(CLASS_NAME, "generateXSTMJSON", "xstmInfo = " + xstmInfo);
		String jsonStr = "";
		if(!TextUtils.isEmpty(xstmInfo)){
			QihooLog.debug(CLASS_NAME, "generateXSTMJSON", "xstmInfo = " + xstmInfo);
			jsonStr = PREFIX + xstmInfo;
			QihooLog.debug(CLASS_NAME, "generateXSTMJSON", "jsonStr = " + jsonStr);
		}else{
			QihooLog.warn(CLASS_NAME, "generateXSTMJSON", "jsonStr = " + jsonStr);
		}
		return jsonStr;
	}
	
	/**
	 * 生成完整的单个url播放的json
	 * @param url		视频的url
	 * @param headers	播放该视频的http头部信息
	 * @return
	 */
	public static String generateJSON(String url, Map<String,String> headers){
		QihooLog.debug(CLASS_NAME, "generateJSON", "url = " + url);
		String jsonStr = "";
		// Only a null URL is rejected, so an empty URL still yields a document, and both the
		// top-level and per-video durations are fixed at 0.
		if(url!=null){
			JSONObject json = new JSONObject();
			try {
				json.put("duration", 0);
				JSONObject header = generateHeader(headers);
				if (header != null) {
					json.put("header", header);
				} else {
					json.put("header", "{}");
				}
				JSONArray videos = new JSONArray();
				JSONObject video = new JSONObject();
				video.put("duration", 0);
				video.put("url", url);
				videos.put(video);
				json.put("videos", videos);
				// For url a.mp4 and no headers, the result is PREFIX plus an object holding
				// duration 0, header "{}" and a videos array with one entry of duration 0 and url
				// a.mp4.
				jsonStr = PREFIX + json.toString();
			} catch (JSONException e) {
				QihooLog.error(CLASS_NAME, "generateJSON", e);
				jsonStr = "";
			}
			QihooLog.debug(CLASS_NAME, "generateJSON", "jsonStr = " + jsonStr);
		}else{
			QihooLog.warn(CLASS_NAME, "generateJSON", "jsonStr = " + jsonStr);
		}
		return jsonStr;
	}
	
	/**
	 * 生成header段落
	 * @throws JSONException 
	 */
	private static JSONObject generateHeader(Map<String,String> headers) throws JSONException{
		QihooLog.debug(CLASS_NAME, "generateHeader", ".....");
		JSONObject header = null;
		// Returns null for a null or empty map, otherwise an object with every entry copied as a
		// key and value.
		if(headers!=null && headers.size()>0){
			header = new JSONObject();
			for (Map.Entry<String,String> entry : headers.entrySet()) {
				header.put(entry.getKey(), entry.getValue());
			}
		}
		return header;
	}
	
	/**
	 * 生成视频片段信息的json字符串
	 * @param segments		视频片段的url集合
	 * @param durations		视频片段的时长的集合, 可以为null
	 * @param discontinuitys 视频片段是否有不连续性, 可以为null
	 * @param headers		组装header所需的数据
	 * @return
	 */
    public static String generateSegmentJSON(String[] segments, float[] durations, int[] discontinuitys, int startIndex, Map<String,String> headers) throws IllegalArgumentException{
    	QihooLog.debug(CLASS_NAME, "generateSegmentJSON", "....");
    	String jsonStr = "";
    	if(segments!=null){
        	int segmentsLen=segments.length;
    		// startIndex must lie in 0..length-1; for example, 3 segments with startIndex 3 return
    		// an empty string, and an empty array always does.
    		if(startIndex > segmentsLen-1 || startIndex < 0){
    			return jsonStr;
    		}
    	}else{
    		QihooLog.warn(CLASS_NAME, "generateSegmentJSON", "jsonStr = " + jsonStr);
    		return jsonStr;
    	}
    	
    	boolean isDurationExist = false;
    	if(durations!=null){ // 视频段的时长为可选项
    		// Mismatched optional arrays throw instead of returning empty, because entries are
    		// matched to segments by position.
    		if(segments.length!=durations.length){
				IllegalArgumentException e = new IllegalArgumentException("durations.length != segments.length");
				QihooLog.error(CLASS_NAME, "generateSegmentJSON", e);
				throw e;
    		}else{
    			isDurationExist = true;
    		}
    	}
    	boolean isDiscontinuityExist = false;
    	if(discontinuitys!=null){ // 视频段的不连续性为可选项
    		if(segments.length!=discontinuitys.length){
    			IllegalArgumentException e = new IllegalArgumentException("discontinuitys.length != segments.length");
    			QihooLog.error(CLASS_NAME, "generateSegmentJSON", e);
    			throw e;
    		}else{
    			isDiscontinuityExist = true;
    		}
    	}
    	
    	JSONObject json = new JSONObject();
    	try {
    		float totalDuration = 0;
    		JSONObject header = generateHeader(headers);
    		if (header != null) {
    			json.put("header", header);
    		} else {
    			json.put("header", "{}");
    		}
    		JSONArray videos = new JSONArray();
    		int index = 0;
			for(String url:segments){
				JSONObject video = new JSONObject();
				if(isDurationExist){
					float duration = durations[index];
					video.put("duration", duration);
					// Only positive durations add to the total: durations 4.0, 0 and 6.5 give a
					// total of 10.5, while the zero segment is logged and still written with
					// duration 0.
					if(duration>0){
						totalDuration+=durations[index];
					}else{
						QihooLog.warn(CLASS_NAME, "generateSegmentJSON", "url "+url+"; duration is illegality");
					}
				}else{
					video.put("duration", 0);
				}
				if(isDiscontinuityExist){
					int discontinuity = discontinuitys[index];
					video.put("discontinuity", discontinuity);
				}
				video.put("url", url);
				videos.put(video);
				index++;
			}
			json.put("videos", videos);	
			json.put("duration", totalDuration);
			// startIndex is written only when it is above 0, so the first segment is the implied
			// default.
			if(startIndex>0){
				json.put("startIndex", startIndex);
			}
			jsonStr = PREFIX + json.toString();
		} catch (JSONException e) {
			QihooLog.error(CLASS_NAME, "generateSegmentJSON", e);
			jsonStr = "";
		}
    	QihooLog.debug(CLASS_NAME, "generateSegmentJSON", "jsonStr = " + jsonStr);
		return jsonStr;
    }
    
    /**
     * 判断是否是xstm格式的链接
     * @param url
     * @return
     */
    public static boolean isXSTMUrl(String url){
	    QihooLog.debug(CLASS_NAME, "isXSTMUrl", "url = " + url);
	    boolean result = false;
	    if(!TextUtils.isEmpty(url)){
	    	// A substring test, so the marker matches anywhere in the URL, not only at its start.
	    	result = url.contains("http://xstm.player.example/");
	    }
	    QihooLog.debug(CLASS_NAME, "isXSTMUrl", "result = " + result);
    	return result;
    }
    
}
