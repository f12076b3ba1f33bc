/*
 * File helpers for zipping and gzipping files, creating and emptying directories, reading and
 * writing JSON files, copying a stream to a file and reading version data from APK archives. The
 * methods are static and mostly independent: writeJsonFile hands off to writeStreamToFile, and
 * readJsonFile(String) to readJsonFile(File). Most of them catch exceptions and signal failure by
 * returning false, null or -1 instead of throwing, so callers must check the result.
 */
package com.drarivik.cloudconfig.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class FileUtils {

    // 用于zip打包
    public static boolean zipFiles(File[] srcFiles, File zipFile) {
        boolean bRet = false;
        try {
            byte[] buf = new byte[1024];
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
            for (int i = 0; i < srcFiles.length; i++) {
                // Skips null entries and zero-length files; File.length() is also 0 for a missing
                // file, so missing sources are skipped rather than failing.
                if (null == srcFiles[i] || srcFiles[i].length() <= 0)
                    continue;
                FileInputStream in = new FileInputStream(srcFiles[i]);
                // Entries are named by file name only, so two sources with the same name in
                // different folders collide, and the resulting exception makes the method return
                // false.
                out.putNextEntry(new ZipEntry(srcFiles[i].getName()));
                int len;
                while ((len = in.read(buf, 0, 1024)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
            }
            out.flush();
            out.close();
            // Reached only after every entry was written and the stream closed; a null array or
            // any I/O error goes to the catch instead.
            bRet = true;
        } catch (Exception e) {
            bRet = false;

        }
        return bRet;
    }

    /**
     * 创建Drectory（文件夹）
     */
    public static boolean createDirectory(String directory) {
        boolean bRet = false;
        if (TextUtils.isEmpty(directory)) {
            return bRet;
        }

        // The do-while(false) exists only to give the break a block to leave.
        do {
            File fileTemp = new File(directory);
            if (null == fileTemp) {
                break;
            }

            // Any existing path counts as success, even one that is a regular file rather than a
            // directory.
            if (fileTemp.exists()) {
                bRet = true;
            } else {
                // mkdirs also creates missing parent directories and returns false if the
                // directory could not be made.
                bRet = fileTemp.mkdirs();
            }

        } while (false);

        return bRet;
    }

    public static void gzipFile(String dir, String name, String outdir, String outname) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return;
        }
        try {
            if (TextUtils.isEmpty(outdir)) {
                return;
            }

            // Paths are joined by plain concatenation, so outdir and dir must end with a
            // separator; e.g. "/data/out" + "log.gz" gives "/data/outlog.gz".
            File fOut = new File(new StringBuilder().append(outdir).append(outname).toString());
            if (fOut.exists()) { // 如果存在，先删除
                // Deleted first so the output holds only new data; if the source turns out to be
                // missing, the method ends with no output file at all.
                fOut.delete();
            }

            File fTmp = new File(new StringBuilder().append(dir).append(name).toString());
            if (fTmp.exists()) {
                BufferedReader br =
                        new BufferedReader(new InputStreamReader(new FileInputStream(fTmp), "utf-8"));
                BufferedOutputStream bos =
                        new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(fOut)));
                int cur;
                // Decodes the source as UTF-8 one char at a time and re-encodes each char as UTF-8
                // into the gzip stream.
                while ((cur = br.read()) != -1) {
                    bos.write(String.valueOf((char) cur).getBytes("utf-8"));
                }
                br.close();
                // Closing bos also closes the GZIPOutputStream, which finishes the compressed data
                // and writes its trailer.
                bos.close();
            }

        } catch (Exception e) {

        }
    }

    public static boolean deleteFile(String strPath) {
        boolean bRet = false;
        if (TextUtils.isEmpty(strPath)) {
            return bRet;
        }

        do {
            File fileTemp = new File(strPath);

            if (fileTemp.exists()) {

                // A path that does not exist is treated as already deleted and returns true.
                bRet = fileTemp.delete();
            } else {
                bRet = true;
            }

        } while (false);

        return bRet;
    }

    public static boolean deleteDirectory(String directory) {
        boolean bRet = false;
        if (TextUtils.isEmpty(directory)) {
            return bRet;
        }

        do {
            File fileTemp = new File(directory);
            if (null == fileTemp) {
                break;
            }

            // A path that is missing or not a directory returns false.
            if (null != fileTemp && fileTemp.isDirectory()) {
                File[] files = fileTemp.listFiles();
                // Deletes files at every depth but removes no directory, the given one included;
                // subfolders are recursed into and left empty.
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteDirectory(file.toString());
                    } else {
                        file.delete();
                    }
                }
                // Set once the listing has been walked, whatever the individual delete calls
                // returned.
                bRet = true;
            }

        } while (false);

        return bRet;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getMimeType(File file) {
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        String type = "*";
        if (extension.equals("m4a") || extension.equals("mp3") || extension.equals("mid")
                || extension.equals("xmf") || extension.equals("ogg") || extension.equals("wav")) {
            type = "audio";
        } else if (extension.equals("3gp") || extension.equals("mp4")) {
            type = "video";
        } else if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png")
                || extension.equals("jpeg") || extension.equals("bmp")) {
            type = "image";
        } else if (extension.equals("apk")) {
            type = "application/vnd.android.package-archive";
        }
        if (!extension.equals("apk")) {
            type += "/*";
        }
        return type;
    }

    public static JSONObject readJsonFile(File file) {
        if (file == null) {
            return null;
        }

        try {
            JSONObject jsonObject = null;
            StringBuffer sb = new StringBuffer();
            FileReader fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String line = null;
            // readLine drops line breaks, so the lines are joined with nothing between them.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            // An empty file returns null rather than an empty object.
            if (null != sb && sb.length() > 0) {
                jsonObject = new JSONObject(sb.toString());
            }
            if (null != fileReader) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                }
            }
            return jsonObject;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    public static JSONObject readJsonFile(String strFileName) {
        if (TextUtils.isEmpty(strFileName)) {
            return null;
        }

        return readJsonFile(new File(strFileName));
    }

    /**
     * 写 JSON 文件
     */
    public static boolean writeJsonFile(JSONObject object, File file) {
        boolean result = false;

        // object must be non-null: toString runs outside the try, so a null object throws to the
        // caller. getBytes() uses the platform default charset.
        ByteArrayInputStream bais = new ByteArrayInputStream(object.toString().getBytes());

        try {
            result = writeStreamToFile(bais, file);
            if (null != bais) {
                try {
                    bais.close();
                } catch (Exception e) {
                }
            }
        } catch (Throwable t) {}

        return result;
    }

    /**
     * 写 JSON 文件
     */
    public static boolean writeJsonFile(JSONObject object, String strFileName) {
        return writeJsonFile(object, new File(strFileName));
    }

    public static boolean isJsonFile(File file) {
        // Decided by name only and case-sensitively: "a.JSON" gives false, and the content is
        // never read.
        if (file != null && file.getName().endsWith(".json")) {
            return true;
        }
        return false;
    }

    /**
     * 获取apk版本号，取不到时返回 -1
     */
    public static int getApkVersionCode(String apkPath, Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Stays -1 when the package manager or the archive info is unavailable, e.g. for a path
        // that is not a readable APK.
        int versionCode = -1;
        if (packageManager != null) {
            packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                versionCode = packageInfo.versionCode;
            }
        }
        return versionCode;
    }

    /**
     * 获取apk版本名称
     */
    public static String getApkVersionName(String apkPath, Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        if (packageManager != null) {
            packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        }
        return versionName;
    }

    /**
     * 写文件
     */
    public static boolean writeStreamToFile(InputStream stream, File file) {
        boolean result = false;

        try {
            // The target is removed first, so a failed copy can leave a partial file or no file at
            // all.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);
            byte[] bits = new byte[4096];
            int nread = stream.read(bits);
            // read returns -1 at end of stream; a read of 0 bytes writes nothing and the loop
            // reads again.
            while (nread >= 0) {
                fos.write(bits, 0, nread);
                nread = stream.read(bits);
            }
            fos.flush();
            // sync forces the written bytes down to the storage device before true is returned.
            fos.getFD().sync();
            fos.close();
            result = true;
        } catch (IOException ioe) {} catch (Throwable t) {}
        return result;
    }
}
