/*
 * Finds an app storage directory and reads or writes whole text files by path. I/O failures are
 * either ignored or returned as null, so callers never see an exception from the read or write
 * methods.
 */
package com.cmcm.cmgame.util

import android.content.Context
import android.os.Environment
import com.cmcm.cmgame.util.IoUtil.closeQuietly
import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

object FileUtils {
    fun getDataStoragePath(ctx: Context?): File? {
        var dir: File? = null
        if (ctx != null) {
            dir = ctx.getExternalFilesDir(null)
            // Falls back to internal filesDir when no external files directory exists or external
            // storage is not mounted. A null ctx yields null.
            if (dir == null || Environment.MEDIA_MOUNTED != Environment.getExternalStorageState()) {
                dir = ctx.filesDir
            }
        }
        return dir
    }

    fun write2File(filePath: String, content: String)  {
        var writer: FileWriter? = null
        try {
            // FileWriter replaces any existing content. On IOException the writer is closed and
            // the caller gets no signal.
            writer = FileWriter(filePath)
            writer.write(content)
            writer.close()
        } catch (e: IOException) {
            if(writer != null){
                try {
                    writer.close()
                }catch (e: Exception){
                }
            }
        }
    }

    fun readFromSdcard(filePath: String): String? {
        try {
            val fr = FileReader(filePath)
            var br: BufferedReader? = null
            try {
                br = BufferedReader(fr)
                var s: String
                s = ""

                // Lines are joined without separators, so a file holding "a\nb" returns "ab". An
                // empty file returns "".
                var con = br.readLine()
                while (con != null) {
                    s += con
                    con = br.readLine()
                }
                return s
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                closeQuietly(fr)
                closeQuietly(br)
            }
        } catch (e: FileNotFoundException) {
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached when the file is missing or reading fails.
        return null
    }
}
