/*
 * Public entry points that each report one ad action: every method builds a ReportEntity and a
 * ReportData through ReportBuilder and sends them. Landing page, install and some events also fire
 * GET requests for each URL in a JSON array held by the helper. Those requests are queued on
 * ReportWorkerThread, so they run one at a time off the caller's thread.
 */
package com.cmcm.report;

import android.text.TextUtils;

import com.cmcm.report.model.ReportEntity;
import com.cmcm.http.HttpRequester;
import com.us.ads.AdIntentHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ReportDispatcher extends ReportBuilder {

    public static void reportLandingPage(AdIntentHelper adIntentHelper) {
        ReportEntity entity = buildReport(adIntentHelper);
        // Code 2 selects the landing-page factory in createByType.
        ReportTask.ReportData o = createByType(adIntentHelper, 2);
        Object object = adIntentHelper.getExtra("lp");
        // lp defaults to 0 when the extra is missing or isn't an Integer.
        int lp = 0;
        if (object != null && object instanceof Integer) {
            lp = (Integer) object;
        }
        ReportTask.ReportData.setLp(o, lp);
        sendReport(entity, o);
        String urls = adIntentHelper.getCategory();
        // The category field holds a JSON array of objects, and each object's "url" is fetched
        // with GET on the worker thread, using an empty string when absent. A parse error stops
        // the loop silently and keeps the requests already posted.
        if (!TextUtils.isEmpty(urls) && !"".equals(urls) && !"null".equals(urls)) {
            try {
                JSONArray array = new JSONArray(urls);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject != null) {
                        ReportWorkerThread.post(new Runnable() {
                            public final void run() {
                                HttpRequester.get(jsonObject.optString("url", ""));
                            }
                        });
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static void reportClick(AdIntentHelper adIntentHelper) {
        ReportEntity entity = buildReport(adIntentHelper);
        ReportTask.ReportData o = createByType(adIntentHelper, 5);
        sendReport(entity, o);
    }

    public static void reportImpression(AdIntentHelper adIntentHelper) {
        ReportEntity entity = buildReport(adIntentHelper);
        ReportTask.ReportData o = createByType(adIntentHelper, 6);
        sendReport(entity, o);
    }

    public static void reportInstall(AdIntentHelper adIntentHelper) {
        ReportEntity entity = buildReport(adIntentHelper);
        ReportTask.ReportData o = createByType(adIntentHelper, 1);
        sendReport(entity, o);
        // For installs the label field holds the URL array; an empty label sends nothing.
        String label = adIntentHelper.getLabel();
        if (!TextUtils.isEmpty(label)) {
            sendUrls(label);
        }
    }

    public static void reportEvent(AdIntentHelper adIntentHelper, int eventId, String extra) {
        ReportEntity entity = buildReport(adIntentHelper);
        String category = adIntentHelper.getDescription();
        int layoutType = adIntentHelper.getLayoutType();
        // Built with forEvent rather than createByType, so only description and layoutType are set
        // here.
        ReportTask.ReportData o = ReportTask.ReportData.forEvent(adIntentHelper, eventId, extra).withDescription(category);
        o.layoutType = layoutType;
        sendReport(entity, o);
        // Events 50 and 51 fire the label URLs, and 60, 61 and 71 the category URLs; other events
        // fire none.
        switch (eventId) {
            case 50:
            case 51: {
                String label = adIntentHelper.getLabel();
                sendUrls(label);
            }
            break;
            case 60:
            case 61:
            case 71: {
                String category2 = adIntentHelper.getCategory();
                sendUrls(category2);
            }
            break;
            default:
                break;
        }
    }

    private static void sendUrls(String category2) {
        // Skips empty input and the literal string "null". For '[{"url":"u1"},{"url":"u2"}]' two
        // UrlReportTask objects are posted and run in that order on the single worker thread.
        if (!TextUtils.isEmpty(category2) && !"null".equals(category2)) {
            try {
                JSONArray array = new JSONArray(category2);
                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        if (jsonObject != null) {
                            ReportWorkerThread.post(
                                    new UrlReportTask(jsonObject)
                            );
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
