/*
 * Shows an ad as a cycling pager of images that come from the JSON in the ad's extension string.
 * bindAdData lets the base class bind first, configures the pager and then calls refreshPicks.
 * refreshPicks parses the "mpa" array into ImageInfo items and hands them to the pager together
 * with clickListener. A tap on an item with a non-empty title reports an ad click that carries
 * that title.
 */
package com.cmcm.ad.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cmcm.ad.R;
import com.cmcm.ad.model.NativeAd;
import com.cmcm.ad.ui.view.base.BaseCmAdView;
import com.cmcm.ad.ui.view.widget.CycleViewPager;
import com.cmcm.ad.ui.view.widget.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollingPicksAdView extends BaseCmAdView {

    /**
     * Null until initView finds it, so refreshPicks does nothing if it is called before then.
     */
    private CycleViewPager cycleViewPager;

    public PollingPicksAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    public PollingPicksAdView(Context context) {
        super(context);
    }


    @Override
    public int getChildLayout() {
        return R.layout.layout_polling_ad_view;
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        cycleViewPager = (CycleViewPager) findViewById(R.id.polling_view_pager);
    }

    @Override
    public void bindAdData(NativeAd iad) {
        super.bindAdData(iad);
        // The pager is configured before any data reaches it: selected and unselected indicator
        // drawables, wheel mode off and cyclic paging on.
        cycleViewPager.setIndicatorRes(R.drawable.ad_module_select, R.drawable.ad_module_unselect);
        cycleViewPager.setWheel(false);
        cycleViewPager.setCycle(true);
        refreshPicks();
    }


    public void refreshPicks() {
        if (cycleViewPager != null) {
            // Reads mAd, so an ad must already be bound. A null list is passed when the extension
            // string is empty.
            cycleViewPager.setData(parsePicks(mAd.getExtension()), clickListener);
        }
    }

    // Parses the "mpa" entries of the ad extension into pager items
    private List<ImageInfo> parsePicks(String jsonStr) {
        // An empty or null string gives null rather than an empty list, and the pager receives
        // that null.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        List<ImageInfo> picks = new ArrayList<ImageInfo>();
        try {
            JSONObject rootJson = new JSONObject(jsonStr);
            JSONArray picksJsonArray;
            // isNull is true both for a missing key and for a JSON null, so either case returns
            // the empty list.
            if (!rootJson.isNull("mpa")) {
                picksJsonArray = rootJson.optJSONArray("mpa");
                if (null == picksJsonArray || picksJsonArray.length() <= 0) {
                    return picks;
                } else {
                    for (int i = 0; i < picksJsonArray.length(); i++) {
                        JSONObject singlePick = picksJsonArray.optJSONObject(i);
                        // Array entries that are not objects are skipped. For example,
                        // [{"ac":5,"pic_url":"a"}, 3] yields one item with id 5 and image path
                        // "a", while its type, title and url keep ImageInfo's defaults.
                        if (singlePick!=null) {
                            ImageInfo pickContent = new ImageInfo();
                            if (!singlePick.isNull("ac")) {
                                pickContent.setId(singlePick.optInt("ac", 0));
                            }
                            if (!singlePick.isNull("mpa_id")) {
                                pickContent.setType(singlePick.optInt("mpa_id", 0));
                            }
                            if (!singlePick.isNull("pic_url")) {
                                pickContent.setImagePath(singlePick.optString("pic_url", ""));
                            }
                            if (!singlePick.isNull("pkg_url")) {
                                // The item's title holds the "pkg_url" value, and that is the
                                // value clickListener later reads.
                                pickContent.setTitle(singlePick.optString("pkg_url", ""));
                            }
                            if (!singlePick.isNull("title")) {
                                pickContent.setUrl(singlePick.optString("title", ""));
                            }
                            picks.add(pickContent);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw inside the try, because the opt and isNull
            // calls do not. A malformed string therefore returns an empty list.
            e.printStackTrace();
        }
        return picks;
    }

    /**
     * Items whose title is empty or null are ignored. For all other items the title string is
     * passed to mAd.onAdClick.
     */
    private CycleViewPager.ItemClickListener clickListener = new CycleViewPager.ItemClickListener() {
        @Override
        public void onItemClick(ImageInfo imageContent, int position, View view) {
            if (!TextUtils.isEmpty(imageContent.getTitle())) {
                mAd.onAdClick(imageContent.getTitle());
                if (cycleViewPager.isCycle()) {
                    int pickId = position - 1;
                }
            }
        }
    };

}
