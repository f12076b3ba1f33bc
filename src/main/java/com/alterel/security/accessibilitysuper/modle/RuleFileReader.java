package com.alterel.security.accessibilitysuper.modle;

import android.content.Context;

import com.alterel.security.accessibilitysuper.util.StreamUtils;
import com.alterel.security.accessibilitysuper.util.SystemUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a rule file: the downloaded copy in the permission folder first, else the bundled asset.
 */
class RuleFileReader {

    static JSONObject read(Context context, String downloadedName, String assetName) {
        InputStream in = null;
        try {
            File file = new File(SystemUtils.getPermissionDir(), downloadedName);
            in = file.exists() ? new FileInputStream(file) : context.getAssets().open(assetName);
            return new JSONObject(StreamUtils.readToString(in));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception ignored) {
            }
        }
    }
}
