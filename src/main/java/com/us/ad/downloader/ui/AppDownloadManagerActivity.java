/*
 * Hosts the download manager screen: onCreate tints the status bar, inflates download_manage, puts
 * a new AppDownloadTaskActivity fragment into the content container and makes the title view act
 * as the back button.
 */
package com.us.ad.downloader.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cmcm.report.DimensionUtils;
import com.us.api.R;

public class AppDownloadManagerActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DimensionUtils.setStatusBarColor(this, getResources().getColor(R.color.cms_common_safe_start_color));
        setContentView(R.layout.download_manage);

        AppDownloadTaskActivity downloadActivity = new AppDownloadTaskActivity();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The saved-state bundle, which is null on a first launch, is handed to the fragment as
        // its arguments.
        downloadActivity.setArguments(savedInstanceState);
        fragmentTransaction.replace(R.id.content,downloadActivity);
        fragmentTransaction.commit();

        findViewById(R.id.title).setOnClickListener(v -> onBackPressed());
    }
}
