/*
 * Renders a news entry as a row with a title, source, label and three equally sized images side by
 * side. The static block converts fixed dp sizes to pixels, and the constructor derives one
 * image's width and height from the screen width. createView reuses or inflates the row, binds the
 * text and read-state color, and resets the placeholders. It then optionally starts image loads
 * and finally forces all three image views to the computed size.
 */
package com.cmcm.onews.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.onews.commonlibrary.image.ImageLoader;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.widget.RoundImageView;
import com.cmcm.onews.util.ScreenUtils;

import java.util.List;

public class ThreeIconItem extends NewsItem {
    private static final int imageRatioWidth;
    private static final int imageRatioHeight;
    private static final int horizontalMargin;
    private Context context;
    /**
     * Holder of the view most recently built or bound by createView.
     */
    private ViewHolder holder;
    private int itemWidth;
    private int itemHeight;

    public ThreeIconItem(Context context, ONews base, ONewsScenario scenario) {
        super(base, scenario);
        this.viewType = ItemFactory.viewTypeSeven;
        this.context = context;
        // The three images share the screen width minus a 45dp margin, and the height keeps the
        // 105:73 dp ratio. At density 3 on a 1080px screen the margin is 135px, the width is (1080
        // - 135) / 3 = 315, and the height is 315 * 219 / 315 = 219.
        this.itemWidth = (ScreenUtils.getScreenWidth() - horizontalMargin) / 3;
        this.itemHeight = (int)((float)this.itemWidth * (float)imageRatioHeight * 1.0F / (float)imageRatioWidth);
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, boolean loadImage) {
        this.initColors();
        // A recycled view is reused only when needsNewHolder accepts it for this ViewHolder class;
        // otherwise a fresh row is inflated and tagged.
        if (convertView != null && !this.needsNewHolder(convertView, ViewHolder.class)) {
            this.holder = (ViewHolder)convertView.getTag();
        } else {
            this.holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.onews__item_threeicon, null);
            this.holder.container = (RelativeLayout)convertView.findViewById(R.id.item_container);
            this.holder.titleView = (TextView)convertView.findViewById(R.id.item_title);
            this.holder.sourceView = (TextView)convertView.findViewById(R.id.item_source);
            this.holder.labelView = (TextView)convertView.findViewById(R.id.item_label);
            this.holder.leftImage = (RoundImageView)convertView.findViewById(R.id.item_three_left);
            this.holder.centerImage = (RoundImageView)convertView.findViewById(R.id.item_three_center);
            this.holder.rightImage = (RoundImageView)convertView.findViewById(R.id.item_three_right);
            convertView.setTag(this.holder);
        }

        this.holder.titleView.setText(this.getTitle());
        this.holder.sourceView.setText(this.getSource());
        this.bindLabels(this.holder.labelView, this.holder.sourceView);
        // Read articles get the lighter title color so they stand apart from unread ones.
        if (this.getNews().isRead()) {
            this.holder.titleView.setTextColor(lightTitleColor);
        } else {
            this.holder.titleView.setTextColor(titleColor);
        }

        this.holder.sourceView.setTextColor(grayColor);
        // Placeholders are set first so a recycled row never shows the previous article's images
        // while new ones load. Without loadImage the views keep the placeholders.
        this.holder.leftImage.setImageResource(R.drawable.onews_sdk_item_small_default);
        this.holder.centerImage.setImageResource(R.drawable.onews_sdk_item_small_default);
        this.holder.rightImage.setImageResource(R.drawable.onews_sdk_item_small_default);
        if (loadImage) {
            List<String> images = this.getNews().imagesList();
            if (images != null) {
                // Only the first three URLs are used; extra ones are ignored, and when there are
                // fewer than three the remaining views keep the placeholder.
                for(int i = 0; i < images.size(); ++i) {
                    if (i == 0) {
                        ImageLoader.loadResized(this.context, images.get(0), this.holder.leftImage, this.itemWidth, this.itemHeight);
                    } else if (i == 1) {
                        ImageLoader.loadResized(this.context, images.get(1), this.holder.centerImage, this.itemWidth, this.itemHeight);
                    } else if (i == 2) {
                        ImageLoader.loadResized(this.context, images.get(2), this.holder.rightImage, this.itemWidth, this.itemHeight);
                    }
                }
            }
        }

        // Sizes are applied on every bind, including recycled rows, whether or not images were
        // loaded.
        this.setImageSizes(this.holder.leftImage, this.holder.centerImage, this.holder.rightImage, loadImage);
        this.markStart();
        return convertView;
    }

    private void setImageSizes(ImageView leftImg, ImageView centerImg, ImageView rightImg, boolean loadImage) {
        if (leftImg != null) {
            ScreenUtils.setViewSize(leftImg, this.itemWidth, this.itemHeight);
        }

        if (centerImg != null) {
            ScreenUtils.setViewSize(centerImg, this.itemWidth, this.itemHeight);
        }

        if (rightImg != null) {
            ScreenUtils.setViewSize(rightImg, this.itemWidth, this.itemHeight);
        }

    }

    static {
        // Pixel values for the ratio and margin, computed once when the class loads and before any
        // constructor reads them.
        imageRatioWidth = ScreenUtils.dipToPx(105);
        imageRatioHeight = ScreenUtils.dipToPx(73);
        horizontalMargin = ScreenUtils.dipToPx(45);
    }

    /**
     * Caches the row's child views in the view tag so createView does not look them up again on
     * reuse.
     */
    public static class ViewHolder {
        RelativeLayout container;
        TextView titleView;
        TextView sourceView;
        TextView labelView;
        RoundImageView leftImage;
        RoundImageView rightImage;
        RoundImageView centerImage;

        public ViewHolder() {
        }
    }
}
