/*
 * Wraps a news entry as a video list row. ItemFactory builds it for one display kind, and
 * createView inflates or recycles a row whose tag is a NewsVideoHolder, then binds the news and
 * scenario to that holder.
 */
package com.cmcm.onews.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cm.video.list.NewsVideoHolder;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;

public class HomeListItem extends NewsItem {
    private Context context;
    /**
     * Listener handed in by getVideoView; it stays in the field and is passed to the holder on
     * every later createView call.
     */
    private NewsVideoHolder.NewsHolderListener videoData;

    HomeListItem(Context context, ONews linkNews, ONewsScenario scenario1) {
        super(linkNews, scenario1);
        this.viewType = ItemFactory.viewTypeTwo;
        this.context = context;
    }

    public View getVideoView(LayoutInflater inflater, View convertView, NewsVideoHolder.NewsHolderListener videoData) {
        this.videoData = videoData;
        return createView(inflater, convertView, true);
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, boolean loadImage) {
        NewsVideoHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.onews__item_video, null, false);
            holder = new NewsVideoHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view is assumed to come from this layout, since its tag is cast to
            // NewsVideoHolder; onDetach runs before the holder is rebound to another article.
            holder = (NewsVideoHolder) convertView.getTag();
            holder.onDetach();
        }
        if (videoData != null) {
            holder.setListener(videoData);
        }
        holder.bindNews(getNews());
        holder.setScenario(getScenario());
        return convertView;
    }
}
