/*
 * Turns a numeric news category code into a localized title through two independent switch tables.
 * getTitleByCategory reads strings from the SDK-wide context and throws when a code has no entry.
 * getScenarioTitle first looks for a display name in a channel JSON string, then falls back to its
 * own table and returns an empty string for anything unmapped. The two tables do not hold the same
 * codes or always the same strings, so one code can get different titles depending on which method
 * a caller uses.
 */
package com.cmcm.onews.util;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.onews.model.ChannelModel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;

import java.util.List;

public class CategoryTitles {

    /**
     * Strict lookup that reads every string from the context held by ONewsSdk.INSTANCE, so that
     * context must be set first. It covers codes 0 through 32 plus 44, 46 and 48, and codes 11,
     * 23, 24 and 30 map to different strings than in getScenarioTitle.
     */
    public static CharSequence getTitleByCategory(byte category) {
        String title = null;

        switch (category) {
            case 0:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_recommend);
                break;
            case 1:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_politics);
                break;
            case 2:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_society);
                break;
            case 3:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_entertainment);
                break;
            case 4:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_sports);
                break;
            case 5:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_military);
                break;
            case 6:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_technology);
                break;
            case 7:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_economics);
                break;
            case 8:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_car);
                break;
            case 9:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_estate);
                break;
            case 10: //时尚
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_fashion);
                break;
            case 11:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_sex);
                break;
            case 12:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_health);
                break;
            case 13:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_education);
                break;
            case 14:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_travel);
                break;
            case 15:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_world);
                break;
            case 16:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_game);
                break;
            case 17:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_foster);
                break;
            case 18:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_history);
                break;
            case 19:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_emotion);
                break;
            case 20:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_culture);
                break;
            case 21:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_constellation);
                break;
            case 22:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_lose_weight);
                break;
            case 23:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_regimen);
                break;
            case 24:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_good_food);
                break;
            case 25:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_funny);
                break;
            case 26:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_taste);
                break;
            case 27:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_cross_talk);
                break;
            case 28:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_video);
                break;
            case 29:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_hot);
                break;
            case 30:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_business);
                break;
            case 31:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_lifestyle);
                break;
            case 32:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_cricket);
                break;
            case 44:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_movie);
                break;
            case 46:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_picture);
                break;
            case 48:
                title = ONewsSdk.INSTANCE.getContext().getString(R.string.onews__category_gags_video);
                break;
            // An unlisted code, such as 33 or 49, leaves title null and reaches the exception
            // below.
            default:

                break;
        }

        // Empty strings are rejected too, so a resource that resolves to "" throws just like an
        // unknown code, and the caller gets a NullPointerException instead of a blank label.
        if (TextUtils.isEmpty(title)) {
            throw new NullPointerException("ONewsScenario title can't be null (ONewsScenarioCategory getTitleByCategory)");
        }

        return title;
    }


    /**
     * Lenient lookup that never throws for an unknown code: a matching channel display name wins,
     * otherwise the category table below decides, and every failure path returns "".
     */
    public static CharSequence getScenarioTitle(Context context, String channel, ONewsScenario scenario) {
        String title = "";
        // The channel path runs before any context is needed, so a title can come from the channel
        // JSON even when no context is available.
        if (!TextUtils.isEmpty(channel)) {
            title = getChannelDisplayName(channel, scenario);
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }
        // A caller-supplied context takes precedence and the SDK context is only a fallback; with
        // neither, the method gives up with "".
        if (context == null) {
            context = ONewsSdk.INSTANCE.getContext();
        }
        if (context == null) return "";
        title = "";
        // The 0 only satisfies definite assignment, because the catch below returns before that
        // value could be used.
        byte category = 0;
        // A null scenario, or any exception while reading its category, ends here with an empty
        // title rather than being treated as code 0.
        try {
            category = scenario.getCategory();
        } catch (Exception e) {
            return title;
        }
        // This table lacks 17, 20, 27, 44 and 46 but adds 33, 43 and 49. It has no default branch,
        // so an unlisted code keeps title as "" and the method returns "".
        switch (category) {
            case 0:
                title = context.getString(R.string.onews__category_recommend);
                break;
            case 1:
                title = context.getString(R.string.onews__category_politics);
                break;
            case 2:
                title = context.getString(R.string.onews__category_society);
                break;
            case 3:
                title = context.getString(R.string.onews__category_entertainment);
                break;
            case 4:
                title = context.getString(R.string.onews__category_sports);
                break;
            case 5:
                title = context.getString(R.string.onews__category_military);
                break;
            case 6:
                title = context.getString(R.string.onews__category_technology);
                break;
            case 7:
                title = context.getString(R.string.onews__category_economics);
                break;
            case 8:
                title = context.getString(R.string.onews__category_car);
                break;
            case 9:
                title = context.getString(R.string.onews__category_estate);
                break;
            case 10: //时尚
                title = context.getString(R.string.onews__category_fashion);
                break;
            case 11:
                title = context.getString(R.string.onews__category_relationship);
                break;
            case 12:
                title = context.getString(R.string.onews__category_health);
                break;
            case 13:
                title = context.getString(R.string.onews__category_education);
                break;
            case 14:
                title = context.getString(R.string.onews__category_travel);
                break;
            case 15:
                title = context.getString(R.string.onews__category_world);
                break;
            case 16:
                title = context.getString(R.string.onews__category_game);
                break;
            case 18:
                title = context.getString(R.string.onews__category_history);
                break;
            case 19:
                title = context.getString(R.string.onews__category_emotion);
                break;
            case 21:
                title = context.getString(R.string.onews__category_constellation);
                break;
            case 22:
                title = context.getString(R.string.onews__category_lose_weight);
                break;
            // Code 23 reuses the same health string as code 12 in this table.
            case 23:
                title = context.getString(R.string.onews__category_health);
                break;
            case 24:
                title = context.getString(R.string.onews__category_food);
                break;
            case 25:
                title = context.getString(R.string.onews__category_funny);
                break;
            case 26:
                title = context.getString(R.string.onews__category_taste);
                break;
            case 28:
                title = context.getString(R.string.onews__category_video);
                break;
            case 29:
                title = context.getString(R.string.onews__category_hot);
                break;
            case 30:
                title = context.getString(R.string.onews__category_business_new);
                break;
            case 31:
                title = context.getString(R.string.onews__category_lifestyle);
                break;
            case 32:
                title = context.getString(R.string.onews__category_cricket);
                break;
            case 48:
                title = context.getString(R.string.onews__category_gags_video);
                break;
            // Code 49 is known only to this method, and getTitleByCategory would throw for it.
            case 49:
                title = context.getString(R.string.onews__category_olympic);
                break;
            case 33:
                title = context.getString(R.string.onews__category_science);
                break;
            case 43:
                title = context.getString(R.string.onews__category_beauty);
                break;
        }
        if (TextUtils.isEmpty(title)) return "";
        return title;
    }

    /**
     * Returns the display name of the channel whose id matches the scenario's category, or "".
     */
    private static String getChannelDisplayName(String channel , ONewsScenario scenario) {
        if (TextUtils.isEmpty(channel)) return "";
        // The channel string is parsed into a list by ChannelModel.fromJsonStr, and a null or
        // empty list gives "".
        List<ChannelModel> models = ChannelModel.fromJsonStr(channel);
        if (null != models && !models.isEmpty()){
            // Null entries and entries with an empty id are passed over; only a match ends the
            // loop early.
            for (int i = 0 ; i < models.size(); i++) {
                ChannelModel model = models.get(i);
                if (null != model) {
                    String id = model.id();
                    if (!TextUtils.isEmpty(id)) {
                        try {
                            // Ids are compared as bytes, e.g. id "4" matches category 4. A
                            // non-numeric id, or one outside -128..127 such as "200", throws
                            // NumberFormatException, and the empty catch turns that into skipping
                            // the entry.
                            byte b = Byte.parseByte(id);
                            if (b == scenario.getCategory()) {
                                // The first entry with a matching id decides the result. If its
                                // display name is empty, the method returns "" at once without
                                // checking later entries, and getScenarioTitle then uses its own
                                // table.
                                if (TextUtils.isEmpty(model.displayname())) {
                                    return "";
                                } else {
                                    return model.displayname();
                                }
                            }
                        } catch (NumberFormatException t) {      }
                    }
                }
            }
            // Reached when no entry matched, including a list whose entries were all skipped.
            return "";
        }else {
            return "";
        }
    }
}
