/*
 * Sends category-list events through KInfocClient as "quzouzou_ximalaya_categorylist". The public
 * methods fix the action code: 1 for the source, 6 for an album and 7 for the three counts.
 * reportCategoryAccess takes its action from the caller. Fields a method does not cover get the
 * fixed values 99, "99" or "9999". No state is kept, so each call sends one event.
 */
package com.cmcm.ximalaya.report;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.pay.AlbumPriceTypeDetail;

import java.util.List;

public class CategoryListReport
{
    public final static int ACTION_1 = 1;
    public final static int ACTION_2 = 2;
    public final static int ACTION_3 = 3;
    public final static int ALBUM_CATEGORY_4 = 4;
    public final static int ACTION_4 = 4;
    public final static int ACTION_5 = 5;
    public final static int ACTION_6 = 6;
    public final static int ACTION_7 = 7;
    public final static int ALBUM_CATEGORY_1 = 1;
    public final static int ALBUM_CATEGORY_2 = 2;
    public final static int ALBUM_CATEGORY_3 = 3;

    private static void reportCategoryList(int action, long albumId, String source, int albumCategory, String albumTitle, String albumPrice,
                                           int allPlay, int playMost, int recentPlay)
    {
        // Builds key=value pairs joined by "&" in this fixed order; source is a free-form string
        // here.
        String reportParams = "action=" + action +
                "&album_id=" + albumId +
                "&album_title=" + albumTitle +
                "&album_price=" + albumPrice +
                "&album_category=" + albumCategory +
                "&source=" + source +
                "&comprehensive_num=" + allPlay +
                "&play_most_num=" + playMost +
                "&recent_update_num=" + recentPlay;
        KInfocClient.getInstance().send("quzouzou_ximalaya_categorylist", reportParams, true);
    }

    // 只上报行为
    public static void reportCategoryAccess(int action)
    {
        reportCategoryList(action, 99, "99", 99, "99", "9999", 99, 99, 99);
    }

    // 上报专辑信息
    public static void reportCategoryAlbum(Album album)
    {
        // A null album keeps id 99, title "99", category 99 and price "9999".
        String albumName = "99";
        String albumPrice = "9999";
        int albumCategory = 99;
        long albumId = 99;

        if (album != null) {
            albumId = album.getId();
            albumName = album.getAlbumTitle();
            int type = album.getComposedPriceType();

            // Paid albums: composed price type 1 gives category 2 with the type-1 price, type 3
            // gives category 4 with the type-2 price, and any other type gives category 1 with the
            // type-2 price. Free albums get category 3 and "9999".
            if (album.isPaid()) {
                if (type == 1) {
                    albumCategory = 2;
                    albumPrice = discountedPriceOf(album, false);
                } else if (type == 3) {
                    albumCategory = 4;
                    albumPrice = discountedPriceOf(album, true);
                } else {
                    albumCategory = 1;
                    albumPrice = discountedPriceOf(album, true);
                }
            } else {
                albumCategory = 3;
                albumPrice = "9999";
            }
        }

        reportCategoryList(6, albumId, "99", albumCategory, albumName, albumPrice, 99, 99, 99);
    }

    // 上报综合、最多播放、最近更新的数量
    public static void reportCategoryUpdate(int allPlay, int playMost, int recentlyPlay)
    {
        // Only the three counts vary; the album fields and source are fixed.
        reportCategoryList(7, 99, "99", 99, "99", "9999", allPlay, playMost, recentlyPlay);
    }

    // 上报来源
    public static void reportCategorySource(String source)
    {
        reportCategoryList(1, 99, source, 99, "99", "9999", 99, 99, 99);
    }

    /**
     * The flag only picks which price type to search, true for 2 and false for 1. The result is
     * the first matching entry's discounted price as text. It is "9999" when album is null, when
     * the details parse to null, or when no entry matches.
     */
    private static String discountedPriceOf(Album album, boolean paid)
    {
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
}
