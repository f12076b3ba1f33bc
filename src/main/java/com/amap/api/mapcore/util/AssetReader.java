/*
 * Reads a text asset from the Android app's assets as one string, through a single static instance
 * that init stores. readAsset must run after init, since it reaches the context only through that
 * instance. open2 does the opening, and readAsset turns the stream into text.
 */
package com.amap.api.mapcore.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetReader {
    Context context;
    static AssetReader instance;

    public static String readAsset(String name) {
        StringBuilder buf = new StringBuilder();
        // open2 gives null when the asset cannot be opened, and readAsset then returns null rather
        // than an empty string.
        InputStream json = instance.open2(name);

        if (json == null) {
            return null;
        }

        try {
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(json, "utf-8"));
            String str;

            while ((str = in.readLine()) != null) {
                // Every line gets a '\n', so "a\r\nb" comes back as "a\nb\n", with a trailing
                // newline.
                buf.append(str).append('\n');
            }

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buf.toString();
    }

    public static void init(Context context) {
        instance = new AssetReader(context);
    }

    private AssetReader(Context context) {
        this.context = context;
    }

    public InputStream open2(String filename) {
        InputStream input = null;
        try {
            input = context.getAssets().open(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return input;
    }
}
