/*
 * Deletes single files, empties or removes directory trees, and counts a directory's direct
 * entries. clearDirectory and deleteDirectory recurse into each other: clearing deletes each file
 * and, for each subdirectory, clears it and then removes it through deleteDirectory.
 */
package com.cm.base.infoc;

import java.io.File;

public class FileUtils {
	
	/**
	 * 删除指定的文件
	 */
	public static boolean deleteFile( String sPath) 
	{
		File file = new File(sPath);
		// 路径为文件且存在则进行删除
		if (file.isFile() && file.exists()) 
		{
			return file.delete();
		}
		return false;
	} 
		
	public static void deleteDirectory(String path) {
        try {
            clearDirectory(path);
            path = path.toString();
            java.io.File myFilePath = new java.io.File(path);
            // File.delete removes only an empty directory, so this step depends on clearDirectory
            // having emptied it first.
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean clearDirectory(String path) {
        // Becomes true only when at least one subdirectory is found; a directory holding only
        // files returns false even after they are deleted.
        boolean isSuccess = false;
        if (path != null && path.length() > 0) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                String[] tempList = file.list();
                File temp = null;
                if (tempList != null) {
                    for (int i = 0; i < tempList.length; i++) {
                        if (path.endsWith(File.separator)) {
                            temp = new File(path + tempList[i]);
                        } else {
                            temp = new File(path + File.separator + tempList[i]);
                        }
                        if (temp.isFile()) {
                            temp.delete();
                        }
                        if (temp.isDirectory()) {
                            clearDirectory(path + File.separatorChar + tempList[i]);
                            deleteDirectory(path + File.separatorChar + tempList[i]);
                            isSuccess = true;
                        }
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * Counts files and subdirectories alike, one level deep; a null, empty, missing or
     * non-directory path gives 0.
     */
    public static int countFiles(String path) {
        int nums = 0;
        if (path != null && path.length() > 0) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                String[] list = file.list();
                if (list != null) {
                    nums = list.length;
                }
            }
        }
        return nums;
    }


}
