/*
 * Builds the labels for a grid of track-range pages, 20 tracks per page, and marks the page the
 * program fragment is showing. All labels are computed once in the constructor from the album's
 * track count and the fragment's sort order; getView only fills recycled cells. A count of zero
 * gives no labels and so an empty grid.
 */
package com.cmcm.ximalaya.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.ximalaya.R;
import com.cmcm.ximalaya.fragment.XiMaLaYaAlbumDetailsProgramFragment;

import java.util.ArrayList;
import java.util.List;

public class AlbumDetailsGridAdapter extends BaseAdapter {
    private Context context;
    private int currentPage;
    private XiMaLaYaAlbumDetailsProgramFragment fragment;

    private List<String> ranges;

    public AlbumDetailsGridAdapter(XiMaLaYaAlbumDetailsProgramFragment fragment) {
        this.fragment = fragment;
        currentPage = this.fragment.getCurrentPage();
        ranges = new ArrayList<>();
        context = this.fragment.getContext();
        long includeTrackCount = fragment.getAlbum().getIncludeTrackCount();

        // Worked example with 45 tracks: the "desc" branch counts up in steps of 20, giving 1~20,
        // 21~40, 41~45; the other branch counts down, giving 45~26, 25~6, 5~1. In both the last
        // label is clipped to the album's end.
        if(fragment.getSortOrder()=="desc"){
            for (long i = 1; i<=includeTrackCount; i+=20) {
                long rangeEnd = i + 20 - 1;
                if(rangeEnd<=includeTrackCount){
                    ranges.add(i+"~"+rangeEnd);
                }
                else{
                    ranges.add(i+"~"+includeTrackCount);
                }
            }
        }
        else{
            for (long i = includeTrackCount; i>0; i-=20) {
                long rangeEnd = i - 20 + 1;
                if(rangeEnd<=0) {
                    ranges.add(i + "~" + 1);
                }
                else{
                    ranges.add(i + "~" + rangeEnd);
                }
            }

        }

    }

    @Override public int getCount() {
        return ranges == null ? 0 : ranges.size();
    }

    @Override public Object getItem(int i) {
        return null;
    }

    @Override public long getItemId(int i) {
        return 0;
    }

    /**
     * Recycled cells keep their old styling, so both branches set the colour and background every
     * time.
     */
    @Override public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ximalaya_item_albums_details_grid,
                viewGroup, false);
        }

        TextView textView = view.findViewById(R.id.track_count);
        textView.setText(ranges.get(i));

        // currentPage is 1-based while grid positions start at 0, so page 1 highlights cell 0.
        if (i == currentPage - 1) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.ximalaya_ccff4d75));
            textView.setBackgroundResource(R.drawable.ximalaya_shape_album_details_grid_selected);
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.ximalaya_white_alpha60));
            textView.setBackgroundResource(R.drawable.ximalaya_shape_album_details_grid_normal);
        }
        return view;
    }
}
