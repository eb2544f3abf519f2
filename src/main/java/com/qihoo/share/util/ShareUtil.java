package com.qihoo.share.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;

public class ShareUtil {
	/**
	 * Appends the current time in milliseconds so each request gets a distinct id. For example,
	 * "img" becomes "img" followed by the millisecond digits.
	 */
	public static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public static boolean currentThreadIsMainThread(){

		// True only on the thread that owns the main looper.
		if(Looper.myLooper()==Looper.getMainLooper()){
			return true;
		}else{
			return false;
		}
	}
	
	/** 
	 * return the JPEG bytes of the image
	 * @param bmp  the bitmap to compress
	 * @param needRecycle  recycle the bitmap afterwards or not
	 * @param needScale whether to scale the bitmap down
	 * @return the compressed bytes
	 */
	public static byte[] bmpToByteArray(Bitmap bmp,boolean needRecycle,boolean needScale) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);    

		byte[]  result ;

		if(needScale) {
			// With needScale set, the returned bytes come from scaleBitmap, which recycles bmp
			// itself. The caller must not use bmp afterwards.
			result = scaleBitmap(bmp);
		}
		else {
			result =  output.toByteArray();

		}
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(needRecycle) {
			bmp.recycle();
		}

		return result;
	}

	/**
	 * Halve the bitmap until its JPEG bytes do not exceed 32k
	 * @param bmp the bitmap to scale, recycled afterwards
	 * @return the compressed bytes
	 */
	public static byte[] scaleBitmap(Bitmap bmp) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, output); 

		int size = output.size();
		// Each pass halves both sides, which roughly quarters the pixel count. For example, a
		// 400x300 image that compresses to 60 KB is retried at 200x150.
		while(size>32 * 1024) {
			int width=(int) (bmp.getWidth()/2.0);
			int height =(int) (bmp.getHeight()/2.0);

			Bitmap result =ThumbnailUtils.extractThumbnail(bmp, width, height);
			try {
				output.close(); }
			catch(Exception e) {
				e.printStackTrace();
			}

			output = new ByteArrayOutputStream();
			result.compress(Bitmap.CompressFormat.JPEG, 80, output); 
			size = output.size();
			// The previous bitmap is recycled only after the smaller one has been made from it.
			bmp.recycle();
			bmp =result;
		}
			byte[] result = output.toByteArray();
			try {
				output.close();
				// This recycles the final bitmap, which is the input itself when no halving was
				// needed.
				bmp.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
	}

	public static byte[] readFromFile(String fileName, int offset, int len) {
		if (fileName == null) {
			return null;
		}
		File file = new File(fileName);
		if (!file.exists()) {
			return null;
		}


		// A len of -1 means the whole file. With it, any offset above 0 exceeds the length and the
		// method returns null.
		if (len == -1) {
			len = (int) file.length();
		}
		if (offset < 0) {
			return null;
		}else if (len <= 0) {
			return null;
		}else if (offset + len > (int) file.length()) {
			return null;
		}
		byte[] b = null;
		try {
			RandomAccessFile in = new RandomAccessFile(fileName, "r");
			b = new byte[len];
			in.seek(offset); 
			in.readFully(b);
			in.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// If reading fails after allocation, the allocated array is still returned rather than
		// null.
		return b;
	}

}
