/*
 * Sends album-detail events through KInfocClient as "quzouzou_ximalaya_album_details". setSource
 * stores a static source code and tag name that every later report reuses, so it has to run before
 * the reports. While the source code is still 0, reportAlbumDetails sends nothing. The three
 * public report methods differ only in which fields they fill, and the rest get the fixed values
 * 99, "99" or "9999". The state is static, shared by all callers, and this class never sets it
 * back to 0.
 */
package com.cmcm.ximalaya.report;

import android.text.TextUtils;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.pay.AlbumPriceTypeDetail;

import java.util.List;

public class AlbumDetailReport
{
    // 当前来源，为0时不上报
    private static int sourceCode = 0;

    // 上报字段的取值
    public final static int SOURCE_1 = 1;
    public final static int SOURCE_2 = 2;
    public final static int SOURCE_3 = 3;
    public final static int SOURCE_4 = 4;
    public final static int SOURCE_5 = 5;
    public final static int ACTION_6 = 6;
    public final static int ACTION_7 = 7;
    public final static int ACTION_10 = 10;
    public final static int ACTION_11 = 11;
    public final static int ACTION_9 = 9;
    public final static int LOGIN_STATUS_1 = 1;
    public final static int ACTION_1 = 1;
    public final static int ALBUM_CATEGORY_1 = 1;
    public final static int LOGIN_STATUS_2 = 2;
    public final static int ACTION_3 = 3;
    public final static int ALBUM_CATEGORY_4 = 4;
    public final static int ACTION_5 = 5;
    public final static int ALBUM_CATEGORY_2 = 2;
    public final static int ACTION_4 = 4;
    public final static int ACTION_12 = 12;
    public final static int ACTION_13 = 13;
    public final static int ACTION_2 = 2;
    public final static int ACTION_14 = 14;
    public final static int ACTION_15 = 15;
    public final static int ACTION_8 = 8;
    public final static int ALBUM_CATEGORY_3 = 3;

    /**
     * Starts as "99" and is replaced only by a non-empty tag, so it carries over from one
     * setSource call to the next.
     */
    private static String tagName = "99";

    // 根据传入的代码记录来源，并保存标签名
    public static void setSource( int code, String tag)
    {
        // Maps the caller's code: 11 to 1, 10 to 2, 4 or 5 to 3, 9 to 4, 6 or 7 to 5. Any other
        // code leaves sourceCode as it was instead of clearing it. Example: setSource(5, "") gives
        // sourceCode 3 and keeps the old tagName.
        if (code == 11)
            sourceCode = 1;
        else if (code == 4 || code == 5)
            sourceCode = 3;
        else if (code == 9)
            sourceCode = 4;
        else if (code == 6 || code == 7)
            sourceCode = 5;
        else if (code == 10)
            sourceCode = 2;
        if(!TextUtils.isEmpty(tag))
            tagName = tag;
    }

    private static void reportAlbumDetails(int source, String tagName, int albumCategory, long albumId, String albumTitle, String albumPrice, int isLogin, int action)
    {
        // Tests the static field, not the source argument, so the gate holds whatever source value
        // is passed.
        if (sourceCode == 0) {
            return;
        }

        // Builds key=value pairs joined by "&" in this fixed order.
        String reportParams = "source=" + source +
                "&tag_name=" + tagName +
                "&album_category=" + albumCategory +
                "&album_id=" + albumId +
                "&album_title=" + albumTitle +
                "&album_price=" + albumPrice +
                "&login_status=" + isLogin +
                "&action=" + action;

        KInfocClient.getInstance().send("quzouzou_ximalaya_album_details", reportParams, true);
    }

    // 默认
    public static void reportAlbumDefault(int action)
    {
        // Only the action varies; the album fields and login status are sent as fixed values.
        reportAlbumDetails(sourceCode, tagName, 99, 99, "99", "9999", 99, action);
    }

    // 上报专辑信息
    public static void reportAlbumOpen(Album album, long albumId, boolean isLogin)
    {
        // The action is always 13 and the login status is sent as 99; isLogin only picks the
        // category. Free albums get 4. Paid albums get 1 when logged in, 3 when not logged in with
        // composed price type 1, and 2 otherwise. A null album keeps 99, "99" and "9999", but the
        // albumId argument is still sent.
        String albumName = "99";
        String albumPrice = "9999";
        int albumCategory = 99;

        if (album != null) {
            albumName = album.getAlbumTitle();

            if (album.isPaid()) {
                if(isLogin)
                {
                    albumCategory = 1;
                    albumPrice = "9999";
                }
                else if (album.getComposedPriceType() == 1) {
                    albumCategory = 3;
                    // Parses the album's price-type JSON and takes the discounted price of the
                    // first entry with price type 1. Example: entries of type 2 then type 1 give
                    // the second entry's price; no type-1 entry gives "9999".
                    List<AlbumPriceTypeDetail> priceTypes = new Gson().fromJson(album.getPriceTypeDetails(),
                            new TypeToken<List<AlbumPriceTypeDetail>>() {}.getType());
                    if (priceTypes != null) {
                        boolean find = false;
                        for (int i = 0; i < priceTypes.size(); i++) {
                            if (priceTypes.get(i).getPriceType() == 1) {
                                albumPrice = "" + priceTypes.get(i).getDiscountedPrice();
                                find = true;
                                break;
                            }
                        }
                        if(!find)
                        {
                            albumPrice = "9999";
                        }
                    }else{
                        albumPrice = "9999";
                    }
                }
                else{
                    albumCategory = 2;
                    // Same search as the branch above, but for price type 2.
                    List<AlbumPriceTypeDetail> priceTypes = new Gson().fromJson(album.getPriceTypeDetails(),
                            new TypeToken<List<AlbumPriceTypeDetail>>() {}.getType());
                    if (priceTypes != null) {
                        boolean find = false;
                        for (int i = 0; i < priceTypes.size(); i++) {
                            if (priceTypes.get(i).getPriceType() == 2) {
                                albumPrice = "" + priceTypes.get(i).getDiscountedPrice();
                                find = true;
                                break;
                            }
                        }
                        if(!find)
                        {
                            albumPrice = "9999";
                        }
                    }else{
                        albumPrice = "9999";
                    }
                }
            }
            else {
                albumPrice = "9999";
                albumCategory = 4;
            }

        }

        // Sends the albumId argument, not album.getId(), so the id is present even when album is
        // null.
        reportAlbumDetails(sourceCode, tagName, albumCategory, albumId, albumName, albumPrice, 99, 13);
    }

    // 专辑详情页行为
    public static void reportAlbumAction(int action, int isLogin)
    {
        // Same as the default report, except the caller's login status is passed through.
        reportAlbumDetails(sourceCode, tagName, 99, 99, "99", "9999", isLogin, action);
    }

}
