/*
 * Manages the files of an app download inside the directory given by DownloadPaths. It creates
 * that directory and returns the target file before a download, and renames a finished temporary
 * file to its apk name. It also removes leftover files, reads the total size from a response, and
 * measures free space. Paths come from DownloadPaths.getFilePath, so the names used here match the
 * names that helper builds. Free space is measured with StatFs on the volume that
 * StorageVolumes.getStorageDir returns for the record's backup mode.
 */
package com.us.imp.down.storage;

import android.os.StatFs;

import com.us.imp.down.model.DownloadInfo;

import java.io.File;
import java.net.HttpURLConnection;

/**
 * Utility for download file
 * 
 */
public final class DownloadFiles {
	/**
	 * Bytes per megabyte (1,048,576), used by getAvailableMb to turn free bytes into whole MB.
	 */
	private static int ONE_MB = 0x100000;
	
	/**
	 * Delete all files which are downloaded
	 * 
	 * @param info
	 */
	public static void deleteTaskFiles(DownloadInfo info) {
		 if(null == info) return;
		 	
			String tag = DownloadPaths.getDownloadDir();
			// Two passes: i = 0 handles ".apk" and i = 1 handles ".tem", so both the finished file
			// and the partial download are removed.
			for(int i=0; i<= 1; i++) {
				String ex = ".apk";
				if(1 == i) {
					ex = ".tem";
				}
				if (null != info && null != tag) {  
					// First name form uses the appId alone, e.g. "<dir>/42.apk"; it is deleted
					// only if present, and a failed delete is ignored.
					String file1 = tag + "/" + info.getAppId() + ex;
					File file1File = new File(file1);
					if(file1File.exists()) {
						file1File.delete();
						
					}
					String filepath2 = null;
					String packageName = info.getPackageName();
					// Second name form is the same one DownloadPaths.getFilePath builds: package
					// "com.a.b", appId 42 and versionCode 3 give "<dir>/com_a_b_42_3.tem". It is
					// skipped when the package name is null or empty.
					if (packageName != null && !packageName.equals("")) {
						filepath2 = new StringBuffer(tag)
								.append("/" + packageName.replace('.', '_'))
								.append("_" + info.appId)
								.append("_" + info.versionCode)
								.append(ex)
								.toString();
					}
					
					
					if(null != filepath2) {
						File file2 = new File(filepath2);
						if(file2.exists()) {
							file2.delete();
						}
					}
		     } 
			}
	}
	
	

	/**
	 * To rename the download temp file into apk file
	 * 
	 * @param info
	 * @return - if the rename operation is successful
	 */
	public static boolean renameTempToApk(DownloadInfo info) {
		
		if(null == info) return false;
		boolean result = false;
		
		// Both paths are resolved with hasDlInQueue false, so the record is looked up in the
		// download queue. A null path, from no package name or no queue record, makes the method
		// return false.
		String tempFilePath = DownloadPaths.getFilePath(info, DownloadPaths.FileKind.TYPE_TEMP, false);
		String apkFilePath = DownloadPaths.getFilePath(info, DownloadPaths.FileKind.TYPE_APK, false);
		
		if(null != tempFilePath && null != apkFilePath) {
			File tempFile = new File(tempFilePath);
			File apkFile = new File(apkFilePath);
			// Any existing apk is removed first so the rename target is free; if the temp file is
			// then missing, false is returned and that apk stays deleted.
			if(apkFile.exists()) {
				apkFile.delete();
			}
			
			if(tempFile.exists()) {
				if(tempFile.renameTo(apkFile)) {
					result = true;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Get the target file of the downloading apk, creating the download dir if needed
	 * @param info
	 * @return
	 */
	public static File getTargetFile(DownloadInfo info, boolean hasDlInQueue) {
		
		File result = null;
		if(null != info) {
			//检查下载目录
			String downDir = DownloadPaths.getDownloadDir();
			File downfile=new File(downDir);
			// Makes sure the download dir exists: it is created, with its parent if missing, or a
			// plain file of the same name is replaced by a directory. Each mkdir is tried a second
			// time if the first returns false.
			if(!downfile.exists())
			{
				File parentFile = downfile.getParentFile();
				if (parentFile.exists())
				{
					if(!downfile.mkdir())
					{
						downfile.mkdir();
					}
				}
				else
				{
					if (!parentFile.mkdir())
					{
						parentFile.mkdir();
					}
					if(!downfile.mkdir())
					{
						downfile.mkdir();
					}
					
				}
			}
			else
			{
				if(!downfile.isDirectory())
				{
					if (downfile.delete())
					{
						if(!downfile.mkdir())
						{
							downfile.mkdir();
						}
					}
				}
			}
			// A file is returned only if the dir now exists, and null is returned for null info.
			// TYPE_DOWNLOAD makes the path end in ".apk" when the record's progress is 100 and in
			// ".tem" otherwise.
			if(null != downfile && downfile.exists() && null != info) {
				String filePath = DownloadPaths.getFilePath(info, DownloadPaths.FileKind.TYPE_DOWNLOAD, hasDlInQueue);
				
				if(null != filePath) {
					result = new File(filePath);
				}
			}
		} 
		
		return result;
		 
		
		
	}

	
	/**
	 * Reads only the Content-Range header, so a response without it yields -1 even when
	 * Content-Length is set; conn must be non-null.
	 */
	public static long getTotalLength(HttpURLConnection conn) {
		long maxLength = -1;
		String head = null;
		String headField = null;
		head = conn.getHeaderField("Content-Range");  
		try {
			if (head != null) {  
			   // Takes the total after "/": "bytes 0-499/1234" gives 1234. No header, a "*" total,
			   // or a value outside long range leaves -1.
			   headField = head.substring(head.indexOf("/") + 1);  
			}  
			if (headField != null) {  
			    maxLength = Long.parseLong(headField);  
			}
		} catch (Exception e) {
		}
		
		return maxLength;
	}
	
	
	public static boolean hasEnoughSpace(DownloadInfo downloadInfo, long totalLength) {
		int backupTo = downloadInfo.getValidBackupApkMode();
		// The volume is chosen by the record's backup mode through StorageVolumes.getStorageDir;
		// downloadInfo must be non-null.
		StatFs stat = new StatFs(StorageVolumes.getStorageDir(backupTo).getPath());
        long blockSize = stat.getBlockSize();
        // Four blocks are held back: with 4096-byte blocks and 1004 available, 4,096,000 bytes are
        // counted. A zero or negative free figure returns false even for a totalLength of 0 or -1.
        long availableBlocks = stat.getAvailableBlocks() - 4;
        long availableSize = availableBlocks * blockSize;
        if(availableSize > 0 &&  availableSize >= totalLength) {
        	return true;
        }
        
        return false;
				
	}
	
	/**
	 * 判断MB
	 * @param downloadInfo 下载信息
	 * @return SD卡剩余大小
	 */
	public static int getAvailableMb(DownloadInfo downloadInfo) {
		int backupTo = downloadInfo.getValidBackupApkMode();
		// 100: primary external storage, 101: secondary storage
		if (backupTo == 100 || backupTo == 101) {
			StatFs stat = new StatFs(StorageVolumes.getStorageDir(backupTo).getPath());
			// E.g. 1000 available blocks of 4096 bytes give 4,096,000 / 1,048,576 ≈ 3.9, truncated
			// to 3. Any other mode, including 102, returns 0.
			double sdFreeMB = stat.getAvailableBlocks()* (double) stat.getBlockSize() / ONE_MB;
			return (int) sdFreeMB;
		} else {
			return 0;
		}
	}
}
