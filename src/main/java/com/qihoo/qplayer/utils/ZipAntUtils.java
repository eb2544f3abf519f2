/*
 * Extracts every regular file entry of a zip archive into a destination folder and returns the
 * written files in entry order. One method opens the archive, copies each entry through a 1 MB
 * buffer and closes everything in a finally block; any exception makes it return null instead of a
 * partial list.
 */
package com.qihoo.qplayer.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipAntUtils {
    private static final int BUFF_SIZE = 1024*1024; // 1M
    public static ArrayList<File> unZipFile(final String zipFile,final String folderPath) {
        ArrayList<File> fileList = new ArrayList<File>();
        File desFile;
        ZipFile zip = null;
        FileOutputStream fos = null;
        InputStream in = null;
        try
        {
            zip = new ZipFile(zipFile);
            Enumeration<ZipEntry> emu = (Enumeration<ZipEntry>) zip.entries();
            while(emu.hasMoreElements()){
                ZipEntry entry = emu.nextElement();
                // Directory entries are skipped because parent folders are created on demand
                // below, and entries whose name contains "../" are dropped without being
                // extracted.
                if (entry.isDirectory() || entry.getName().contains("../")) {
                    continue;
                }
                in = zip.getInputStream(entry);
                // The entry name is appended after a separator, so an entry a/b.txt lands in
                // folderPath/a/b.txt once its parent folder exists.
                desFile = new File(folderPath+File.separator+entry.getName());
                if(!desFile.exists()){
                    File fileParentDir = desFile.getParentFile();
                    if(!fileParentDir.exists()){
                        fileParentDir.mkdirs();
                    }
                    desFile.createNewFile();
                }
                // A file already present at this path is truncated and overwritten.
                fos = new FileOutputStream(desFile);
                byte[] data = new byte[BUFF_SIZE];
                int count=0;
                while((count=in.read(data))!=-1){
                    fos.write(data,0,count);
                }
                fos.close();
                in.close();
                fileList.add(desFile);
            }
            return fileList;
        }
        catch(Exception ex){
            ex.printStackTrace();
            return null;
        }finally{
            try {
                if(zip != null) zip.close();
                if(in != null) in.close();
                if(fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
