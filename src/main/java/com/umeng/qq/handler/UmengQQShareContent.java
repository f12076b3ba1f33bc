/*
 * Turns a ShareContent into the Bundle of parameters that a QQ share call takes. buildBundle
 * chooses one private builder by the share type code, then adds cflag and an optional appName to
 * whatever Bundle comes back. Each builder reads media through the BaseShareContent getters and
 * truncates title and summary where it sends them. Problems are written under the "error" key
 * instead of being thrown, so a caller must check that key before sending.
 */
package com.umeng.qq.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.ShareContent;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.ImageMedia;
import com.umeng.socialize.media.MusicMedia;
import com.umeng.socialize.media.WebMedia;
import com.umeng.socialize.utils.ErrorCode;

public class UmengQQShareContent extends BaseShareContent {

    public UmengQQShareContent(ShareContent umengContent) {
        super(umengContent);
    }

    /**
     * Type codes 2 or 3 build from the single image and text, 4 from music media, 16 from image
     * media and 8 from web media. Any other code falls back to a text Bundle that always carries
     * an unsupported-type error. cflag becomes 2 when isshareToQzone is true and 1 otherwise.
     * appName is added only for a non-empty qqID, so null and "" are both skipped.
     */
    public Bundle buildBundle(boolean isshareToQzone, String qqID) {
        Bundle params = null;
        if (getShareType() == 2 || getShareType() == 3) {
            params = buildAppBundle();
        } else if (getShareType() == 4) {
            params = buildMusicBundle();
        } else if (getShareType() == 16) {
            params = buildImageBundle();
        } else if (getShareType() == 8) {
            params = buildNewsBundle();
        } else {
            params = buildTextBundle();
            params.putString("error", ErrorCode.unsupportedType(false, "text"));
        }

        if (isshareToQzone) {
            params.putInt("cflag", 2);
        } else {
            params.putInt("cflag", 1);
        }
        if (!TextUtils.isEmpty(qqID)) {
            params.putString("appName", qqID);
        }

        return params;
    }

    /**
     * Sets only the text as summary and req_type 1, with no title, image or target URL.
     */
    private Bundle buildTextBundle() {
        Bundle params;
        params = new Bundle();

        params.putString("summary", getText());

        params.putInt("req_type", 1);
        return params;
    }

    /**
     * build news bundle.This bundle for send news to QQ,as the QQ shared parameter.
     */
    private Bundle buildNewsBundle() {

        Bundle params = null;

        String mediaTagName = null;

        String imgUrl = null;
        // The thumbnail is optional. Without one, imageLocalUrl stays null and no error is set. A
        // thumbnail without a local file sets MISSING. A file whose size getImageSize reports as
        // zero or below sets INVALID, but its path is still sent.
        WebMedia webMedia = getWebMedia();
        if (null != webMedia.getThumbImage()) {
            if (null != webMedia.getThumbImage().getFile()) {

                int pulishSize = getImageSize(webMedia.getThumbImage());
                if (pulishSize <= 0) {
                    mediaTagName = ErrorCode.ImageSize.INVALID;
                }
                imgUrl = webMedia.getThumbImage().getFile().toString();

            } else {
                mediaTagName = ErrorCode.ImageFile.MISSING;
            }
        }

        params = new Bundle();
        //QQ标题字段为45个字符
        params.putString("title", truncate(getTitle(webMedia), 45));
        //描述字段为60个字符
        params.putString("summary", truncate(getDescription(webMedia), 60));
        // imageUrl is always sent empty, so the picture travels only as a local path in
        // imageLocalUrl.
        params.putString("imageUrl", "");
        params.putString("imageLocalUrl", imgUrl);
        params.putInt("req_type", 1);
        params.putString("targetUrl", webMedia.getUrl());


        if (!TextUtils.isEmpty(mediaTagName)) {
            params.putString("error", mediaTagName);
        }

        return params;
    }

    /**
     * A URL thumbnail is sent as imageUrl and skips the file checks. A local thumbnail is sent as
     * imageLocalUrl after the same MISSING and INVALID checks as the news builder. With no
     * thumbnail at all, neither image key is set.
     */
    private Bundle buildImageBundle() {

        String mediaTagName = null;
        ImageMedia imageMedia = getImageMedia();
        Bundle params = new Bundle();
        if (imageMedia.getThumbImage() != null) {
            if (imageMedia.getThumbImage().isUrl()) {
                params.putString("imageUrl", imageMedia.getThumbImage().getUrl());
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
            }
        }
        params.putString("title", truncate(getTitle(imageMedia), 45));
        params.putString("summary", truncate(getDescription(imageMedia), 60));

        params.putInt("req_type", 1);
        params.putString("targetUrl", imageMedia.getUrl());


        // An empty target URL is flagged here. A thumbnail error found above is written afterwards
        // under the same "error" key and replaces it, so the caller sees only one message.
        if (TextUtils.isEmpty(this.getImageMedia().getUrl())) {
            params.putString("error", ErrorCode.TargetUrl.EMPTY);
        }

        if (!TextUtils.isEmpty(mediaTagName)) {
            params.putString("error", mediaTagName);
        }

        return params;
    }

    /**
     * build music bundle.This bundle for send music link to QQ,as the QQ shared parameter.
     */
    private Bundle buildMusicBundle() {
        // Handles the thumbnail the same way as the news builder. It differs in using req_type 2
        // and in carrying both a target page (targetUrl) and the audio link (audio_url) from the
        // music media.
        Bundle params = null;
        String mediaTagName = null;

        String imgUrl = null;
        MusicMedia music = getMusicMedia();
        if (music.getThumbImage() != null) {
            if (null != music.getThumbImage().getFile()) {
                int pulishSize = getImageSize(music.getThumbImage());
                if (pulishSize <= 0) {
                    mediaTagName = ErrorCode.ImageSize.INVALID;
                }
                imgUrl = music.getThumbImage().getFile().toString();
            } else {
                mediaTagName = ErrorCode.ImageFile.MISSING;
            }
        }
        params = new Bundle();
        params.putString("title", truncate(getTitle(music), 45));
        params.putString("summary", truncate(getDescription(music), 60));
        params.putString("imageUrl", "");
        params.putString("imageLocalUrl", imgUrl);
        params.putInt("req_type", 2);
        params.putString("targetUrl", music.getTargetUrl());
        params.putString("audio_url", music.getUrl());


        if (!TextUtils.isEmpty(mediaTagName)) {
            params.putString("error", mediaTagName);
        }

        return params;
    }


    /**
     * Unlike the other builders, this one requires a local image file. No image, or an image
     * without a file, sets MISSING, and a size of zero or below sets INVALID_SIZE. The text goes
     * out as summary with req_type 5.
     */
    private Bundle buildAppBundle() {
        Bundle params = null;
        String mediaTagName = null;

        String imgUrl = null;
        params = new Bundle();
        if (getImage() != null && getImage().getFile() != null) {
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
        params.putInt("req_type", 5);

        if (!TextUtils.isEmpty(mediaTagName)) {
            params.putString("error", mediaTagName);
        }
        return params;
    }

}
