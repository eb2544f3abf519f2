/*
 * Finds mounted card paths by trying three sources in order: dev_mount lines in the system
 * etc/vold.fstab, then MountChecker's filtered /proc/mounts list, then primary external storage
 * when mounted. Each later source runs only when the earlier one produced null. The cache is
 * cleared and rebuilt on every getStoragePaths call.
 */
package com.bralefen.camera.sdcard;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 用于取挂载的SD卡路径
 */
public class VoldInfoUtil {
	public final String HEAD = "dev_mount";
	
	private static VoldInfoUtil dev;
	/**
	 * Index of the mount point among whitespace-separated fields: "dev_mount sdcard /mnt/sdcard
	 * auto" gives "/mnt/sdcard".
	 */
	private final int NMOUNT_POINT = 2;
	private final File VOLD_FSTAB;
	
	private ArrayList<String> cache = new ArrayList<String>();
	public VoldInfoUtil(){
		VOLD_FSTAB = new File(
				Environment.getRootDirectory().getAbsoluteFile() 
				+ File.separator + "etc" + File.separator + "vold.fstab");
		
	}
	
	public static VoldInfoUtil getInstance(){
		if (dev == null)
			dev = new VoldInfoUtil();
		return dev;
	}
	
	/**
	 * 从连结文件中获取内容放入缓存，通过这个方法即可过滤掉外置usb设备如OTG外挂硬盘，u盘等。
	 * @throws IOException
	 */
	@SuppressLint("DefaultLocale")
	private void initVoldFstabToCache() throws IOException {
		cache.clear();
		// The reader opens before the try, so a missing file throws here with the cache already
		// cleared, leaving it empty.
		BufferedReader br = new BufferedReader(new FileReader(VOLD_FSTAB));
		try {
		String tmp = "";
		// A line is kept only if it is not a # comment, has no "usb" in any letter case, and
		// contains dev_mount anywhere.
		while ((tmp = br.readLine()) != null) {
			Log.e("TAG_SDCARD", "VoldInfo: " + tmp);
			// 过滤掉注释的字段
			if (tmp.startsWith("#"))
				continue;
			// 如果是USB设备则跳过
			if (tmp.toLowerCase().contains("usb"))
				continue;
			// 过滤非存储器设备
			if (tmp.contains(HEAD)) {
				// Only one leading space is removed here; fields are later trimmed and split on
				// runs of whitespace.
				if (tmp.startsWith(" "))
					tmp = tmp.substring(1);
				cache.add(tmp);
			}
		}
		} finally {
			br.close();
		}
		cache.trimToSize();
	}

	/**
	 * 根据vold.fstab来获取挂载的SD卡路径
	 * @return
	 */
	public String[] getStoragePaths() {
		String[] sdPaths = null;
		try {
			initVoldFstabToCache();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if (!cache.isEmpty()) {
			ArrayList<String> list = new ArrayList<String>();
			for (int i = 0; i < cache.size(); i++) {
				String[] eachPath = cache.get(i).trim().split("\\s+");
				 // Only absolute mount points are kept; a field not starting with "/" is skipped.
				 if (eachPath[NMOUNT_POINT].startsWith("/"))
					 list.add(eachPath[NMOUNT_POINT]);
			 }
			// 将匹配后的数据重新放入SDcard的ArrayList
			if (!list.isEmpty()) {
				sdPaths = list.toArray(new String[list.size()]);
			}
		}
		// vold.fstab无法取到路径时，从/proc/mounts读取
		if (sdPaths == null) {
			// MountChecker reads /proc/mounts only if its isMountFileExist ran earlier; otherwise
			// this returns null.
			sdPaths = MountChecker.INSTANCE.getStoragePath();
		}
		// 未找到路径时，尝试读取Environment.getExternalStorageDirectory()
		if (sdPaths == null) {
			sdPaths = getSDPathFromEnvironment();
		}
		return sdPaths;		
	}
	
	private String[] getSDPathFromEnvironment(){
		Log.e("TAG_SDCARD", "VoldInfoUtil-getSDPathFromEnvironment(): " + "读取Vold.fstab失败，尝试读取Environment");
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
