/*
 * Finds storage for downloads: the primary external storage, a secondary card, or the app's files
 * dir, chosen by a numeric type. On API 14 and later, a secondary card is found by calling the
 * platform StorageManager through reflection. On older releases, it is found by reading mount
 * tables under /etc. Either search accepts a volume only after isWritableDir writes and deletes a
 * probe file there and makes sure its Downloadapk folder exists, so locating a card also creates
 * that folder. The reflective search stores the manager and its methods in static fields that
 * getVolumePaths reads.
 */
package com.us.imp.down.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.us.imp.down.app.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Tasks about Memory Card
 * 
 */
public final class StorageVolumes {

	private static int SCALE_FACTOR = 1024*1024;
	private static double RATIO = 1.5;  
	private static int MAX_ATTEMPTS = 5;

	/**
	 * The tables are checked in this order, and the first usable sdcard entry found wins.
	 */
	private static final String[] FSTAB_PATHS = { "/etc/vold.fstab", "/etc/internal_sd.fstab", "/etc/external_sd.fstab" };
    
    /**
     * Set by findSecondaryStorage on each call and read by getVolumePaths; until it is set,
     * getVolumePaths returns null.
     */
    private static Object storageManager = null;
    private static Method getVolumePathsMethod = null;
    private static Method getVolumeStateMethod = null;
	
  
    private static String lastPath = "";

	/**
	 * @param type 100: primary external storage, 101: secondary storage, 102: app files dir
	 */
	public static File getStorageDir(int type) {
		File externalDir = Environment.getExternalStorageDirectory();
		File result;
		switch (type) {
		case 100:
			result = Environment.getExternalStorageDirectory();
			break;
		// API 14 and later uses the StorageManager search, and older releases read the fstab
		// tables. When no secondary card is found, control falls through into default and the
		// primary external storage is returned.
		case 101:
			if (Build.VERSION.SDK_INT >= 14) {
    			result = findSecondaryStorage();
			} else {
    			result = findSdCardFromFstab();
			}
			if (result != null) {
				break;
			}
			// falls back to the primary external storage
		default:
			result = externalDir;
			break;
		// Type 102 is the app's private files dir; any value other than 100, 101 or 102 lands in
		// default and gets the primary external storage.
		case 102:
			result = AppContext.appContext.getFilesDir();
			break;
		}
		
		return result;
	}
	
    private static File findSecondaryStorage() {
    	File secondaryFS = null;
    	
        if (Build.VERSION.SDK_INT >= 14) {
        	storageManager = AppContext.appContext.getSystemService(Context.STORAGE_SERVICE);
        	
	        try {
	            getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
	            getVolumeStateMethod = storageManager.getClass().getMethod("getVolumeState", String.class);
				// A path is accepted if it differs from the primary storage path, reports
				// MEDIA_MOUNTED and passes isWritableDir; the first such path is returned.
				String[] storages = getVolumePaths();
				if (null != storages) {
					for (int i = 0; i < storages.length; ++i) {
						if (storages[i] != null && !storages[i].equals(Environment.getExternalStorageDirectory().getAbsolutePath()) 
								&& getVolumeStateMethod.invoke(storageManager, storages[i]).equals(Environment.MEDIA_MOUNTED)) {
							File dir = new File(storages[i]);
							if (isWritableDir(dir.getAbsolutePath())) {
								secondaryFS = dir;
								break;
							}
						}
					}
					
				}
			} catch (Exception e) {
                // Any reflection failure, such as a method missing on this platform, is logged and
                // leads to null.
                Log.e("stacktrace_tag", "stackerror:", e);

			}
        }

		return secondaryFS;
	}

	private static File findSdCardFromFstab() {
        BufferedReader br = null;
        try {
            for (String path : FSTAB_PATHS) {
                if (!new File(path).exists()) {
                    continue;
                }
                // The first line of each table is skipped, and the rest is scanned for uncommented
                // dev_mount lines that mention sdcard.
                br = new BufferedReader(new FileReader(path));

                // /dev/block/vold/179:35 /mnt/sdcard1 vfat rw,dirsync
                // ,nosuid,nodev,noatime,nodiratime,uid=1000,gid=1015,fmask=0002, dmask=0002,allow_utime=0020
                // ,codepage=cp949,iocharset=utf8,shortname=mixed,utf8,errors=remount-ro 0 0

                /*** read first line to skip it ***/
                br.readLine();

                String line;
                while ((line = br.readLine()) != null) {
                    // #dev_mount sdcard /mnt/sdcard 1
                    if (!line.startsWith("#") && line.contains("dev_mount") && line.contains("sdcard")) {
                    	// Splits on runs of tabs or spaces and takes the third token as the mount
                    	// point: "dev_mount sdcard /mnt/ext_sd 1" gives "/mnt/ext_sd". An entry
                    	// naming the primary storage is skipped.
                    	String[] lineElements = line.trim().split("[\t ]+");
                    	String secondarySdcard = lineElements[2];
                        if(!Environment.getExternalStorageDirectory().getAbsolutePath().equals(secondarySdcard)) {
                            File dir = new File(secondarySdcard);
                            if (isWritableDir(dir.getAbsolutePath())) {
                            	// The reader is closed before returning the dir, and the finally
                            	// block closes it again.
                            	br.close();
                            	return dir;
                            }
                            
                        }
                    }
                }
                br.close();
            }
        } catch (FileNotFoundException e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        } catch (IOException e) {
            Log.e("stacktrace_tag", "stackerror:", e);
        } finally {
            if(br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("stacktrace_tag", "stackerror:", e);
                }
            }

        }
        return null;
	}
    
	/**
	 * Returns null if findSecondaryStorage has not yet set the manager and method, or if the call
	 * throws.
	 */
	private static String[] getVolumePaths() {
		String[] paths = null;
		
		if (null != getVolumePathsMethod && null != storageManager) {
			try {
				paths = (String[]) getVolumePathsMethod.invoke(storageManager);
			} catch (IllegalArgumentException e) {
				Log.e("stacktrace_tag", "stackerror:", e);
			} catch (IllegalAccessException e) {
				Log.e("stacktrace_tag", "stackerror:", e);
			} catch (InvocationTargetException e) {
				Log.e("stacktrace_tag", "stackerror:", e);
			}
		}
	
		return paths;
	}

    /**
     * Checks whether Directory is writeable or not, and creates the download folder in it
     * 
     * @param dirPath
     * @return
     */
    private static boolean isWritableDir(String dirPath) {
    	boolean isSuccess = false;
    	
    	try {
			File dir = new File(dirPath);
			if(dir.exists() && dir.isDirectory() && dir.canRead()) {
				// A probe file named with the current time in ms is created and deleted to show
				// the dir is writable; if createNewFile throws, the result is false.
				File file = new File(dir, ".nomedia_" + System.currentTimeMillis());
				while(file.exists()) {
					file.renameTo(new File(dir, file.getName() + "0"));
				}
				
				file.createNewFile();
				if(file.exists()) {
					file.delete();
					// After the probe, the Downloadapk subfolder is made the same way
					// DownloadFiles.getTargetFile makes the download dir: the parent first if
					// missing, and a plain file of that name replaced by a directory.
					dirPath += DownloadPaths.dirName;
					File dirFile = new File(dirPath);
					if(!dirFile.exists())
					{
						File parentFile = dirFile.getParentFile();
						if (parentFile.exists())
						{
							if(!dirFile.mkdir())
							{
								dirFile.mkdir();
							}
						}
						else
						{
							if (!parentFile.mkdir())
							{
								parentFile.mkdir();
							}
							if(!dirFile.mkdir())
							{
								dirFile.mkdir();
							}
							
						}
					}
					else
					{
						if(!dirFile.isDirectory())
						{
							if (dirFile.delete())
							{
								if(!dirFile.mkdir())
								{
									dirFile.mkdir();
								}
							}
						}
					}
					// Success means only that the folder exists at the end; any exception is
					// logged and gives false.
					if(null != dirFile && dirFile.exists()) {
						isSuccess = true;
					}
				}
			}
    	} catch (Exception e) {
    	    Log.e("stacktrace_tag", "stackerror:", e);
		}
		
		return isSuccess;
	}
}
