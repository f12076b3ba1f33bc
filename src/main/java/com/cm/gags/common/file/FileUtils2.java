/*
 * Static file helpers for an Android app. They unzip archives into a directory and refuse entries
 * that would land outside it, build and create app-private plugin folder paths, check for and
 * delete plugin files, copy files, and find external storage. Each plugin subfolder getter appends
 * a name to getPluginDirPath, and the has/delete/get-path helpers append a PluginConstants file
 * name to those folders. Deletions go through renameToUniqueFile, so a file is moved to a fresh
 * name before it is deleted. Most failures are caught and become an empty string, null or false.
 */
package com.cm.gags.common.file;

import android.os.Environment;
import android.util.Log;

import com.cm.gags.common.AppContext;
import com.cm.gags.common.IoUtils;
import com.cm.gags.common.PluginConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@SuppressWarnings({"ResultOfMethodCallIgnored", "UseValueOf"})
public class FileUtils2 {

    // Extracts every entry of zipFile under location and returns true once all entries are
    // written. Any exception is logged and gives false, which can leave a partly extracted tree
    // behind. Directory entries are built as location + name, so location needs a trailing
    // separator, as the path getters here provide.
    public static boolean unzip(String zipFile, String location) {
        boolean isOk = false;
        try {
            ZipFile zipFile2 = new ZipFile(zipFile);
            Enumeration<? extends ZipEntry> entries = zipFile2.entries();
            byte[] buff = new byte[1024];
            while (entries.hasMoreElements()) {
                ZipEntry ze = entries.nextElement();
                String name = ze.getName();
                // The raw entry name is checked against the canonical target directory before
                // anything is written. A name such as "../x" throws and ends the whole extraction.
                if (!isInsideDir(location, new File(location, name))) {
                    throw new IOException("Zip entry outside target directory: " + name);
                }
                if (ze.isDirectory()) {
                    File f = new File(location + name);
                    //noinspection ResultOfMethodCallIgnored
                    f.mkdir();
                } else {
                    // resolveGbkFile re-decodes the name and creates parent folders, so its path
                    // can differ from the raw name checked above. That path is therefore checked
                    // again before the file is opened.
                    File target = resolveGbkFile(location, ze.getName());
                    if (!isInsideDir(location, target)) {
                        throw new IOException("Zip entry outside target directory: " + name);
                    }
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(target));
                    InputStream is = new BufferedInputStream(zipFile2.getInputStream(ze));
                    int readLen;
                    // Copies in chunks of up to 1024 bytes, the size of buff.
                    while ((readLen = is.read(buff, 0, 1024)) != -1) {
                        os.write(buff, 0, readLen);
                    }
                    is.close();
                    os.close();
                }
            }
            // isOk is set before the archive is closed, so an exception from close is logged but
            // the result stays true.
            isOk = true;
            zipFile2.close();
        } catch (Exception e) {
            Log.w("", "Exception", e);
        }
        return isOk;
    }

    // Compares canonical paths, which resolves ".." and symlinks. For base "/data/out" and file
    // "/data/out/../etc", the file resolves to "/data/etc", which does not start with
    // "/data/out/", so the result is false. The appended separator keeps a sibling such as
    // "/data/out2" from counting as inside, and the base itself counts as inside.
    private static boolean isInsideDir(String base, File file) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    public static String getCacheDirPath() {
        // The trailing slash lets callers append file names directly.
        return AppContext.getContext().getCacheDir().getAbsolutePath() + "/";
    }

    // Returns "" if the context or files-directory lookup throws.
    public static String getFilesDirPath() {
        String filePath = "";
        try {
            filePath = AppContext.getContext().getFilesDir().getAbsolutePath() + "/";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    public static String getDataDirPath() {
        String dataPath = "";
        try {
            // Built from the package name rather than from a Context directory, and the directory
            // is not created.
            dataPath = String.format("/data/data/%s/data/", AppContext.getContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataPath;
    }

    // A subfolder of the plugin folder, created on demand with the mkdirs result ignored. If
    // getPluginDirPath returned "", this becomes the relative path "ijkplayer/".
    public static String getIjkPlayerDirPath() {
        String playerPath = "";
        try {
            playerPath = String.format("%sijkplayer/", getPluginDirPath());
            File dir = new File(playerPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playerPath;
    }

    public static String getVideoParserDirPath() {
        String parserPath = "";
        try {
            parserPath = String.format("%svideoparser/", getPluginDirPath());
            File dir = new File(parserPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parserPath;
    }

    public static String getEmojiDirPath() {
        String emojiPath = "";
        try {
            emojiPath = String.format("%semoji/", getPluginDirPath());
            File dir = new File(emojiPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return emojiPath;
    }

    public static String getEncryptDirPath() {
        String encryptPath = "";
        try {
            encryptPath = String.format("%sencrypt/", getPluginDirPath());
            File dir = new File(encryptPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptPath;
    }

    // For package "com.example" this gives "/data/data/com.example/app_data/plugin/". The path is
    // returned even when mkdirs fails, and "" is returned only if building it throws.
    public static String getPluginDirPath() {
        String pluginPath = "";
        try {
            pluginPath = String.format("/data/data/%s/app_data/plugin/", AppContext.getContext().getPackageName());
            File dir = new File(pluginPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pluginPath;
    }

    // Builds the target file for a zip entry, re-decoding each path part from ISO-8859-1 to GB2312
    // and creating the parent directories.
    private static File resolveGbkFile(String base, String name) {
        String[] parts = name.split("/");
        File result = new File(base);
        // A name made only of slashes splits into an empty array, so the base directory itself is
        // returned.
        if (parts.length >= 1) {
            for (int i = 0; i < parts.length - 1; ++i) {
                String part = parts[i];
                try {
                    // On an unsupported charset the segment keeps its original text. For
                    // "a/b/c.txt", base/a/b is created and base/a/b/c.txt is returned.
                    part = new String(part.getBytes("8859_1"), "GB2312");
                } catch (UnsupportedEncodingException e) {
                }
                result = new File(result, part);
            }
            if (!result.exists()) {
                result.mkdirs();
            }
            String trueFileName = parts[parts.length - 1];
            try {
                trueFileName = new String(trueFileName.getBytes("8859_1"), "GB2312");
            } catch (UnsupportedEncodingException e) {
            }
            result = new File(result, trueFileName);
        }
        return result;
    }

    public static boolean deleteFile(File rmFile) {
        // Moves the file to a unique name and deletes that. A missing file or a failed rename
        // gives false.
        rmFile = renameToUniqueFile(rmFile);
        return null != rmFile && rmFile.delete();
    }

    public static boolean deleteFile(String fileName) {
        return deleteFile(new File(fileName));
    }

    public static File renameToUniqueFile(File oldFile) {
        if (null == oldFile) {
            return null;
        }
        if (oldFile.exists()) {
            for (int i = 0; ; ++i) {
                // Each candidate is the absolute path plus the current milliseconds, "_" and a
                // counter, for example "/x/lib.so12345_0". The counter grows only while candidates
                // already exist. The first free name gets a single rename attempt, and a failed
                // rename returns null rather than trying again.
                File newFile = new File(oldFile.getAbsolutePath() + System.currentTimeMillis() + "_" + i);
                if (!newFile.exists()) {
                    if (oldFile.renameTo(newFile)) {
                        return newFile;
                    }
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    public static boolean fileExists(String filename){
        boolean isExist = false;
        try {
            isExist = new File(filename).exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    public static boolean deleteLegacyFiles() {
        String playPath = getIjkPlayerDirPath();
        // The && chain stops at the first failed delete, so the files after it stay in place.
        // Returns true only if all three were deleted.
        return (deleteFile(playPath + PluginConstants.LIB_IJK_FFMPEG)
                && deleteFile(playPath + PluginConstants.LIB_IJK_PLAYER)
                && deleteFile(playPath + PluginConstants.LIB_IJK_SDL));
    }

    public static boolean hasLegacyFiles() {
        try {
            String playPath = getIjkPlayerDirPath();
            // True only when all three libraries are present in the player folder.
            if (fileExists(playPath + PluginConstants.LIB_IJK_FFMPEG)
                    && fileExists(playPath + PluginConstants.LIB_IJK_PLAYER)
                    && fileExists(playPath + PluginConstants.LIB_IJK_SDL)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Returns false for a missing source or a directory. Otherwise the result is whatever renameTo
    // reports for destPath.
    public static boolean renameIfFile(File srcPath, File destPath) {
        final File srcFile = srcPath;
        if (srcFile.exists() && srcFile.isFile()) {
            return srcFile.renameTo(destPath);
        } else {
            return false;
        }
    }

    // Returns silently on a null argument, a missing source, or a failed creation of the target.
    // An existing target is truncated by FileOutputStream and overwritten.
    public static void copyFile(File sourceFile, File targetFile) {
        if (null == sourceFile || null == targetFile || !sourceFile.exists()) {
            return;
        }
        if(!targetFile.exists()){
            File pFile = targetFile.getParentFile();
            if(!pFile.exists()){
                pFile.mkdirs();
            }
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                return;
            }
        }

        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            inStream = new BufferedInputStream(new FileInputStream(sourceFile));
            outStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            int c;
            // Copies one byte per call, with the buffered streams limiting actual disk reads and
            // writes.
            while ((c = inStream.read()) != -1) {
                outStream.write(c);
            }
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, whether the copy succeeded or threw.
            IoUtils.closeQuietly(inStream);
            IoUtils.closeQuietly(outStream);
        }
    }

    public static boolean hasEncryptFile() {
        boolean hasPlugin = false;
        try {
            String encryptPath = getEncryptDirPath() + PluginConstants.LIB_VIDEO_UTILS;
            hasPlugin =  fileExists(encryptPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPlugin;
    }

    public static boolean deleteEncryptFile() {
        boolean hasPlugin = false;
        try {
            String encryptPath = getEncryptDirPath();
            File file = new File(encryptPath + PluginConstants.LIB_VIDEO_UTILS);
            // hasPlugin holds the delete result here, not whether the file exists.
            hasPlugin =  deleteFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPlugin;
    }

    public static boolean deleteEmojiFile() {
        boolean hasPlugin = false;
        try {
            String emojiPath = getEmojiDirPath();
            File file = new File(emojiPath + PluginConstants.EMOJI_APK_NAME);
            hasPlugin =  deleteFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPlugin;
    }

    public static boolean deleteVideoParserFile() {
        boolean hasPlugin = false;
        try {
            String parserPath = getVideoParserDirPath();
            File file = new File(parserPath + PluginConstants.LIB_VIDEO_PARSER);
            hasPlugin =  deleteFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasPlugin;
    }

    public static boolean hasVideoParserFile() {
        try {
            // Any exception counts as the file being absent.
            String jsPluginPath = String.format("%s%s", getVideoParserDirPath(), PluginConstants.LIB_VIDEO_PARSER);
            return fileExists(jsPluginPath);
        } catch (Exception ex) {
            return false;
        }
    }

    // Returns the full path only when the file exists, otherwise null.
    public static String getEncryptFilePath() {
        String filePath = null;
        try {
            filePath = getEncryptDirPath() + PluginConstants.LIB_VIDEO_UTILS;
            boolean isExist = fileExists(filePath);
            if (!isExist) filePath = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    public static boolean hasPluginFile() {
        // Looks only at the emoji package file.
        return null != getEmojiFilePath();
    }

    public static String getEmojiFilePath() {
        String filePath = null;
        try {
            filePath = getEmojiDirPath() + PluginConstants.EMOJI_APK_NAME;
            boolean isExist = fileExists(filePath);
            if (!isExist) filePath = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }
    
    // Runs "cat /proc/mounts" and returns the mount point from the first line that mentions both
    // "sdcard" and ".android_secure". If no such line is found, or the command fails, it falls
    // back to Environment.getExternalStorageDirectory.
    public static String getSdCardPath(){
        Runtime runtime = Runtime.getRuntime();
        Process proc;
        String sdcard;
        try {
            
            proc = runtime.exec("cat /proc/mounts");
            BufferedInputStream in = new BufferedInputStream(proc.getInputStream());
            BufferedReader read = new BufferedReader(new InputStreamReader(in));
            
            String line;
            
            while ((line = read.readLine()) != null) {
                Log.i("getSDCardPath01", line);
                if (line.contains("sdcard") && line.contains(".android_secure")) {
                    String[] strArray = line.split(" ");
                    
                    // For a line like "/dev/block/vold/179:1 /mnt/sdcard/.android_secure vfat rw 0
                    // 0", field 1 with the suffix removed gives "/mnt/sdcard". At least five
                    // space-separated fields are required.
                    if (null != strArray && strArray.length >= 5) {    
                        sdcard = strArray[1].replace("/.android_secure", "");
                        
                        return sdcard;
                    }
                }
                // After each line that does not match, the method waits for the cat process to
                // exit and logs a message if the exit code is 1. Reading then continues from the
                // output already produced.
                if (proc.waitFor() != 0) {
                    if (proc.exitValue() == 1) {
                        Log.e("getSDCardPath02", "命令执行失败!");
                    }
                }
            }
            read.close();
            in.close();
        } catch (Exception e) {
            Log.e("getSDCardPath03", e.toString());
        }
        // The fallback used when no matching mount line is found or reading throws.
        sdcard = Environment.getExternalStorageDirectory().getPath();
        return sdcard;
    }

}
