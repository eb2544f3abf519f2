/*
 * Lists storage volume paths by calling StorageManager's getVolumePaths through reflection,
 * dropping any path whose lowercase form contains "usb" or "udisk". When reflection yields no
 * array, it falls back to the primary external storage directory if it is mounted. The lazily
 * created singleton re-resolves the service and method on every getVolumePaths call, overwriting
 * its cached fields.
 */
package com.bralefen.camera.sdcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import com.qihoo.application.QihooApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class StorageUtil {
	
    private static StorageUtil storageManagers = null;
    
    private StorageUtil() {}
    public static StorageUtil getInstance() {
    	if (storageManagers == null) { 
    		storageManagers = new StorageUtil(); 
        } 
        return storageManagers;
    }

    private StorageManager mStorageManager = null;
	private Method mMethodGetPaths = null;
    
    @SuppressLint("InlinedApi")
	private boolean getMethod(Context context) {
    	boolean isSuccess = false;
    	if (context != null) {
			// mStorageManager is replaced on every call, while mMethodGetPaths keeps any earlier
			// result when a later lookup fails.
			mStorageManager = (StorageManager)context.getSystemService(Context.STORAGE_SERVICE);
	    	try {
				mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
				isSuccess = true;
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
    	}
    	return isSuccess;
	}
    
    private boolean isUsable(){
    	return mStorageManager != null && mMethodGetPaths != null;
    }
    
    /**
	 * 通过反射调用StorageManager的getVolumePaths()获取所有装载的路径，并过滤掉usb/udisk路径。
	 */
	@SuppressLint("DefaultLocale") 
	public String[] getVolumePaths() {
		String[] sdPaths = null;
		// The boolean from getMethod is ignored; isUsable decides whether to invoke.
		getMethod(QihooApplication.getInstance());
		try {
			if (isUsable()) {
				sdPaths = (String[]) mMethodGetPaths.invoke(mStorageManager);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		if (sdPaths != null) {
			Log.e("TAG_SDCARD", "StorageUtil-getVolumePaths(): 过滤前取到的数据个数" + sdPaths.length);

			ArrayList<String> arrayPathList = new ArrayList<String>();
			for (int i = 0; i < sdPaths.length; i++) {
				Log.e("TAG_SDCARD", "StorageUtil-getVolumePaths(): 当前过滤的数据"
						+ sdPaths[i]);
				// Example: "/mnt/USBotg" lowercases to a match and is skipped, while
				// "/storage/sdcard1" is kept.
				if (sdPaths[i].toLowerCase().contains("usb")
						|| sdPaths[i].toLowerCase().contains("udisk"))
					continue;
				arrayPathList.add(sdPaths[i]);
			}
			Log.e("TAG_SDCARD", "StorageUtil-getVolumePaths(): 过滤后剩余数据个数"
					+ arrayPathList.size());
			// If every path is filtered out, the result is an empty array rather than null, so the
			// Environment fallback below does not run.
			sdPaths = arrayPathList.toArray(new String[arrayPathList.size()]);
		}
		if (sdPaths == null) {
			sdPaths = getSDPathFromEnvironment();
		}
		return sdPaths;
	}
	
	/**
	 * Returns null unless the external storage state is exactly MEDIA_MOUNTED.
	 */
	private String[] getSDPathFromEnvironment(){
		Log.e("TAG_SDCARD", "StorageUtil-getSDPathFromEnvironment(): " + "调用StorageManager失败，尝试读取Environment");
		String[] sdPaths = null;
		// 应用所在SDCARD空间
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			
			sdPaths = new String[] { 
					Environment.getExternalStorageDirectory().getPath() 
			};
		}
		return sdPaths;		
	}
}
