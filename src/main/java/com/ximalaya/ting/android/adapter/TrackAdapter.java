/*
 * Base adapter for track rows that reuses row views through a TrackHolder stored as the view tag;
 * subclasses supply the layout id, build the holder and fill it, and bindView lets a single row be
 * refilled outside getView.
 */
package com.ximalaya.ting.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ximalaya.ting.android.download.AppExecutors;
import com.ximalaya.ting.android.download.model.TrackHolder;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

/**
 * 声音列表适配器基类
 **/
public abstract class TrackAdapter extends BaseListAdapter<Track> {

    //声音Holder缓存key
    private int holderKey;

    public TrackAdapter(Context context, List<Track> items,int holderKey) {
        super(context, items);
        this.holderKey = holderKey;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrackHolder holder = null;
        Track item = items.get(position);
        if (items != null && position < items.size()) {
            // A new row inflates the layout, gets a holder, registers it with the shared
            // AppExecutors instance under holderKey and keeps it as the tag; a reused row only
            // points its holder at the current track.
            if (convertView == null) {
                convertView = inflater.inflate(getLayoutId(), null);
                holder = createHolder(item, convertView);
                AppExecutors.getInstance().cacheHolder(holderKey,holder);
                convertView.setTag(holder);
            } else {
                holder = (TrackHolder) convertView.getTag();
                holder.setTrack(item);
            }
        }
        fillHolder(holder, item, position);
        return convertView;
    }

    /**
     * 刷新某一项数据
     *
     * @param convertView 要刷新的视图
     * @param position    更新位置
     */
    public final void bindView(View convertView, int position) {
        if (convertView == null || position < 0) {
            return;
        }
        // The tag must be the TrackHolder set by getView, and position must be below the item
        // count.
        TrackHolder holder = (TrackHolder) convertView.getTag();
        Track item = items.get(position);
        fillHolder(holder, item, position);
    }

    
    public abstract int getLayoutId();

    public abstract TrackHolder createHolder(Track track,View convertView);

    public abstract void fillHolder(TrackHolder holder, Track item, int position);

}
