/*
 * Fills a leaderboard list from an internal copy of the ranking items and reuses rows through a
 * RankingViewHolder stored as each view's tag. The first three positions show medal images in
 * place of a number. Avatars load through Glide with rounded corners, and large coin totals are
 * shortened to units of ten thousand. setItems replaces the copy and refreshes the list.
 */
package com.nornelia.stepformoney.task.gamelist.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.gamelist.model.GameRankingUserItem;
import com.telbenex.keyboard.commonutils.DisplayUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GameRankingAdapter extends BaseAdapter {
    /**
     * The adapter's own list; the constructor and setItems copy the caller's elements in, so later
     * changes to the caller's list do not show until setItems is called.
     */
    List<GameRankingUserItem> rankItems = new ArrayList<>();
    Activity activity;
    private final Resources resources;
    RequestOptions requestOptions;
    private final DecimalFormat coinFormat;

    public GameRankingAdapter(List list, Activity activity) {
        rankItems.clear();
        if(list!=null){
            rankItems.addAll(list);
        }
        // Keeps one decimal place after dividing by 10000; for example, 12345 coins becomes 1.2345
        // and is shown as 1.2.
        coinFormat = new DecimalFormat("#.0");
        resources = activity.getResources();
        // Built once and reused for every avatar load; the corner radius is 27.33 dp converted to
        // pixels.
        requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtils.dpToPx(27.33f)));
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return rankItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rankItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RankingViewHolder viewHolder;
        // Only a new row looks up its child views; a recycled row gets them back from the tag.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_game_ranking, null);
            viewHolder = new RankingViewHolder();
            viewHolder.rankText = convertView.findViewById(R.id.tv_item_game_ranking_num);
            viewHolder.iconImage = convertView.findViewById(R.id.iv_item_game_ranking_img);
            viewHolder.nameText = convertView.findViewById(R.id.tv_item_game_ranking_username);
            viewHolder.coinText = convertView.findViewById(R.id.tv_item_game_ranking_coin_num);
            viewHolder.moneyText = convertView.findViewById(R.id.tv_item_game_ranking_money_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RankingViewHolder) convertView.getTag();
        }
        // Both background and text are set in every branch because a recycled row may still carry
        // the previous position's medal or number; for example, position 3 shows a white
        // background and the text 4.
        switch (position) {
            case 0:
                viewHolder.rankText.setBackground(resources.getDrawable(R.drawable.game_ranking_no1));
                viewHolder.rankText.setText("");
                break;
            case 1:
                viewHolder.rankText.setBackground(resources.getDrawable(R.drawable.game_ranking_no2));
                viewHolder.rankText.setText("");
                break;
            case 2:
                viewHolder.rankText.setBackground(resources.getDrawable(R.drawable.game_ranking_no3));
                viewHolder.rankText.setText("");
                break;
            default:
                viewHolder.rankText.setBackgroundColor(Color.WHITE);
                viewHolder.rankText.setText("" + (position + 1));
                break;
        }
        GameRankingUserItem gameRankingUserItem = rankItems.get(position);
        // An empty or null avatar hides the image but keeps its space, and the visible state is
        // restored when a recycled row gets an avatar.
        if (!TextUtils.isEmpty(gameRankingUserItem.getAvatar())) {
            viewHolder.iconImage.setVisibility(View.VISIBLE);
            Glide.with(activity).load(gameRankingUserItem.getAvatar()).apply(requestOptions).into(viewHolder.iconImage);
        } else {
            viewHolder.iconImage.setVisibility(View.INVISIBLE);
        }
        // Concatenating with an empty string shows a null username as the text null.
        viewHolder.nameText.setText("" + gameRankingUserItem.getUsername());
        // Only totals strictly above 10000 are shortened: 10000 itself prints as 10000, while
        // 15000 prints as 1.5 followed by the ten-thousand unit.
        if (gameRankingUserItem.getCoin() > 10000) {
            float err = gameRankingUserItem.getCoin() / 10000f;
            viewHolder.coinText.setText(coinFormat.format(err) + "万");
        } else {
            viewHolder.coinText.setText("" + gameRankingUserItem.getCoin());
        }

        viewHolder.moneyText.setText(gameRankingUserItem.getMoneyNum());

        return convertView;
    }

    /**
     * A null list just empties the leaderboard before the refresh.
     */
    public void setItems(List items) {
        rankItems.clear();
        if (items != null)
            rankItems.addAll(items);
        notifyDataSetChanged();
    }
}
