/*
 * Writes a string to a path, creating any missing parent directories first and replacing the
 * file's previous contents.
 */
package com.qihoo.xstmcrack.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
	
	public static void witeToFile(String path, String str) throws IOException {
		BufferedWriter bw = null;
		try {
			int index=path.lastIndexOf(File.separator);
			// A path without a separator is written relative to the current directory.
			String directory=index>=0 ? path.substring(0,index) : ".";
			File file1=new File(directory);
			if(!file1.exists()){
				file1.mkdirs();
			}
	        FileWriter fileWriter = new FileWriter(path);
	        bw = new BufferedWriter(fileWriter);
	        bw.write(str);  
	    } catch (IOException e) {  
	    	e.printStackTrace();
	    	// Write errors are printed and rethrown, while an error on close is only printed.
	    	throw e;
	    } finally {
	    	if(bw != null){
	    		try {
					bw.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
	    	}
	    }
	}
}
