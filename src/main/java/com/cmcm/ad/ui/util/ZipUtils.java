/*
 * Packs files and directory trees into a zip, unpacks or extracts entries from zips into
 * directories, lists file entries, and gzips or un-gzips byte arrays. Packing runs zipFiles into
 * addToZip, which alternates with zipDirectory for folders and ends in zipFile for each regular
 * file, building entry names from a growing base prefix. Extraction writes files through
 * createParentDirs or writeEntryStream. Errors raised inside the try blocks are caught and
 * printed, not thrown, so failure shows up as partial output, an empty list or a null array.
 */
package com.cmcm.ad.ui.util;

import com.cmcm.ad.common.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    // Zip读Buffer大小
    private final static int ZIP_BUFFER_SIZE = 80000;

    /**
     * Method zipFiles.
     * @param fileNames 存档文件列表
     * @param outputPath 压缩文件输出路径
     * 打包文件到zip压缩文件
     */
    public static void zipFiles(String[] fileNames, String outputPath) {
        // Each listed path is added with an empty base, so its own name heads its entries: a
        // folder /sd/a holding b.txt yields the entry a/b.txt.
        try {
            // 文件输出流
            FileOutputStream fileStream = new FileOutputStream(outputPath);
            // 创建带缓冲的Zip输出流
            ZipOutputStream zosStream = new ZipOutputStream(new BufferedOutputStream(fileStream));
            File f;
            for (String fileName : fileNames) {
                f = new File(fileName);
                addToZip(f, zosStream, "");
            }
            // Closing the zip stream writes the central directory that makes the archive readable.
            zosStream.close();
            fileStream.close();
        } catch (Exception ex) {
            // 记录跟踪异常
            ex.printStackTrace();
        }
    }

    /**
     * 解压zip到指定的路径
     * @param zipFile ZIP的名称
     * @param saveFileDir 要解压缩的路径
     */
    public static void unzip(String zipFile, String saveFileDir) {
        // The target directory is created before the archive is opened.
        ensureDirExists(saveFileDir);
        FileInputStream fis = null;
        ZipInputStream zipInput = null;
        FileOutputStream fileOutput = null;
        try {
            fis = new FileInputStream(zipFile);
            zipInput = new ZipInputStream(fis);
            ZipEntry entry;
            while ((entry = zipInput.getNextEntry()) != null) {
                // Entries whose names contain ../ are skipped.
                if (entry.getName().contains("../")) {
                    continue;
                }

                if (entry.isDirectory()) {
                    // Directory entries only create folders; no file is written for them.
                    ensureDirExists(saveFileDir + File.separator + entry.getName());
                    continue;
                }

                // Parent folders are made before opening the output, since an entry may arrive
                // without a separate directory entry.
                createParentDirs(saveFileDir, entry);
                fileOutput = new FileOutputStream(saveFileDir + File.separator + entry.getName());
                BufferedOutputStream buff2 = new BufferedOutputStream(fileOutput);
                int readed;
                // 缓冲区大小
                byte[] buf = new byte[1024];
                // read returns -1 at the end of the current entry, not of the whole archive.
                while ((readed = zipInput.read(buf)) != -1) {
                    buff2.write(buf, 0, readed);
                }
                buff2.flush();
                buff2.close();
                zipInput.closeEntry();
                fileOutput.close();
            }
            zipInput.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes whatever is still open after an exception; fileOutput holds only the most
            // recent entry's stream.
            IoUtils.closeQuietly(fileOutput);
            IoUtils.closeQuietly(zipInput);
            IoUtils.closeQuietly(fis);
        }
    }

    /**
     * 提取ZIP指定名称的条目(不需要考虑目录层次结构)
     * @param entryFileName ZIP条目名
     * @param savePath 要解压缩的路径
     * @param zipFile ZIP的名称
     */
    public static void extractEntryByName(String entryFileName, String savePath, String zipFile) {
        // Matching uses only the last path segment, but the file is written under savePath with
        // the entry's full name. Example: entry res/img/logo.png with entryFileName logo.png is
        // saved as savePath/res/img/logo.png; each entry with that last segment is extracted, so
        // same-named files in different folders are all written.
        ZipFile zipInput = null;
        try {
            zipInput = new ZipFile(zipFile);
            Enumeration<?> entries = zipInput.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String fileName = entry.getName();
                if (fileName.contains("../")) {
                    continue;
                }

                // With no separator, lastIndexOf gives -1 and the substring starts at 0, keeping
                // the whole name.
                fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
                if (!entry.isDirectory() && fileName.equals(entryFileName)) {
                    InputStream ins = zipInput.getInputStream(entry);
                    writeEntryStream(ins, savePath + File.separator + entry.getName());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (zipInput != null) {
                try {
                    zipInput.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns names of file entries only, leaving directories out. If the archive can't be opened
     * the list is empty; a failure while reading returns what was gathered so far.
     */
    public static List<String> listFileEntries(String zipFile) {
        List<String> result = new ArrayList<String>();
        ZipFile zipInput = null;
        try {
            zipInput = new ZipFile(zipFile);
            Enumeration<?> entries = zipInput.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (!entry.isDirectory()) {
                    result.add(entry.getName());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (zipInput != null) {
                try {
                    zipInput.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Method zipDirectory.
     * @param inputFolder 输入目录
     * @param zos 输出流
     * @param base 基目录
     * 打包整个目录
     */
    private static void zipDirectory(File inputFolder, ZipOutputStream zos, String base) {
        // listFiles returns null for a path that isn't a readable directory, and then nothing is
        // added. An empty folder adds no entry, so it is absent from the archive.
        File[] children = inputFolder.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            // The base grows by this folder's name, so nesting is kept: base a/ and folder img
            // give a/img/ for the children.
            addToZip(f, zos, base + inputFolder.getName() + File.separator);
        }
    }

    /**
     * Method zipFile.
     * @param inputFile 输入文件
     * @param zos 输出流
     * @param base 基目录
     * 打包单个文件
     */
    private static void zipFile(File inputFile, ZipOutputStream zos, String base) {
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(inputFile));
            // The entry name is the accumulated base plus the file name, divided by
            // File.separator.
            ZipEntry entry = new ZipEntry(base + inputFile.getName());
            zos.putNextEntry(entry);
            int i = 0;
            byte buffer[] = new byte[ZIP_BUFFER_SIZE];
            while ((i = bis.read(buffer, 0, buffer.length)) != -1) {
                zos.write(buffer, 0, i);
            }
            zos.flush();
            // closeEntry ends this entry so the next putNextEntry starts a fresh one.
            zos.closeEntry();
            bis.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.closeQuietly(bis);
        }
    }

    /**
     * Method addToZip.
     * @param inputFile 输入文件
     * @param zos 输出流
     * @param base 基目录
     * 打包单个文件或目录
     */
    private static void addToZip(File inputFile, ZipOutputStream zos, String base) {
        // Any path that is not a directory, including one that does not exist, goes to zipFile,
        // where opening it fails and the error is printed.
        if (inputFile.isDirectory()) {
            // 打包目录
            zipDirectory(inputFile, zos, base);
        } else {
            // 打包文件
            zipFile(inputFile, zos, base);
        }
    }

    /**
     * 创建父目录
     * @param directory 目录
     * @param entry ZIP条目
     */
    private static void createParentDirs(String directory, ZipEntry entry) {
        // Names without File.separator sit at the top level and need no parent. Otherwise
        // getParent takes the folder part: a/b/c.txt under /out creates /out/a/b.
        if (!entry.getName().contains(File.separator)) {
            return;
        }

        File f = new File(entry.getName());
        String strDir = f.getParent();
        File dir = new File(directory + File.separator + strDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private static void writeEntryStream(InputStream ins, String savePath) {
        byte[] buf = new byte[8192];
        int len;
        FileOutputStream fos = null;
        try {
            // The parent folder is everything before the last separator; a path with no separator
            // makes substring throw, which the catch prints, and nothing is written.
            String tempPath = savePath.substring(0,savePath.lastIndexOf(File.separator));
            File temp = new File(tempPath);
            if (!temp.exists()) {
                temp.mkdirs();
            }
            fos = new FileOutputStream(savePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // Copies until read returns -1 at the end of the entry's stream.
            while ((len = ins.read(buf, 0, buf.length)) >= 0) {
                bos.write(buf, 0, len);
            }
            bos.flush();
            bos.close();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * 确保指定的目录存在
     * @param dirFile 目录
     */
    private static void ensureDirExists(String dirFile) {
        File dirPath = new File(dirFile);
        // mkdirs runs only when the path is not already a directory; if a regular file has that
        // name, mkdirs fails and nothing is reported.
        if (!dirPath.isDirectory()) {
            dirPath.mkdirs();
        }
    }

    /**
     * GZip压缩
     *
     * @param in 需要压缩的数据内容
     */
    public static byte[] gzipCompress(byte[] in) {
        // finish writes the gzip trailer, so the bytes are taken only after finish and close. A
        // null input or any failure returns null.
        byte[] ret = null;
        try {
            ByteArrayOutputStream byteOutPutStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutPutStream = new GZIPOutputStream(byteOutPutStream);
            gzipOutPutStream.write(in);
            gzipOutPutStream.finish();
            gzipOutPutStream.close();
            ret = byteOutPutStream.toByteArray();
            byteOutPutStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * GZip解压
     *
     * @param in 需要解压缩的数据内容
     */
    public static byte[] gzipDecompress(byte[] in) {
        byte[] ret = null;
        // 数据缓冲区
        ByteArrayInputStream byteIn;
        GZIPInputStream gzipin;
        ByteArrayOutputStream byteOut;
        try {
            byteIn = new ByteArrayInputStream(in);
            // The GZIPInputStream constructor reads the header, so input that is not gzip fails
            // here and null is returned. Output size has no bound; gzipDecompressWithLimit adds
            // one.
            gzipin = new GZIPInputStream(byteIn);
            byteOut = new ByteArrayOutputStream();
            int count = -1;
            byte[] buf = new byte[16 * 1024];
            while ((count = gzipin.read(buf, 0, buf.length)) != -1) {
                byteOut.write(buf, 0, count);
            }
            ret = byteOut.toByteArray();
            byteOut.close();
            gzipin.close();
            byteIn.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Gzip解压带大小数据限制
     *
     * @param in 需要解压缩的数据内容
     * @param limitLen 解压缩的上限，单位：字节
     * @return null：大小超出上限，解压失败；非null：解压成功
     */
    public static byte[] gzipDecompressWithLimit(byte[] in, int limitLen) {
        byte[] ret = null;
        // 数据缓冲区
        ByteArrayInputStream byteIn = null;
        GZIPInputStream gzipin = null;
        ByteArrayOutputStream byteOut = null;
        try {
            // 保存解压缩后数据长度总和
            int unCompLenSum = 0;
            // 超过压缩大小，解压缩失败标识
            boolean unCompOverLimit = false;
            byteIn = new ByteArrayInputStream(in);
            gzipin = new GZIPInputStream(byteIn);
            byteOut = new ByteArrayOutputStream();
            int count = -1;
            byte[] buf = new byte[16 * 1024];
            // The running total is checked after each read and before writing, so the chunk that
            // crosses the limit is dropped. Example: limit 20000 and reads of 16384 then 16384
            // give 32768 > 20000, and null is returned; output of exactly limitLen bytes succeeds.
            while ((count = gzipin.read(buf, 0, buf.length)) != -1) {
                // 计算解压缩后大小
                unCompLenSum += count;
                if (unCompLenSum > limitLen) {
                    // 超过允许大小，达到解压缩上限
                    unCompOverLimit = true;
                    // 结束解压缩
                    break;
                }
                byteOut.write(buf, 0, count);
            }

            // 解压缩没有超过大小上限，解压成功
            if (!unCompOverLimit) {
                // null also comes back when the input is not valid gzip, because the catch leaves
                // ret unset.
                ret = byteOut.toByteArray();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (byteOut != null) {
                try {
                    byteOut.close();
                } catch (Exception e) {
                    // 不处理此异常
                }
            }
            if (gzipin != null) {
                try {
                    gzipin.close();
                } catch (Exception e) {
                    // 不处理此异常
                }
            }
            if (byteIn != null) {
                try {
                    byteIn.close();
                } catch (Exception e) {
                    // 不处理此异常
                }
            }
        }
        return ret;
    }
}
