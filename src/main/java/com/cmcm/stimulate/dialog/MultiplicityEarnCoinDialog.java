/*
 * A full-screen dialog that shows a multiplied coin reward as "X" plus the multiple. It can run a
 * countdown that prints the remaining time and, when time runs out, dismisses the dialog and
 * reports the timeout. Window styling happens in the constructor, and the views exist only after
 * onCreate has inflated the layout, so setMultiple must come after that. setCountDown must come
 * before show for the timer to start. Each exit path (a button click, timeout or dismiss) cancels
 * the timer and dismisses the dialog.
 */
package com.cmcm.stimulate.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.dialog.listener.MultiEarnCoinDialogListener;
import com.cmcm.stimulate.util.ConvertUtils;

public class MultiplicityEarnCoinDialog extends CommonDialog implements View.OnClickListener {
    private Context mContext;

    private RelativeLayout mContentLayout;
    private TextView mMultiText;
    private TextView mMultiSecond;
    private TextView mUsePrivilege;
    private TextView mGiveupPrivilege;

    private int mMultiple;

    public MultiEarnCoinDialogListener mListener;

    /**
     * Countdown bound to this dialog: each tick rewrites mMultiSecond, and finishing closes the
     * dialog before the listener hears onCountDownEnd.
     */
    class InternalCountDownTimer extends CountDownTimer {
        public InternalCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks arrive about every 30 ms (the interval chosen in setCountDown), so the
            // displayed time span refreshes many times per second.
            mMultiSecond.setText(ConvertUtils.millis2FitTimeSpan(millisUntilFinished));
        }

        @Override
        public void onFinish() {
            // dismiss runs first, so the listener sees an already closed dialog; its timer cancel
            // here is harmless because the timer has finished.
            dismiss();
            if (null != mListener) {
                mListener.onCountDownEnd();
            }
        }
    }

    private InternalCountDownTimer mCountDown;

    public MultiplicityEarnCoinDialog(Context context) {
        super(context, null);
        initWindow(context);
    }

    @Override
    protected void onCreate() {
        // Inflated with no parent, so the root view's own layout params are not resolved against a
        // container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_multiplicity_earn_coin, null);
        setContentView(view);
        initView(view);
    }

    @Override
    public int getDesiredHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getDesiredWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Only acts when a window exists; it writes the modified attributes back and blocks closing by
     * an outside touch.
     */
    public void initWindow(Context context) {
        mContext = context;
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            // The params are changed between getAttributes and setAttributes, so the zero dim
            // amount is what gets applied.
            updateDialogBg(params);
            window.setAttributes(params);
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void updateDialogBg(WindowManager.LayoutParams params) {
        // Zero dim turns off the system shade; the background drawable below supplies it instead,
        // with alpha 0xc8 (200 of 255).
        params.dimAmount = 0f;
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#c8000000")));
        }
    }

    private void initView(View view) {
        mMultiText = view.findViewById(R.id.multi_text);
        // The typeface is read from an absolute system font path rather than from app assets.
        mMultiText.setTypeface(Typeface.createFromFile("/system/fonts/RobotoCondensed-BoldItalic.ttf"));
        mMultiSecond = view.findViewById(R.id.multi_second);
        mUsePrivilege = view.findViewById(R.id.use_privilege);
        mGiveupPrivilege = view.findViewById(R.id.giveup_privilege);
        mContentLayout = view.findViewById(R.id.content_layout);

        // Both buttons share onClick, which tells them apart by object identity.
        mUsePrivilege.setOnClickListener(this);
        mGiveupPrivilege.setOnClickListener(this);
    }


    /**
     * Only the first call creates a timer; later calls are ignored even with another time. Seconds
     * become milliseconds, e.g. 5 gives 5000 ms; int arithmetic limits time to about 2147483
     * seconds.
     */
    public void setCountDown(int time) {
        if (null == mCountDown) {
            mCountDown = new InternalCountDownTimer(time * 1000, 30);
        }
    }

    /**
     * Requires the inflated views; a multiple of 3 shows "X3".
     */
    public void setMultiple(int multiple) {
        mMultiple = multiple;
        mMultiText.setText("X" + mMultiple);
    }

    public void setListener(MultiEarnCoinDialogListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Swallow the initial back key press so it does not close the dialog.
            return true;
        }
        // Other keys and repeated back events return unhandled without reaching the superclass
        // handler.
        return false;
    }

    @Override
    public void show() {
        // The dialog is shown before the timer starts; without setCountDown no countdown runs, and
        // the dialog stays until a button is clicked.
        super.show();
        if (null != mCountDown) {
            mCountDown.start();
        }
        if (mListener != null) {
            mListener.onDialogShow();
        }
    }


    /**
     * The timer is cancelled before the listener is called, so onCountDownEnd cannot follow a
     * choice. With no listener, or a click on another view, the click only dismisses.
     */
    @Override
    public void onClick(View v) {
        if (mListener != null) {
            if (mCountDown != null) {
                mCountDown.cancel();
            }
            if (v == mUsePrivilege) {
                mListener.onClickMultiply();
            } else if (v == mGiveupPrivilege) {
                mListener.onClickGiveup();
            }
        }
        dismiss();
    }

    /**
     * Cancels the timer, closes the dialog, then notifies the internal callback; any Throwable is
     * swallowed, which also skips the callback if super.dismiss throws.
     */
    @Override
    public void dismiss() {
        try {
            if (mCountDown != null) {
                mCountDown.cancel();
            }
            super.dismiss();
            if (mInternalCallback != null) {
                mInternalCallback.onDismiss();
            }
        } catch (Throwable tr) {
        }
    }

    // Notified after the dialog has been dismissed.
    public static interface InternalCallback {
        void onDismiss();
    }
    /**
     * One callback slot; a new setInternalCallback replaces the previous one.
     */
    private InternalCallback mInternalCallback;
    public void setInternalCallback(InternalCallback callback) {
        mInternalCallback = callback;
    }
}
