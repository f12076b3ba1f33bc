/*
 * Adapts every province into an expandable list whose children are all of that province's cities,
 * with each row filled through an fh helper. The number of groups comes from a count override:
 * do__3() restores the full province count, if__2() sets it to zero, and each refreshes the list.
 * The collapse and expand callbacks keep a flag per group, and that flag picks the indicator drawn
 * on each group header.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.cmcm.toupai.R;

import java.util.List;

public class fd extends BaseExpandableListAdapter implements ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnGroupExpandListener{

    private List<OfflineMapProvince>	for_ = null;
    // -1 shows every province, otherwise this many groups
    private int								if__2 = -1;
    private Context							new_ = null;
    private OfflineMapManager				int_ = null;
    private boolean[]    do__2;

    public fd (List<OfflineMapProvince> provinceList, OfflineMapManager offlineMapManager, Context context) {
        this.for_						= provinceList;
        this.int_				= offlineMapManager;
        this.new_						= context;

        // The flag array is sized once from the list given here, so provinceList must be non-null
        // or this throws NullPointerException; groups start collapsed.
        this.do__2             = new boolean[provinceList.size()];
    }


    /**
     * Holds the item view of a child row.
     */
    public final class a_2{
        public fh do__2;
    }

    @Override
    public int getGroupCount() {
        return if__2 == -1 ? for_.size() : if__2;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return for_.get(groupPosition).getProvinceName();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        // Either branch gives the province's full city-list size, so the count comes out the same
        // whatever do__2 returns.
        return do__2(groupPosition) ? for_.get(groupPosition).getCityList().size() :
                for_.get(groupPosition).getCityList().size();
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = (RelativeLayout) fl.do__7(new_, 2130903043, null);
        }

        TextView textGroup      = (TextView) convertView.findViewById(R.dimen.abc_alert_dialog_button_dimen);
        ImageView imageGroup    = (ImageView)convertView.findViewById(R.dimen.abc_button_inset_horizontal_material);

        textGroup.setText(for_.get(groupPosition).getProvinceName());
        if(do__2[groupPosition]){
            imageGroup.setImageDrawable(fl.do__3().getDrawable(R.animator.mtrl_chip_state_list_anim));
        }else{
            imageGroup.setImageDrawable(fl.do__3().getDrawable(R.animator.mtrl_fab_hide_motion_spec));
        }

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final a_2 viewHolder;
        // Recycled rows reuse the fh held in their tag; only a new row builds one.
        if (convertView != null) {
            viewHolder = (a_2) convertView.getTag();
        } else {
            viewHolder = new a_2();
            fh cityItemView = new fh(new_, int_);
            cityItemView.do__3(1);
            convertView = cityItemView.do__4();
            viewHolder.do__2 = cityItemView;
            convertView.setTag(viewHolder);
        }

        // No bounds check is made here, so childPosition must lie within the province's city list.
        OfflineMapCity city = (OfflineMapCity) for_.get(groupPosition).getCityList().get(childPosition);;
        viewHolder.do__2.do__5(city);
        return convertView;
    }


    private boolean do__2(int groupPosition) {

        // True only for groups between the first and the last: with five groups, positions 1 to 3
        // give true, and 0 and 4 give false.
        return groupPosition == 0 || groupPosition == getGroupCount() - 1 ? false : true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public void do__3() {
        if__2 = -1;
        notifyDataSetChanged();
    }


    public void if__2() {

        // A count of zero leaves the list with no groups until do__3() is called.
        if__2 = 0;
        notifyDataSetChanged();
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        do__2[groupPosition] = false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        do__2[groupPosition] = true;

    }

}
