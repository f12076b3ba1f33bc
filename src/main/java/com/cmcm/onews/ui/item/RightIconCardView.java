/*
 * Binds a news card with a small picture, reusing a view holder kept in the view's tag. The
 * picture appears only when both the hasPic flag given to the constructor and the showImage
 * argument of createView are true; otherwise it is hidden. Each call refreshes the title and
 * source text, colors the title by read state, binds labels and calls markStart.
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
import com.cmcm.onews.ui.wave.RectClickRelativeLayout;

public class RightIconCardView extends NewsItem {
    private Context context;

    public RightIconCardView(Context context, ONews news, ONewsScenario scenario, boolean hasPic) {
        super(news, scenario);
        this.viewType = ItemFactory.viewTypeOne;
        // Stored per item and checked together with createView's own showImage argument.
        this.showImage = hasPic;
        this.context = context;
    }

    private RightIconViewHolder holder;
    /**
     * The createView parameter of the same name shadows this field, so the method reads it as
     * this.showImage.
     */
    private boolean showImage;

    @Override
    public View createView(LayoutInflater layoutInflater, View view, boolean showImage) {
        // Called before the base-class color fields are read below.
        initColors();
        // A null view, or one the base-class check rejects for this holder class, is inflated
        // fresh; any other view gets its holder from the tag.
        if (view == null || needsNewHolder(view, RightIconViewHolder.class)) {
            holder = new RightIconViewHolder();
            view = layoutInflater.inflate(R.layout.onews__item_righticon, null);
            holder.imageView = (ImageView) view.findViewById(R.id.item_img);
            holder.titleView = (TextView) view.findViewById(R.id.item_title);
            holder.sourceView = (TextView) view.findViewById(R.id.item_source);
            holder.containerLayout = (RectClickRelativeLayout) view.findViewById(R.id.item_container);
            holder.labelView = (TextView) view.findViewById(R.id.item_label);

            view.setTag(holder);
        } else {
            holder = (RightIconViewHolder) view.getTag();
        }
        holder.titleView.setText(getTitle());
        holder.sourceView.setText(getSource());

        // Example: an item built with hasPic true but bound with showImage false hides the
        // picture, and hasPic false hides it whatever showImage is.
        if (this.showImage) {
            if (showImage) {
                holder.imageView.setVisibility(View.VISIBLE);
                // The default picture is set first so a reused view does not keep the previous
                // item's image while ImageLoader loads.
                holder.imageView.setImageResource(R.drawable.onews_sdk_item_small_default);
                ImageLoader.load(context, getFirstImage(), holder.imageView);
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        if (getNews().isRead()) {
            holder.titleView.setTextColor(lightTitleColor);
        } else {
            holder.titleView.setTextColor(titleColor);
        }

        holder.sourceView.setTextColor(grayColor);
        bindLabels(holder.labelView, holder.sourceView);
        markStart();
        return view;
    }

    /**
     * Holds the child views found once after inflation, so rebinding a reused view needs no
     * lookups.
     */
    public static class RightIconViewHolder {
        ImageView imageView;
        RectClickRelativeLayout containerLayout;
        TextView titleView;
        TextView sourceView;
        TextView labelView;

        public RightIconViewHolder() {

        }
    }
}
