/*
 * Lists cities for downloading in a flat list. Each row shows the city name, its size in
 * megabytes, and either a download button or a status label chosen from the city's state.
 * do__2(List) replaces the city list but does not refresh the view. Tapping a row's button
 * switches it to the downloading label at once and asks the offline map manager to download that
 * city by name; the button comes back if the manager throws.
 */
package com.amap.api.mapcore.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.offlinemap.OfflineMapActivity;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.cmcm.toupai.R;

import java.util.ArrayList;
import java.util.List;

public class fe extends BaseAdapter{

    private Activity for_;
    private OfflineMapManager if__2 = null;
    /**
     * Starts empty, so getCount is zero until do__2 supplies a list; the list passed there is held
     * by reference.
     */
    private List<OfflineMapCity> do__2 = new ArrayList<OfflineMapCity>();

    public fe(List<OfflineMapProvince> provinceList, OfflineMapManager offlineMapManager,
                               OfflineMapActivity activity){
        this.if__2 = offlineMapManager;
        this.for_ = activity;
    }

    public void do__2(List<OfflineMapCity> cityList) {
        // No notifyDataSetChanged here, so the view shows the new cities only on its next refresh.
        do__2 = cityList;
    }

    @Override
    public int getCount() {
        return do__2.size();
    }

    @Override
    public Object getItem(int position) {
        return do__2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            final OfflineMapCity city = do__2.get(position);
            a_2 viewHolder;
            // Only new rows look up their four views; recycled rows get them from the holder in
            // their tag.
            if (convertView == null) {
                viewHolder = new a_2();
                convertView = fl.do__7(for_, 2130903042, null);

                viewHolder.do__2 = ((TextView) convertView.findViewById(R.dimen.abc_action_bar_subtitle_bottom_margin_material));
                viewHolder.if__2 = ((TextView) convertView.findViewById(R.dimen.abc_action_button_min_width_overflow_material));
                viewHolder.for_ = ((TextView) convertView.findViewById(R.dimen.abc_action_button_min_height_material));
                viewHolder.int_ = ((ImageView) convertView.findViewById(R.dimen.abc_action_button_min_width_material));
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (a_2) convertView.getTag();
            }

            // A final copy of the holder lets the click handler change this row's views.
            final a_2 clickHolder = viewHolder;
            // Reassigned on each bind so the button downloads the city now at this position, not
            // an earlier one from a recycled row.
            viewHolder.int_.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickHolder.int_.setVisibility(View.GONE);
                    clickHolder.for_.setVisibility(View.VISIBLE);
                    clickHolder.for_.setText("下载中");
                    try {
                        if__2.downloadByCityName(city.getCity());
                    } catch (AMapException e) {
                        e.printStackTrace();
                        clickHolder.int_.setVisibility(View.VISIBLE);
                        clickHolder.for_.setVisibility(View.GONE);
                    }
                }
            });

            // A recycled row may have hidden the label, through state 6 or a tap, so it is shown
            // again before the switch. States outside the cases below keep the button visibility
            // and label text the row already had.
            viewHolder.for_.setVisibility(View.VISIBLE);
            viewHolder.do__2.setText(city.getCity());

            double completeCodeDouble = city.getSize();
            // Bytes to megabytes, then cut to two decimals without rounding: 5,500,000 bytes gives
            // 5.2452..., 524 after scaling, and the text 5.24 M.
            double sizeMB = completeCodeDouble/1024/1024;
            int    intsizeMB = (int) (sizeMB*100);
            double roundSizeMB = intsizeMB/100.0;
            viewHolder.if__2.setText(String.valueOf(roundSizeMB) + " M");
            // Each listed state hides the button and sets a label, except 6, which shows the
            // button and hides the label.
            switch (city.getState()) {
                case 0 :
                case 1 :
                    viewHolder.int_.setVisibility(View.GONE);
                    viewHolder.for_.setText("下载中");
                    break;
                case 2 :
                    viewHolder.int_.setVisibility(View.GONE);
                    viewHolder.for_.setText("等待下载");
                    break;
                case 3 :
                    viewHolder.int_.setVisibility(View.GONE);
                    viewHolder.for_.setText("暂停中");
                    break;
                case 6 :
                    viewHolder.int_.setVisibility(View.VISIBLE);
                    viewHolder.for_.setVisibility(View.GONE);
                    break;
                case 4 :
                    viewHolder.int_.setVisibility(View.GONE);
                    viewHolder.for_.setText("已下载");
                    break;
                case -1 :
                case 101 :
                case 102:
                case 103 :
                    viewHolder.int_.setVisibility(View.GONE);
                    viewHolder.for_.setText("下载失败");
                    break;
            }
        } catch (Exception e) {
            // Any error while binding is printed, and the row is returned as far as it got.
            e.printStackTrace();
        }

        return convertView;
    }

    public final class  a_2 {
        public TextView do__2;
        public TextView if__2;
        public TextView for_;
        public ImageView  int_;
    }
}
