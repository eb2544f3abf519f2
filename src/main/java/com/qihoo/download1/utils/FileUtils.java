package com.qihoo.download1.utils;

import java.io.File;
import java.io.IOException;

public class FileUtils {

	/**
	 * Deletes a file; a missing path is ignored.
	 */
	public static void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/**
	 * Deletes everything under a folder, and the folder itself when deleteThisPath is set. A path
	 * that is a file is deleted when deleteThisPath is set.
	 */
	public static void deleteFolderFiles(String path, boolean deleteThisPath) throws IOException {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolderFiles(child.getPath(), true);
			}
		}
		if (deleteThisPath && file.exists() && !file.delete()) {
			throw new IOException("cannot delete " + path);
		}
	}
}
