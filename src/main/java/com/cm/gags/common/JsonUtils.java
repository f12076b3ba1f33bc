/*
 * Turns JSON text or a file's contents into org.json objects or arrays, and returns null instead
 * of throwing when input is missing or cannot be parsed. The read methods load the whole file
 * through readFileText and pass the text to the matching parse method, so a missing or unreadable
 * file becomes an empty string and then null.
 */
package com.cm.gags.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 安全版JSON解析
 */
public class JsonUtils {

    private static final String TAG = "JSONParser";

    public static JSONObject parseObject(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        JSONObject obj = null;
        try {
            //noinspection CastToConcreteClass
            obj = (JSONObject) (new JSONTokener(json).nextValue());
        } catch (Exception e) {
        }
        return obj;
    }

    public static JSONObject readObject(File file) {
        String utf = readFileText(file);
        return parseObject(utf);
    }

    /**
     * Reads in 8192-byte chunks and swallows every exception, so it returns whatever bytes arrived
     * before a failure, or an empty string.
     */
    private static String readFileText(File path) {
        int len = 8192;
        byte[] b = new byte[len];
        StringBuffer sb = new StringBuffer();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            while (true) {
                int n = fis.read(b);
                if (n == -1)
                    break;
                bos.write(b, 0, n);
            }
        } catch (FileNotFoundException e1) {
        } catch (NullPointerException e2) {
        } catch (IOException e) {
        } catch (Exception e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        // Decodes with the platform default charset, since ByteArrayOutputStream.toString is given
        // none here.
        sb.append(bos.toString());
        return sb.toString();
    }

    public static JSONArray parseArray(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        JSONArray obj = null;
        try {
            obj = new JSONArray(json);
        } catch (Exception e) {
        }
        return obj;
    }

    public static JSONArray readArray(File file) {
        String utf = readFileText(file);
        return parseArray(utf);
    }
}
