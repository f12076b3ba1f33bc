/*
 * Zip and gzip helpers working on file paths and byte arrays. zipFiles walks each source
 * recursively through addToZip, zipDirectory and zipSingleFile, prefixing entry names with their
 * parent folder names. extractAll and extractNamedEntry write entries back under a destination
 * directory, skipping names containing ../, and listFileEntries returns the file entry names. The
 * gzip methods work in memory, and gzipDecompressLimited rejects output longer than a maximum.
 * Errors are printed and swallowed, so callers see failure only as false, null, a short list, or
 * not at all.
 */
package com.cmcm.ad.utils.h5;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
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
    /**
     * Chunk size for copying files into an archive.
     */
    private final static int BUFFER_SIZE = 80000;

    /**
        Comment: 压缩文件
    */
    public static void zipFiles(String[] src, String dest) {
    	// Each source starts with an empty prefix, so it lands at the archive root: for src {/a/b}
    	// where b holds c.txt, the entry is b/c.txt. Folders with no files add no entries.
    	try {
			FileOutputStream ostrm = new FileOutputStream(dest);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(ostrm));
			for (String path : src) {
				File f = new File(path);
				addToZip(f, out, "");
			}
			// Closing writes the archive's central directory, without which the output is not a
			// readable zip, and closes ostrm through the wrapped streams.
			out.close();
			ostrm.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
        Comment: 解压文件到指定目录
    */
    public static boolean extractAll(String zipPath, String destDirPath) {

        // Made first, so the destination exists even if opening the zip then fails.
        makeDir(destDirPath);
        ZipInputStream zipStream = null;
        OutputStream os = null;
        try {
            InputStream is = new FileInputStream(zipPath);
            zipStream = new ZipInputStream(is);
            ZipEntry zipEntry;
            String name;
            while ((zipEntry = zipStream.getNextEntry()) != null) {
                name = zipEntry.getName();
                // 必须检测name
                if (name.contains("../")) {
                    // 存在路径中包含../是非法的
                    continue;
                }
                if (zipEntry.isDirectory()) {
                    makeDir(destDirPath + File.separator + name);

                } else {
                    // Covers files whose folder entry is absent or comes later in the stream.
                    createParentDirs(destDirPath, zipEntry);
                    os = new FileOutputStream(destDirPath + File.separator + name);
                    BufferedOutputStream bos = new BufferedOutputStream(os);
                    int count;
                    byte data[] = new byte[1024];
                    while ((count = zipStream.read(data)) != -1) {
                        bos.write(data, 0, count);
                    }
                    bos.flush();
                    bos.close();
                    // Each entry is closed and its file released before the next getNextEntry.
                    zipStream.closeEntry();
                    os.close();
                }
            }
            zipStream.close();

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, a missing zip included, returns false; entries already written stay on
            // disk.
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
            if (zipStream != null) {
                try {
                    zipStream.close();
                } catch (Exception e) {
                }
            }
        }
        return true;
    }

    /**
        Comment: 解压指定文件到指定目录
    */
    public static void extractNamedEntry(String entryName, String destDirPath, String zipfile) {

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipfile);//打开ZIP文件
            Enumeration<?> enumeration = zipFile.entries();//ZIP文件中所有条目
            ZipEntry zipEntry = null;//遍历到的ZIP条目
            String zipEntryName;//遍历到的ZIP条目的名称
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry)enumeration.nextElement();
                zipEntryName = zipEntry.getName();
                // 必须检测zipEntryName
                if (zipEntryName.contains("../")) {
                    // 存在路径中包含../是非法的
                    continue;
                }
                // Matching uses only the last path segment, but the output keeps the full name:
                // res/img/logo.png matches entryName logo.png and is written to
                // destDirPath/res/img/logo.png. Every match is extracted, so the same name in two
                // folders gives two files.
                zipEntryName = zipEntryName.substring(zipEntryName.lastIndexOf(File.separator) + 1);
                if (!zipEntry.isDirectory() && zipEntryName.equals(entryName)) {
                    //如果遍历到的条目不为目录，并且文件名称就是我们需要的则进行解压至相对于当前文件的指定目录下
                    InputStream inputStream = zipFile.getInputStream(zipEntry);// 得到该文件的输入流
                    // writeStream creates missing parent folders before writing.
                    writeStream(inputStream, destDirPath + File.separator + zipEntry.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
        Comment: 列举zip包中文件条目
    */
    public static List<String> listFileEntries(String zipfile) {
        List<String> entryNameList = new ArrayList<String>();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(zipfile);//打开ZIP文件
            Enumeration<?> enumeration = zipFile.entries();//ZIP文件中所有条目
            ZipEntry zipEntry = null;//遍历到的ZIP条目
            String zipEntryName;//遍历到的ZIP条目的名称
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry)enumeration.nextElement();
                // Folder entries are left out and names keep their full path; after an exception
                // the list holds what was gathered before it.
                if (!zipEntry.isDirectory()) {
                    //如果遍历到的条目不为目录，name为文件名称
                	zipEntryName = zipEntry.getName();
                    entryNameList.add(zipEntryName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return entryNameList;
    }
    
    private static void zipDirectory(File source, ZipOutputStream out, String curPath) {
		// Children get this folder's name appended to the prefix, so archive nesting mirrors disk
		// nesting. listFiles returns null for an unreadable folder, which then adds nothing.
		File[] files = source.listFiles();
		if (files != null) {
			for (File file : files) {
				addToZip(file, out, curPath + source.getName() + File.separator);
			}
		}
	}

	private static void zipSingleFile(File source, ZipOutputStream out, String curPath) {
		BufferedInputStream origin = null;
		try {
			origin = new BufferedInputStream(new FileInputStream(source));
			// The entry is opened only after the source opens, so an unreadable file adds no
			// entry.
			out.putNextEntry(new ZipEntry(curPath + source.getName()));
			int count;
			byte data[] = new byte[BUFFER_SIZE];
			while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
				out.write(data, 0, count);
			}
			out.flush();
			out.closeEntry();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (origin != null) {
				try {
					origin.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static void addToZip(File file, ZipOutputStream out, String curPath) {
		if (file.isDirectory()) {
			zipDirectory(file, out, curPath);
		} else {
			zipSingleFile(file, out, curPath);
		}
	}

	private static void createParentDirs(final String extractPath, ZipEntry zipEntry) {
        // Only names holding the platform separator need parents: a/b/c.txt gives a/b, made under
        // extractPath.
        if (zipEntry.getName().contains(File.separator)) {
            String parentPath = new File(zipEntry.getName()).getParent();
            File parentDir = new File(extractPath + File.separator + parentPath);
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
        }
    }

    private static void writeStream(InputStream is, String destFilePath) {
        OutputStream os = null; // 输出流
        int count;
        byte[] data = new byte[8192];
        try {
            // Callers pass destDirPath plus separator plus the entry name, so a separator is
            // always present to split on.
            String destDir = destFilePath.substring(0, destFilePath.lastIndexOf(File.separator));
            File destDirFile = new File(destDir);
            if (!destDirFile.exists()) {
                destDirFile.mkdirs();
            }
            os = new FileOutputStream(destFilePath);
            BufferedOutputStream bos = new BufferedOutputStream(os);// 缓冲输出流
            // Copies until read returns -1 at end of stream.
            while ((count = is.read(data, 0, data.length)) >= 0) {
                bos.write(data, 0, count);
            }
            bos.flush();
            bos.close();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
            }
        }

    }

    /**
        Comment: 创建文件夹
    */
    private static void makeDir(final String path) {
        File folder = new File(path);
        // Uses isDirectory rather than exists, so an existing folder is left alone; if a plain
        // file holds the path, mkdirs makes nothing.
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
    }

    /**
     * 使用GZIP算法压缩
     * @param byData 要进行压缩的数据
     * @return 压缩之后的byte数组
     */
    public static byte[] gzipCompress(byte[] byData) {
        byte[] GZIPBytes = null;
        GZIPOutputStream gtIos = null;
        ByteArrayOutputStream bbosIos = null;
        try {
            bbosIos = new ByteArrayOutputStream();
            gtIos = new GZIPOutputStream(bbosIos);
            gtIos.write(byData);
            // finish writes the gzip trailer before the bytes are taken; any exception returns
            // null.
            gtIos.finish();
            gtIos.close();
            GZIPBytes = bbosIos.toByteArray();
            bbosIos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GZIPBytes;
    }

    /**
     * 使用GZIP算法解压缩
     * @param byData 要进行解压缩的数据
     * @return 解压缩之后的byte数组
     */
    public static byte[] gzipDecompress(byte[] byData) {
        byte[] unGZIPBytes = null;
        GZIPInputStream gtIn = null;
        ByteArrayInputStream BaIn = null;
        ByteArrayOutputStream bbosIos = null;

        try {
            BaIn = new ByteArrayInputStream(byData);
            gtIn = new GZIPInputStream(BaIn);
            bbosIos = new ByteArrayOutputStream();

            // Output grows in 16 KB chunks until end of stream; corrupt or non-gzip input throws
            // and returns null.
            byte[] buffer = new byte[16384];
            int n = 0;
            while ((n = gtIn.read(buffer, 0, buffer.length)) != -1) {
                bbosIos.write(buffer, 0, n);
            }
            unGZIPBytes = bbosIos.toByteArray();
            bbosIos.close();

            gtIn.close();
            BaIn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unGZIPBytes;
    }

    /**
     * 使用GZIP算法解压缩，限制解压后数据的最大值
     * @param byData 要进行解压缩的数据
     * @return 解压缩之后的byte数组
     */
    public static byte[] gzipDecompressLimited(byte[] byData, int maxLen) {
        byte[] unGZIPBytes = null;
        GZIPInputStream gtIn = null;
        ByteArrayInputStream baIn = null;
        ByteArrayOutputStream baOs = null;

        try {
            baIn = new ByteArrayInputStream(byData);
            gtIn = new GZIPInputStream(baIn);
            baOs = new ByteArrayOutputStream();

            byte[] buffer = new byte[16384];
            int n = 0;
            boolean overflow = false;
            int len = 0;
            // len totals every byte read. Output of exactly maxLen is kept, but once len passes it
            // the loop stops and null is returned; with maxLen 20000 and reads of 16384 each, the
            // second read brings len to 32768 and ends it.
            while ((n = gtIn.read(buffer, 0, buffer.length)) != -1) {
                len += n;
                if (len > maxLen) {
                    overflow = true;
                    break;
                }
                baOs.write(buffer, 0, n);
            }
            if (!overflow) {    //not overflow
                unGZIPBytes = baOs.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are closed here whether or not the limit was hit.
            if (baOs != null) {
                try {
                    baOs.close();
                } catch (Exception e) {
                }
            }
            if (gtIn != null) {
                try {
                    gtIn.close();
                } catch (Exception e) {
                }
            }
            if (baIn != null) {
                try {
                    baIn.close();
                } catch (Exception e) {
                }
            }
        }
        return unGZIPBytes;
    }
}
