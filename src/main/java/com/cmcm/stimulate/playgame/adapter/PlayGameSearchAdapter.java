/*
 * RecyclerView adapter over search results, where each ItemEntity wraps a
 * PlayGameNewListItemModel. Binding fills the icon through GlideManager, the title, and the
 * earnable coin text. It also styles the action button by whether GameUtils reports the package as
 * downloading. A button click reports a page action and then hands off to
 * GameUtils.handleGetCoinClick. A row click goes to an optional listener set with
 * setOnItemClickListener. The list being bound is the base class's mDataList, filled through the
 * constructor.
 */
package com.cmcm.stimulate.playgame.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.playgame.GameUtils;
import com.cmcm.stimulate.playgame.model.PlayGameNewListItemModel;
import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.search.ItemEntity;
import com.cmcm.stimulate.search.SearchBaseAdapter;
import com.cmcm.stimulate.util.GlideManager;

import java.util.List;

public class
PlayGameSearchAdapter extends SearchBaseAdapter<ItemEntity , PlayGameSearchAdapter.ItemHolder> {

    /**
     * The Activity is used for image loading, for colour and string resources, and as the context
     * passed to GameUtils.handleGetCoinClick.
     */
    private Activity mActivity;
    /**
     * Stays null until setOnItemClickListener is called. While it is null, row clicks do nothing.
     */
    private PlayGameSearchAdapter.OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Receives the clicked view, the row's item model and the position captured when the row was
     * bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, PlayGameNewListItemModel itemModel, int position);
    }

    /**
     * Reuses the history item layout, so its view IDs come from that layout.
     */
    static class ItemHolder extends RecyclerView.ViewHolder {

        ImageView adIcon;
        TextView adTitle;
        TextView adCoin;
        TextView adDownLoad;

        ItemHolder(View itemView) {
            super(itemView);
            adIcon = (ImageView) itemView.findViewById(R.id.play_game_new_me_history_item_icon);
            adTitle = (TextView) itemView.findViewById(R.id.play_game_new_me_history_item_title);
            adCoin = (TextView) itemView.findViewById(R.id.play_game_new_me_history_item_coin);
            adDownLoad = (TextView) itemView.findViewById(R.id.play_game_new_me_history_item_download);
        }
    }

    public PlayGameSearchAdapter(List<ItemEntity> dataList , Activity activity) {
        // The base class gets null as its first argument and the given list as its data, which
        // becomes the mDataList read during binding.
        super(null ,dataList);
        mActivity = activity;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the layout params resolve, while
        // RecyclerView attaches the view itself.
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.play_game_new_me_history_item , parent , false));
    }

    @Override
    public void onBindViewHolder(@NonNull final PlayGameSearchAdapter.ItemHolder holder, final int position) {

        // Each entry must return a non-null item model, because every field below is read from it.
        final PlayGameNewListItemModel itemModel = mDataList.get(position).getItemModel();

        // The fixed text prefix is followed by getRealShowMoney, which has no leading "+", unlike
        // getShowmoney.
        holder.adCoin.setText("可赚取 " + itemModel.getRealShowMoney());
        GlideManager.displayImage(mActivity, itemModel.getImgurl(), holder.adIcon);
        holder.adTitle.setText(itemModel.getAdname());
        // Both branches set the background, text colour and text, so a recycled holder never keeps
        // the previous row's button state.
        if (GameUtils.checkIsDownloading(itemModel.getPagename())) {
            holder.adDownLoad.setBackgroundResource(R.drawable.activity_play_game_new_game_status_download_bg);
            holder.adDownLoad.setTextColor(mActivity.getResources().getColor(R.color.color_A47500));
            holder.adDownLoad.setText(mActivity.getResources().getString(R.string.play_downloading));
        } else {
            holder.adDownLoad.setBackgroundResource(R.drawable.activity_play_game_new_game_status_normal_bg);
            holder.adDownLoad.setTextColor(mActivity.getResources().getColor(R.color.color_2b2f37));
            holder.adDownLoad.setText(mActivity.getResources().getString(R.string.play_get_money_now));
        }

        // Listeners are rebuilt on every bind and capture this bind's itemModel and position, so a
        // recycled holder acts on its current row.
        holder.adDownLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A page action is reported with two fixed byte codes and the package name before
                // the click is delegated.
                ReportHelper.reportPageShowAction((byte) 4, (byte) 3, itemModel.getPagename());
                GameUtils.handleGetCoinClick(mActivity, itemModel.getAdid(), itemModel.getIntro(), itemModel.getPagename());
            }
        });

        // The listener field is read at click time, not at bind time, so setting it after binding
        // still takes effect.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(v , itemModel ,position);
                }
            }
        });
    }
}
