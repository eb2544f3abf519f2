/*
 * Detects CPU features from /proc/cpuinfo, picks a library file suffix from them, finds the media
 * player native library in one of two directories and loads it by absolute path.
 * isLibraryExist(Context, String) must run before loadCommonLibrary, because it sets libPath, and
 * without it loading reports failure. CPU info, the suffix and the versioned directory are each
 * computed once and then cached in statics.
 */
package com.qihoo.qplayer.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class LibUtils {
	private static final String FILE_SUFFIX=".so";
	
	public static class CpuInfo {
		public boolean hasArmV6;
		public boolean hasArmV7;
		public boolean hasNeon;
		public boolean hasFpu;
		public boolean hasMips;
		public boolean hasX86;
		public float bogoMIPS;
		public int processors;
	}

	private static CpuInfo mCpuInfo = null;

	private static String libPath;

	private static String libSuffix;

	private static boolean isLibraryLoaded = false;

	public synchronized static boolean isSupport() {
		if (mCpuInfo == null) {
			mCpuInfo = getCpuInfo();
		}
		// Support means only that some ARMv6-or-later marker was found.
		return mCpuInfo.hasArmV6;
	}

	public static CpuInfo getCpuInfo() {
		if (mCpuInfo == null) {
			try {
				mCpuInfo = loadCpuInfo();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return mCpuInfo;
	}

	/**
	 * Each line is matched by substring, and flags never turn off again. AArch64 and AArch32 imply
	 * v7, v6 and neon, while ARMv8 and ARMv7 imply v7 and v6 but leave neon to a separate neon
	 * feature line. If the file cannot be read, every flag stays false, processors stays 0 and
	 * bogoMIPS stays -1.
	 */
	private static CpuInfo loadCpuInfo() throws IOException {
		boolean hasArmV6 = false;
		boolean hasArmV7 = false;
		boolean hasNeon = false;
		boolean hasFpu = false;
		boolean hasMips = false;
		boolean hasX86 = false;
		float bogoMIPS = -1;
		int processors = 0;

		try {
			FileReader fileReader = new FileReader("/proc/cpuinfo");
			BufferedReader br = new BufferedReader(fileReader);
			String line;
			while ((line = br.readLine()) != null) {
				// 64位cpu
				if (!hasArmV7 && line.contains("AArch64")) {
					hasArmV7 = true;
					hasArmV6 = true;
					hasNeon = true;
				}
				if (!hasArmV7 && line.contains("AArch32")) {
					hasArmV7 = true;
					hasArmV6 = true;
					hasNeon = true;
				}
				if (!hasArmV7 && line.contains("ARMv8")) {
					hasArmV7 = true;
					hasArmV6 = true;
				}
				if (!hasArmV7 && line.contains("ARMv7")) {
					hasArmV7 = true;
					hasArmV6 = true;
				}
				if (!hasArmV7 && !hasArmV6 && line.contains("ARMv6")) {
					hasArmV6 = true;
				}
				if (line.contains("clflush size")) {
					hasX86 = true;
				}
				if (line.contains("microsecond timers")) {
					hasMips = true;
				}
				if (!hasNeon && line.contains("neon")) {
					hasNeon = true;
				}
				if (!hasFpu && line.contains("vfp")) {
					hasFpu = true;
				}
				if (line.startsWith("processor")) {
					processors++;
				}
				// Only the first bogomips line counts, in any case: BogoMIPS : 38.40 splits on the
				// colon and gives 38.4, and an unparsable value leaves -1.
				if (bogoMIPS < 0 && line.toLowerCase(Locale.ENGLISH).contains("bogomips")) {
					String ss[] = line.split(":");
					try {
						bogoMIPS = Float.parseFloat(ss[1].trim());
					} catch (NumberFormatException e) {
						bogoMIPS = -1;
					}
				}
			}
			fileReader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		CpuInfo machineSpecs = new CpuInfo();

		machineSpecs.hasArmV6 = hasArmV6;
		machineSpecs.hasArmV7 = hasArmV7;
		machineSpecs.hasFpu = hasFpu;
		machineSpecs.hasMips = hasMips;
		machineSpecs.hasNeon = hasNeon;
		machineSpecs.hasX86 = hasX86;
		machineSpecs.bogoMIPS = bogoMIPS;
		machineSpecs.processors = processors;
		return machineSpecs;
	}

	public static boolean isLibraryLoaded() {
		return isLibraryLoaded;
	}

	private static String videoLibPath;
	
	public static final String LIB_DIRETORY_PREFFIX="videolib_";

	public static String getVideoLibPath(Context context, String mediaPlayerVersion) {
		// The first call fixes the path, so later calls with another mediaPlayerVersion still get
		// the first directory.
		if (videoLibPath == null) {
			String LIB_DIRETORY = LIB_DIRETORY_PREFFIX + mediaPlayerVersion;
			videoLibPath = context.getDir(LIB_DIRETORY, 0).toString() + "/";
		}
		return videoLibPath;
	}

	public static String getLibPath(Context context) {
		return context.getFilesDir().getParent() + "/lib/";
	}

	static String getLibNameSuffix() {
		if (libSuffix == null) {
            CpuInfo cpuInfo = getCpuInfo();
            // ARMv7 with neon gives -v7a-neon, so the file becomes
            // libmediaplayer-armeabi-v7a-neon.so, while ARMv6 alone gives an empty suffix and
            // libmediaplayer-armeabi.so.
            if(cpuInfo.hasArmV7){
            	if(cpuInfo.hasNeon){
            		libSuffix = "-v7a-neon";
            	}else{
            		libSuffix = "-v7a";
            	}
            }else if(cpuInfo.hasArmV6){
            	libSuffix = "";
            }
		}
		return libSuffix;
	}

	static void load(String libName) {
		System.loadLibrary(libName + getLibNameSuffix());
	}

	static void loadPath(String libPath){
		// System.load needs a full file path, so the directory, base name, suffix and .so are
		// joined here.
		System.load(libPath + getLibNameSuffix() + FILE_SUFFIX);
		Log.e("CNL", "lib = " + libPath + getLibNameSuffix() + FILE_SUFFIX);
	}

	public synchronized static boolean loadCommonLibrary() {
		if (libPath == null) {
			isLibraryLoaded = false;
		} else if (isSupport()) {
		    try {
                // A link failure is caught and reported as false, with isLibraryLoaded left false
                // so callers skip native calls.
                loadPath(libPath + "libmediaplayer-armeabi");
		    } catch(UnsatisfiedLinkError e) {
		        e.printStackTrace();
		        isLibraryLoaded = false;
		        return false;
		    }
			isLibraryLoaded = true;
			return true;
		} else {
			isLibraryLoaded = false;
		}
		return false;
	}

    public static boolean isLibraryExist(Context context, String mediaPlayerVersion) {
        // The app's lib directory is preferred, then the versioned private directory; on a miss,
        // libPath still points at the versioned directory so a library placed there later can be
        // loaded.
        if (isLibraryExist(getLibPath(context))) {
            libPath = getLibPath(context);
        } else if (isLibraryExist(getVideoLibPath(context, mediaPlayerVersion))) {
            libPath = getVideoLibPath(context, mediaPlayerVersion);
        } else {
            libPath = getVideoLibPath(context, mediaPlayerVersion);
            return false;
        }
        return true;
    }

	public static boolean isLibraryExist(String libPath){
		String libSuffix = getLibNameSuffix()+FILE_SUFFIX;
		String libName = libPath + "libmediaplayer-armeabi"+libSuffix;
		QihooLog.debug("LibUtils", "isLibraryExist", "libName:"+libName);
		File f = new File(libName);
	        if (f != null && f.exists()) {
	            return true;
	        }
		return false;
	}
	
}
