/*
 * Empty abstract support-library Fragment that AppDownloadTaskActivity extends.
 */
package com.us.ad.downloader.ui;

import android.support.v4.app.Fragment;

public abstract class AppManagerFragment extends Fragment {
}
