/*
 * Shows a confirmation page for buying either a whole album or one track, then runs the purchase
 * and reports each step. A caller enters through startWithAlbum or startWithTrack, and these open
 * the page only for a logged-in user. onCreate binds the views, and applyIntent fills them from
 * the intent extras and from the album's JSON price details. Tapping pay passes the album or track
 * id to d with a PaymentResultCallback. If the stored flag says the Ximalaya session is missing,
 * or the callback gets a relogin code, loginThenPay logs in and repeats the same payment. On
 * success the page replays the current player position if it belongs to the album, sets a result
 * and finishes.
 */
package com.cmcm.ximalaya.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cmcm.cn.loginsdk.LoginActivity;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.ximalaya.R;
import com.cmcm.ximalaya.XimalayaManager;
import com.cmcm.ximalaya.report.PurchaseReport;
import com.cmcm.ximalaya.util.FontLoader;
import com.cmcm.cn.loginsdk.view.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbenex.keyboard.commonutils.prefs.AppPreferences;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.pay.AlbumPriceTypeDetail;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.xmpayordersdk.a_2;
import com.ximalaya.ting.android.xmpayordersdk.c_2;
import com.ximalaya.ting.android.xmpayordersdk.d;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：支付页面
 */
public class XiMaLaYaConfirmPaymentActivity extends Activity implements View.OnClickListener {
    /**
     * Values of the "from" extra and field; they choose which price type is read and which pay
     * call is made. On success the activity result is 1 for an album and 2 for a track, the
     * reverse of these constant values.
     */
    private static final int FROM_TRACK = 1;
    private static final int FROM_ALBUM = 2;
    /**
     * Result codes read from the payment callback: 200 finishes with success, while 1013, together
     * with the literal 1014 and 4, sends the user back through login before paying again.
     */
    private static final int ERROR_RELOGIN_REQUIRED = 1013;
    private static final int RESULT_SUCCESS = 200;

    //onActivityResult
    //from album=1
    //from track=2
    private int from;


    private ImageView coverImage;
    private TextView titleText;
    private TextView accountText;
    private TextView albumTitle;
    private TextView albumSubtitle;
    private TextView trackTitle;

    private TextView priceNow;
    private TextView priceOriginal;

    private TextView priceNowBottom;
    private TextView bottomPriceOriginal;

    private TextView payNowButton;

    /**
     * Formatted prices taken from the matching price-type entry; both stay null when no entry
     * matches, and the price views then keep their layout text.
     */
    private String originalPriceText;
    private String discountedPriceText;

    private Album album;
    private Track track;
    private String phoneNumber;
    private LoadingDialog loadingDialog;
    private TextView numberText;

    /**
     * Opens the page for buying the whole album, and the outcome comes back to the caller under
     * requestCode. Without a logged-in user it opens the login screen instead, passing the
     * caller's from tag, and this page is not started.
     */
    public static void startWithAlbum(Activity activity, Album album, int requestCode, String from) {
        if (UserInfoStore.getInstance(activity).hasLoginUser()) {
            Intent intent = new Intent(activity, XiMaLaYaConfirmPaymentActivity.class);
            intent.putExtra("from", FROM_ALBUM);
            intent.putExtra("album", album);
            activity.startActivityForResult(intent, requestCode);
        } else {
            LoginActivity.startLoginForResult(activity, from, 0);
        }
    }

    /**
     * Same as startWithAlbum but for one track; the album is sent along too because its cover, id
     * and price details are used.
     */
    public static void startWithTrack(Activity activity, Album album, Track track, int requestCode, String from) {
        if (UserInfoStore.getInstance(activity).hasLoginUser()) {
            Intent intent = new Intent(activity, XiMaLaYaConfirmPaymentActivity.class);
            intent.putExtra("from", FROM_TRACK);
            intent.putExtra("album", album);
            intent.putExtra("track", track);
            activity.startActivityForResult(intent, requestCode);
        } else {
            LoginActivity.startLoginForResult(activity, from, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ximalaya_activity_confirm_payment);
        findViewById(R.id.back).setOnClickListener(this);
        initViews();
        // initViews must run first, because applyIntent writes into the views that it looks up.
        applyIntent(getIntent());
    }

    private void initViews() {
        titleText = findViewById(R.id.title);

        accountText = findViewById(R.id.xmly_confirm_pay_account);
        accountText.setTypeface(FontLoader.getBoldTypeface(this));
        phoneNumber = AppPreferences.getInstance().getPhoneNumber();
        // Masks the middle four digits of an 11-digit number, so 12345678901 becomes 123****8901;
        // a string that doesn't match the pattern is shown unchanged.
        accountText.setText(phoneNumber.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));

        coverImage = findViewById(R.id.xmly_confirm_cover);
        albumTitle = findViewById(R.id.xmly_confirm_album_title);
        albumSubtitle = findViewById(R.id.xmly_confirm_album_subtitle);
        trackTitle = findViewById(R.id.xmly_confirm_track_title);

        numberText = findViewById(R.id.xmly_confirm_number);
        numberText.setTypeface(FontLoader.getBoldTypeface(this));

        priceNow = findViewById(R.id.xmly_confirm_price_now);
        priceNow.setTypeface(FontLoader.getBoldTypeface(this));
        priceOriginal = findViewById(R.id.xmly_confirm_price_original);
        priceOriginal.setTypeface(FontLoader.getBoldTypeface(this));

        priceNowBottom = findViewById(R.id.xmly_confirm_bottom_price_now);
        priceNowBottom.setTypeface(FontLoader.getBoldTypeface(this));
        bottomPriceOriginal = findViewById(R.id.xmly_confirm_bottom_price_original);
        bottomPriceOriginal.setTypeface(FontLoader.getBoldTypeface(this));

        payNowButton = findViewById(R.id.xmly_confirm_pay_now);
        payNowButton.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);

    }

    private void applyIntent(Intent intent) {
        if (intent == null) {
            finish();
        }
        // A missing extra defaults to the album flow.
        from = intent.getIntExtra("from", FROM_ALBUM);

        album = intent.getParcelableExtra("album");
        // Album mode shows the album title and intro and hides the track line. Track mode hides
        // both album texts and shows the track title. Both modes use the album's large cover with
        // rounded corners.
        if (from == FROM_ALBUM) {
            titleText.setText("购买专辑");
            trackTitle.setVisibility(View.GONE);
            Glide.with(getApplicationContext()).load(album.getCoverUrlLarge()).apply(RequestOptions.bitmapTransform(new RoundedCorners(getResources().getDimensionPixelOffset(R.dimen.ximalaya_mini_icon_radius)))).into(coverImage);
            albumTitle.setText(album.getAlbumTitle());
            albumSubtitle.setText(album.getAlbumIntro());
        } else {
            titleText.setText("购买单集");
            trackTitle.setVisibility(View.VISIBLE);
            albumTitle.setVisibility(View.GONE);
            albumSubtitle.setVisibility(View.GONE);

            track = intent.getParcelableExtra("track");
            Glide.with(getApplicationContext()).load(album.getCoverUrlLarge()).apply(RequestOptions.bitmapTransform(new RoundedCorners(getResources().getDimensionPixelOffset(R.dimen.ximalaya_mini_icon_radius)))).into(coverImage);
            trackTitle.setText(track.getTrackTitle());
        }

        // The album carries its prices as a JSON array string, which Gson turns into
        // AlbumPriceTypeDetail objects. The loop keeps the first entry whose price type fits the
        // flow: for a track purchase over entries of type 2 then 1, it takes the second.
        List<AlbumPriceTypeDetail> priceTypeDetailList = new Gson().fromJson(album.getPriceTypeDetails(), new TypeToken<List<AlbumPriceTypeDetail>>() {
        }.getType());
        if (priceTypeDetailList != null) {
            for (int i = 0; i < priceTypeDetailList.size(); i++) {
                // price type 2 is the whole album, price type 1 a single track
                if (priceTypeDetailList.get(i).getPriceType() == 2 && from == FROM_ALBUM) {
                    originalPriceText = formatPrice(priceTypeDetailList.get(i).getPrice());
                    discountedPriceText = formatPrice(priceTypeDetailList.get(i).getDiscountedPrice());
                    break;
                } else if (priceTypeDetailList.get(i).getPriceType() == 1 && from == FROM_TRACK) {
                    originalPriceText = formatPrice(priceTypeDetailList.get(i).getPrice());
                    discountedPriceText = formatPrice(priceTypeDetailList.get(i).getDiscountedPrice());
                    break;
                }
            }
        }

        // Prices are shown only when both the discounted and the original text exist; the original
        // is struck through in both the top and bottom rows.
        if (!TextUtils.isEmpty(discountedPriceText) && !TextUtils.isEmpty(originalPriceText)) {
            priceNow.setText(discountedPriceText);
            // setFlags replaces the paint's existing flags, so anti-aliasing is set again along
            // with the strike-through.
            priceOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            priceOriginal.getPaint().setAntiAlias(true);
            priceOriginal.setText(originalPriceText);

            priceNowBottom.setText(discountedPriceText);
            bottomPriceOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            bottomPriceOriginal.getPaint().setAntiAlias(true);
            bottomPriceOriginal.setText(originalPriceText);
        }
        // Sent once per page load, after the views are filled.
        reportPayment(1, 99);
    }

    @Override
    public void onClick(View v) {
        // The back button and the system back key both report 3 before leaving. The pay button
        // reports 2, shows the loading dialog and picks the call by from.
        if (v.getId() == R.id.back) {
            PurchaseReport.reportPurchaseResult(3);
            finish();
        } else if (v.getId() == R.id.xmly_confirm_pay_now) {
            loadingDialog.show();
            PurchaseReport.reportPurchaseResult(2);
            if (from == FROM_ALBUM) {
                payAlbum();
            } else {
                payTrack();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PurchaseReport.reportPurchaseResult(3);
    }

    /**
     * Checks the stored Ximalaya login flag before paying; without it the login flow runs first
     * and calls this method again on success.
     */
    private void payAlbum() {
        if (!AppPreferences.getInstance().isXimalayaLogin()) {
            loginThenPay();
        } else {
            if (album != null) {
                d.do__3(album.getId(), this, new PaymentResultCallback());
            }
        }
    }

    /**
     * Called by both flows and by the callback's relogin codes. The dialog may already be up from
     * the pay tap, so it is shown only when hidden. On success the flow chosen by from is retried,
     * and that retry checks the login flag again. On failure the dialog is closed, a failure toast
     * is shown and a failed payment is reported.
     */
    private void loginThenPay() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        XimalayaManager.login(this, new XimalayaManager.AuthCallback() {
            @Override
            public void onSuccess2() {
                if (from == FROM_ALBUM) {
                    payAlbum();
                } else {
                    payTrack();
                }
            }

            @Override
            public void onFailure2() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(XiMaLaYaConfirmPaymentActivity.this, "支付失败，请稍后重试", Toast.LENGTH_SHORT).show();
                reportPayment(6, 2);
            }
        });
    }

    /**
     * The track is sent as a one-element list holding its data id, together with the album id.
     */
    private void payTrack() {
        if (!AppPreferences.getInstance().isXimalayaLogin()) {
            loginThenPay();
        } else if (album != null && track != null) {
            final ArrayList<Long> trackIdList = new ArrayList<Long>();
            trackIdList.add(track.getDataId());
            d.do__4(album.getId(), trackIdList, this, new PaymentResultCallback());
        }
    }

    /**
     * The price goes through String.valueOf, so 9.9 becomes "9.9" and 10 becomes "10.0" before it
     * is put into the ximalaya_price string.
     */
    private String formatPrice(double price) {
        return String.format(getString(R.string.ximalaya_price), String.valueOf(price));
    }

    /**
     * Receives the outcome of the d payment calls. The dialog opened by the pay tap is closed on
     * every path except the relogin one, where loginThenPay keeps it open.
     */
    class PaymentResultCallback implements a_2 {

        @Override
        public void do__2(c_2 paymentResult) {
            // A null result is handled as a failed payment.
            if (paymentResult == null) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(XiMaLaYaConfirmPaymentActivity.this, "支付失败，请稍后重试", Toast.LENGTH_SHORT).show();
                reportPayment(6, 2);
            } else {
                int resultCode = paymentResult.do__2();
                // On success the toast and the report come first. The player refresh then uses the
                // album id, and the result is set to 1 for an album or 2 for a track before the
                // page closes.
                if (resultCode == RESULT_SUCCESS) {
                    Toast.makeText(XiMaLaYaConfirmPaymentActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    reportPayment(6, 1);

                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    refreshPlayer();
                    setResult(from == FROM_ALBUM ? 1 : 2);
                    finish();
                } else if (resultCode == ERROR_RELOGIN_REQUIRED || resultCode == 1014 || resultCode == 4) {
                    loginThenPay();
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(XiMaLaYaConfirmPaymentActivity.this, "支付失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    reportPayment(6, 2);
                }
            }
        }
    }

    /**
     * Acts only when the playing item is a Track from the purchased album; it resets the player
     * and plays the same index again.
     */
    private void refreshPlayer() {
        PlayableModel currSound = XmPlayerManager.getInstance(this).getCurrSound();
        if (currSound instanceof Track && ((Track) currSound).getAlbum().getAlbumId() == album.getId()) {
            XmPlayerManager.getInstance(this).resetPlayer();
            XmPlayerManager.getInstance(this).play(XmPlayerManager.getInstance(this).getCurrentIndex());
        }
    }

    /**
     * Every report carries the stored phone number, the album, the track (null in album mode) and
     * whether this is an album purchase.
     */
    private void reportPayment(int element, int result) {
        PurchaseReport.reportPurchaseDetails(element,phoneNumber,album,track,from == FROM_ALBUM ? true : false,result);
    }
}
