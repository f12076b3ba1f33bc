/*
 * Builds and sends ad report payloads from an AdIntentHelper for the subclass ReportDispatcher.
 * buildReport makes the ReportEntity from the helper's package, scene id, ad type and image URL,
 * plus optional JSON extras. createByType picks a ReportData factory by action code and fills
 * shared fields, and sendReport pairs the two in a ReportTask and runs it. getCacheKey separately
 * turns a URL into a file-name key.
 */
package com.cmcm.report;

import android.text.TextUtils;

import com.cmcm.report.config.ReportConfig;
import com.cmcm.report.model.ReportEntity;
import com.us.ads.AdIntentHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ReportBuilder {

    protected static ReportEntity buildReport(AdIntentHelper adIntentHelper) {
        String clickUrl = adIntentHelper.getImageUrl();
        String pkg = adIntentHelper.getPackageName();
        int p = adIntentHelper.getSceneId();
        int style = adIntentHelper.getAdType();
        ReportEntity entity = new ReportEntity(pkg, p, style, clickUrl);
        // prepare runs before any extra parameters are attached.
        entity.prepare();
        // The extra_parameter extra is a JSON object string, and each key becomes a map entry with
        // its value read by getString; a null or empty string skips this block.
        String extraParameter = (String) adIntentHelper.getExtra("extra_parameter");
        if (extraParameter != null && !"".equals(extraParameter)) {
            Map<String, String> map = new HashMap<>();
            try {
                JSONObject object = new JSONObject(extraParameter);
                Iterator objectIterator = object.keys();
                while (objectIterator.hasNext()) {
                    String key = (String) objectIterator.next();
                    map.put(key, object.getString(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!map.isEmpty()) {
                entity.setExtraParams(map);
            }
        }
        return entity;
    }

    protected static void sendReport(ReportEntity entity, ReportTask.ReportData o) {
        ReportTask t = new ReportTask();
        t.setParams(entity, o);
        // Uses the executor configured in ReportConfig when present, otherwise the task's own
        // execute.
        if (ReportConfig.executor != null)
            t.executeOnExecutor(ReportConfig.executor, new Void[0]);
        else
            t.execute(new Void[0]);
    }

    protected static ReportTask.ReportData createByType(AdIntentHelper helper, int actionType2) {
        String category = helper.getDescription();
        int layoutType = helper.getLayoutType();
        // Read for every code, but used only by codes 5 and 6.
        boolean miuiShopCard = isMiuiShopCard(helper);
        ReportTask.ReportData o = null;
        // Codes 1 and 8 both build an install report. Codes 5 and 6 pass the description as an
        // argument and also carry the shop-card flag, and the rest chain withDescription. Any
        // other code, such as 9, leaves o null.
        switch (actionType2) {
            case 1: {
                o = ReportTask.ReportData.forInstall(helper).withDescription(category);
                o.layoutType = layoutType;
            }
            break;
            case 2: {
                o = ReportTask.ReportData.forLandingPage(helper).withDescription(category);
                o.layoutType = layoutType;
            }
            break;
            case 3: {
                o = ReportTask.ReportData.forAction3(helper).withDescription(category);
                o.layoutType = layoutType;
            }
            break;
            case 4: {
                o = ReportTask.ReportData.forAction4(helper).withDescription(category);
                o.layoutType = layoutType;
            }
            break;
            case 5: {
                o = ReportTask.ReportData.forClick(helper, category);
                o.layoutType = layoutType;
                o.miuiShopCard = miuiShopCard;
            }
            break;
            case 6: {
                o = ReportTask.ReportData.forImpression(helper, category);
                o.layoutType = layoutType;
                o.miuiShopCard = miuiShopCard;
            }
            break;
            case 7: {
                o = ReportTask.ReportData.forAction7(helper).withDescription(category);
                o.layoutType = layoutType;
            }
            break;
            case 8: {
                o = ReportTask.ReportData.forInstall(helper).withDescription(category);
                o.layoutType = layoutType;
            }
            break;
            case 10: {
                o = ReportTask.ReportData.forAction10(helper).withDescription(category);
                o.layoutType = layoutType;
            }
            break;
            case 11: {
                o = ReportTask.ReportData.forAction11(helper).withDescription(category);
                o.layoutType = layoutType;
            }
            break;
            default:
                break;
        }
        // fillCommon runs only for a built report; for an unknown code null is returned.
        if (o != null) {
            ReportTask.ReportData.fillCommon(o);
        }
        return o;
    }

    private static boolean isMiuiShopCard(AdIntentHelper helper) {
        // Gives false when the extra is absent; a value that isn't a Boolean throws on the cast,
        // which is caught and also gives false.
        Object object = helper.getExtra("is_miui_shop_card");
        boolean miuiShopCard = false;
        if (object != null) {
            try {
                miuiShopCard = (Boolean) object;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return miuiShopCard;

    }

    public static String getCacheKey(String url) {
        String key = "";
        int index = url.lastIndexOf('.');
        int splitIndex = url.lastIndexOf('/');
        // A dot counts only when it follows the last slash, so "a.b/c" has no extension. For
        // "a/img.jpg" the dot is at 5, and 5 + 6 = 11 exceeds the length 9, so key becomes "jpg".
        // For "a/img.jpeg2" the end is 11, not above the length 11, so key stays empty.
        if (index != -1 && index > splitIndex) {
            // only an extension of at most four characters counts
            int endIndex = index + 1 + 1 + 4;
            if (endIndex > url.length())
                key = url.substring(index + 1, url.length());
        }
        // The name comes from DimensionUtils.toFileName, and ".0" is added only when an extension
        // was found.
        String fileName = DimensionUtils.toFileName(url);
        return TextUtils.isEmpty(key)
                ? fileName : fileName + ".0";
    }

}
