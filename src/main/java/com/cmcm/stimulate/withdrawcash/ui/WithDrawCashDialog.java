/*
 * Confirms a withdrawal of mCoin for mMoney against the bound WeChat account. On creation it shows
 * the stored WeChat avatar, fetched on a background thread and passed back through handler, or the
 * launcher icon when no URL is stored. The withdraw button sends the request with the stored
 * access token and closes the dialog at once. The callbacks then use only mContext and the
 * listener: they refresh the caller on success or toast a code-specific message on failure. Two
 * failure codes also clear the stored WeChat authorization and open WechatNotBoundDialog.
 */
package com.cmcm.stimulate.withdrawcash.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cmcm.ad.common.util.IoUtils;
import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.giftad.AnumNetworkController;
import com.cmcm.stimulate.giftad.AnumNetworkRequestCallback;
import com.cmcm.stimulate.withdrawcash.data.WithDrawListener;
import com.google.gson.JsonObject;
import com.telbenex.keyboard.commonutils.prefs.AppPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WithDrawCashDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private Button mChangeAccountBtn;
    private Button mWithDrawBtn;
    private CircleImageView mWechatHeadImg;
    private Bitmap mBitmap;
    private String mMoney = ""; //提现的钱
    private String mCoin = ""; //本次提现的币数
    private WithDrawListener mWithDrawListener; //提现成功后刷新页面的回调
    private AnumProgressDialog mWithProgressDialog;
    

    //handle处理常量
    public static final int GET_DATA_SUCCESS = 1;
    /**
     * Message codes the avatar thread sends to handler; GET_DATA_SUCCESS carries the decoded
     * bitmap in obj.
     */
    public static final int NETWORK_ERROR = 2;
    public static final int SERVER_ERROR = 3;

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that
     * constructs the dialog. The avatar is therefore set from that thread, not from the loader
     * thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_DATA_SUCCESS:
                mBitmap = (Bitmap) msg.obj;
                // decodeStream yields null for data it cannot decode, so a 200 response with a bad
                // image still falls back to the launcher icon.
                if (mBitmap != null) {
                    // 将Bitmap设定到ImageView
                    mWechatHeadImg.setBitmap(mBitmap);
                }else {
                    mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_ic_launcher);
                    mWechatHeadImg.setBitmap(mBitmap);
                }
                break;
            case NETWORK_ERROR:
            case SERVER_ERROR:
            // Both error codes, and any other code, fall back to the launcher icon.
            default:
                mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_ic_launcher);
                mWechatHeadImg.setBitmap(mBitmap);
                break;
            }
        }
    };
    
    public WithDrawCashDialog(Context context, String coin, String money,WithDrawListener withDrawlistener ) {
        super(context);
        mContext = context;
        mWithDrawListener = withDrawlistener;
        mMoney = money;
        mCoin = coin;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_cash_dialog);
        setCanceledOnTouchOutside(true);
        initDialog();
        initView();
        initOnClickListener();
    }
    
    private void initDialog() {
        if (null != mContext) {
            int divierId = mContext.getResources().getIdentifier("android:id/titleDivider",
                    null, null);
            View divider = findViewById(divierId);
            if (divider != null) {
                divider.setBackgroundColor(Color.TRANSPARENT);
            }
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    
    private void initView() {
        mChangeAccountBtn = (Button)findViewById(R.id.change_wx_account_btn);
        mWithDrawBtn = (Button)findViewById(R.id.with_draw_btn);
        mWechatHeadImg = (CircleImageView) findViewById(R.id.wechat_head_icon);
        // dealWXTokenExpired clears this URL, so after a token failure the next dialog shows the
        // launcher icon without a network call. Otherwise the image view keeps its layout content
        // until the fetch completes.
        String imageUrl = AppPreferences.getInstance().getWechatHeadUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_ic_launcher);
            mWechatHeadImg.setBitmap(mBitmap);
        }else {
            getWechatHeadImageURL(imageUrl);
        }
    }
    
    private void initOnClickListener() {
        mChangeAccountBtn.setOnClickListener(this);
        mWithDrawBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Both buttons start their action and dismiss at once; the withdraw result is handled
        // after the dialog is gone.
        if (v.getId() == R.id.change_wx_account_btn) {
            //切换微信账号按钮，打开微信
            openWechat();
            dismiss();
        }else if (v.getId() == R.id.with_draw_btn) {
            //提现按钮
            withDraw();
            dismiss();
        }
    }
    
    private void withDraw() {
            mWithProgressDialog = new AnumProgressDialog(mContext, R.string.get_login_state);
    		String accesstoken = AppPreferences.getInstance().getWechatAccessToken();
                // The arguments after the callback are the WeChat access token, the coin count and
                // the money amount, in that order.
                AnumNetworkController.getInstance(mContext).withDraw(new AnumNetworkRequestCallback<JsonObject>() {

                    @Override
                    public void onSuccess(JsonObject result) {
                        dismissProgress();
                        //提现成功则刷新页面数据
                        mWithDrawListener.refreshActivity();
                        Toast.makeText(mContext, R.string.withdraw_apply_success, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(int code, String error) {
                        dismissProgress();
                        //提现失败   返回失败信息
                        int toastMessage = R.string.withdraw_apply_fail;
                        // Unlisted codes keep the generic failure message. For example, -25
                        // selects its own message and also clears the WeChat authorization and
                        // opens the bind dialog, as -1 does.
                        if (code == -24) {
                            toastMessage = R.string.withdraw_apply_fail_24;
                        }else if (code == -1) {
                            toastMessage = R.string.withdraw_apply_fail_1;
                            dealWXTokenExpired();
                        }else if (code == -65535) {
                            toastMessage = R.string.withdraw_apply_fail_65535;
                        }else if (code == -10) {
                            toastMessage = R.string.withdraw_apply_fail_10;
                        }else if (code == -25) {
                            toastMessage = R.string.withdraw_apply_fail_25;
                            dealWXTokenExpired();
                        }else if (code == -65534) {
                            toastMessage = R.string.withdraw_apply_fail_65534;
                        }
                        Toast.makeText(mContext, toastMessage, Toast.LENGTH_SHORT).show();
                    }
                    
                }, accesstoken, mCoin, mMoney);
    }
    /**
     * Resets the stored auth flag, access token and avatar URL together, then asks the user to
     * bind WeChat again through WechatNotBoundDialog.
     */
    private void dealWXTokenExpired(){
	AppPreferences.getInstance().setWechatAuth(false);
	AppPreferences.getInstance().setWechatAccessToken("");
	AppPreferences.getInstance().setWechatHeadUrl("");
	//提示重新授权
        WechatNotBoundDialog mWechatNotBoundDialog = new WechatNotBoundDialog(mContext); 
        mWechatNotBoundDialog.show();
        
    }
    /**
     * Nulling the field after dismissing makes a second call do nothing.
     */
    private void dismissProgress() {
        if (mWithProgressDialog != null) {
            mWithProgressDialog.dismiss();
            mWithProgressDialog = null;
        }
    }
    
   
    /**
     * Targets WeChat's launcher activity explicitly; FLAG_ACTIVITY_NEW_TASK lets startActivity
     * work when mContext is not an Activity.
     */
    private void openWechat() {
      Intent intent = new Intent();
      ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
      intent.setAction(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setComponent(cmp);
      mContext.startActivity(intent);
    }
    
    /**
     * 根据url加载图片
     * @param path
     */
    public void getWechatHeadImageURL(final String path) {
        // The HTTP request runs off the calling thread, and results go back only as messages to
        // handler.
        new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    URL url = new URL(path);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10 * 1000);
                    int code = conn.getResponseCode();
                    // Any status other than 200 reports SERVER_ERROR without reading the body.
                    if (code == 200) {
                        is = conn.getInputStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        Message msg = Message.obtain();
                        msg.obj = bitmap;
                        msg.what = GET_DATA_SUCCESS;
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(SERVER_ERROR);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                } finally {
                    // Runs on every path, so the connection is disconnected whether decoding
                    // succeeded, the status was not 200 or an IOException was thrown.
                    IoUtils.closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            };
        }.start();
    }
    
}
