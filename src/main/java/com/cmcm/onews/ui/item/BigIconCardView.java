/*
 * Binds a large-image news card, reusing a view holder stored in the view's tag. createView
 * inflates the layout only when it gets no reusable view, then fills the title and source text and
 * switches between two looks. With images, it loads the first image over a default picture, shows
 * white text on a shaded bottom bar and uses the first title view. Without images, it hides the
 * picture, makes the bar transparent, colors the title by read state and shows the second title
 * view. Labels and markStart finish each bind.
 */
package com.cmcm.onews.ui.item;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.onews.commonlibrary.image.ImageLoader;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.wave.RectClickRelativeLayout;

public class BigIconCardView extends NewsItem {

  private Context context;

  public BigIconCardView(Context context, ONews news, ONewsScenario scenario) {
    super(news, scenario);
    this.viewType = ItemFactory.viewTypeThree;
    this.context = context;
  }

  private BigIconViewHolder holder;

  @Override
  public View createView(LayoutInflater layoutInflater, View view, boolean showImage) {
    // A null view, or one the base-class check rejects for this holder class, is inflated fresh;
    // any other view gets its holder from the tag.
    if (view == null || needsNewHolder(view, BigIconViewHolder.class)) {
      holder = new BigIconViewHolder();
      view = layoutInflater.inflate(R.layout.onews__item_bigicon, null);
      holder.imageView = (ImageView) view.findViewById(R.id.item_img);
      holder.titleView = (TextView) view.findViewById(R.id.item_title);
      holder.sourceView = (TextView) view.findViewById(R.id.item_source);
      holder.containerLayout = (RectClickRelativeLayout) view.findViewById(R.id.item_container);
      holder.bottomLayout = (RelativeLayout) view.findViewById(R.id.news_item_bottom);
      holder.titleTwoView = (TextView) view.findViewById(R.id.item_title_two);
      holder.labelView = (TextView) view.findViewById(R.id.item_label);

      // Keeping the holder in the tag lets a later createView with this view skip the findViewById
      // lookups.
      view.setTag(holder);
    } else {
      holder = (BigIconViewHolder) view.getTag();
    }
    holder.titleView.setText(getTitle());
    holder.sourceView.setText(getSource());
    // Both title views get the same text; the showImage check below decides which one is visible.
    holder.titleTwoView.setText(getTitle());

    if (showImage) {
      holder.imageView.setVisibility(View.VISIBLE);
      // The default picture is set first so a reused view does not show the previous item's image
      // while ImageLoader loads getFirstImage().
      holder.imageView.setImageResource(R.drawable.onews_sdk_item_big_default);
      ImageLoader.load(context, getFirstImage(), holder.imageView);
      holder.bottomLayout.setBackgroundResource(R.drawable.onews_sdk_item_big_bottom);
      // On the image, all text is white and the read state is ignored; read-based colors apply
      // only in the text-only branch.
      holder.titleView.setTextColor(Color.parseColor("#FFFFFFFF"));
      holder.titleTwoView.setTextColor(Color.parseColor("#FFFFFFFF"));
      holder.sourceView.setTextColor(Color.parseColor("#FFFFFFFF"));
    } else {
      holder.imageView.setVisibility(View.GONE);
      holder.bottomLayout.setBackgroundResource(R.drawable.onews_sdk_drawable_transparent);
      // Read items get the lighter title color and unread ones the normal color; both come from
      // the base class.
      if (getNews().isRead()) {
        holder.titleView.setTextColor(lightTitleColor);
        holder.titleTwoView.setTextColor(lightTitleColor);
      } else {
        holder.titleView.setTextColor(titleColor);
        holder.titleTwoView.setTextColor(titleColor);
      }
      holder.sourceView.setTextColor(grayColor);
    }
    // Example: showImage true shows titleView and hides titleTwoView; false does the reverse.
    if (showImage) {
      holder.titleView.setVisibility(View.VISIBLE);
      holder.titleTwoView.setVisibility(View.GONE);
    } else {
      holder.titleView.setVisibility(View.GONE);
      holder.titleTwoView.setVisibility(View.VISIBLE);
    }
    // The container's size follows showImage through the base-class helper.
    adjustLayoutSize(holder.containerLayout, showImage);
    bindLabels(holder.labelView, holder.sourceView);
    markStart();
    return view;
  }

  /**
   * Holds the child views found once after inflation, so rebinding a reused view needs no lookups.
   */
  public static class BigIconViewHolder {
    RectClickRelativeLayout containerLayout;
    TextView titleView;
    TextView titleTwoView;
    ImageView imageView;
    TextView sourceView;
    TextView labelView;
    RelativeLayout bottomLayout;

    public BigIconViewHolder() {

    }
  }
}
