/*
 * Reads a whole file from the app's assets into one String. It returns null when the context is
 * null or the file can't be opened or read; errors are printed, not thrown.
 */
package com.cmcm.cmgame.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {

    public static String readAssetText(Context context ,String fileName) {
        if (context != null) {
            String result = null;
            InputStream inputStream = null;
            InputStreamReader inputStreamReader = null;
            BufferedReader bufferedReader = null;
            try {
                inputStream = context.getAssets().open(fileName);
                if (inputStream != null) {
                    // No charset is given, so bytes are decoded with the platform default.
                    inputStreamReader = new InputStreamReader(inputStream);
                    bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString = "";
                    StringBuilder stringBuilder = new StringBuilder();
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        // readLine drops line terminators and nothing is put back, so lines are
                        // joined with no separator: an asset holding "a\nb" comes back as "ab".
                        stringBuilder.append(receiveString);
                    }
                    result = stringBuilder.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtil.closeQuietly(inputStream);
                IoUtil.closeQuietly(inputStreamReader);
                IoUtil.closeQuietly(bufferedReader);
            }
             return result;
        }
        return null;
    }

}
