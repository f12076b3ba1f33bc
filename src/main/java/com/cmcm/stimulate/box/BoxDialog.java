/*
 * Shows a centered reward-box dialog in one of three states (before opening, won, not won) and
 * turns button taps into callbacks on a RewardBoxDialogListener. The constructor stores the state
 * and sets up the window, and onCreate inflates the layout and binds the views. refresh then shows
 * the group for the current state. Callers set the state, gold count, balance and exchange rate
 * with the setters and call refresh, because the setters do not redraw anything. Every button tap
 * dismisses the dialog first and then notifies the listener, if one is set.
 */
package com.cmcm.stimulate.box;

import android.content.Context;
import android.content.res.Configuration;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.dialog.CommonDialog;
import com.telbenex.keyboard.utils.NumberFormatUtils;

public class BoxDialog extends CommonDialog implements View.OnClickListener {
    /**
     * Values for mState; refresh and the close button branch on them, and any other value leaves
     * the state groups untouched and sends no close callback.
     */
    public static final int STATE_OPEN = 0;
    public static final int STATE_WIN = 1;
    public static final int STATE_NO_WIN = 2;

    //未开之前
    private ConstraintLayout clOpenState;
    //赢得宝箱
    private ConstraintLayout clWinState;
    //未赢得宝箱
    private ConstraintLayout clNoWinState;

    private TextView tvNowWinGolds;
    private TextView tvCancleGold;

    private TextView tvWinGolds;
    private TextView tvWinBalance;
    private RelativeLayout rlGetNow;
    private RelativeLayout rlDouble;

    private RelativeLayout rlOpen;
    private ImageView ivClose;
    private TextView tvCloseTimer;
    private RewardBoxDialogListener mBoxDialogListener;

    //开宝箱的状态（是否赢得宝箱）
    private int mState;
    //赢得了多少gold
    private int mGolds;
    /**
     * Parsed with Integer.valueOf in refresh, so in the win state it must hold a decimal integer
     * string (for example "1200"), not null or a formatted amount.
     */
    private String mWinBalance;
    private int mExchangeRate;

    private static final int TIME_DELAY = 0;
    private static final int TIME_INTERVAL = 500;
    private static final int WAIT_TIME = 3000;

    /**
     * Must run after setContentView, since every lookup searches the inflated dialog_reward_box
     * layout; the click listeners registered here are what make onClick fire.
     */
    private void initView() {
        clNoWinState = (ConstraintLayout) findViewById(R.id.cl_dialog_box_no_win_state);
        clWinState = (ConstraintLayout) findViewById(R.id.cl_dialog_box_win_state);
        clOpenState = (ConstraintLayout) findViewById(R.id.cl_dialog_box_open_state);

        tvNowWinGolds = (TextView) findViewById(R.id.tv_dialog_box_no_win_golds);
        tvCancleGold = (TextView) findViewById(R.id.tv_dialog_box_cancle_gold);

        tvWinGolds = (TextView) findViewById(R.id.tv_dialog_box_win_golds);
        tvWinBalance = (TextView) findViewById(R.id.tv_dialog_box_win_balance);

        rlGetNow = (RelativeLayout) findViewById(R.id.rl_dialog_box_get_now);
        rlDouble = (RelativeLayout) findViewById(R.id.rl_dialog_box_win_double);

        rlOpen = (RelativeLayout) findViewById(R.id.rl_dialog_box_open);

        rlGetNow.setOnClickListener(this);
        rlDouble.setOnClickListener(this);
        rlOpen.setOnClickListener(this);
        tvCancleGold.setOnClickListener(this);

        ivClose = (ImageView) findViewById(R.id.iv_dialog_box_close);
        tvCloseTimer = (TextView) findViewById(R.id.tv_dialog_box_close_timer);
        ivClose.setOnClickListener(this);

    }

    /**
     * Uses the fields filled by initView, so it can only run after onCreate has inflated the
     * layout. Each branch hides the other two groups and then shows one.
     */
    public void refresh(){
        switch (mState) {
            case STATE_OPEN:
                clNoWinState.setVisibility(View.GONE);
                clWinState.setVisibility(View.GONE);
                clOpenState.setVisibility(View.VISIBLE);
                break;
            case STATE_WIN:
                clOpenState.setVisibility(View.GONE);
                clNoWinState.setVisibility(View.GONE);

                tvWinGolds.setText(String.valueOf(mGolds));
                // The balance is converted to a money string using mExchangeRate; when that yields
                // null the text falls back to "0元".
                String money = NumberFormatUtils.formatYuanRatio(Integer.valueOf(mWinBalance), true, mExchangeRate);
                tvWinBalance.setText(NumberFormatUtils.addThousandsSeparator(String.valueOf(mWinBalance)) + "金币" + "≈" +
                        (money == null ? "0元" : money));
                clWinState.setVisibility(View.VISIBLE);
                break;
            case STATE_NO_WIN:
                clOpenState.setVisibility(View.GONE);
                clWinState.setVisibility(View.GONE);
                tvNowWinGolds.setText(String.valueOf(mGolds));
                clNoWinState.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The window is configured here, before onCreate inflates content; initWindow needs the token
     * passed to this constructor.
     */
    public BoxDialog(Context context, IBinder token,int state) {
        super(context, token);
        this.mState = state;
        initWindow(context,token);
        initAdData();
    }

    private void initAdData() {

    }

    @Override
    protected void onCreate() {
        checkOrientation();
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reward_box, null);
        setContentView(contentView);
        initView();
    }

    /**
     * Centers the dialog and dims what lies behind it. When a token is given, it is set on the
     * layout params so the dialog is attached to the window that owns that token.
     */
    private void initWindow(Context context, IBinder token) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;  //设置对话框置中
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        updateDialogBg(layoutParams);
        getWindow().setAttributes(layoutParams);

        if (token != null) {
            layoutParams.token = token;
            getWindow().setAttributes(layoutParams);
            // With a token, the window is also made non-focusable, so it does not take key focus
            // from the window behind it.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void show() {
        super.show();
        // Orientation is checked again after showing, so a dialog shown while the device is in
        // landscape is dismissed at once.
        checkOrientation();
    }

    public void checkOrientation(){
        final Context context = getContext();
        final Configuration config = context.getResources().getConfiguration();
        // Only landscape dismisses; portrait and undefined orientations leave the dialog up.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //关闭
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The close button reports which state was closed: STATE_WIN goes to onWinClose,
        // STATE_NO_WIN to onNoWinClose and STATE_OPEN to onOpenClose. The dialog is dismissed even
        // when no listener is set.
        if (v == ivClose) {
            dismiss();
            if(mBoxDialogListener != null && mState == STATE_WIN){
                mBoxDialogListener.onWinClose();
            }else if(mBoxDialogListener != null && mState == STATE_NO_WIN){
                mBoxDialogListener.onNoWinClose();
            }else if(mBoxDialogListener != null && mState == STATE_OPEN){
                mBoxDialogListener.onOpenClose();
            }
        }else if(v == rlOpen){
            dismiss();
            if(mBoxDialogListener != null){
                mBoxDialogListener.onBoxOpenClick();
            }
        }else if(v == rlDouble){
            dismiss();
            if(mBoxDialogListener != null){
                mBoxDialogListener.onBoxDoubleClick();
            }
        }else if(v == rlGetNow){
            dismiss();
            if(mBoxDialogListener != null){
                mBoxDialogListener.onBoxGetClick();
            }
        }else if(v == tvCancleGold){
            dismiss();
            if(mBoxDialogListener != null){
                mBoxDialogListener.onBoxCancleClick();
            }
        }
    }



    /**
     * Changes only the stored state; call refresh to switch the visible group and to change which
     * close callback fires.
     */
    public void setState(int state) {
        this.mState = state;
    }

    public void setBoxDialogListener(RewardBoxDialogListener boxDialogListener) {
        this.mBoxDialogListener = boxDialogListener;
    }

    public void setGolds(int golds) {
        this.mGolds = golds;
    }

    public void setWinBalance(String winBalance) {
        this.mWinBalance = winBalance;
    }

    public void setExchangeRate(int exchangeRate) {
        this.mExchangeRate = exchangeRate;
    }
}
