/*
 * Builds a file-system path string step by step through chained setters. Separately, it checks
 * whether the app holds the write-external-storage permission.
 */
package com.amap.api.mapcore.util;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.net.URLEncoder;

/**
 * 路径生成辅助类
 */
public class PathBuilder{

    private String path;

    public static boolean hasStoragePermission(Context context) {
            if (null == context) {
                return false;
            }
            String permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            if (!TextUtils.isEmpty(permissionName)) {
                return ByteUtil.hasPermission(context, permissionName);
            }
            return false;
    }

    public PathBuilder(){
        super();
    }

    public String getPath(){
        return this.path;
    }

    public PathBuilder setPath(String path){
        this.path = path;
        return this;
    }

    public PathBuilder setFile(File file){
        // A null file leaves the current path unchanged instead of clearing it.
        if(file != null) {
            this.path = file.getAbsolutePath();
        }

        return this;
    }

    public PathBuilder appendSegment(String segment) {
       // The segment is URL-encoded, so a slash inside it becomes %2F and adds no directory level:
       // path /data plus segment a/b gives /data/a%2Fb.
       this.path = this.path + File.separator + URLEncoder.encode(segment);
        return this;
    }

}
