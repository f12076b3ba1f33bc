/*
 * Finds the video-parser script bundle and reads named files from it. resolvePath tries, in order:
 * a Download folder on the SD card (only when SwitchConfig is enabled and that folder holds
 * flashvideoparser.js), then an update file if it exists, then libvideoparser.so in the app's
 * native lib directory. Only that last result is kept in cachedPath. readScript reads a file
 * either directly from a directory or as a zip entry inside the library file. If reading a zip
 * entry fails while a downloaded update exists, the update is deleted so a later lookup falls back
 * to another source.
 */
package com.cm.gags.video.videoparser;

import android.content.Context;
import android.util.Log;

import com.cm.gags.common.AppContext;
import com.cm.gags.common.file.FileUtils;
import com.cm.gags.common.file.FileUtils2;
import com.cm.gags.common.file.SwitchConfig;

import java.io.File;

public class ParserLibrary {

    public static final String LIBRARY_NAME = "libvideoparser.so";
    public static final String TAG          = ParserLibrary.class.getSimpleName();

    private Context context    = null;
    private String  cachedPath = null;

    public ParserLibrary(Context context) {
        this.context = context;
    }

    public String readScript(String fileName) {
        try {
            String libPath = resolvePath();
            if (libPath == null) {
                return null;
            }
            Log.i(TAG, "videoparser path: " + libPath + " fileName: " + fileName);
            // A directory holds loose files. Any other path is an archive, and fileName is looked
            // up as an entry inside it.
            if (new File(libPath).isDirectory()) {
                return FileUtils.readFile(libPath + "/" + fileName, "utf-8");
            } else {
                String content = FileUtils.readZipEntry(libPath, fileName, "utf-8");
                // A missing entry while an update file is present counts as a broken update.
                // Deleting it and clearing cachedPath lets the next resolvePath pick another
                // source.
                if (content == null && FileUtils2.hasVideoParserFile()) {
                    Log.i(TAG, "invalid update file , remove");
                    FileUtils2.deleteVideoParserFile();
                    cachedPath = null;
                }
                return content;
            }
        } catch (Throwable t) {
        }
        // Every failure path, including anything thrown while reading, ends with null.
        return null;
    }

    public long getLastModified(String fileName) {
        String libPath = resolvePath();
        // -1 tells callers that no parser source was found.
        if (libPath == null) {
            return -1L;
        }
        Log.i(TAG, "getJsContentFileLastModifiedTime File: " + fileName);
        if (new File(libPath).isDirectory()) {
            return FileUtils.getLastModified(libPath + "" + fileName);
        } else {
            // For an archive, the archive's own modification time is used for every entry.
            return FileUtils.getLastModified(libPath);
        }
    }

    private String resolvePath() {
        if (cachedPath != null) {
            return cachedPath;
        }
        if (SwitchConfig.getInstance().isEnabled()) {
            String path = FileUtils2.getSdCardPath() + "/Download/";
            if (FileUtils2.fileExists(path + "flashvideoparser.js")) {
                return path;
            }
        }
        String videoparserDir = FileUtils2.getVideoParserDirPath();
        String updateLibPath = String.format("", videoparserDir, LIBRARY_NAME);
        if (FileUtils2.fileExists(updateLibPath)) {
            return updateLibPath;
        }

        // Last resort: the parent of the cache directory is the app's data directory, so this
        // points into its lib folder.
        cachedPath = AppContext.getContext().getCacheDir().getParent() + "/lib/" + LIBRARY_NAME;
        return cachedPath;
    }
}
