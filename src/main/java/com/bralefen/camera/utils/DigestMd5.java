/*
 * Computes a file's MD5 as 32 lowercase hex characters, or null when the input is not a regular
 * file or hashing fails. The String and File entry points check the input, then choose by size:
 * files over 2,048,000 bytes are streamed through a fixed buffer, and smaller ones are
 * memory-mapped and hashed in one update. Both routes format the digest the same way, so callers
 * get the same text from either route.
 */
package com.bralefen.camera.utils;

import android.text.TextUtils;

import com.qihoo.utils.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * 计算文件的MD5
 */
public class DigestMd5 extends MD5Utils
{
	private static final int FACT = 20;
	/**
	 * Read chunk of 102,400 bytes, so memory use stays at this size however large the file is.
	 */
	private static final int BUFFER_SIZE = 1024 * 100;

	/**
	 * 计算大文件MD5
	 * 
	 * @param file
	 * @return
	 */
	public static String calcuBigFileMD5(File file)
	{
		MessageDigest messagedigest;
		FileInputStream in = null;
		try
		{
			messagedigest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buf = new byte[BUFFER_SIZE];
			int len;
			// read returns -1 only at end of file; each pass hashes just the len bytes filled,
			// which can be fewer than the buffer on the last chunk.
			while ((len = in.read(buf, 0, BUFFER_SIZE)) != -1)
			{
				messagedigest.update(buf, 0, len);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure, such as a missing file or an unavailable algorithm, yields null; the
			// finally block still closes the stream.
			return null;
		}
		finally
		{
			if (null != in)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// Signum 1 keeps the digest positive, and the hex text is zero-padded to 32 characters.
		BigInteger bi = new BigInteger(1, messagedigest.digest());
		return String.format("%032x", bi);
	}

	/**
	 * 计算小文件MD5
	 * 
	 * @param file
	 * @return
	 */
	public static String calcuSmallFileMd5(File file)
	{
		String value = null;
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(file);
			// Maps the whole file read-only from offset 0 in one mapping; on any failure value
			// stays null.
			MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			BigInteger bi = new BigInteger(1, md5.digest());
			value = String.format("%032x", bi);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != in)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	public static String calcuFileMd5(File file)
	{
		// Null, directories and nonexistent paths return null before any I/O.
		if (null == file || !file.isFile())
		{
			return null;
		}
		String value = null;
		if (file.length() > (1024 * 1000 * 2)) // 大于2M的大文件用此方法
		{
			value = calcuBigFileMD5(file);
		}
		else
		{
			value = calcuSmallFileMd5(file);
		}
		return value;
	}

	public static String calcuFileMd5(String path)
	{
		String value = null;
		// A null or empty path returns null without touching the filesystem.
		if (!TextUtils.isEmpty(path))
		{
			File file = new File(path);
			value = calcuFileMd5(file);
		}
		return value;
	}
}
