/*
 * Adapts the provinces that have downloaded cities into an expandable list, where each group is a
 * province and its children are that province's downloaded cities. The constructor keeps a copy of
 * every province given and filters it into the shown list. do__2() later adds provinces that have
 * since gained downloaded cities, and if__2() drops those left with none; each then rebuilds the
 * per-group expanded flags and refreshes the list. The collapse and expand callbacks keep those
 * flags, and drawing a group reads them to pick its indicator. Tapping a child row hands its city
 * to the listener passed in.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.cmcm.toupai.R;

import java.util.ArrayList;
import java.util.List;

public class fc extends BaseExpandableListAdapter implements
        android.widget.ExpandableListView.OnGroupCollapseListener,
        android.widget.ExpandableListView.OnGroupExpandListener{

    /**
     * Provinces shown as groups, where the group position is the index here; a province enters
     * only when its downloaded-city list is non-empty.
     */
    List<OfflineMapProvince> do__2 = new ArrayList<OfflineMapProvince>();

    private Context for_ = null;
    private fj try_ = null;
    private OfflineMapManager byte_ = null;
    /**
     * Expanded flag per group position; the constructor, do__2() and if__2() reallocate it all
     * false, sized to the new group count.
     */
    private boolean[] if__2 = null;
    /**
     * Holds the most recently created row helper; each new child row overwrites it.
     */
    private fh int_;
    /**
     * Copy of every province passed in, including ones with nothing downloaded, so do__2() can
     * rescan them later.
     */
    private List<OfflineMapProvince> new_ = new ArrayList<OfflineMapProvince>();

    public fc(Context context, fj listener,
                                     OfflineMapManager offlineMapManager,
                                     List<OfflineMapProvince> provinceList){
        this.for_ = context;
        this.try_ = listener;
        this.byte_ = offlineMapManager;
        // A null or empty list leaves both lists empty, giving zero groups and a zero-length flag
        // array.
        if (provinceList != null && provinceList.size() > 0) {
            new_.clear();
            new_.addAll(provinceList);
            for (OfflineMapProvince item :
                    new_) {
                if (item != null && item.getDownloadedCityList().size() > 0) {
                    do__2.add(item);
                }
            }
        }
        if__2 = new boolean[do__2.size()];
    }

    public void do__2() {
        for (OfflineMapProvince item :
                new_) {
            if (item.getDownloadedCityList().size() > 0) {
                // The contains check stops a province already shown from being added twice; newly
                // qualifying provinces go at the end rather than in their original order.
                if (!do__2.contains(item))
                    do__2.add(item);
            }
        }
        if__2 = new boolean[do__2.size()];
        notifyDataSetChanged();
    }

    public void if__2() {
        try {
            // Walks from the end so removing an entry does not shift the indices still to be
            // visited; with three groups, removing index 2 leaves 0 and 1 in place.
            for (int i = do__2.size(); i > 0; i--) {
                OfflineMapProvince temp = do__2.get(i - 1);
                if (temp.getDownloadedCityList().size() == 0)
                    do__2.remove(temp);
            }
            if__2 = new boolean[do__2.size()];
            notifyDataSetChanged();
        }catch (Exception e) {
            // Any failure is printed and swallowed, and then the flags are not reallocated and the
            // list is not refreshed.
            e.printStackTrace();
        }
    }

    @Override
    public int getGroupCount() {
        return do__2.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return do__2.get(groupPosition).getDownloadedCityList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return do__2.get(groupPosition).getProvinceName();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return do__2.get(groupPosition).getDownloadedCityList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null){
            convertView = (RelativeLayout) fl.do__7(for_, 2130903043, null);
        }
        TextView txt = (TextView) convertView.findViewById(R.dimen.abc_alert_dialog_button_dimen);
        ImageView imageGroup = (ImageView) convertView.findViewById(R.dimen.abc_button_inset_horizontal_material);
        txt.setText(do__2.get(groupPosition).getProvinceName());
        // Picks one of two indicator drawables from the flag kept by onGroupExpand and
        // onGroupCollapse.
        if(if__2[groupPosition]){
            imageGroup.setImageDrawable(fl.do__3().getDrawable(R.animator.mtrl_chip_state_list_anim));
        }else{
            imageGroup.setImageDrawable(fl.do__3().getDrawable(R.animator.mtrl_fab_hide_motion_spec));
        }

        return convertView;
    }

    /**
     * Holds the item view of a child row.
     */
    public final class a_2{
        public fh do__2;
    }
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final a_2 childViewHolder;
        // A recycled row carries its holder in its tag, so only fresh rows build an fh.
        if (convertView != null) {
            childViewHolder = (a_2) convertView.getTag();
        } else {
            childViewHolder = new a_2();
            int_ = new fh(for_, byte_);
            int_.do__3(2);
            convertView = int_.do__4();
            childViewHolder.do__2 = int_;
            convertView.setTag(childViewHolder);
        }
        OfflineMapProvince province = do__2.get(groupPosition);
        // If the position is past the city list, the row keeps whatever city and click handler it
        // showed before.
        if (childPosition < province.getDownloadedCityList().size()) {
            final OfflineMapCity city = (OfflineMapCity) province.getDownloadedCityList().get(childPosition);;
            childViewHolder.do__2.do__5(city);
            // Set on every bind so a recycled row reports the city it now shows, not the one it
            // was built for.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try_.do__7(city);

                }
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        if__2[groupPosition] = false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        if__2[groupPosition] = true;
    }
}
