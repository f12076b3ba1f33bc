/*
 * Lists game records with their title, date and coin count. It keeps its own copy of the records
 * and reuses rows through a GameRecordViewHolder kept in each row's tag.
 */
package com.nornelia.stepformoney.task.gamelist.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.gamelist.model.GameListItem;
import com.telbenex.keyboard.commonutils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class GameRecordAdapter extends BaseAdapter {
    /**
     * Filled only by copying, in the constructor and in setRecords; a null source leaves it empty.
     */
    List<GameListItem> records = new ArrayList<>();
    RequestOptions requestOptions;
    Activity activity;

    public GameRecordAdapter(List records, Activity activity) {
        this.records.clear();
        if (records != null) {
            this.records.addAll(records);
        }
        requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx(10f)));
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameRecordViewHolder viewHolder;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_game_ranking_game, null);
            viewHolder = new GameRecordViewHolder();
            viewHolder.gameNameText = convertView.findViewById(R.id.tv_item_game_game_ranking_gamename);
            viewHolder.dateText = convertView.findViewById(R.id.tv_item_game_game_ranking_date);
            viewHolder.coinText = convertView.findViewById(R.id.tv_item_game_game_ranking_coin);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GameRecordViewHolder) convertView.getTag();
        }
        GameListItem item = records.get(position);
        viewHolder.gameNameText.setText(item.getTitle());
        viewHolder.dateText.setText(item.getDate());
        // Appending an empty string makes this a text value whatever getCoin returns, so setText
        // never treats it as a resource id.
        viewHolder.coinText.setText(item.getCoin() + "");

        return convertView;
    }

    /**
     * Replaces all rows with a copy of the given list, or with none for null, then refreshes the
     * list.
     */
    public void setRecords(List records) {
        this.records.clear();
        if (records != null)
            this.records.addAll(records);
        notifyDataSetChanged();
    }
}
