/*
 * Shows the user's coin balance and a grid of cash withdrawal options, and runs the checks before
 * a WeChat withdrawal. Every onResume requests the option list over the network, and the success
 * callback hands the bean to the handler, which fills the balance texts and rebuilds the grid.
 * Selecting a grid item marks it selected and stores its formatted money and coin cost in mMoney
 * and mCoin, which the withdraw button reads later. The button checks balance, selection, WeChat
 * installation, affordability and WeChat authorization in that order. The withdrawal dialog can
 * call back to request the data again.
 */
package com.cmcm.stimulate.withdrawcash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.giftad.AnumNetworkController;
import com.cmcm.stimulate.giftad.AnumNetworkRequestCallback;
import com.cmcm.stimulate.giftad.NetworkErrorcode;
import com.cmcm.stimulate.giftad.WithDrawBean;
import com.cmcm.stimulate.giftad.WithDrawConfig;
import com.cmcm.stimulate.withdrawcash.adapter.GridViewAdapter;
import com.cmcm.stimulate.withdrawcash.data.WithDrawListener;
import com.cmcm.stimulate.withdrawcash.ui.CashNotEnoughDialog;
import com.cmcm.stimulate.withdrawcash.ui.GrideViewScroll;
import com.cmcm.stimulate.withdrawcash.ui.WechatNotBoundDialog;
import com.cmcm.stimulate.withdrawcash.ui.WithDrawCashDialog;
import com.cmcm.stimulate.withdrawcash.utils.FloatUtils;
import com.telbenex.keyboard.commonutils.prefs.AppPreferences;
import com.telbenex.keyboard.utils.DimenUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class WithdrawCashActivity extends Activity implements OnClickListener {
    private LinearLayout mWechatWithdrawLayout;
    private LinearLayout mCoinWithDrawLayout;
    private GrideViewScroll mGridView;
    private Button mWithDrawBtn;
    private TextView mCurrentCoinTv;
    private TextView mVirualCoinTv;
    private ImageView mWithdraw_back;
    private ImageView mWithdraw_record;
    private ArrayList<WithDrawConfig> mAmountList;
    private GridViewAdapter mGridViewAdapter;
    /**
     * Formatted amount and coin cost of the selected option. They stay empty until a load succeeds
     * and the first grid item is selected automatically.
     */
    private String mMoney = "";
    private String mCoin = "";

    public static final int MESSAGE_UPDATE = 500;
    /**
     * Divisor between an option's money value and the balance unit: 100 money equals one unit of
     * the displayed balance. It is used both for the coin cost and for the affordability check.
     */
    private static final float LOCAL_RATE = 100f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        initView();
        initOnClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting here rather than in onCreate reloads balance and options each time the screen
        // returns to the foreground, for example after the record screen or a dialog closes.
        requestWithDrawConfigData();
    }

    private void initView() {
        mCurrentCoinTv = (TextView) findViewById(R.id.current_coin_tv);
        mVirualCoinTv = (TextView) findViewById(R.id.virual_coin_tv);
        mWithdraw_back = (ImageView) findViewById(R.id.btn_back);
        mWithdraw_record = (ImageView) findViewById(R.id.icon_record);
        mWithDrawBtn = (Button) findViewById(R.id.with_draw_btn);
        mCoinWithDrawLayout = (LinearLayout) findViewById(R.id.coin_shop_ll);
        mWechatWithdrawLayout = (LinearLayout) findViewById(R.id.wechat_withdraw_ll);
        setWechatLLWidth();
    }

    private void setWechatLLWidth() {
        int width = DimenUtils.getDisplayWidth();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWechatWithdrawLayout.getLayoutParams();
        // One third of the display width minus the pixel value of 12 dp. On a 1080-pixel-wide
        // screen the base is 360 pixels before that subtraction.
        params.width = width / 3 - DimenUtils.dipToPx(12.0f);
        mWechatWithdrawLayout.setLayoutParams(params);
    }

    private void initData(WithDrawBean bean) {
        // The balance in display units is total coins divided by the exchange rate: 5000 coins at
        // a rate of 1000 shows the formatted value of 5. The raw coin count goes into the second
        // text.
        float current = bean.getTotal_coin() / bean.getExchange_rate();
        mCurrentCoinTv.setText(FloatUtils.formatFloat(current));
        mVirualCoinTv.setText(FloatUtils.formatInt(bean.getTotal_coin()) + "");
    }

    /**
     * Runs on every successful load, so the adapter, the option list and the click listener are
     * replaced each time with ones built from the newest bean.
     */
    private void initGridView(final WithDrawBean bean) {
        mGridView = (GrideViewScroll) findViewById(R.id.amountGridView);
        mAmountList = bean.getWithDrawConfigs();
        mGridViewAdapter = new GridViewAdapter(bean, this);
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Exactly one option ends up selected: the clicked position is set and every other
                // entry is cleared. notifyDataSetChanged then lets the adapter redraw the
                // highlight.
                for (int i = 0; i < mAmountList.size(); i++) {
                    if (position == i) {
                        mAmountList.get(i).setSelect(true);
                    } else {
                        mAmountList.get(i).setSelect(false);
                    }
                }
                WithDrawConfig config = mAmountList.get(position);
                float money = config.getMoney(); //每个选项的现金面额
                // Example: money 100 at exchange rate 1000 gives 100 / 100 * 1000 = 1000 coins. A
                // discount of 0.8 makes the cost 800 coins, so mMoney holds the formatted 100 and
                // mCoin the formatted 800.
                float coin = money / LOCAL_RATE * bean.getExchange_rate();
                float cost = config.getDiscount() * coin;//每个选项的金币数

                mMoney = FloatUtils.formatInt(money);
                mCoin = FloatUtils.formatInt(cost);
                mGridViewAdapter.notifyDataSetChanged();
            }
        });

        // Calls the listener by hand for position 0, so the first option is preselected and mMoney
        // and mCoin are filled before any tap. The listener never reads the null view.
        mGridView.getOnItemClickListener().onItemClick(mGridView, null, 0, 0);
    }

    private void initOnClickListener() {
        mWechatWithdrawLayout.setOnClickListener(this);
        mWithdraw_back.setOnClickListener(this);
        mWithdraw_record.setOnClickListener(this);
        mWithDrawBtn.setOnClickListener(this);
        mCoinWithDrawLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_record) {
            startActivity(new Intent(WithdrawCashActivity.this, WithdrawCashRecordActivity.class));
        } else if (v.getId() == R.id.wechat_withdraw_ll) {

        } else if (v.getId() == R.id.with_draw_btn) {
            withDrawJudge();
        } else if (v.getId() == R.id.coin_shop_ll) {

        } else if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * The balance check parses back the text that initData wrote into the TextView. Any exception,
     * such as a parse failure on an empty mMoney, is caught and printed, so the tap then does
     * nothing.
     */
    private void withDrawJudge() {
        try {
            String currentMoney = (String) mCurrentCoinTv.getText();
            if (currentMoney.equals("0")) {
                Toast.makeText(WithdrawCashActivity.this, R.string.with_draw_amount_not_enough, Toast.LENGTH_SHORT).show();
            } else if (Float.parseFloat(mMoney) == 0f) {
                Toast.makeText(WithdrawCashActivity.this, R.string.choose_with_draw_amount, Toast.LENGTH_SHORT).show();
            } else {
                if (!isWeixinAvilible(WithdrawCashActivity.this)) {
                    Toast.makeText(WithdrawCashActivity.this, R.string.wechat_not_install, Toast.LENGTH_SHORT).show();
                    return;
                }

                float balance = Float.parseFloat(currentMoney);
                // The money value is divided by LOCAL_RATE to compare in balance units. Selecting
                // 500 with a balance of 3 gives cash 5, which exceeds the balance and opens the
                // not-enough dialog.
                float cash = Float.parseFloat(mMoney) / LOCAL_RATE;

                if (cash > balance) {
                    new CashNotEnoughDialog(WithdrawCashActivity.this, this, new CashNotEnoughDialog.OnDialogBtnClickListener() {
                        @Override
                        public void moreTask(Dialog dialog) {
                            dialog.dismiss();
                            // The not-enough dialog's button returns result code 1010 with the
                            // extras type = flutter_tab and value = page_cash to whoever started
                            // this activity, then finishes it.
                            Intent intent = new Intent();
                            intent.putExtra("type", "flutter_tab");
                            intent.putExtra("value", "page_cash");
                            setResult(1010, intent);
                            finish();
                        }
                    }).show();
                } else {
                    // A withdrawal is offered only when the stored preference says WeChat is
                    // authorized. The dialog gets the selected coin cost, the money value and
                    // withDrawListener so it can trigger a reload.
                    if (AppPreferences.getInstance().isWechatAuth()) {
                        new WithDrawCashDialog(WithdrawCashActivity.this, mCoin, mMoney, withDrawListener).show();
                    } else {
                        new WechatNotBoundDialog(WithdrawCashActivity.this).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void requestWithDrawConfigData() {
        // Success does not touch views directly: the bean is posted to handler, which runs
        // handleMessage on the looper it was created with.
        AnumNetworkController.getInstance(this).withDrawItemList(new AnumNetworkRequestCallback<WithDrawBean>() {
            @Override
            public void onSuccess(WithDrawBean data) {
                // A null response is dropped without a message. A bean with a null or empty option
                // list is reported by the handler instead.
                if (data != null) {
                    Message msg = Message.obtain();
                    msg.obj = data;
                    msg.what = MESSAGE_UPDATE;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onFail(int code, String msg) {
                // An authority error shows the server's message and closes the screen. Any other
                // code shows only the generic network error and keeps the current data.
                if (code == NetworkErrorcode.ERROR_NO_AUTHORITY) {
                    showErrorToast(msg);
                    finish();
                } else {
                    showErrorToast(getResources().getString(R.string.net_error));
                }

            }
        });
    }

    private void showErrorToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Passed to WithDrawCashDialog. When the dialog calls refreshActivity, the configuration is
     * requested again, so balance and options are reloaded.
     */
    private WithDrawListener withDrawListener = new WithDrawListener() {
        @Override
        public void refreshActivity() {
            requestWithDrawConfigData();
        }
    };

    /**
     * Returns true when the WeChat SDK reports the app installed. Otherwise it scans every
     * installed package for the name com.tencent.mm, ignoring case. A null context, a null package
     * list or no match returns false.
     */
    public static boolean isWeixinAvilible(Context context) {
        if (context != null) {
            IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            if (wxApi.isWXAppInstalled()) {
                return true;
            } else {
                final PackageManager packageManager = context.getPackageManager();
                List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
                if (pinfo != null) {
                    for (int i = 0; i < pinfo.size(); i++) {
                        String pn = pinfo.get(i).packageName;
                        if (pn.equalsIgnoreCase("com.tencent.mm")) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Created as a field while the activity is constructed, so it binds to that thread's looper,
     * and handleMessage runs there. Only MESSAGE_UPDATE is handled; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UPDATE:
                    WithDrawBean bean = (WithDrawBean) msg.obj;
                    // A bean with no options counts as a failure and leaves the previous balance
                    // and grid untouched. Otherwise the balance texts are filled before the grid,
                    // whose listener preselects the first option.
                    if (bean == null
                            || bean.getWithDrawConfigs() == null
                            || bean.getWithDrawConfigs().size() <= 0) {
                        showErrorToast(getResources().getString(R.string.net_error));
                    } else {
                        initData(bean);
                        initGridView(bean);
                    }
                    break;
            }
        }
    };
}
