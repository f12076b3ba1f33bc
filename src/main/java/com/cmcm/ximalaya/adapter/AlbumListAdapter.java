/*
 * Binds a caller-supplied list of albums to rows showing a rounded cover, title, intro, formatted
 * play count, track count with a "集" suffix and a paid tag. Rows are reused through the convert
 * view, and the list is read on every bind, so it must not shrink between getCount and getView.
 */
package com.cmcm.ximalaya.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cmcm.ximalaya.R;
import com.cmcm.ximalaya.util.FontLoader;
import com.cmcm.ximalaya.util.FormatUtils;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter {
    private List<Album> albums;
    private Context context;

    public AlbumListAdapter(Context context, List<Album> albums) {
        this.albums = albums;
        this.context = context;
    }

    @Override public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override public Object getItem(int i) {
        return null;
    }

    @Override public long getItemId(int i) {
        return 0;
    }

    @Override public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated without a parent, so the item layout's root layout params are not applied.
            view = View.inflate(context, R.layout.ximalaya_item_albums_list, null);
        }

        ImageView iconView = view.findViewById(R.id.icon);
        TextView titleView = view.findViewById(R.id.title);
        TextView summaryView = view.findViewById(R.id.summary);
        TextView playCountView = view.findViewById(R.id.play_count);
        // The bold font is set on every bind, even when the row is recycled, because the view
        // lookups are repeated each time.
        playCountView.setTypeface(FontLoader.getBoldTypeface(context));
        TextView includeTrackCountView = view.findViewById(R.id.include_track_count);
        includeTrackCountView.setTypeface(FontLoader.getBoldTypeface(context));
        ImageView paidTagView = view.findViewById(R.id.is_track_paid);

        Album album = albums.get(i);
        // The corner radius is read from a dimension resource, so rounding follows the screen
        // density.
        Glide.with(context).load(album.getCoverUrlMiddle())
            .apply(RequestOptions.bitmapTransform(new RoundedCorners(context.getResources()
                .getDimensionPixelOffset(R.dimen.ximalaya_mini_icon_radius))))
            .into(iconView);
        titleView.setText(album.getAlbumTitle());
        summaryView.setText(album.getAlbumIntro());
        playCountView.setText(FormatUtils.formatCount(album.getPlayCount()));
        includeTrackCountView.setText(String.valueOf(album.getIncludeTrackCount()) + "集");
        // Set in both directions because a recycled row may still show the paid tag of its
        // previous album.
        paidTagView.setVisibility(album.isPaid() ? View.VISIBLE : View.GONE);
        return view;
    }
}
