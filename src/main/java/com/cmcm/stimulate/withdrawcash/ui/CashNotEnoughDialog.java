/*
 * Dialog shown when the coin balance is too low to withdraw, with an OK button and a more-tasks
 * button. onCreate must set the layout first, because initDialog and initView look views up in it.
 * initView must run before initOnClickListener, which uses the two buttons it fills. A transparent
 * window background and hidden title divider let the layout draw its own frame.
 */
package com.cmcm.stimulate.withdrawcash.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cmcm.ad.stimulate.R;

/**
 * 提现金币数量不足提示框
 *  点击OK按钮后dialog关闭
 *  点击更多任务按钮后如果有自定义监听则触发该监听
 *  如果无自定义监听则关闭dialog并finish当前activity
 */
public class CashNotEnoughDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private Button mMoreBtn;
    private Button mOkBtn;
    private Activity mActivity;  //当前调用dialog的所属activity
    private OnDialogBtnClickListener btnClickListener;  //点击更多任务按钮监听回调
    
    /**
     * A null listener leaves btnClickListener null, which sends the more-tasks button to the
     * fallback that finishes mActivity, so mActivity must then be non-null.
     */
    public CashNotEnoughDialog(Context context, Activity activity , OnDialogBtnClickListener listener) {
        super(context);
        mContext = context;
        mActivity = activity;
        if (listener != null) {
        	this.btnClickListener = listener;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash_not_enough_dialog);
        setCanceledOnTouchOutside(true);
        initDialog();
        initView();
        initOnClickListener();
    }

    private void initDialog() {
        if (null != mContext) {
            // The title divider is looked up by its platform name at runtime; when no such view
            // exists, the divider step is skipped.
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
    	mMoreBtn = (Button) findViewById(R.id.more_task_btn);
    	mOkBtn = (Button) findViewById(R.id.ok_btn);
    }

    private void initOnClickListener() {
    	mMoreBtn.setOnClickListener(this);
    	mOkBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.more_task_btn) {
        	if (btnClickListener != null) {
        		// The listener receives this dialog and decides for itself whether to dismiss it;
        		// nothing here closes it.
        		btnClickListener.moreTask(this);
        	} else {
        		dismiss();
        		mActivity.finish();
        	}
        	
        } else if (v.getId() == R.id.ok_btn) {
        	dismiss();
        }
    }
    
    
    public interface OnDialogBtnClickListener {
    	 void moreTask(Dialog dialog);
    }
}
