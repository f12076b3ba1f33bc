/*
 * Full-screen warning dialog over a semi-opaque black background, closed by tapping the back area
 * or automatically whenever the device is in landscape. Passing a window token attaches it to that
 * window as a non-focusable attached dialog. A CountDownTimer runs for WAIT_TIME in TIME_INTERVAL
 * steps and counts a label down. When it finishes, it swaps the label for the close control and
 * makes the dialog cancelable. dismiss cancels that timer and passes mRunnable, which starts it,
 * to ThreadUtil.removeCallbacks.
 */
package com.cmcm.stimulate.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.telbenex.keyboard.commonutils.ThreadUtil;
import com.telbenex.keyboard.commonutils.dialog.BaseDialog2;
import com.telbenex.keyboard.view.HighlightTextView;

public class NetWarnDialog extends BaseDialog2 implements  View.OnClickListener {

    /**
     * 等待时长
     */
    private static final int WAIT_TIME = 3000;
    /**
     * 等待刷新间隔时间
     */
    private static final int TIME_INTERVAL = 500;
    private View line;
    private TextView mCloseTimer;
    private View mClose;


    private CountDownTimer mCloseCountDownTimer = new CountDownTimer(WAIT_TIME, TIME_INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left plus one, so 2400 ms shows 3, 1900 ms shows 2 and 400
            // ms shows 1.
            long ms = millisUntilFinished / 1000;
            int mils = (int) ms;
            mils += 1;
            String text = String.valueOf(mils);
            mCloseTimer.setText(text);
        }

        @Override
        public void onFinish() {
            // Once done, the close control replaces the number and the back key may dismiss the
            // dialog.
            mCloseCountDownTimer.cancel();
            mCloseTimer.setVisibility(View.GONE);
            mClose.setVisibility(View.VISIBLE);
            setCancelable(true);
        }
    };

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mCloseCountDownTimer.start();
        }
    };

    public NetWarnDialog(Context context, IBinder token) {
        super(context, token);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // FLAG_DIM_BEHIND is added, but updateDialogBg sets dimAmount to 0, so the darkening comes
        // from the window background instead.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        updateDialogBg(params);
        getWindow().setAttributes(params);
        // Without a token, the window keeps its default type and focus flags.
        if (token != null) {
            params.token = token;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    @Override
    public void updateDialogBg(WindowManager.LayoutParams params) {
        // The color #c8000000 is black at alpha 200 of 255.
        params.dimAmount = 0f;
        getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#c8000000")));
    }

    @Override
    public int getDesiredHeight() {
        // Reports MATCH_PARENT in both dimensions so the backdrop covers the whole window.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDesiredWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    public Button mBtnSure;
    public Button mBtnCancel;
    private HighlightTextView mEarnMore;
    private HighlightTextView mEarnDouble;

    @Override
    protected void onCreate() {
        // Runs before inflation; if it dismisses in landscape, the layout is still inflated and
        // wired.
        checkOrientation();
        View root = LayoutInflater.from(getContext()).inflate(R.layout.net_warn_dialog, null);
        setContentView(root);
        initView();
    }

    @Override
    public void show() {
        super.show();
        // Checked after super.show, so in landscape the dialog is shown and then dismissed at
        // once.
        checkOrientation();
    }

    /**
     * 当前如果是横屏，页面进行关闭
     */
    public void checkOrientation() {
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dismiss();
        }
    }


    public void initView() {
        // Both buttons are looked up, but no click listener is attached to them here; only
        // rela_back gets one.
        mBtnSure = (Button)  findViewById(R.id.btn_sure);
        mBtnCancel = (Button) findViewById(R.id.btn_cancle);
        findViewById(R.id.rela_back).setOnClickListener(this);
    }


    @Override
    public void dismiss() {
        if (mCloseCountDownTimer != null) {
            mCloseCountDownTimer.cancel();
        }
        ThreadUtil.removeCallbacks(0,mRunnable);
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Every other clicked id is ignored.
        if(id == R.id.rela_back) {
            dismiss();
        }
    }
}
