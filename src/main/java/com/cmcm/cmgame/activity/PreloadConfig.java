/*
 * Gson model for a game's preload configuration: a game name plus a list of resources, each with a
 * local flag, file name, relative path and url read from the annotated JSON keys. H5WebViewClient
 * matches request URLs against fileName. It opens local entries from assets and the others from
 * relativePath under external files.
 */
package com.cmcm.cmgame.activity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PreloadConfig {

    @SerializedName("gamename")
    private String gameName;
    @SerializedName("resource")
    private List<PreloadResource> resources;

    public String getGameName() {
        return gameName;
    }


    public List<PreloadResource> getResources() {
        return resources;
    }

    public static class PreloadResource {

        @SerializedName("local")
        private boolean local;
        @SerializedName("filename")
        private String fileName;
        @SerializedName("relativepath")
        private String relativePath;
        @SerializedName("url")
        private String url;

        public boolean isLocal() {
            return local;
        }

        public String getFileName() {
            return fileName;
        }

        public String getRelativePath() {
            return relativePath;
        }

        public String getUrl() {
            return url;
        }
    }
}
