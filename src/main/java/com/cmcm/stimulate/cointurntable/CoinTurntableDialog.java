/*
 * Shows the coin turntable result dialog in one of two layouts and passes its button taps to a
 * BoxResultListener. The CommonDialog constructor inflates the layout through onCreate. This
 * constructor then records the view type, adjusts the window and chooses which views are visible.
 * A caller sets the listener, can fill in the entry name with showWinDialog, and then calls show,
 * which closes the dialog again at once in landscape. Each tap on a registered button dismisses
 * the dialog and then reports onClose.
 */
package com.cmcm.stimulate.cointurntable;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.box.BoxResultListener;
import com.cmcm.stimulate.dialog.CommonDialog;

public class CoinTurntableDialog extends CommonDialog implements View.OnClickListener {
    /**
     * 金币不足类型
     */
    public static final int TYPE_COIN_NOT_ENOUGH = 0;

    /**
     * 金币类型
     */
    public static final int TYPE_COIN = 1;
    private TextView tv_more_task;
    private LinearLayout tv_double;
    private TextView tvDirectCollection; //直接领取
    private TextView tv_entry_name;
    private RelativeLayout rl_coin_not_enough;
    private RelativeLayout rl_top_light;
    private Activity activity;

    /**
     * TYPE_COIN (1) selects the win layout in initView, and any other value, including
     * TYPE_COIN_NOT_ENOUGH, gives the not-enough layout. It is assigned only after the super
     * constructor returns.
     */
    private int mViewType ;

    @Override
    public void onClick(View view) {
        // The direct-collection button matches neither branch, so it only dismisses and reports
        // onClose. The other two buttons report their own event before onClose.
        int id = view.getId();
        if (id == R.id.coin_turntable_dialog_btn_more_task) {// 更多任务
            if (resultListener != null) {
                resultListener.onMoreTask();
            }

        } else if (id == R.id.coin_turntable_dialog_btn_get_double_ll) {// 领取双倍
            if (resultListener != null) {
                resultListener.onAdClick();
            }
        }

        dismiss();
        if (resultListener != null) {
            resultListener.onClose();
        }
    }

    /**
     * Set after construction through setResultListener. Every use checks for null, so a dialog
     * without a listener still dismisses on tap.
     */
    private BoxResultListener resultListener;

    /**
     * The views exist once the super constructor has run onCreate, which is why initView can look
     * them up here. onCreate itself must not read mViewType or activity, because those fields are
     * still unset while it runs.
     */
    public CoinTurntableDialog(Activity activity, IBinder token, int coin, int  viewType) {
        super(activity, token);
        this.activity = activity;
        this.mViewType = viewType;
        initWindow(token);
        initView();
    }

    /**
     * Only sets the entry name text and does not show the dialog, so call show separately.
     */
    public void showWinDialog(String entryName){
        tv_entry_name.setText(entryName);
    }

    @Override
    protected void onCreate() {
        checkOrientation();
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.activity_coin_turntable_dialog, null));
    }

    private void initView() {
        tv_more_task = (TextView) findViewById(R.id.coin_turntable_dialog_btn_more_task);
        tv_double = (LinearLayout) findViewById(R.id.coin_turntable_dialog_btn_get_double_ll);
        rl_coin_not_enough = (RelativeLayout) findViewById(R.id.coin_turntable_dialog_rl_coin_not_enough);
        rl_top_light = (RelativeLayout) findViewById(R.id.coin_turntable_dialog_rl_toplight);
        tv_entry_name = (TextView) findViewById(R.id.coin_turntable_dialog_entry_name);
        tvDirectCollection = (TextView) findViewById(R.id.coin_turntable_dialog_btn_direct_collection);


        // Case 1 is TYPE_COIN, which shows the double-reward button, the top light and the
        // direct-collection button. Any other type shows the more-task button and the not-enough
        // panel instead.
        switch (mViewType){
            case 1:
                tv_more_task.setVisibility(View.GONE);
                rl_coin_not_enough.setVisibility(View.GONE);
                tv_double.setVisibility(View.VISIBLE);
                rl_top_light.setVisibility(View.VISIBLE);
                tvDirectCollection.setVisibility(View.VISIBLE);
                break;
            default:
                tv_more_task.setVisibility(View.VISIBLE);
                rl_coin_not_enough.setVisibility(View.VISIBLE);
                tv_double.setVisibility(View.GONE);
                rl_top_light.setVisibility(View.GONE);
                tvDirectCollection.setVisibility(View.GONE);
                break;
        }



        tv_more_task.setOnClickListener(this);
        tv_double.setOnClickListener(this);
        tvDirectCollection.setOnClickListener(this);
    }


    @Override
    public void show() {
        super.show();
        checkOrientation();
    }

    public void checkOrientation() {
        Configuration config = getContext().getResources().getConfiguration();
        // In landscape the dialog is dismissed at once. onCreate calls this during
        // construction, before any show(), so show() calls it again.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss();
        }
    }


    private void initWindow(IBinder token) {
        // Adds center gravity and applies the dim flag and the background offset again on top of
        // what CommonDialog set. With a token, the window is also flagged not focusable alongside
        // FLAG_ALT_FOCUSABLE_IM, so it does not take key input focus.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        updateDialogBg(layoutParams);
        getWindow().setAttributes(layoutParams);
        if (token != null) {
            layoutParams.token = token;
            getWindow().setAttributes(layoutParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        }
    }

    public void setResultListener(BoxResultListener listener) {
        this.resultListener = listener;
    }
}
