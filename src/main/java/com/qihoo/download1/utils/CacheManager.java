/*
 * Static helpers that keep text in files named by a directory plus a file name. An empty path or
 * name makes each method return its failure value (null or false) without touching the disk.
 */
package com.qihoo.download1.utils;

import android.text.TextUtils;
import android.util.Log;

import com.qihoo.utils.MD5Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class CacheManager {

	public static String read(String path, String filename, boolean isMD5 ) {
		String result = null;
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(filename)) {
			return result;
		}
		// With isMD5 the file name is replaced by its MD5 encoding. write and delete do not hash
		// the name, so callers must pass them the hashed name themselves.
		if (isMD5) {
			filename = MD5Utils.encode(filename.getBytes());
		}
		String filePath = path + File.separator + filename;
		File file = new File(filePath);
		// A missing file gives null. A read error is only printed, and the text read so far is
		// returned, which may be an empty string.
		if (file != null && file.exists()) {								
			StringBuilder sb = new StringBuilder();
			try {
				FileReader reder = new FileReader(file);
				char[] buf = new char[1024];
				int len = -1;
				while ((len = reder.read(buf)) != -1) {
					sb.append(new String(buf, 0, len));
				}
				reder.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			result = sb.toString();			
		}
		return result;
	}

	public static boolean write(String path, String filename, String text ) {
		boolean result = false;
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(filename)) {
			return result;
		}						
		try {
			String filePath = path + File.separator + filename;
			File file = new File(filePath);			
			if (file != null) {
				// Missing parent directories are created first, and FileWriter then replaces any
				// existing file.
				if (!file.getParentFile().exists()) { // 指定父目录
					file.getParentFile().mkdirs();
				}						
				FileWriter writer = new FileWriter(filePath);
				try {
					writer.write(text);
					writer.flush();
				} finally {
					writer.close();
				}
				result = true;
			}
		} catch (IOException e) {
			result = false;
			e.printStackTrace();
		}		
		return result;		
	}
	
	public static boolean delete(String path, String filename) {
		boolean result = false;
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(filename)) {
			return result;
		}
		String filePath = path + File.separator + filename;
		Log.e("CacheManager"," delete filePath: " + filePath);	
		File file = new File(filePath);
		if (file != null && file.exists()) {
			result = file.delete();
		}
		return result;
	}
}
