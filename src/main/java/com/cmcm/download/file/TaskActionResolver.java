/*
 * Derives a small status code for a download, either from whether a package is installed or from
 * its database record. It also reads the record's active flag and progress, registers listeners on
 * the DownloadManager2 singleton, sizes a ListView to its content and parses hex colors.
 * getResolvedStatus checks the installed package first and only then maps the record through
 * getStatusCode, and isActive matches that mapping's code 1 for states 1 and 2.
 */
package com.cmcm.download.file;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cmcm.download.DownloadManager2;
import com.cmcm.download.framework.DownloadChangeListener;
import com.cmcm.download.framework.DownloadDBProxy;
import com.cmcm.download.task.DownloadState;

public class TaskActionResolver {

    public static boolean hasTagOfClass(View v, Class<?> cls) {
        if (v == null) {
            return false;
        }
        Object obj = v.getTag();
        return obj != null && cls.isInstance(obj);
    }

    public static int getResolvedStatus(String appUrlHashCode) {
        int rst = 0;
        // An empty key gives 0. The key itself is passed as the package name. If that package
        // exists, the result is 5 without a database query; otherwise the record is mapped with
        // probePackage false, so the package is not checked a second time.
        if (!TextUtils.isEmpty(appUrlHashCode)) {
            rst = PackageUtils.isPackageExists(AppContextHolder.getAppContext(), appUrlHashCode)?5:getStatusCode(
                    DownloadDBProxy.queryItemByApkId(null, appUrlHashCode, true),
                    false);
        }
        return rst;
    }

    public static int getStatusCode(DownloadState state, boolean probePackage) {
        int status = 0;
        // The package check runs only when probePackage is true and state is non-null, and it uses
        // state.getFileKey(). An installed package overrides the state with 5. Otherwise states 1
        // and 2 map to 1, 3 to 4, 4 and 7 to 2, 5 to 3 and 8 to 5; anything else, or a null state,
        // maps to 0.
        if (!probePackage || state == null || !PackageUtils.isPackageExists(AppContextHolder.getAppContext(), state.getFileKey())) {
            if (state == null) {
                status = 0;
            } else {
                switch (state.getState()) {
                    case 1:
                    case 2:
                        status = 1;
                        break;
                    case 3:
                        status = 4;
                        break;
                    case 4:
                    case 7:
                        status = 2;
                        break;
                    case 5:
                        status = 3;
                        break;
                    case 8:
                        status = 5;
                        break;
                    default:
                        status = 0;
                        break;
                }
            }
        } else {
            status = 5;
        }
        return status;
    }

    public static boolean isActive(String appUrlHashCode) {
        boolean rst = false;
        if (!TextUtils.isEmpty(appUrlHashCode)) {
            DownloadState state = DownloadDBProxy.queryItemByApkId(null, appUrlHashCode, true);
            if (state != null) {
                int status = state.getState();
                if (status == 2 || status == 1) {
                    rst = true;
                }
            }
        }
        return rst;
    }

    public static float getPercent(String appUrlHashCode) {
        float rst = 0;
        if (!TextUtils.isEmpty(appUrlHashCode)) {
            DownloadState state = DownloadDBProxy.queryItemByApkId(null, appUrlHashCode, true);
            // A zero total size returns 0 without calling getPercentFloat.
            if (state != null && state.getTotalSize() != 0)
                rst = state.getPercentFloat();
        }
        return rst;
    }

    public static void addGlobalListener(DownloadChangeListener listener) {
        if (listener != null) {
            DownloadManager2.getInstance().addGlobalListener(listener);
        }
    }

    public static void removeGlobalListener(DownloadChangeListener listener) {
        if (listener != null) {
            DownloadManager2.getInstance().removeGlobalListener(listener);
        }
    }

    /**
     * Sets the height to the sum of every item's unconstrained measured height, plus one divider
     * between each pair of items. For example, three 40 px items with 2 px dividers give 124.
     * Every item view is built fresh with no convertView, so the cost grows with the adapter
     * count.
     */
    public static void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * 解析不透明颜色
     *
     * @param colorHash eg 4b4b4b 或 #4b4b4b
     * @return 无法解析时返回 #ff505050
     */

    public static int parseOpaqueColor(String colorHash) {
        int c = 0;
        if (!TextUtils.isEmpty(colorHash)) {
            // A missing '#' is added, so six hex digits reach length 7 in either form: "4b4b4b"
            // becomes #ff4b4b4b. Any other length falls back to #ff505050. Six non-hex characters
            // still reach Color.parseColor, which throws IllegalArgumentException.
            if (colorHash.charAt(0) != '#') {
                colorHash = String.format("#%s", colorHash);
            }
            if (colorHash.length() == 7) {
                c = Color.parseColor(String.format("#ff%s", colorHash.substring(1)));
            }
            else {
                c = Color.parseColor("#ff505050");
            }

        } else {
            c = Color.parseColor("#ff505050");
        }
        return c;
    }

    /**
     * 解析透明颜色
     *
     * @return 无法解析时返回 0x00505050
     */

    public static int parseTransparentColor(String colorHash) {
        int c = 0;

        if (!TextUtils.isEmpty(colorHash)) {
            if (colorHash.charAt(0) != '#') {
                colorHash = String.format("#%s", colorHash);
            }
            // Same input handling as parseOpaqueColor but with alpha 00, so the RGB value is kept
            // and the color is fully transparent; "4b4b4b" gives 0x004b4b4b.
            if (colorHash.length() == 7) {
                c = Color.parseColor(String.format("#00%s", colorHash.substring(1)));
            }
            else {
                c = Color.parseColor("#00505050");
            }
        }
        else {
            c = Color.parseColor("#00505050");
        }
        return c;
    }

}
