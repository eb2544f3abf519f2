/*
 * Logging and clock helpers shared by the location code. d, i, w and e write to Logcat under one
 * tag, with d doing so only when isDebug is set. All four also pass through print, which appends a
 * timestamped line to a file on external storage, again only in debug mode. elapsedRealtimeNanos
 * gives boot-relative time in nanoseconds on any API level.
 */
package com.norbelix.mobile.lbs.location.ap;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util
{
	public static final String	tag		= "qhlocation";
	public static long			MILLI_TO_NANO = 1000000;
	public static boolean		isDebug	= false;
	private static PrintStream	logStream	= null;
	private static String		logDir		= Environment.getExternalStorageDirectory() + "/360location";
	public static final SimpleDateFormat	formatter	= new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS");
	private static Date	logDate	= new Date();
	private static StringBuilder	logBuilder	= new StringBuilder();
	
	@SuppressLint("NewApi")
	public static long elapsedRealtimeNanos() 
	{ 
		if (Build.VERSION. SDK_INT>= Build.VERSION_CODES. JELLY_BEAN_MR1) 
		{ 
			try
			{
				return SystemClock.elapsedRealtimeNanos(); 
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		} 
		// The fallback has only millisecond resolution; for example, 1500 ms becomes 1500000000
		// ns.
		return SystemClock. elapsedRealtime() * MILLI_TO_NANO ; 
	} 
	
	public static void d(String log)
	{
		if (isDebug)
		{
			Log.d(tag, log);
			print("d", tag, log);
		}
	}
	
	public static void i(String log)
	{
		Log.i(tag, log);
		print("i", tag, log);
	}
	
	public static void w(String log)
	{
		Log.w(tag, log);
		print("w", tag, log);
	}
	
	public static void e(String log)
	{
		Log.e(tag, log);
		print("e", tag, log);
	}
	
	/**
	 * Synchronized because logDate, logBuilder, formatter and logStream are shared static state.
	 * The file is opened once, named after the first line's timestamp, and appended to; mkdir
	 * creates only the last directory level.
	 */
	private static synchronized void print(String level, String tag, String log)
	{
		if (!isDebug)
		{
			return;
		}
		try
		{
			logDate.setTime(System.currentTimeMillis());
			String logTime = formatter.format(logDate);
			if (logStream == null)
			{
				File file = new File(logDir);
				if (!file.exists())
				{
					file.mkdir();
				}
				logStream = new PrintStream(new FileOutputStream(new File(logDir, logTime + ".txt"), true));
			}
			logBuilder.setLength(0);
			logBuilder.append(logTime).append(" ").append(level).append("[").append(tag).append("]").append(log);
			log = logBuilder.toString();
			logStream.println(log);
			logStream.flush();
		}
		catch (Exception e)
		{
			// Closing and nulling the stream makes the next call open a new file.
			try
			{
				e.printStackTrace();
				if (logStream != null)
				{
					logStream.close();
					logStream = null;
				}
			}
			catch (Exception e1)
			{
			}
		}
	}
}
