/*
 * Unpacks a ZIP file at a source path into a target directory on the calling thread and reports
 * the outcome through a StatusListener. The constructor reads both paths from a TextProvider into
 * a private task; start runs that task and cancel sets a volatile flag that the read loops poll.
 * Extraction makes two passes over the archive: the first sums entry sizes and gathers file names,
 * and the second writes the files and turns the bytes written into a percentage. When cancelled
 * the listener gets onFinish, on any failure it gets onConnect, and on success it gets onMessage
 * with the name list.
 */
package com.amap.api.mapcore.util;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor
{
    /**
     * Built once in the constructor and never replaced, so repeated start calls rerun the same
     * paths against the same cancel flag, which nothing here clears once it is set.
     */
    private UnzipTask task;

    /**
     * Only sets the flag; a running extraction notices it at its next entry or its next read, so a
     * call from another thread takes effect shortly after rather than at once.
     */
    public void cancel()
    {
        if (this.task != null)
            this.task.cancel();
    }

    public void start()
    {
        if (this.task != null)
          runTask(this.task);
    }

    public ZipExtractor(TextProvider task, StatusListener callback)
    {
        this.task = new UnzipTask(task, callback);
    }

    /**
     * Every run reports onClose first; onConnect serves as the failure signal, both for an empty
     * path or a missing source file and for errors thrown later.
     */
    private static void runTask(UnzipTask task)
    {
        if (task == null)
        {
          return;
        }

        final StatusListener callback = task.getCallback();
        if (callback != null) {
          callback.onClose();
        }

        String path = task.getSourcePath();
        String targetPath = task.getTargetPath();

        if ((TextUtils.isEmpty(path)) || (TextUtils.isEmpty(targetPath)))
        {
          if (task.getCancelFlag().cancelled)
          {
            if (callback != null) {
              callback.onFinish();
            }
          }
          else if (callback != null) {
            callback.onConnect();
          }

          return;
        }

        File sourceFile = new File(path);
        if (!sourceFile.exists())
        {
          if (task.getCancelFlag().cancelled)
          {
            if (callback != null) {
              callback.onFinish();
            }
          }
          else if (callback != null) {
            callback.onConnect();
          }
          return;
        }
        File targetDir = new File(targetPath);
        // A failed mkdirs is ignored here; extraction reports its own errors
        if (!targetDir.exists() && !targetDir.mkdirs()) {
        }
        // A one-element array lets the anonymous listener set a flag this method reads after
        // extraction; it limits onError to a single onConnect and suppresses onMessage afterwards.
        final boolean[] failed = new boolean[1];
        ProgressListener progressListener = new ProgressListener()
        {
          public void onProgress(long value) {
            // An exception from the callback's onProgress is swallowed so it cannot abort the copy
            // loop.
            try {
              if (callback != null)
                callback.onProgress(value);
            }
            catch (Exception e)
            {
            }
          }

          public void onError()
          {
            if (failed[0])
              return;
            failed[0] = true;
            if (callback != null)
              callback.onConnect();
          }
        };
        try
        {
          // If the flag is already set, onFinish is sent here and sent again after extractAll
          // returns, because both passes stop at their first entry.
          if ((task.getCancelFlag().cancelled) && 
            (callback != null)) {
            callback.onFinish();
          }

          extractAll(sourceFile, targetDir, progressListener, task);

          // On success the ';'-separated names from the first pass are handed over; this can be
          // null when no file entry was counted. An unsafe entry name ends extraction without
          // throwing, so that case also arrives here, after onConnect, and sends nothing more.
          if (task.getCancelFlag().cancelled)
          {
            if (callback != null)
              callback.onFinish();
          }
          else if ((callback != null) && (!failed[0]))
            callback.onMessage(task.getFileList());
        }
        catch (Throwable localThrowable)
        {
          // Any Throwable from either pass ends up here, for example a FileNotFoundException when
          // the target directory could not be created.
          if (task.getCancelFlag().cancelled)
          {
            if (callback != null)
              callback.onFinish();
          }
          else if (callback != null)
            callback.onConnect();
        }
    }

    /**
     * The first pass swallows and prints its own failures, which leaves total at whatever was
     * summed so far; the second pass reopens the file because a ZipInputStream cannot rewind.
     */
    private static void extractAll(File sourceFile, File targetDir, ProgressListener progressListener, UnzipTask task)
    throws Exception
    {
        StringBuffer buf = new StringBuffer();
        FileInputStream fis;
        CheckedInputStream checksum;
        ZipInputStream zis = null;
        // Used as the denominator for percentages; when it stays zero, writeEntry sends no
        // progress at all.
        long total = 0L;
        CancelFlag cancelFlag = task.getCancelFlag();
        // First pass: sum the entry sizes and collect the file names
        if (progressListener != null) {
            try {
                fis = new FileInputStream(sourceFile);
              checksum = new CheckedInputStream(fis, new CRC32());
              zis = new ZipInputStream(checksum);
              
              for (;;) {
                ZipEntry entry = zis.getNextEntry();
                if (entry == null) {
                  break;
                }

                if ((cancelFlag != null) && (cancelFlag.cancelled)) {
                  zis.closeEntry();
                  zis.close();
                  checksum.close();
                  fis.close();
                  break;
                }

                if (entry.isDirectory()) {
                    // ZipEntry.getSize returns -1 when the local header carries no size, so such
                    // entries lower this sum.
                    total += entry.getSize();
                } else if(isSafeEntryName(entry.getName())){
                    total += entry.getSize();
                    buf = buf.append(entry.getName()).append(";");
                } else {
                    // An unsafe name stops the counting; the names gathered so far are still
                    // stored, and the second pass stops at the same entry.
                    progressListener.onError();
                    break;
                }
         
                zis.closeEntry();
              }
              // Entries a.bin and b.bin give "a.bin;b.bin;"; an archive holding only directories
              // gives an empty string, which setFileList ignores.
              task.setFileList(buf.toString());
              zis.close();
              checksum.close();
              fis.close();
            } catch (Exception e) {
              e.printStackTrace();
              if (zis != null) {
                try {
                  zis.close();
                } catch (Exception ignored) {
                }
              }
            }
        }

      fis = new FileInputStream(sourceFile);
      checksum = new CheckedInputStream(fis, new CRC32());
      zis = new ZipInputStream(checksum);
      try {
        extractEntries(targetDir, zis, total, progressListener, cancelFlag);
      } finally {
        zis.close();
        checksum.close();
        fis.close();
      }
    }

    /**
     * len carries the bytes written across all entries, so each writeEntry call reports overall
     * progress rather than per-file progress.
     */
    private static void extractEntries(File targetDir, ZipInputStream zis, long sumLen, ProgressListener progressListener, CancelFlag cancelFlag)
    throws Exception
    {
        int len = 0;
        for (;;)
        {
          ZipEntry entry = zis.getNextEntry();
          if (entry == null) {
            break;
          }

          if ((cancelFlag != null) && (cancelFlag.cancelled)) { zis.closeEntry();
            break;
          }

          String outputFile = targetDir.getPath() + File.separator + entry.getName();

          if (isSafeEntryName(entry.getName())) {
              File entryFile = new File(outputFile);

              // Accepted names contain no separator, so the parent here is the target directory
              // itself, and this call creates it if it is missing.
              ensureParentDir(entryFile);

              if (entry.isDirectory()) {
                  if (!entryFile.mkdirs()) {
                  }
              } else {
                  // If the first file wrote 1000 bytes, the next call receives 1000 as lastLen and
                  // adds its own count to it.
                  len += writeEntry(entryFile, zis, len, sumLen, progressListener, cancelFlag);
              }
              zis.closeEntry();
          } else {
              if (progressListener != null) {
                  progressListener.onError();
              }
              break;
          }
        }
    }

    // Rejects entry names that could point outside the target directory
    private static boolean isSafeEntryName(String name) {
        // Any occurrence of these characters rejects the name, so an entry inside a subfolder,
        // whose name contains '/', is refused as well.
        return !(name.contains("..") || name.contains("/") || name.contains("\\") || name.contains("%"));
    }

    /**
     * Returns the bytes written for this entry only; a cancel between reads stops the copy, and
     * finally closes the file with whatever it holds so far.
     */
    private static int writeEntry(File file, ZipInputStream zis, long lastLen, long sumLen, ProgressListener progressListener, CancelFlag cancelFlag)
    throws Exception
    {
        int len = 0;
        BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file));
        byte[] buf = new byte['Ѐ'];
        int readLen;

        try {
        while (true) {
            readLen = zis.read(buf, 0, 1024);
            if (readLen == -1) {
                break;
            }
            if ((cancelFlag != null) && (cancelFlag.cancelled)) {
                break;
            }
            fos.write(buf, 0, readLen);
            len += readLen;
            if ((sumLen > 0L) && (progressListener != null)) {
                // With sumLen 2000, lastLen 1000 and len 500 this gives 1500*100/2000 = 75; the
                // value can exceed 100 when the entries hold more bytes than the first pass
                // summed.
                long value = (lastLen + len) * 100L / sumLen;
                if ((cancelFlag == null) || (!cancelFlag.cancelled)) {
                    progressListener.onProgress(value);
                }
            }
        }
        } finally {
            fos.close();
        }
        return len;
    }

    /**
     * Recurses up to the first ancestor that exists and creates the missing ones on the way back
     * down, outermost first; mkdir results are ignored, so a failure shows up only when the file
     * is opened.
     */
    private static void ensureParentDir(File file) {
        File parent = file.getParentFile();
        if (!parent.exists()) {
            ensureParentDir(parent);
            if (!parent.mkdir());
        }
    }

    /**
     * onProgress receives the percentage computed in writeEntry; onError is called for a rejected
     * entry name in either pass.
     */
    public static abstract interface ProgressListener
    {
      public abstract void onProgress(long progress);

      public abstract void onError();
    }

    /**
     * Volatile, so a cancel set on another thread is seen by the read loops without locking.
     */
    public static class CancelFlag
    {
      public volatile boolean cancelled = false;
    }

    private static class UnzipTask
    {
      private String sourcePath;
      private String targetPath;
      private String fileList;
      private StatusListener callback = null;

      private ZipExtractor.CancelFlag cancelFlag = new ZipExtractor.CancelFlag();

      public UnzipTask(TextProvider task, StatusListener callback)
      {
        this.sourcePath = task.getPublicText();
        this.targetPath = task.getReturnText();
        this.callback = callback;
      }

      /**
       * Strings of length 0 or 1 are dropped and the earlier list is kept, so after a run that
       * counted no names, getFileList returns null or the list from a previous run.
       */
      public void setFileList(String fileList) {
        if (fileList.length() > 1)
          this.fileList = fileList;
      }

      public String getSourcePath()
      {
        return this.sourcePath;
      }

      public String getTargetPath() {
        return this.targetPath;
      }

      public String getFileList() {
        return this.fileList;
      }

      public StatusListener getCallback() {
        return this.callback;
      }

      public ZipExtractor.CancelFlag getCancelFlag() {
        return this.cancelFlag;
      }

      public void cancel() {
        this.cancelFlag.cancelled = true;
      }
    }
}
