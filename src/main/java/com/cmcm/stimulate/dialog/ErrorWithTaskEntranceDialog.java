/*
 * Shows an error message with up to two task entries from the config, and reports the dialog's
 * show and its clicks to the config's callback. init binds the views, fills the message and task
 * rows, then calls onDialogShow, so the callback must be non-null. Each row or close click fires
 * its callback once, guarded by the view's clickable flag. The dialog is then dismissed if it is
 * still showing.
 */
package com.cmcm.stimulate.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.ui.bitmapcache.ImageLoaderManager;
import com.cmcm.stimulate.dialog.base.BaseDialog;
import com.cmcm.stimulate.dialog.bean.TypeEarnCoinDialogTaskBean;
import com.cmcm.stimulate.dialog.config.error.IErrorDialogWithTaskEntranceConfig;
import com.cmcm.stimulate.dialog.listener.ErrorDialogWithTaskEntranceCallback;

import java.util.List;

/**
 * 错误提示弹框（带任务入口列表）
 */
public class ErrorWithTaskEntranceDialog extends BaseDialog implements View.OnClickListener {
    private TextView mErrorMsg;
    private ImageView mErrorClose;

    private RelativeLayout mErrorTask1Layout;
    private ImageView mErrorTask1Image;
    private TextView mErrorTask1Name;
    private TextView mErrorTask1Btn;
    private RelativeLayout mErrorTask2Layout;
    private ImageView mErrorTask2Image;
    private TextView mErrorTask2Name;
    private TextView mErrorTask2Btn;

    private IErrorDialogWithTaskEntranceConfig mConfig;
    private ErrorDialogWithTaskEntranceCallback mCallback;

    public ErrorWithTaskEntranceDialog(IErrorDialogWithTaskEntranceConfig config) {
        super(config.getContext());
        mConfig = config;
        mCallback = mConfig.getCallback();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.stimulate_dialog_error_with_taskentrance;
    }

    @Override
    public void init() {
        initView();
        setData();
        mCallback.onDialogShow();
    }

    private void initView() {
        mErrorMsg = (TextView) findViewById(R.id.dialog_error_msg);
        mErrorClose = (ImageView) findViewById(R.id.dialog_error_close);

        mErrorTask1Layout = (RelativeLayout) findViewById(R.id.dialog_error_task1_layout);
        mErrorTask1Image = (ImageView) findViewById(R.id.dialog_error_task1_image);
        mErrorTask1Name = (TextView) findViewById(R.id.dialog_error_task1_name);
        mErrorTask1Btn = (TextView) findViewById(R.id.dialog_error_task1_btn);
        mErrorTask2Layout = (RelativeLayout) findViewById(R.id.dialog_error_task2_layout);
        mErrorTask2Image = (ImageView) findViewById(R.id.dialog_error_task2_image);
        mErrorTask2Name = (TextView) findViewById(R.id.dialog_error_task2_name);
        mErrorTask2Btn = (TextView) findViewById(R.id.dialog_error_task2_btn);

        mErrorTask1Layout.setOnClickListener(this);
        mErrorTask2Layout.setOnClickListener(this);
        mErrorClose.setOnClickListener(this);
    }

    private void setData() {
        mErrorMsg.setText(mConfig.getErrorMessage());
        showMultiTask(mConfig.getTaskBeans());
    }

    /**
     * Only indices 0 and 1 map to rows; later entries are read but ignored. An empty list leaves
     * both rows as the layout defines them, and a null list throws.
     */
    private void showMultiTask(List<TypeEarnCoinDialogTaskBean.Task> taskApps) {
        for (int i = 0; i < taskApps.size(); i++) {
            String taskId = taskApps.get(i).id;
            String title = taskApps.get(i).title;
            String icon = taskApps.get(i).icon;
            String btnName = taskApps.get(i).button_title;
            switch (i) {
                case 0:
                    mErrorTask1Layout.setVisibility(View.VISIBLE);
                    mErrorTask1Name.setText(title);
                    mErrorTask1Btn.setText(btnName);
                    // If the first task's id is "-1", it uses a bundled icon instead of loading
                    // its icon URL. The id must be non-null because equals is called on it. The
                    // second row always loads its icon.
                    if (taskId.equals("-1")) {
                        mErrorTask1Image.setImageResource(R.drawable.icon_task_earn);
                    } else {
                        // The same placeholder shape is used as both the default and the error
                        // image while the icon loads.
                        ImageLoaderManager.getInstance().requestImage(icon, ImageLoader.getImageListener(mErrorTask1Image,
                                R.drawable.shape_err_imgtask_bg_dlg, R.drawable.shape_err_imgtask_bg_dlg));
                    }
                    break;
                case 1:
                    mErrorTask2Layout.setVisibility(View.VISIBLE);
                    mErrorTask2Name.setText(title);
                    mErrorTask2Btn.setText(btnName);
                    ImageLoaderManager.getInstance().requestImage(icon, ImageLoader.getImageListener(mErrorTask2Image,
                            R.drawable.shape_err_imgtask_bg_dlg, R.drawable.shape_err_imgtask_bg_dlg));
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Clicking a row looks up the bean again by index in the config, so the list must still
        // hold that entry.
        if (id == R.id.dialog_error_task1_layout) {//第一个任务
            if (mErrorTask1Layout.isClickable()) {
                mCallback.onClickTask(mConfig.getTaskBeans().get(0));
                // Clearing clickable after the first call keeps a quick second tap from firing the
                // callback twice.
                mErrorTask1Layout.setClickable(false);
            }
        } else if (id == R.id.dialog_error_task2_layout) {//第二个任务
            if (mErrorTask2Layout.isClickable()) {
                mCallback.onClickTask(mConfig.getTaskBeans().get(1));
                mErrorTask2Layout.setClickable(false);
            }
        } else if (id == R.id.dialog_error_close) {
            if (mErrorClose.isClickable()) {
                mCallback.onClickClose();
                mErrorClose.setClickable(false);
            }
        }
        // The showing check skips dismiss when the dialog is already closed.
        if (isShowing()) {
            dismiss();
        }
    }
}
