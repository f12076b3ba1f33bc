/*
 * Static helpers for local files: extracting a zip's first entry with an optional MD5 check,
 * renaming over an existing target, copying files, directories, assets and streams, comparing file
 * tails, deleting or emptying trees, and finding or creating paths under the app's files
 * directory. The helpers share no state apart from tailLength. They build on each other:
 * getFileInFilesDir and getDirInFilesDir chain getFilesDirWithRetry, ensureTrailingSeparator and a
 * lookup or create call; copyAssetToFile hands its stream to writeStreamToFile; clearDirectory and
 * deleteDirectory call each other to walk a tree. Failures are mostly reported as false, null or
 * negative codes rather than thrown.
 */
package com.cmcm.onews.util;

import android.content.Context;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class FileUtils {

    // File utilities -------------------------------------------------------
    public static boolean extractZipEntry(String fileName, String destName,
            String md5) {
        // Extracts only the first entry the archive enumerates into destName. When md5 is
        // non-empty, the bytes are hashed as they are read, and the hex digest must equal md5,
        // ignoring case. On any failure, including a digest mismatch, the finally block deletes
        // destName.
        boolean result = false;
        ZipFile zipFile = null;
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            zipFile = new ZipFile(fileName);
            Enumeration<? extends ZipEntry> zipEnum = zipFile.entries();
            // An archive with no entries skips this block, so result stays false and the method
            // returns false.
            if (zipEnum.hasMoreElements()) {
                ZipEntry entry = zipEnum.nextElement();
                in = zipFile.getInputStream(entry);
                MessageDigest md5Computer = null;
                if (!StringUtils.isEmpty(md5)) {
                    // Wrapping the stream makes every read also feed md5Computer, so the digest
                    // covers exactly the bytes written to destName.
                    md5Computer = MessageDigest.getInstance("MD5");
                    in = new DigestInputStream(in, md5Computer);
                }
                byte[] buffer = new byte[4096];
                int len;

                fos = new FileOutputStream(destName);
                while ((len = in.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                if (md5Computer != null) {
                    String extractFileMD5 = StringUtils.toHexString(
                            md5Computer.digest());
                    // toHexString yields lowercase hex, so comparing without case also accepts an
                    // uppercase md5.
                    if (extractFileMD5.compareToIgnoreCase(md5) != 0) {
                        // Returning here still runs finally, which sees result as false and
                        // deletes the extracted file.
                        return false;
                    }
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            try {
                // Streams and the archive are closed before the delete below, so the output file
                // is no longer held open when it is removed.
                if (fos != null) {
                    fos.close();
                }
                if (in != null) {
                    in.close();
                }
                if (zipFile != null) {
                    zipFile.close();
                }
                if (!result) {
                    new File(destName).delete();
                }
            } catch (Exception e) {
                // cleanup
            }
        }
        return result;
    }

    /**
     * Clears an existing toPath first, trying delete three times with 100 ms pauses and returning
     * false if all three fail. It then returns the result of renaming fromPath to toPath.
     */
    public static boolean renameWithRetry(String fromPath, String toPath) {
        // srcFile first holds the destination path, which has to be gone before renameTo is
        // called.
        File srcFile = new File(toPath);
        if (srcFile.exists()) {
            int retry = 3;
            while(!srcFile.delete()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // ignore exception
                }
                if (--retry <= 0) {
                    return false;
                }
            }
        }
        srcFile = new File(fromPath);
        return srcFile.renameTo(new File(toPath));
    }

    /**
     * True only when primary external storage reports MEDIA_MOUNTED; a read-only mount reports a
     * different state and gives false.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Free bytes on the data partition, not external storage. Both int results are widened to long
     * before multiplying, so large volumes do not overflow.
     */
    public static long getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long avaliableBlocks = stat.getAvailableBlocks();
        return blockSize * avaliableBlocks;
    }

    /**
     * Adds one separator when the path lacks a trailing one: "a/b" gives "a/b/", and "a/b/" comes
     * back unchanged. Null or empty gives the separator alone.
     */
    public static String ensureTrailingSeparator(String path) {
        if (!StringUtils.isEmpty(path)) {
            if (path.charAt(path.length() - 1) != File.separatorChar) {
                return path + File.separatorChar;
            }
        } else {
            return File.separator;
        }
        return path;
    }

    /**
     * Drops one trailing separator but keeps a one-character path such as "/" intact, so the root
     * never becomes empty. Null and empty come back as given.
     */
    public static String removeTrailingSeparator(String path) {
        if (!StringUtils.isEmpty(path) && path.length() != 1
                && path.charAt(path.length() - 1) == File.separatorChar) {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * Appends '0', replacing a trailing separator if there is one: both "dir/" and "dir" give
     * "dir0", and null or empty gives "0".
     */
    public static String withZeroSuffix(String path) {
        if (!StringUtils.isEmpty(path)) {
            if (path.charAt(path.length() - 1) != File.separatorChar) {
                return path + '0';
            }
            return path.substring(0, path.length() - 1) + '0';
        }
        return "0";
    }

    /**
     * Size in bytes, or 0 when the file is missing or the check throws, so a missing file and an
     * empty one look the same to callers.
     */
    public static long getFileLength(String path) {
        File file = new File(path);
        try {
            if (file.exists()) {
                return file.length();
            }
        } catch (Throwable e) {
            // ignore exception
        }
        return 0;
    }

    /**
     * Returns a File only when something, file or directory, exists at path; null or empty paths
     * give null.
     */
    public static File getExistingPath(String path) {
        File file = null;

        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
            if (file != null && file.exists()) {
                return file;
            }
        }

        return null;
    }

    /**
     * Like getExistingPath, but the path must be an existing directory.
     */
    public static File getExistingDirectory(String path) {
        File file = null;

        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
            if (file.exists() && file.isDirectory()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Passes the given File through only when it is an existing directory, otherwise null; a null
     * argument gives null.
     */
    public static File filterDirectory(File file) {
        if (null != file && file.exists() && file.isDirectory()) {
            return file;
        }
        return null;
    }

    /**
     * Like getExistingPath, but the path must be an existing regular file.
     */
    public static File getExistingRegularFile(String path) {
        File file = null;

        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
            if (file.exists() && file.isFile()) {
                return file;
            }
        }
        return null;
    }

    public static File filterRegularFile(File file) {
        if (null != file && file.exists() && file.isFile()) {
            return file;
        }
        return null;
    }

    /**
     * When nothing is at path, or a non-directory is, whatever is there is deleted and the
     * directory is created with any missing parents. The File is returned even if mkdirs fails, so
     * callers must check it themselves; null or empty path gives null.
     */
    public static File ensureDirectory(String path) {
        File file = null;

        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
            if (!file.exists() || !file.isDirectory()) {
                file.delete();
                file.mkdirs();
            }
        }
        return file;
    }

    /**
     * Same as ensureDirectory but uses mkdir, so creation fails when the parent directory does not
     * exist yet.
     */
    public static File ensureSingleDirectory(String path) {
        File file = null;

        if (!TextUtils.isEmpty(path)) {
            file = new File(path);
            if (!file.exists() || !file.isDirectory()) {
                file.delete();
                file.mkdir();
            }
        }
        return file;
    }

    /**
     * Returns true for any non-empty path, whether or not a file was there and whatever delete
     * reports; only null or empty gives false.
     */
    public static boolean deleteFileIfPresent(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            return true;
        }
        return false;
    }

    /**
     * Opens the asset at path. It returns null when path is null or the asset cannot be opened,
     * and a non-null stream must be closed by the caller.
     */
    public static InputStream openAsset(Context context, String path) {
        if (null != path) {
            try {
                return context.getAssets().open(path);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Tests existence by opening the asset at path and closing it at once; any exception, such as
     * a missing asset, gives false.
     */
    public static boolean assetExists(Context context, String fileName,
            String path) {
        try {
            context.getAssets().open(path).close();
        } catch (Exception ex) {
            return false;
        }
        return true;
    }

    /**
     * Return codes: 0 after the copy is written and synced, -1 when both path strings are equal or
     * any step throws, and -2 when the source does not exist.
     */
    public static int copyFile(String fromFile, String toFile) {
        if (null != fromFile && null != toFile && fromFile.equals(toFile)) {
            return -1;
        }
        InputStream fosfrom = null;
        FileOutputStream fosto = null;
        try {
            if ((new File(fromFile)).exists()) {
                fosfrom = new FileInputStream(fromFile);
                fosto = new FileOutputStream(toFile);
                byte bt[] = new byte[1444];
                int c;
                int totalSize = 0;
                while ((c = fosfrom.read(bt)) != -1) {
                    totalSize += c;
                    fosto.write(bt, 0, c);
                }
                fosto.flush();
                // Syncing forces the copied bytes onto the storage device before 0 is reported.
                fosto.getFD().sync();
                return 0;
            }
        } catch (Exception ex) {
            return -1;
        } finally {
            if (null != fosfrom) {
                try {
                    fosfrom.close();
                } catch (Exception ex) {
                    // just cleanup
                }
            }

            if (null != fosto) {
                try {
                    fosto.close();
                } catch (Exception ex) {
                    // just cleanup
                }
            }
        }
        // Reached only when the source file does not exist, since every other path returns inside
        // the try.
        return -2;
    }

    /**
     * Number of trailing bytes haveSameTail compares.
     */
    private static int tailLength = 8;

    /**
     * Compares the last tailLength bytes of local with the bytes at the same offset in remote. The
     * offset comes from local's length only, and any exception gives false.
     */
    public static boolean haveSameTail(String local, String remote) {
        File localFile = new File(local);
        InputStream localIs = null;
        InputStream remoteIs = null;

        try {
            localIs = new FileInputStream(local);
            remoteIs = new FileInputStream(remote);
            long length = localFile.length();
            // Both streams skip to local's tail offset, so a 100-byte local file makes each skip
            // 92 bytes and then read bytes 92 to 99.
            localIs.skip(length - tailLength);
            remoteIs.skip(length - tailLength);
            byte[] localTail = new byte[tailLength];
            byte[] remoteTail = new byte[tailLength];
            byte[] buf = new byte[tailLength];
            int readLocalLen = 0;
            int read = 0;
            // A read may return fewer bytes than asked, so the loop keeps filling localTail at
            // offset readLocalLen until 8 bytes are in or the stream ends.
            while (-1 != (read = localIs.read(buf))) {
                // never copy past the end of the tail buffer
                read = read + readLocalLen >= tailLength ? tailLength - readLocalLen : read;
                System.arraycopy(buf, 0, localTail, readLocalLen, read);
                readLocalLen += read;
                if (readLocalLen >= tailLength) {
                    break;
                }
            }

            int readRemoteLen = 0;
            // Same filling for remote; if remote ends early, the rest of remoteTail stays zero and
            // still takes part in the comparison.
            while (-1 != (read = remoteIs.read(buf))) {
                read = read + readRemoteLen >= tailLength ? tailLength - readRemoteLen : read;
                System.arraycopy(buf, 0, remoteTail, readRemoteLen, read);
                readRemoteLen += read;
                if (readRemoteLen >= tailLength) {
                    break;
                }
            }

            // All 8 bytes must match for true; returning false from inside the try still closes
            // both streams in finally.
            for (int i = 0; i < localTail.length; i++) {
                if (localTail[i] != remoteTail[i]) {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (null != localIs) {
                    localIs.close();
                    localIs = null;
                }
                if (null != remoteIs) {
                    remoteIs.close();
                    remoteIs = null;
                }
            } catch (Exception e) {
                // just cleanup
            }
        }
        return true;
    }

    /**
     * Creates toFile as a new image/jpg document in parentDir, then copies fromFile into it
     * through the content resolver. Return codes match copyFile: 0 when done, -1 on any exception,
     * and -2 when fromFile does not exist.
     */
    public static int copyFileToDocument(Context context,
            DocumentFile parentDir, String fromFile, String toFile) {
        InputStream fosfrom = null;
        OutputStream fosto = null;
        // createFile runs before the try, so an exception there reaches the caller; a null result
        // fails later at getUri and gives -1.
        DocumentFile newFile = parentDir
                .createFile("image/jpg", toFile);
        try {
            if ((new File(fromFile)).exists()) {
                fosfrom = new FileInputStream(fromFile);
                fosto = context.getContentResolver()
                        .openOutputStream(newFile.getUri());
                byte bt[] = new byte[1444];
                int c;
                int totalSize = 0;
                while ((c = fosfrom.read(bt)) != -1) {
                    totalSize += c;
                    fosto.write(bt, 0, c);
                }
                fosto.flush();
                // Only a stream backed by a file descriptor can be synced; other resolver streams
                // are just flushed.
                if (fosto instanceof ParcelFileDescriptor.AutoCloseOutputStream) {
                    ((ParcelFileDescriptor.AutoCloseOutputStream) fosto)
                            .getFD().sync();
                }
                return 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        } finally {
            if (null != fosfrom) {
                try {
                    fosfrom.close();
                } catch (Exception ex) {
                    // just cleanup
                }
            }

            if (null != fosto) {
                try {
                    fosto.close();
                } catch (Exception ex) {
                    // just cleanup
                }
            }
        }
        return -2;
    }

    /**
     * Recursively copies each regular file and subdirectory of sourceDir into targetDir, creating
     * directories and overwriting same-named files. The first exception, including a null listing
     * when sourceDir is not a readable directory, stops the copy where it is and is only printed.
     */
    public static void copyDirectory(String sourceDir, String targetDir) {
        try {
            // create target directory
            (new File(targetDir)).mkdirs();

            // get all the sub file(and directory) of source path
            String[] file = (new File(sourceDir)).list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                // Joins entry paths without doubling the separator when sourceDir already ends
                // with one.
                if (sourceDir.endsWith(File.separator)) {
                    temp = new File(sourceDir + file[i]);
                } else {
                    temp = new File(sourceDir + File.separator + file[i]);
                }

                if (temp.isFile()) {
                    FileInputStream input = new FileInputStream(temp);
                    // The nested try blocks close the output and then the input even when a read
                    // or write throws.
                    try {
                        FileOutputStream output = new FileOutputStream(targetDir + "/"
                                + (temp.getName()).toString());
                        try {
                            byte[] b = new byte[1024 * 5];
                            int len;
                            while ((len = input.read(b)) != -1) {
                                output.write(b, 0, len);
                            }
                            output.flush();
                        } finally {
                            output.close();
                        }
                    } finally {
                        input.close();
                    }
                }
                if (temp.isDirectory()) {
                    copyDirectory(sourceDir + "/" + file[i], targetDir + "/"
                            + file[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyAssetToFile(Context context, String assetName,
            String targetFile) {
        // Empty names do nothing, and an existing regular file at targetFile is left as it is, so
        // this call never overwrites an earlier copy.
        if (TextUtils.isEmpty(assetName) || TextUtils.isEmpty(targetFile)) {
            return;
        }
        File file = new File(targetFile);
        if (file.exists() && file.isFile()) {
            return;
        }
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetName);
            // writeStreamToFile does not close the asset stream; the finally block below does.
            writeStreamToFile(inputStream, file);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Replaces outFile with everything read from stream, which stays open for the caller to close.
     * Returns true once the data is written, flushed, synced and closed, and false on an
     * IOException.
     */
    public static boolean writeStreamToFile(InputStream stream, File outFile) {
        try {
            if (outFile.exists()) {
                outFile.delete();
            }

            // Open output stream, auto close it after reading all data
            FileOutputStream fileStream = new FileOutputStream(outFile);
            try {
                byte[] buf = new byte[4096];
                int len;
                // Only -1 ends the loop; a 0-byte read writes nothing and reads again.
                while ((len = stream.read(buf)) >= 0) {
                    fileStream.write(buf, 0, len);
                }
            } finally {
                // Flush, sync and close run even when reading throws; a failed sync is ignored so
                // that close still happens.
                fileStream.flush();
                try {
                    fileStream.getFD().sync();
                } catch (IOException e) {
                }
                fileStream.close();
            }

            return true;
        } catch (IOException e) {
        }
        return false;
    }

    /**
     * True whenever path names an existing regular file, whatever delete reports; directories and
     * missing paths give false.
     */
    public static boolean deleteRegularFile(String path) {
        boolean result = false;
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            file.delete();
            result = true;
        }
        return result;
    }

    /**
     * Empties filePath through clearDirectory, then deletes the now-empty directory itself.
     * Exceptions, such as from a null path, are printed and swallowed.
     */
    public static void deleteDirectory(String filePath) {
        try {
            clearDirectory(filePath);
            String filePathStr = filePath.toString();
            File myFilePath = new File(filePathStr);
            myFilePath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // returns true only if at least one subdirectory was removed
    public static boolean clearDirectory(String filePath) {
        if (filePath == null || filePath.length() <= 0) {
            return false;
        }
        // result turns true as soon as a subdirectory is reached, whether or not removing it
        // succeeds.
        boolean result = false;
        File file = new File(filePath);
        if (null != file && file.exists() && file.isDirectory()) {
            String[] files = file.list();
            if (null != files) {
                File temp;
                for (int i = 0; i < files.length; i++) {
                    if (filePath.endsWith(File.separator)) {
                        temp = new File(filePath + files[i]);
                    } else {
                        temp = new File(filePath + File.separator + files[i]);
                    }
                    // Regular files are deleted directly. Each subdirectory is emptied, then
                    // deleteDirectory empties it again, finds nothing left, and removes it.
                    if (temp.isFile()) {
                        temp.delete();
                    }
                    if (temp.isDirectory()) {
                        clearDirectory(filePath + File.separatorChar
                                + files[i]);
                        deleteDirectory(filePath + File.separatorChar
                                + files[i]);
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Counts the direct entries of a directory, files and subdirectories alike, without recursing.
     * Null, empty, missing, non-directory or unlistable paths give 0.
     */
    public static int getEntryCount(String filePath) {
        if (filePath == null || filePath.length() <= 0) {
            return 0;
        }
        File file = new File(filePath);
        if (null != file && file.exists() && file.isDirectory()) {
            String[] files = file.list();
            if (null != files) {
                return files.length;
            }
        }
        return 0;
    }

    /**
     * True only when context is non-null and reports a cache directory.
     */
    public static boolean hasCacheDir(Context context) {
        if (null != context && null != context.getCacheDir()) {
            return true;
        }
        return false;
    }

    // combine the rootPath and filePath
    public static String joinPath(String rootPath, String filePath) {
        // Adds a separator only when rootPath lacks a trailing one: "a" with "b" and "a/" with "b"
        // both give "a/b". A null rootPath throws.
        return rootPath.endsWith(File.separator) ? rootPath + filePath
                : rootPath + File.separator + filePath;
    }

    /**
     * Resolves fileName under the files directory and returns it only if it is an existing regular
     * file. An empty name or an unavailable files directory gives null.
     */
    public static File getFileInFilesDir(Context context, String fileName) {
        File rootDir = null;
        if (!TextUtils.isEmpty(fileName)) {
            rootDir = getFilesDirWithRetry(context);
            if (rootDir != null) {
                return getExistingRegularFile(ensureTrailingSeparator(rootDir
                        .getAbsolutePath()) + fileName);
            }
        }
        return null;
    }

    /**
     * Same lookup, but ensureDirectory creates the directory, replacing a plain file of that name,
     * and returns it even if creation failed.
     */
    public static File getDirInFilesDir(Context context, String fileName) {
        File rootDir = null;
        if (!TextUtils.isEmpty(fileName)) {
            rootDir = getFilesDirWithRetry(context);
            if (rootDir != null) {
                return ensureDirectory(ensureTrailingSeparator(rootDir
                        .getAbsolutePath()) + fileName);
            }
        }
        return null;
    }

    /**
     * Asks the context for its files directory up to three times, sleeping 166 ms after each null,
     * so a caller can block about half a second. A null context or three null answers give null.
     */
    public static File getFilesDirWithRetry(Context context) {
        File rootDir = null;
        if (context != null) {
            for (int i = 0; i < 3 && rootDir == null; i++) {
                rootDir = context.getFilesDir();
                if (rootDir != null) {
                    return rootDir;
                }
                try {
                    Thread.sleep(166);
                } catch (InterruptedException ignored) {
                }
            }
        }
        return rootDir;
    }
}
