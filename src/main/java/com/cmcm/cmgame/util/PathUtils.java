package com.cmcm.cmgame.util;

import java.io.File;

public class PathUtils {
    /**
     * 目录路径末尾补上分隔符，null 返回空串
     */
    public static String getFormattedPath(String path) {
        if (path == null) {
            return "";
        }
        return path.endsWith(File.separator) ? path : path + File.separator;
    }
}
