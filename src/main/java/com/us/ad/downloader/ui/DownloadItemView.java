/*
 * Renders one row of a download list for a DownloadProgress task and sends taps on it back to the
 * download helper and to the row's listener. bind fills in the name, icon, progress bar and detail
 * text, and sets the button's label, colors and click action from the task's integer state. It
 * then registers the view for updates on the task's URL. Updates arrive through onDownloadChanged,
 * which copies the new state into the bound task; for state 2 it posts a message whose handler
 * redraws only while the file key still matches. The click listener reads the bound task at tap
 * time, so bind must run before any tap or update reaches the view.
 */
package com.us.ad.downloader.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.us.api.AdError2;
import com.us.api.R;
import com.us.imp.cache2.ResourceCache;
import com.us.ad.download.state.DownloadProgress;
import com.us.ad.download.state.DownloadState;
import com.us.ad.downloader.AdDownloadHelper;
import com.us.ad.downloader.listener.DownloadListenerRegistry;
import com.us.ad.install.AutoInstallHelper;
import com.us.utils.DeviceHelper;
import com.cmcm.report.listener.AdListener;

import org.json.JSONObject;

public class DownloadItemView extends LinearLayout implements AdListener {
    private AppIconImageView iconView;
    private TextView nameView;
    private TextView detailView;
    private TextView installDetailsView;
    private TextView installButton;
    private ProgressBar progressBar;
    /**
     * Whether the delete area is expanded; setDelShow compares against it, and the click listener
     * passes its negation back in.
     */
    public Boolean delVisible = false;
    private LinearLayout delLayout;
    private LinearLayout childLayout;
    private LinearLayout headLayout;
    private TextView headerView;
    private ImageView delButton;
    private ImageView spinnerButton;
    private Context context;
    private TextView rateView;
    private TextView delText;
    /**
     * Task set by bind; onDownloadChanged overwrites its state in place, and the click listener
     * and message handler read it.
     */
    private DownloadProgress downloadTask;
    /**
     * Gets onAction(position, code) from taps: code 3 after the install-button branches for states
     * 1, 2, 4 and 5, code 1 for the row or spinner, and code 2 for the delete area.
     */
    private AdListener listener;
    /**
     * Row index set by bind and passed back in every onAction call.
     */
    private int position;
    private DownloadProgress lastTask = null;
    /**
     * Loaded once in the constructor; showDownloading leaves the button alone while its label
     * equals this text.
     */
    private String cancelText;
    /**
     * Time of the last accepted install-button tap, starting at 0 so the first tap always passes.
     */
    private long lastClickTime = 0;

    private int progressValue = 0;

    private int viewId = -1;

    public void setViewId(final int id) {
        viewId = id;
    }

    public final void setListener(final AdListener l) {
        listener = l;
    }

    /**
     * One listener serves the row body, the delete area and the install button, and the view id
     * tells them apart. downloadTask is read without a null check, so bind must have run before
     * the first tap.
     */
    private OnClickListener clickListener = new OnClickListener() {

        public final void onClick(View v) {
            DownloadState info = downloadTask.getState();
            if (info != null) {
                int id = v.getId();
                if (id == R.id.app_install_btn) {
                    // A tap within 100 ms of the last accepted one is dropped without updating
                    // lastClickTime, so taps at 0, 60 and 120 ms act at 0 and 120.
                    if (System.currentTimeMillis() - lastClickTime < 100) {
                    } else {
                        lastClickTime = System.currentTimeMillis();
                        // States 2 and 1 remove the download by URL, notify the listener, and ask
                        // the task activity, if one exists, to refresh.
                        if (info.getState() == 2
                                || info.getState() == 1) {
                            AdDownloadHelper.getInstance()
                                    .removeDownload(info.getUrl());
                            listener.onAction(position, 3);
                            if (AppDownloadTaskActivity.getInstance() != null) {
                                AppDownloadTaskActivity.getInstance()
                                        .scheduleRefresh();
                            }
                        } else if (info.getState() == 4) {
                            // State 4 cancels by URL, skipping an empty URL, and ends with the
                            // same notify-and-refresh steps.
                            String url = info.getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                AdDownloadHelper.getInstance()
                                        .cancelDownload(url);
                            }
                            listener.onAction(position, 3);
                            if (AppDownloadTaskActivity.getInstance() != null) {
                                AppDownloadTaskActivity.getInstance()
                                        .scheduleRefresh();
                            }
                        } else if (info.getState() == 5) {
                            int status = info.getState();
                            String value = downloadTask.getSizeText();
                            // State 5 restarts the download with the same file key, URL and title,
                            // taking the icon URL from the JSON held in the size text; with empty
                            // text there is no restart, but the listener is still notified.
                            if (!TextUtils.isEmpty(value)) {
                                String packageName = AdDownloadHelper
                                        .getJsonString(value, "posid");
                                String iconUrl = AdDownloadHelper.getJsonString(
                                        value, "icon_url");
                                AdDownloadHelper.getInstance().startDownload(
                                        downloadTask, info.getFileKey(),
                                        info.getUrl(), info.getTitle(), iconUrl,
                                        null);
                            }
                            listener.onAction(position, 3);
                            if (AppDownloadTaskActivity.getInstance() != null) {
                                AppDownloadTaskActivity.getInstance()
                                        .scheduleRefresh();
                            }
                        } else if (info.getState() == 8) {
                            // State 8 hands the file key to DeviceHelper.launchAppOrUrl as a
                            // package name, without notifying the listener.
                            String packageName = info.getFileKey();
                            DeviceHelper.launchAppOrUrl(context,
                                    packageName, null);
                        } else if (info.getState() == 3) {
                            // State 3 passes the stored path and the file key to the installer;
                            // any other state falls through and does nothing.
                            String filePath = info.getPath();
                            String packageName = info.getFileKey();
                            AutoInstallHelper.installApkSilently(context, filePath,
                                    packageName);
                        }
                    }
                } else if (id == R.id.child || id == R.id.btn_Spinner) {
                    // A tap on the row or spinner flips the delete area and reports code 1.
                    setDelShow(!delVisible.booleanValue() ? true : false);
                    listener.onAction(position, 1);
                } else if (id == R.id.del_layout) {
                    // A delete-area tap flips the area, reports code 2, then removes the task
                    // through the helper.
                    setDelShow(delVisible.booleanValue() ? false : true);
                    listener.onAction(position, 2);
                    info.getUri();
                    AdDownloadHelper.getInstance().removeTask(info);
                }
            }
        }
    };

    /**
     * Inflates the row layout into this LinearLayout and caches its child views. Only the row
     * body, the delete area and the install button get the click listener here; the spinner gets
     * none.
     */
    public DownloadItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutInflater.inflate(R.layout.download_download_list_item, this);

        iconView = (AppIconImageView) findViewById(R.id.appicon);
        nameView = (TextView) findViewById(R.id.appname);
        detailView = (TextView) findViewById(R.id.app_detail);
        installDetailsView = (TextView) findViewById(R.id.app_install_details);
        installButton = (TextView) findViewById(R.id.app_install_btn);
        progressBar = (ProgressBar) findViewById(R.id.downprogressBar);
        // Secondary progress values set later by bind and onDownloadChanged are measured against
        // this maximum of 100.
        progressBar.setMax(100);
        delLayout = (LinearLayout) findViewById(R.id.del_layout);
        delButton = (ImageView) findViewById(R.id.btn_del);
        delText = (TextView) findViewById(R.id.delete_txt);
        spinnerButton = (ImageView) findViewById(R.id.btn_Spinner);
        childLayout = (LinearLayout) findViewById(R.id.child);
        headLayout = (LinearLayout) findViewById(R.id.head);
        headerView = (TextView) findViewById(R.id.header);
        rateView = (TextView) findViewById(R.id.download_rate);

        childLayout.setOnClickListener(clickListener);
        delLayout.setOnClickListener(clickListener);
        installButton.setOnClickListener(clickListener);

        cancelText = this.context.getResources().getString(
                R.string.cancel_task);
    }

    /**
     * Ties the row to a task and position and rewrites each widget from the task's current state.
     * needFetchIcon chooses between loading the icon asynchronously and showing the default icon.
     */
    public final void bind(final DownloadProgress downloadProgress,
            final int pos, final Boolean needFetchIcon) {
        downloadTask = downloadProgress;
        position = pos;

        final AppIconImageView imageView = iconView;
        final DownloadProgress task = downloadTask;
        final boolean loadImage = needFetchIcon.booleanValue();
        final DownloadState info = task.getState();

        // parse the json string to get the icon url
        String iconUrl = null;

        // The size text is parsed as JSON; on a parse error the stack trace is printed, iconUrl
        // stays null, and no icon fetch is made.
        String value = task.getSizeText();
        try {
            if (!TextUtils.isEmpty(value)) {
                JSONObject object = new JSONObject(value);
                iconUrl = object.optString("icon_url");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (info != null) {
            // Tags the icon view with the file key before any asynchronous load starts.
            imageView.setImageId(info.getFileKey());

            // fetch icon url
            if (loadImage) {
                if (!TextUtils.isEmpty(iconUrl)) {
                    // On success the callback decodes the cached file into the captured view;
                    // errors leave the current image in place.
                    ResourceCache.fetch(context, iconUrl, false,
                            new AdListener() {
                                @Override
                                public final void onSuccess(String key,
                                        String path, boolean updated) {
                                    imageView.setImageBitmap(BitmapFactory
                                            .decodeFile(path));
                                }

                                @Override
                                public final void onError(String key,
                                        AdError2 error) {
                                }
                            });
                }
            } else {
                // When fetching is off, the default icon is shown even if an icon URL exists.
                imageView.setImageResource(R.drawable.default_icon);
            }
        }

        DownloadState info2 = downloadTask.getState();
        if (info2 != null) {
            nameView.setText(info2.getTitle());
            // The enabled and clickable flags, the delete label and the hidden rate view are reset
            // first, because the state branches below override only what differs, and a recycled
            // row must not keep the previous state's settings.
            installButton.setEnabled(true);
            delText.setText(R.string.cancel_task);
            rateView.setVisibility(View.INVISIBLE);
            installButton.setClickable(true);
            // For states other than 3 and 0, primary progress is cleared, secondary progress takes
            // getPercent(), and the drawable and detail text are refreshed.
            if (info2.getState() != 3
                    && info2.getState() != 0) {
                progressValue = 0;
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(info2.getPercent());
                updateProgressDrawable();
                updateSizeText();
            }

            // State 2 shows the stop label, and showDownloading adds the current speed.
            if (info2.getState() == 2) {
                installButton
                        .setBackgroundResource(R.drawable.btn_selector);
                installButton.setText(R.string.bt_stop);
                installButton.setTextColor(Color.WHITE);
                installDetailsView.setVisibility(View.GONE);
                showDownloading();
                progressBar.setVisibility(View.VISIBLE);
            } else if (info2.getState() == 4
                    || info2.getState() == 5) {
                // States 4 and 5 share the resume label and the paused text in the rate view.
                installButton
                        .setBackgroundResource(R.drawable.download_pause_btn_selector);
                installButton.setText(R.string.bt_continue);
                installButton.setTextColor(Color.WHITE);
                installDetailsView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                rateView.setText(R.string.haspause);
                rateView.setVisibility(View.VISIBLE);
            } else if (info2.getState() == 1) {
                // State 1 shows the wait label and makes the button unclickable; the reset above
                // restores clickability on a later rebind.
                installButton.setText(R.string.download_wait);
                installButton.setTextColor(Color.WHITE);
                installButton
                        .setBackgroundResource(R.drawable.download_wait_btn_selector);
                installButton.setClickable(false);
                installDetailsView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else if (info2.getState() == 3) {
                // State 3 hides the progress bar and switches the delete label to remove both the
                // record and the file.
                installButton
                        .setBackgroundResource(R.drawable.btn_selector);
                installButton.setText(R.string.install);
                installButton.setTextColor(Color.WHITE);
                installDetailsView.setVisibility(View.GONE);
                detailView.setText(R.string.hasdownloaded);
                delText.setText(R.string.delete_record_and_apk);
                progressBar.setVisibility(View.GONE);
            } else if (info2.getState() == 8) {
                // State 8 uses the blue text color instead of white and shows the installed text
                // in the detail view.
                installButton
                        .setBackgroundResource(R.drawable.download_open_btn_selector);
                installButton.setText(R.string.bt_installed);
                installButton.setTextColor(context.getResources().getColor(
                        R.color.download_btn_blue_round));
                installDetailsView.setVisibility(View.GONE);
                detailView.setVisibility(View.VISIBLE);
                detailView.setText(R.string.hasinstalled);
                delText.setText(R.string.delete_record);
                progressBar.setVisibility(View.GONE);
            } else if (info2.getState() == 9) {
                // State 9 makes both the button and the detail view unclickable.
                installButton.setText(R.string.bt_installing);
                installButton.setTextColor(Color.WHITE);
                installButton
                        .setBackgroundResource(R.drawable.download_wait_btn_selector);
                installButton.setClickable(false);
                installDetailsView.setVisibility(View.GONE);
                detailView.setVisibility(View.VISIBLE);
                detailView.setText(R.string.installing);
                detailView.setClickable(false);
                delText.setText(R.string.delete_record_and_apk);
                progressBar.setVisibility(View.GONE);
            } else if (info2.getState() == 10) {
                // State 10 calls markDone on the task during binding; unlike the other branches,
                // it leaves the progress bar and the install details as they were.
                installButton
                        .setBackgroundResource(R.drawable.btn_selector);
                installButton.setText(R.string.bt_install);
                installButton.setTextColor(Color.WHITE);
                downloadTask.markDone();
                delText.setText(R.string.delete_record_and_apk);
            }
        }

        // Registration needs a non-empty URL; otherwise no listener is registered for this row.
        DownloadState info3 = downloadTask.getState();
        if (info3 != null) {
            String url = info3.getUrl();
            if (!TextUtils.isEmpty(url)) {
                AdDownloadHelper.getInstance().registerListener(url, this);
            }
        }
    }

    public LinearLayout getDelLayout() {
        return delLayout;
    }

    public LinearLayout getCenterLayout() {
        return childLayout;
    }

    /**
     * Expands the delete area by giving it wrap-content height, and collapses it by setting its
     * height to 0 while it stays VISIBLE; the spinner arrow image follows. Nothing happens when
     * the request matches delVisible.
     */
    public void setDelShow(Boolean isShow) {
        if (isShow != delVisible) {
            if (isShow) {
                delVisible = true;
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) delLayout
                        .getLayoutParams();
                l.height = LayoutParams.WRAP_CONTENT;
                delLayout.setLayoutParams(l);
                delLayout.setVisibility(View.VISIBLE);
                spinnerButton.setBackgroundResource(R.drawable.triangle_up);
            } else {
                delVisible = false;
                LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) delLayout
                        .getLayoutParams();
                l.height = 0;
                delLayout.setLayoutParams(l);
                delLayout.setVisibility(View.VISIBLE);
                spinnerButton.setBackgroundResource(R.drawable.triangle_down);
            }
        }
    }

    /**
     * A null title keeps the previous header text, but the visibility still applies.
     */
    public final void setHeader(int visibility, final String title) {
        headLayout.setVisibility(visibility);
        if (title != null) {
            headerView.setText(title);
        }
    }

    /**
     * Shows the speed text, and restyles the button as the clickable stop button unless its label
     * already reads cancelText.
     */
    private void showDownloading() {
        rateView.setText(downloadTask.getSpeedText());
        rateView.setVisibility(View.VISIBLE);
        if (cancelText != null && !installButton.getText().equals(cancelText)) {
            installButton.setBackgroundResource(R.drawable.btn_selector);
            installButton.setBackgroundResource(R.drawable.btn_selector);
            installButton.setTextColor(Color.WHITE);
            installButton.setText(R.string.bt_stop);
            installButton.setClickable(true);
        }
    }

    /**
     * State 9 fills secondary progress to 100 and keeps the current drawable; states 4 and 7 get
     * the orange drawable and every other state the default one.
     */
    private void updateProgressDrawable() {
        if (downloadTask != null) {
            DownloadState status2 = downloadTask.getState();
            if (status2 != null) {
                if (status2.getState() == 9) {
                    progressBar.setSecondaryProgress(100);
                } else {
                    if (status2.getState() == 4
                            || status2.getState() == 7) {
                        progressBar
                                .setProgressDrawable(context
                                        .getResources()
                                        .getDrawable(
                                                R.drawable.progress_horizontal_orange));
                    } else {
                        progressBar
                                .setProgressDrawable(context
                                        .getResources()
                                        .getDrawable(
                                                R.drawable.progress_horizontal));
                    }
                }
            }
        }
    }

    private static void setDefaultImageResource(final AppIconImageView imv) {
        imv.setImageResource(R.drawable.default_icon);
    }

    /**
     * Callback for the registration made in bind. It ignores updates that come before bind or
     * carry no state, then refreshes the secondary progress and drawable. State 2 is not drawn
     * here but posted to messageHandler with the file key as payload; a task status of 4 or 7 gets
     * the paused layout directly.
     */
    @Override
    public final void onDownloadChanged(final DownloadProgress t) {
        if (downloadTask == null) {
            return;
        }

        final DownloadState info = t.getState();
        if (info == null) {
            return;
        }

        // Only the state of t is passed on to the bound task; t itself is not kept.
        downloadTask.setState(info);

        progressBar.setSecondaryProgress(downloadTask.getPercent());
        updateProgressDrawable();

        // handle download control
        if (info.getState() == 2) {
            Message msg = Message.obtain();
            msg.obj = info.getFileKey();
            DownloadListenerRegistry.getInstance().sendMessage(msg,
                    messageHandler);
        } else if (downloadTask.getStatus() == 4
                || downloadTask.getStatus() == 7) {
            installButton
                    .setBackgroundResource(R.drawable.download_pause_btn_selector);
            installButton.setText(R.string.bt_continue);
            installButton.setTextColor(Color.WHITE);
            installDetailsView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            rateView.setText(R.string.haspause);
            rateView.setVisibility(View.VISIBLE);
            // For example, a percent of 42 is shown as "42%".
            detailView
                    .setText((downloadTask.getPercent() + "%"));
        }
    }

    /**
     * Redraws progress, speed and size only while the bound task is still in state 2 and the
     * message's file key equals its file key, so a message posted before the row was rebound to
     * another task has no effect.
     */
    private AdListener messageHandler = new AdListener() {
        @Override
        public final void handleMessage(Message msg) {
            if (downloadTask == null || downloadTask.getState() == null) {
                return;
            }

            if (downloadTask.getState().getState() == 2) {
                if (msg == null) {
                    return;
                }

                final Object o = msg.obj;
                if (o == null) {
                    return;
                }

                if (!(o instanceof String)) {
                    return;
                }

                String fileKey = (String) o;
                if (fileKey.equals(downloadTask.getState().getFileKey())) {
                    progressBar.setSecondaryProgress(downloadTask.getState()
                            .getPercent());
                    showDownloading();
                    updateSizeText();
                }
            }
        }
    };

    /**
     * Makes the detail view visible; status 4 or 7 shows the percentage, and any other status
     * shows formatSize().
     */
    private void updateSizeText() {
        detailView.setVisibility(View.VISIBLE);
        if (downloadTask.getStatus() == 4
                || downloadTask.getStatus() == 7) {
            detailView.setText(downloadTask.getPercent() + "%");
        } else {
            detailView.setText(downloadTask.formatSize());
        }
    }
}
