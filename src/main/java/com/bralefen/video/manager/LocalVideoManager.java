/*
 * Decides whether the device should use the low-performance recording screen, starts one of two
 * recording activities, and holds a process-wide video size. isLowPerformanceDevice also sets the
 * global BaseApplication.showVideoLowActivity flag, so anything that reads that flag depends on it
 * having been called first. The two start methods differ in the target activity and in the camera
 * extra key they send (IS_FRONT_CAMERA plus faceani, or isFrontCamera). Width and height are
 * static and start at 504x896 until a setter changes them.
 */
package com.bralefen.video.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.bralefen.base.BaseApplication;
import com.bralefen.video.LocalVideoActivity;
import com.bralefen.video.LocalVideoLowActivity;

import java.util.HashMap;
import java.util.Map;

public class LocalVideoManager {
	/**
	 * API levels below this value count as low performance without checking the model list.
	 */
	public static final int SDK_LOW_SUPPORT = 18;
	public final static String LOCAL_VIDEO_LABEL = "label";
	public final static String LOCAL_VIDEO_LABEL_APPEND = "label_append";

	public static final String LITTLE_VIDEO_FROM_VIDEO_TAG = "video_tag";
	private static int videoWidth = 504;
	private static int videoHeight = 896;

	public static boolean isLowPerformanceDevice(Context context){
		boolean isLow = false;
		if(Build.VERSION.SDK_INT < SDK_LOW_SUPPORT)
		{
			BaseApplication.showVideoLowActivity = true;
			isLow = true;
		}
		else
		{
			// Comma-separated model names; a '*' marks a prefix match
			String deviceList = "MX4,PE-TL20";

			// An empty model string skips the list, so the result stays false.
			if (!TextUtils.isEmpty(deviceList)
					&& !TextUtils.isEmpty(Build.MODEL)) {
				String[] models = deviceList.split(",");
				if (models != null) {
					for (String json : models) {
						if (!TextUtils.isEmpty(json)) {
							// An entry with '*' matches by case-sensitive prefix after every '*'
							// is removed, so an entry "AB*" matches model "AB12". Other entries
							// need a case-insensitive full match.
							if (json.contains("*")) {
								if (Build.MODEL.startsWith(json.replace("*", ""))) {
									BaseApplication.showVideoLowActivity = true;
									isLow = true;
									break;
								}
							} else if (Build.MODEL.toLowerCase().equals(json.toLowerCase())) {
								BaseApplication.showVideoLowActivity = true;
								isLow = true;
								break;
							}
						}
					}
				}
			}

			// Resets the flag so that a true value left by an earlier call does not persist.
			if(!isLow)
			{
				BaseApplication.showVideoLowActivity = false;
			}
		}
		return isLow;
	}

	public static void setStartLocalVideoActivity(Context context, String from, String label)
	{
		onLocalvideoEvent(context, from);
		Intent localVideoIntent = new Intent(context,LocalVideoActivity.class);
		localVideoIntent.putExtra("faceani", false);
		localVideoIntent.putExtra("IS_FRONT_CAMERA", true);
		// A null or empty label adds no extra.
		if(!TextUtils.isEmpty(label)) {
			localVideoIntent.putExtra("label", label);
		}
		context.startActivity(localVideoIntent);
	}

	public static void setStartLowVideoActivity(Context context, String from, String label)
	{
		onLocalvideoEvent(context, from);
		Intent localVideoIntent = new Intent(context,LocalVideoLowActivity.class);
		localVideoIntent.putExtra("isFrontCamera", true);
		if(!TextUtils.isEmpty(label)) {
			localVideoIntent.putExtra("label", label);
		}
		context.startActivity(localVideoIntent);
	}

	private static void onLocalvideoEvent(Context context, String from)
	{
		Map<String, String> map = new HashMap<String, String>();
		map.put("from", from);
	}

	public static int getVideoHeight(){
		return videoHeight;
	}

	public static int getVideoWidth(){
		return videoWidth;
	}

	public static void setVideoWidth(int width){
		videoWidth = width;
	}

	public static void setVideoHeight(int height){
		videoHeight = height;
	}
}
