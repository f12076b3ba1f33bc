/*
 * Adapts the download library's dialog-builder interface onto a BackgroundExecutor.Builder and
 * shows the dialog produced by the handler from DialogManager. Each builder turns string resource
 * ids into text through the captured context and passes the text to its
 * BackgroundExecutor.Builder. It keeps the positive, negative and cancel listeners in its own
 * fields. show() installs a click callback that forwards each event to the matching stored
 * listener, builds the settings and has the dialog handler create a Dialog. That Dialog is wrapped
 * in a DialogWrapper, which shows it as soon as it is constructed. Whether dialogs may appear at
 * all is decided by DownloadSettings.
 */
package com.ss.android.downloadlib.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.download.api.model.BackgroundExecutor;
import com.ss.android.downloadlib.controller.DialogManager;
import com.ss.android.downloadlib.util.DownloadSettings;
import com.ss.android.socialbase.appdownloader.ui.AbstractDialogBuilderFactory;
import com.ss.android.socialbase.appdownloader.ui.DownloadDialog;
import com.ss.android.socialbase.appdownloader.ui.DownloadDialogBuilder;

public class DialogBuilderFactory extends AbstractDialogBuilderFactory {

    @Override
    public boolean isSupportCustomDialog() {
        // Always reports that custom dialogs are supported, which routes dialog creation through
        // createDialogBuilder.
        return true;
    }

    @Override
    public DownloadDialogBuilder createDialogBuilder(final Context ctx) {
        return new DownloadDialogBuilder() {

            private DialogInterface.OnClickListener positiveListener;
            private DialogInterface.OnClickListener negativeListener;
            private DialogInterface.OnCancelListener cancelListener;

            // One BackgroundExecutor.Builder per dialog builder, created in the instance
            // initializer from the ctx captured by createDialogBuilder.
            private BackgroundExecutor.Builder builder;

            {
                builder = new BackgroundExecutor.Builder(ctx);
            }

            @Override
            public DownloadDialogBuilder setTitle(int resId) {
                // The resource id is resolved right away; an unknown id makes Resources throw
                // NotFoundException.
                builder.setTitle(ctx.getResources().getString(resId));
                return this;
            }

            @Override
            public DownloadDialogBuilder setMessage(String message) {
                builder.setMessage(message);
                return this;
            }

            @Override
            public DownloadDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
                builder.setPositiveBtnText(ctx.getResources().getString(resId));
                // The listener is only stored here; it is wired to the dialog when show() installs
                // the click callback.
                positiveListener = listener;
                return this;
            }

            @Override
            public DownloadDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
                builder.setNegativeBtnText(ctx.getResources().getString(resId));
                negativeListener = listener;
                return this;
            }

            @Override
            public DownloadDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
                // The builder has no cancel setter, so the cancel listener reaches the dialog only
                // through the onCancel forwarding in show().
                cancelListener = listener;
                return this;
            }

            @Override
            public DownloadDialog show() {
                // The callback reads the listener fields when a click happens, not when show()
                // runs. A listener that was never set (null) makes that click do nothing.
                builder.setClickCallback(new BackgroundExecutor.ClickCallback() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        if (positiveListener != null) {
                            // Positive and negative clicks are reported with the standard
                            // DialogInterface button constants, so existing OnClickListener code
                            // can tell them apart by the which argument.
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (cancelListener != null) {
                            cancelListener.onCancel(dialog);
                        }
                    }
                });
                // The handler may return null, for example DialogProvider does when its settings
                // are null; DialogWrapper accepts that.
                Dialog dialog = DialogManager.getDialogHandler().createDialog(builder.build());
                return new DialogWrapper(dialog);
            }
        };
    }

    @Override
    public boolean isAllowDialog() {
        return DownloadSettings.isDialogAllowed();
    }


    /**
     * Wraps a possibly null Dialog so that show and isShowing never fail. A null dialog is never
     * shown and always reports that it is not showing.
     */
    private static class DialogWrapper implements DownloadDialog {

        private Dialog dialog;

        public DialogWrapper(Dialog dialog) {
            if (dialog != null) {
                this.dialog = dialog;
                // The dialog is shown during construction, so the DownloadDialog returned from
                // show() is already visible.
                show();
            }
        }

        @Override
        public void show() {
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        public boolean isShowing() {
            return dialog != null ? dialog.isShowing() : false;
        }
    }
}
