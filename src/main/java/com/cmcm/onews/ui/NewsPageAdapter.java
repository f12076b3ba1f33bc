/*
 * Supplies ViewPager pages, one fragment per news scenario. The scenario list is built from the
 * channel JSON saved in preferences, or taken from the SDK's default list when that JSON gives no
 * channels. Category 48 is kept, or inserted, only when pager animation is enabled. getItem builds
 * fragments on demand. setPrimaryItem tracks the visible fragment, and createFragment and
 * destroyItem track the fragment at position 0.
 */
package com.cmcm.onews.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.cmcm.onews.fragment.NewsBaseFragment;
import com.cmcm.onews.fragment.NewsBaseListFragment;
import com.cmcm.onews.model.ChannelModel;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.util.CategoryTitles;
import com.cmcm.onews.util.SdkPreferences;

import java.util.ArrayList;
import java.util.List;

public class NewsPageAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private List<ONewsScenario> scenarios;
    private NewsBaseFragment currentFragment;
    private NewsBaseFragment firstFragment;
    /**
     * Kept so getPageTitle resolves titles from the same JSON the scenarios came from.
     */
    private String channelJson = "";

    public NewsPageAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        loadChannels();
    }

    private void loadChannels() {
        channelJson = SdkPreferences.getInstance(context).getServerScenario();
        List<ChannelModel> channelModels = ChannelModel.fromJsonStr(channelJson);
        if (channelModels == null || channelModels.isEmpty()) {
            scenarios = ONewsSdk.INSTANCE.getScenarioList();
        } else {
            buildScenarios(channelModels);
        }
    }

    /**
     * Maps each non-null channel id, parsed as a byte, to a scenario in order. An id that is not a
     * number in byte range throws NumberFormatException. Category 48 is skipped when animation is
     * off. When animation is on and no 48 was seen, one is inserted at index 4, or appended when
     * there are 4 or fewer. Example: 6 channels without 48 give 7 pages, with 48 at position 4.
     */
    private void buildScenarios(List<ChannelModel> channelModels) {
        boolean pageAnimEnabled = NewsUiManager.DEFAULT_INSTANCE.getPagerAnimEnabled();
        boolean hasS48 = false;
        for (int i = 0; i < channelModels.size(); i++) {
            ChannelModel channel = channelModels.get(i);
            if (channel != null) {
                byte id = Byte.parseByte(channel.id());
                ONewsScenario sn = ONewsScenario.getScenarioByCategory(id);
                if (scenarios == null) {
                    scenarios = new ArrayList<>();
                }
                if (48 == sn.getCategory()) {
                    if (!pageAnimEnabled) {
                        continue;
                    } else {
                        hasS48 = true;
                    }
                }
                scenarios.add(sn);
            }
        }
        if (pageAnimEnabled && !hasS48) {
            ONewsScenario sn1 = ONewsScenario.create((byte) 1, (byte) 1, (byte) 48);
            if (scenarios.size() <= 4) {
                scenarios.add(sn1);
            } else {
                scenarios.add(4, sn1);
            }
        }
    }

    /**
     * Returns null for an index past the end instead of throwing.
     */
    public ONewsScenario getScenario(int i) {
        return i >= scenarios.size() ? null : scenarios.get(i);
    }

    @Override
    public int getCount() {
        return scenarios.size();
    }

    @Override
    public Fragment getItem(int i){
        return createFragment(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ONewsScenario scenario = scenarios.get(position);
        return CategoryTitles.getScenarioTitle(context, channelJson, scenario);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Records whichever page the pager reports as primary, so getCurrentFragment follows the
        // visible page.
        currentFragment = (NewsBaseFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public NewsBaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public NewsBaseFragment getFirstFragment() {
        return firstFragment;
    }

    /**
     * A VistualONewsScenario returns the fragment it carries; any other scenario gets a new list
     * fragment. Building position 0 stores it as the first fragment until destroyItem drops
     * position 0.
     */
    public NewsBaseFragment createFragment(int i) {
        ONewsScenario sn = scenarios.get(i);
        NewsBaseFragment fragment = null;
        if (sn instanceof VistualONewsScenario) {
            fragment = ((VistualONewsScenario) sn).fragment;
        } else {
            fragment = NewsBaseListFragment.newInstance(sn);
        }
        if (i == 0) {
            firstFragment = fragment;
        }
        return fragment;
    }


    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (position == 0) {
            firstFragment = null;
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so no stale
        // fragment stays after the list changes.
        return PagerAdapter.POSITION_NONE;
    }

    private class VistualONewsScenario extends ONewsScenario {
        NewsBaseFragment fragment = null;
    }

    /**
     * Returns the index of the first category-48 scenario, or -1 if there is none.
     */
    public int findCategoryIndex() {
        int currentIndex = -1;
        for (int index = 0; index < scenarios.size(); index++) {
            if (48 == scenarios.get(index).getCategory()) {
                currentIndex = index;
                break;
            }
        }
        return currentIndex;
    }
}
