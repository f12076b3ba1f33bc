/*
 * Builds the Bundle that a Qzone share call takes from a ShareContent. buildBundle sends the share
 * type code to one builder, tags the result with "umeng_type" as "shuoshuo" or "qzone", and adds
 * appName when one is given. Images travel as a string list under "imageUrl", and several builders
 * reuse the public imageList field, so its contents carry over between builds on the same
 * instance. Problems are written under "error" rather than thrown.
 */
package com.umeng.qq.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.ShareContent;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.ImageMedia;
import com.umeng.socialize.media.MediaImage;
import com.umeng.socialize.media.MusicMedia;
import com.umeng.socialize.media.WebMedia;
import com.umeng.socialize.utils.ErrorCode;

import java.io.File;
import java.util.ArrayList;

public class UmengQZoneShareContent extends BaseShareContent {
    //必须是arraylist,bundle函数需要传递这个参数
    public ArrayList imageList = new ArrayList<String>();

    public UmengQZoneShareContent(ShareContent umengContent) {
        super(umengContent);
    }

    /**
     * Codes 2 and 3, and any unrecognised code, are tagged "shuoshuo", while 4, 16 and 8 are
     * tagged "qzone". Unlike the QQ variant there is no cflag, and an unknown code adds no error,
     * only a plain text summary.
     */
    public Bundle buildBundle(String qqID) {

        Bundle params = null;
        if (getShareType() == 2 || getShareType() == 3) {
            params = buildShuoshuoBundle();
            params.putString("umeng_type", "shuoshuo");
        } else if (getShareType() == 4) {
            params = buildMusicBundle();
            params.putString("umeng_type", "qzone");
        } else if (getShareType() == 16) {
            params = buildImageBundle();
            params.putString("umeng_type", "qzone");
        } else if (getShareType() == 8) {
            params = buildNewsBundle();
            params.putString("umeng_type", "qzone");
        } else {
            params = buildTextBundle();
            params.putString("umeng_type", "shuoshuo");
        }

        if (!TextUtils.isEmpty(qqID)) {
            params.putString("appName", qqID);
        }

        return params;
    }

    /**
     * Sets only the summary; no other key, not even req_type, is added.
     */
    private Bundle buildTextBundle() {
        Bundle params;
        params = new Bundle();
        params.putString("summary", getText());
        return params;
    }

    /**
     * build news bundle.This bundle for send news to QQZone,as the QQZone shared parameter.
     */
    private Bundle buildNewsBundle() {

        Bundle params = null;

        String mediaTagName = null;

        String imgUrl = null;
        WebMedia webMedia = getWebMedia();
        // A missing thumbnail leaves imageLocalUrl null with no error. A thumbnail without a file
        // sets MISSING. A file of size zero or below sets INVALID_SIZE, yet its path is still
        // sent.
        if (null != webMedia.getThumbImage()) {
            if (null != webMedia.getThumbImage().getFile()) {

                int pulishSize = getImageSize(webMedia.getThumbImage());
                if (pulishSize <= 0) {
                    mediaTagName = ErrorCode.ImageSize.INVALID_SIZE;
                }
                imgUrl = webMedia.getThumbImage().getFile().toString();

            } else {
                mediaTagName = ErrorCode.ImageFile.MISSING;
            }
        }

        params = new Bundle();
        /*标题属性在200字以内*/
        params.putString("title", truncate(getTitle(webMedia), 200));
        // The summary is capped at 600 characters, well above the 60 used by the QQ builders.
        params.putString("summary", truncate(getDescription(webMedia), 600));
        params.putString("imageLocalUrl", imgUrl);
        // The same path is sent twice: once as imageLocalUrl and once as the single entry of the
        // imageUrl list.
        if (!TextUtils.isEmpty(imgUrl)) {
            imageList.clear();
            imageList.add(imgUrl);
        }
        params.putStringArrayList("imageUrl", imageList);
        params.putString("targetUrl", webMedia.getUrl());
        if (!TextUtils.isEmpty(mediaTagName)) {
            params.putString("error", mediaTagName);
        }

        return params;
    }

    private Bundle buildImageBundle() {

        String mediaTagName = null;

        ImageMedia imageMedia = getImageMedia();

        Bundle params = new Bundle();

        if (imageMedia.getThumbImage() != null) {
            // A URL thumbnail gets a new one-element list rather than imageList. A local thumbnail
            // goes into imageLocalUrl and imageList after the same file and size checks as the
            // news builder.
            if (imageMedia.getThumbImage().isUrl()) {
                ArrayList<String> urlArray = new ArrayList<String>();
                urlArray.add(imageMedia.getThumbImage().getUrl());
                params.putStringArrayList("imageUrl", urlArray);
            } else {
                String imgUrl = null;

                if (null != imageMedia.getThumbImage().getFile()) {
                    int pulishSize = getImageSize(imageMedia.getThumbImage());
                    if (pulishSize <= 0) {
                        mediaTagName = ErrorCode.ImageSize.INVALID;
                    }
                    imgUrl = imageMedia.getThumbImage().getFile().toString();
                } else {
                    mediaTagName = ErrorCode.ImageFile.MISSING;
                }

                params.putString("imageLocalUrl", imgUrl);
                if (!TextUtils.isEmpty(imgUrl)) {
                    imageList.clear();
                    imageList.add(imgUrl);
                }
                params.putStringArrayList("imageUrl", imageList);
            }
        }

        params.putString("title", truncate(getTitle(imageMedia), 200));
        params.putString("summary", truncate(getDescription(imageMedia), 600));

        // Unlike the QQ image builder, this one has no check for an empty target URL.
        params.putString("targetUrl", imageMedia.getUrl());

        if (!TextUtils.isEmpty(mediaTagName)) {
            params.putString("error", mediaTagName);
        }

        return params;

    }

    /**
     * build music bundle.This bundle for send music link to QQZone,as the QQZone shared parameter.
     */
    private Bundle buildMusicBundle() {
        Bundle params = null;
        String mediaTagName = null;
        String imgUrl = null;
        MusicMedia music = getMusicMedia();
        // Handles the thumbnail the same way as the news builder. targetUrl comes from
        // getTargetUrl, and the link from getUrl goes under audio_url.
        if (music.getThumbImage() != null) {
            if (null != music.getThumbImage().getFile()) {
                int pulishSize = getImageSize(music.getThumbImage());
                if (pulishSize <= 0) {
                    mediaTagName = ErrorCode.ImageSize.INVALID_SIZE;
                }
                imgUrl = music.getThumbImage().getFile().toString();
            } else {
                mediaTagName = ErrorCode.ImageFile.MISSING;
            }
        }
        params = new Bundle();
        params.putString("title", truncate(getTitle(music), 200));
        params.putString("summary", truncate(getDescription(music), 600));
        params.putString("imageLocalUrl", imgUrl);

        if (!TextUtils.isEmpty(imgUrl)) {
            imageList.clear();
            imageList.add(imgUrl);
        }
        params.putStringArrayList("imageUrl", imageList);
        params.putString("targetUrl", music.getTargetUrl());
        params.putString("audio_url", music.getUrl());

        if (!TextUtils.isEmpty(mediaTagName)) {
            params.putString("error", mediaTagName);
        }

        return params;
    }

    private Bundle buildShuoshuoBundle() {
        Bundle params = null;
        String mediaTagName = null;
        String imgUrl = null;

        params = new Bundle();

        // With a non-empty image array, each entry that has a local file is listed and entries
        // without one are dropped without notice. No summary, size check or error is added on this
        // branch. For example, three images where one has no file produce a two-path list.
        if (null != getImages() && getImages().length > 0) {
            ArrayList<String> localFiles = new ArrayList<String>();
            MediaImage[] medias = getImages();

            for (MediaImage media : medias) {
                File f = media.getFile();
                if (f != null) {
                    localFiles.add(f.toString());
                }
            }

            params.putStringArrayList("imageUrl", localFiles);

        } else {
            // Without an image array, the single image from getImage is used and must be set. Its
            // file is checked as in the other builders, and the text goes out as summary.
            if (null != getImage().getFile()) {
                int pulishSize = getImageSize(getImage());
                if (pulishSize <= 0) {
                    mediaTagName = ErrorCode.ImageSize.INVALID_SIZE;
                }
                imgUrl = this.getImage().getFile().toString();
            } else {
                mediaTagName = ErrorCode.ImageFile.MISSING;
            }
            params.putString("summary", getText());
            params.putString("imageLocalUrl", imgUrl);
            if (!TextUtils.isEmpty(imgUrl)) {
                imageList.clear();
                imageList.add(imgUrl);
            }
            params.putStringArrayList("imageUrl", imageList);
        }
        if (!TextUtils.isEmpty(mediaTagName)) {
            params.putString("error", mediaTagName);
        }
        return params;
    }

}
