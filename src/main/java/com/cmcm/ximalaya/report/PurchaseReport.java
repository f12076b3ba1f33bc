/*
 * Sends purchase events through KInfocClient as "quzouzou_ximalaya_purchase". reportPurchaseResult
 * sends only an action, with fixed values in every other field. reportPurchaseDetails fills in the
 * user, album, track, both prices, the pay category and the result. It derives the prices from the
 * album's price-type JSON. No state is kept between calls.
 */
package com.cmcm.ximalaya.report;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.pay.AlbumPriceTypeDetail;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class PurchaseReport
{
    public final static int ACTION_1 = 1;
    public final static int ACTION_2 = 2;
    public final static int ACTION_3 = 3;
    public final static int ACTION_4 = 4;
    public final static int ACTION_5 = 5;
    public final static int ACTION_6 = 6;
    public final static int RESULT_1 = 1;
    public final static int RESULT_2 = 2;
    public final static int RESULT_99 = 99;
    public final static int PAY_CATEGORY_2 = 2;
    public final static int PAY_CATEGORY_1 = 1;

    private static void reportPurchase(int action, String userId, long albumId, long trackId, String albumTitle, String trackTitle,
                                       String albumPrice, String trackPrice, int purCategory, int result)
    {
        // Builds key=value pairs joined by "&" in this fixed order; a null userId is concatenated
        // as the text "null".
        String reportParams = "action=" + action +
                "&user_id=" + userId +
                "&album_id=" + albumId +
                "&track_id=" + trackId +
                "&album_title=" + albumTitle +
                "&track_titile=" + trackTitle +
                "&album_price=" + albumPrice +
                "&track_price=" + trackPrice +
                "&pay_category=" + purCategory +
                "&result=" + result;
        KInfocClient.getInstance().send("quzouzou_ximalaya_purchase", reportParams, true);
    }

    // 只上报行为
    public static void reportPurchaseResult(int action)
    {
        reportPurchase(action, "99", 99, 99, "99", "99", "9999", "9999", 99, 99);
    }

    // 上报购买详情
    public static void reportPurchaseDetails(int action, String userId, Album album, Track track, boolean isAlbum, int result)
    {
        String albumTitle = "99";
        String albumPrice = "9999";
        String trackTitle = "99";
        String trackPrice = "9999";
        long albumId = 99;
        long trackId = 99;
        // Pay category is 1 for an album purchase and 2 otherwise.
        int payCategory = 2;

        if (isAlbum) {
            payCategory = 1;
        }

        if (album != null) {
            albumId = album.getId();
            albumTitle = album.getAlbumTitle();

            // Unlike the other reporters, this loop does not stop at a match. A type-2 entry sets
            // the album price and a type-1 entry sets the track price, and a later entry of the
            // same type overwrites an earlier one. Example: entries (type 1, 0.3) and (type 2,
            // 9.9) give track "0.3" and album "9.9".
            List<AlbumPriceTypeDetail> priceTypes = new Gson().fromJson(album.getPriceTypeDetails(),
                    new TypeToken<List<AlbumPriceTypeDetail>>() {}.getType());

            if (priceTypes != null) {
                for (int i = 0; i < priceTypes.size(); i++) {
                    AlbumPriceTypeDetail priceTypeDetail = priceTypes.get(i);

                    if (priceTypes.get(i).getPriceType() == 2) {
                        albumPrice = "" + priceTypeDetail.getDiscountedPrice();
                    } else if (priceTypes.get(i).getPriceType() == 1) {
                        trackPrice = "" + priceTypeDetail.getDiscountedPrice();
                    }
                }
            }
        } else {
            // With no album, the id stays 99 and both prices stay "9999".
            albumPrice = "9999";
            trackPrice = "9999";
        }

        if (track != null) {
            // The track id comes from getDataId; a null track keeps id 99 and title "99".
            trackId = track.getDataId();
            trackTitle = track.getTrackTitle();
        }

        reportPurchase(action, userId, albumId, trackId, albumTitle, trackTitle, albumPrice, trackPrice, payCategory, result);
    }
}
