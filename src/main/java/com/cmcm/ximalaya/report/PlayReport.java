/*
 * Sends playback events through KInfocClient as "quzouzou_ximalaya_play". The caller's source
 * number is first turned into a reporting code by toSourceCode. reportPlayStart always sends
 * action 10 and works out the album category and price from playCategory. reportPlayEvent sends
 * the caller's action with fixed album fields. An empty tag name becomes "99", and no state is
 * kept between calls.
 */
package com.cmcm.ximalaya.report;

import android.text.TextUtils;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.pay.AlbumPriceTypeDetail;

import java.util.List;

public class PlayReport
{
    public final static int ACTION_6 = 6;
    public final static int SOURCE_6 = 6;
    public final static int SOURCE_5 = 5;
    public final static int ACTION_1 = 1;
    public final static int SOURCE_1 = 1;
    public final static int ACTION_3 = 3;
    public final static int ACTION_4 = 4;
    public final static int ACTION_5 = 5;
    public final static int ACTION_9 = 9;
    public final static int ACTION_7 = 7;
    public final static int ALBUM_CATEGORY_5 = 5;
    public final static int ALBUM_CATEGORY_1 = 1;
    public final static int SOURCE_2 = 2;
    public final static int ACTION_2 = 2;
    public final static int SOURCE_3 = 3;
    public final static int ALBUM_CATEGORY_3 = 3;
    public final static int ALBUM_CATEGORY_2 = 2;
    public final static int ALBUM_CATEGORY_4 = 4;
    public final static int SOURCE_4 = 4;
    public final static int ACTION_10 = 10;
    public final static int ACTION_8 = 8;

    // 上报播放数据
    private static void reportPlay(int action, int source, String tagName, long albumId, int albumCategory, String albumTitle, String albumPrice)
    {
        String reportParams = "action=" + action +
                "&album_id=" + albumId +
                "&album_title=" + albumTitle +
                "&album_price=" + albumPrice +
                "&album_category=" + albumCategory +
                "&source=" + source +
                "&tag_name=" + tagName;
        KInfocClient.getInstance().send("quzouzou_ximalaya_play", reportParams, true);
    }

    // 根据播放类别上报专辑信息
    public static void reportPlayStart(int sourceCode, String tagName, long albumId, Album album, int playCategory)
    {
        // A null album leaves the title "99", and discountedPriceOf then returns "9999" for it.
        String albumName = "99";

        if (album != null) {
            albumName = album.getAlbumTitle();
        }

        int albumCategory = 99;
        String albumPrice = "9999";

        // Category follows playCategory. Categories 1 and 2 look up price type 2, and 3 and 4 look
        // up price type 1. Category 5 always reports price "0", and any other value keeps 99 and
        // "9999". Example: playCategory 4 with a type-1 entry priced 1.5 reports category 4 and
        // price "1.5".
        if (playCategory == 1) {
            albumCategory = 1;
            albumPrice = discountedPriceOf(album, true);
        } else if (playCategory == 3) {
            albumCategory = 3;
            albumPrice = discountedPriceOf(album, false);
        } else if (playCategory == 4) {
            albumCategory = 4;
            albumPrice = discountedPriceOf(album, false);
        } else if (playCategory == 2) {
            albumCategory = 2;
            albumPrice = discountedPriceOf(album, true);
        } else if(playCategory == 5) {
            albumCategory = 5;
            albumPrice = "0";
        }

        if(TextUtils.isEmpty(tagName))
            tagName = "99";

        // Sends the albumId argument, not the album's own id, so it is filled even for a null
        // album.
        reportPlay(10, toSourceCode(sourceCode), tagName, albumId, albumCategory, albumName, albumPrice);
    }

    /**
     * true searches price type 2 and false searches type 1, taking the first match. It returns
     * "9999" for a null album, null parse result or no match.
     */
    private static String discountedPriceOf(Album album, boolean paid) {
        String price = "9999";

        if (album == null) {
            return price;
        }

        int priceType = paid ? 2:1;

        List<AlbumPriceTypeDetail> priceTypes = new Gson().fromJson(album.getPriceTypeDetails(),
                new TypeToken<List<AlbumPriceTypeDetail>>() {}.getType());

        if (priceTypes != null) {
            for (int i = 0; i < priceTypes.size(); i++) {
                if (priceTypes.get(i).getPriceType() == priceType ) {
                    price = "" + priceTypes.get(i).getDiscountedPrice();
                    break;
                }
            }
        }
        return price;
    }

    // 只上报行为、来源和标签
    public static void reportPlayEvent(int action, int sourceCode, String tagName)
    {
        if(TextUtils.isEmpty(tagName))
            tagName = "99";
        // Album fields are fixed; only action, mapped source and tag vary.
        reportPlay(action, toSourceCode(sourceCode), tagName, 99, 99, "99", "9999");
    }

    /**
     * 6 or 7 gives 6, 10 gives 4, 9 gives 5, 11 gives 2, 4 or 5 gives 3, and 3, 12, 13 or 14 give
     * 1. Anything else, including 0, gives 99. Example: 12 becomes 1.
     */
    private static int toSourceCode(int source)
    {
        int code = 99;
        if (source == 6 || source == 7)
            code = 6;
        else if (source == 10)
            code = 4;
        else if (source == 9)
            code = 5;
        else if (source == 11)
            code = 2;
        else if (source == 4 || source == 5)
            code = 3;
        else if (source == 3 || source == 12 || source == 14 || source == 13)
            code = 1;
        return code;
    }

}
