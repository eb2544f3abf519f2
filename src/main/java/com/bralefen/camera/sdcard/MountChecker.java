/*
 * Parses /proc/mounts into one shared list of mount points, used to test whether a path is mounted
 * and to list readable, writable card mounts. Both public queries re-read the file into the same
 * mountedDevices list, so it holds only the latest read. isMountFileExist must run first because
 * it sets file_mounts; without it the reader fails, the exception is caught and the list stays
 * empty.
 */
package com.bralefen.camera.sdcard;

import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

public enum MountChecker {

	INSTANCE;

	private static final String MOUNT_PATH = "/proc/mounts";

	private ArrayList<String> mountedDevices = new ArrayList<String>();
	private File file_mounts = null;

	public boolean isMountFileExist() {
		file_mounts = new File(MOUNT_PATH);
		return (file_mounts != null && file_mounts.exists());
	}

	private void readMounts(boolean isFilter) {
		BufferedReader br = null;
		try {
			mountedDevices.clear();
			br = new BufferedReader(new FileReader(file_mounts));
			String tmp = "";
			while ((tmp = br.readLine()) != null) {
				// Filtered mode drops lines mentioning secure or asec and keeps only fat or fuse
				// lines, matched anywhere in the line, so "vfat" counts as fat.
				if (isFilter) {
					// 过滤掉所有包含secure或asec的分区
					if (tmp.contains("secure") || tmp.contains("asec"))
						continue;
					// FAT文件系统分区
					if (tmp.contains("fat")) {
						// Field 1 of a space-split mounts line is the mount point: "dev /mnt/x
						// vfat rw" gives "/mnt/x".
						String[] fat_args = tmp.split(" ");
						if (fat_args != null && fat_args.length > 1)
							mountedDevices.add(fat_args[1]);
					}
					// fuse分区
					else if (tmp.contains("fuse")) {
						String[] fuse_args = tmp.split(" ");
						if (fuse_args != null && fuse_args.length > 1)
							mountedDevices.add(fuse_args[1]);
					}
				} else {
					String[] each_args = tmp.split(" ");
					if (each_args != null && each_args.length > 1)
						mountedDevices.add(each_args[1]);
				}
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (br != null) {
				try {
					br.close();
				} catch (Exception e1) {
				}
			}
		}
	}

	public boolean isPathMounted(String path) {
		boolean res_flag = false;
		readMounts(false);
		if (!mountedDevices.isEmpty()) {
			if (mountedDevices.contains(path)) {
				res_flag = true;
			}
			else if (Build.VERSION.SDK_INT == 23) {
				File file_path = new File(path);
				if (file_path != null) {
					if (mountedDevices.contains(file_path.getParent()) && file_path.canWrite()) {
						res_flag = true;
					}
				}
			}
		}

		return res_flag;
	}

	public String[] getStoragePath() {
		String[] res_str = null;
		readMounts(true);
		ArrayList<String> list = new ArrayList<String>();
		for (String each_path : mountedDevices) {
			File file_path = new File(each_path);
			// 只找出可读和可写的SD卡目录
			if (file_path != null && file_path.canWrite() && file_path.canRead()) {
				list.add(each_path);
			}
		}
		// Null, not an empty array, signals that no mount qualified, which lets VoldInfoUtil fall
		// through to its next source.
		if (!list.isEmpty()) {
			res_str = list.toArray(new String[list.size()]);
		}
		return res_str;
	}
}
