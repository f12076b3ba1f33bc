/*
 * Backs a list of albums, drawing for each row its cover, title, intro, how long ago it was
 * updated and a badge with the number of tracks added since the last snapshot. The constructor
 * runs loadUpdateCounts, which reads the earlier album-id to track-count map from AppPreferences
 * into updateCounts. It then at once stores the current counts over it, so each new adapter
 * compares against the counts saved by the one built before it. getView reuses rows through an
 * AlbumItemHolder kept in the view tag and passes each row's badge to showUpdateCount. getItem and
 * getItemId return fixed values, so callers reach the data through getAlbums.
 */
package com.cmcm.ximalaya.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cmcm.ximalaya.R;
import com.cmcm.ximalaya.util.FontLoader;
import com.cmcm.ximalaya.util.FormatUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbenex.keyboard.commonutils.prefs.AppPreferences;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumListAdapter2 extends BaseAdapter
{
    private Activity activity;
    private List<Album> albums;
    /**
     * Earlier snapshot of track counts keyed by album id; null when nothing was stored, and only
     * showUpdateCount reads it.
     */
    private Map<Long, Long> updateCounts;

    public AlbumListAdapter2(Activity activity, List<Album> albums)
    {
        this.activity = activity;
        this.albums = albums;
        // Needs albums to be set first, because the same call writes the new snapshot from them.
        loadUpdateCounts();
    }

    public List<Album> getAlbums()
    {
        return albums;
    }

    // 本地保存的目录专辑信息；
    private void loadUpdateCounts()
    {
        Gson gson = new Gson();
        String prefData = AppPreferences.getInstance().getXimalayaPreMyListData();
        if (TextUtils.isEmpty(prefData)) {
            updateCounts = null;
        } else {
            // The TypeToken makes Gson rebuild a Map<Long, Long>, turning the JSON object's string
            // keys back into album ids.
            updateCounts = gson.fromJson(prefData, new TypeToken<Map<Long, Long>>() {}.getType());
        }

        // The new snapshot holds only the albums in this list, so any stored album that is not in
        // it is dropped when the map is saved.
        Map<Long, Long> newData = new HashMap<Long, Long>();
        if (albums != null && albums.size() > 0) {
            for (int i=0; i< albums.size();i++) {
                Album album = albums.get(i);
                newData.put(album.getId(), album.getIncludeTrackCount());
            }
        }
        // Writing here, after the read, means a second adapter built with the same counts finds no
        // increase and shows no badges.
        AppPreferences.getInstance().setXimalayaPreMyListData(gson.toJson(newData));
    }
    @Override
    public int getCount()
    {
        // A null list shows as an empty list instead of failing.
        return albums == null ? 0 : albums.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        AlbumItemHolder holder;
        // Inflates and looks up the views only for a new row; a recycled row brings its holder
        // back through its tag.
        if (convertView == null) {
            holder = new AlbumItemHolder();
            convertView = View.inflate(activity, R.layout.ximalaya_activity_my_list_adapter_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.xmly_my_list_item_cover);
            holder.titleView = (TextView) convertView.findViewById(R.id.xmly_my_list_item_title);
            holder.playCountView = (TextView) convertView.findViewById(R.id.xmly_my_list_item_subtitle);
            holder.trackCountView = (TextView) convertView.findViewById(R.id.xmly_my_list_item_update_time);
            // The bold typeface is set once at inflate time, since a recycled row keeps it.
            holder.trackCountView.setTypeface(FontLoader.getBoldTypeface(activity));
            holder.summaryView = (TextView) convertView.findViewById(R.id.ximalaya_update_number);
            holder.summaryView.setTypeface(FontLoader.getBoldTypeface(activity));
            convertView.setTag(holder);
        } else {
            holder = (AlbumItemHolder) convertView.getTag();
        }

        Album album = albums.get(position);
        // Loads the large cover through the application context, rounding its corners by the
        // radius in the dimension resource.
        Glide.with(activity.getApplicationContext())
                .load(album.getCoverUrlLarge())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(activity.getResources().getDimensionPixelOffset(R.dimen.ximalaya_mini_icon_radius))))
                .into(holder.iconView);
        holder.titleView.setText(album.getAlbumTitle());
        holder.playCountView.setText(album.getAlbumIntro());
        holder.trackCountView.setText(FormatUtils.formatTimeAgo(album.getUpdatedAt()));

        showUpdateCount(holder.summaryView, album);
        return convertView;
    }

    // 显示专辑新增的声音数
    private void showUpdateCount(TextView summaryView, Album album)
    {
        // Each path sets the visibility explicitly, because a recycled row may still show the
        // badge from an earlier album. Example: stored {42: 10} and album 42 now has 13 tracks, so
        // the badge reads the formatted string with "3"; with 10 or fewer tracks, or no entry for
        // 42, it is hidden.
        if (updateCounts == null || updateCounts.size() <= 0) {
            summaryView.setVisibility(View.GONE);
        } else {
            if (!updateCounts.containsKey(album.getId())) {
                summaryView.setVisibility(View.GONE);
                return;
            }

            Long includeTrackCount = updateCounts.get(album.getId());
            if (includeTrackCount == null || album.getIncludeTrackCount() <= includeTrackCount) {
                summaryView.setVisibility(View.GONE);
                return;
            }

            summaryView.setVisibility(View.VISIBLE);
            long updateCount = album.getIncludeTrackCount() - includeTrackCount;
            summaryView.setText(String.format(activity.getString(R.string.ximalaya_update_number), String.valueOf(updateCount)));
        }
    }
}
