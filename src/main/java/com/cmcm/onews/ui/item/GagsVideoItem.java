/*
 * Renders a news entry that carries video info as a list row with a thumbnail and title, then
 * files an exposure report for that video. createView either reuses a recycled row whose tag is
 * this class's ViewHolder or inflates a new one, binds title and image, and reports on every bind.
 * A row bound several times is therefore reported several times. The holder field always points at
 * the last bound row.
 */
package com.cmcm.onews.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.onews.commonlibrary.image.ImageLoader;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.report.ListViewReport;
import com.cmcm.toupai.report.ReportMan;

public class GagsVideoItem extends NewsItem {

    /*
     * ViewHolder
     */
    private ViewHolder holder;
    private Context context;

    public GagsVideoItem(Context context, ONews news, ONewsScenario scenario) {
        super(news, scenario);
        this.viewType = ItemFactory.viewTypeFour;
        this.context = context;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, boolean showImage) {
        // Reuse only when the recycled view's tag is a ViewHolder; a row built by another item
        // type is inflated anew.
        if (convertView != null && !needsNewHolder(convertView, ViewHolder.class)) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.onews__item_gags_video, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.item_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);
        }
        holder.titleView.setText(getTitle());
        if (showImage) {
            holder.thumbnail.setVisibility(View.VISIBLE);
            // The placeholder goes in first so a recycled row does not keep the previous item's
            // picture while the new image loads.
            holder.thumbnail.setImageResource(R.drawable.onews_sdk_item_big_default);
            ImageLoader.load(context, getFirstImage(), holder.thumbnail);
        } else {
            holder.thumbnail.setVisibility(View.GONE);
            // Title color is set only in the text-only branch; with images shown, whatever color
            // the view already had stays.
            if (getNews().isRead()) {
                holder.titleView.setTextColor(lightTitleColor);
            } else {
                holder.titleView.setTextColor(titleColor);
            }
        }

        reportVideoExposure((ChannelVideoInfo) getNews().getGagsVideo());
        return convertView;
    }

    private void reportVideoExposure(ChannelVideoInfo video) {
        ChannelVideoInfo v = video;
        // A news entry without video info files no report.
        if (v != null) {
            ListViewReport mListViewReport = ListViewReport.createVideoReport(
                    "10",
                    "0",
                    v.getVideoID(),
                    v.getCPack(),
                    "01",
                    v.getUPack());
            ReportMan.getInstance().report(mListViewReport);
        }
    }

    public static class ViewHolder {
        ImageView thumbnail;
        TextView titleView;
    }

}
