/*
 * Turns a list of award records into rows for a rank dialog list. Each row's rank comes from its
 * position in the list. The first three positions show a medal image and later positions show a
 * number. The row whose arank equals the user's rank string is labelled with a localized "me"
 * string instead of its merid. Looked-up child views are cached in a ViewHolder stored as the
 * row's tag, so recycled rows skip findViewById.
 */
package com.cmcm.stimulate.playgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.playgame.model.PlayGameDetailActivityListModel;

import java.util.List;

public class PlayGameNewRankDialogAdapter extends BaseAdapter {

    /**
     * List order sets the rank that is displayed. getCount, getItem and getView all read this
     * list, so it must not be null.
     */
    private List<PlayGameDetailActivityListModel.AwardrecordBean> awardRecord;
    /**
     * Compared with each record's arank using equals in getView, so it must be non-null. It must
     * match arank's exact spelling, so "1" and "01" differ.
     */
    private String userRank;
    private Context mContext;

    public PlayGameNewRankDialogAdapter(List<PlayGameDetailActivityListModel.AwardrecordBean> awardRecord, String userRank, Context context) {
        this.awardRecord = awardRecord;
        this.userRank = userRank;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return awardRecord.size();
    }

    @Override
    public Object getItem(int i) {
        return awardRecord.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The record is read first so the rank and label logic below can use it whether the row is
        // new or recycled.
        PlayGameDetailActivityListModel.AwardrecordBean bean = awardRecord.get(i);
        ViewHolder holder;
        // A null view means nothing can be recycled: the row layout is inflated and its children
        // are looked up once.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.play_game_new_rank_dialog_item, null);

            holder.rankImg = (ImageView) view.findViewById(R.id.play_game_new_rank_dialog_item_rank_num_img);
            holder.rankImgLL = (LinearLayout) view.findViewById(R.id.play_game_new_rank_dialog_item_rank_num_img_ll);
            holder.rankNum = (TextView) view.findViewById(R.id.play_game_new_rank_dialog_item_rank_num);
            holder.userID = (TextView) view.findViewById(R.id.play_game_new_rank_dialog_item_rank_id);
            holder.price = (TextView) view.findViewById(R.id.play_game_new_rank_dialog_item_rank_price);
            // Storing the holder as the tag lets the else branch reuse these lookups when the row
            // is recycled.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Positions 0 to 2 show the image container and hide the number. From position 3 on, the
        // number shows position + 1, so position 3 displays "4".
        if (i < 3) {
            holder.rankNum.setVisibility(View.GONE);
            holder.rankImgLL.setVisibility(View.VISIBLE);
        } else {
            holder.rankImgLL.setVisibility(View.GONE);
            holder.rankNum.setVisibility(View.VISIBLE);

            holder.rankNum.setText(String.valueOf(i + 1));
        }

        // The image is only set for the first three positions. For the rest its container is
        // hidden above, so a stale medal left on a recycled row is never visible.
        if (i == 0) {
            holder.rankImg.setImageResource(R.drawable.play_rank_1);
        } else if (i == 1) {
            holder.rankImg.setImageResource(R.drawable.play_rank_2);
        } else if (i == 2) {
            holder.rankImg.setImageResource(R.drawable.play_rank_3);
        }

        // The match uses the record's arank, not the list position, so the "me" label lands on
        // whichever row carries the user's rank.
        if (userRank.equals(bean.getArank())){
            holder.userID.setText(mContext.getResources().getString(R.string.play_me));
        }else {
            holder.userID.setText(bean.getMerid());
        }
        // The money string is passed unchanged as the argument of the price format resource.
        holder.price.setText(String.format(mContext.getResources().getString(R.string.play_random_task_item_price),bean.getMoney()));

        return view;
    }

    /**
     * Holds one row's child views between getView calls. It is tied to the row through setTag and
     * getTag.
     */
    class ViewHolder {
        ImageView rankImg;
        LinearLayout rankImgLL;
        TextView rankNum;
        TextView userID;
        TextView price;
    }

}
