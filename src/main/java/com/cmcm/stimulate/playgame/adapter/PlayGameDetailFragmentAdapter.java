/*
 * Fills the rows of an award list, one row per award model, each with an index, a coin amount, a
 * subtitle and a claim button. getView inflates a row only when there is no recycled view to
 * reuse, and it keeps the row's four TextViews in a ViewHolder stored as the view's tag. On every
 * bind it sets all texts and the button style again. It does this because a recycled row still
 * shows the previous item's values until they are overwritten.
 */
package com.cmcm.stimulate.playgame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.playgame.model.PlayGameDetailAwardModel;

import java.util.List;

public class PlayGameDetailFragmentAdapter extends BaseAdapter {

	private Context mContext;
	private List<PlayGameDetailAwardModel> awardModels;
	/**
	 * Listener shared by every row's claim button and supplied by the caller. It may be null, and
	 * then getView attaches nothing to the button.
	 */
	private View.OnClickListener mOnClickListener;

	public PlayGameDetailFragmentAdapter(Context context,
			List<PlayGameDetailAwardModel> awardModels, View.OnClickListener onClickListener) {
		this.mContext = context;
		this.awardModels = awardModels;
		this.mOnClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return awardModels.size();
	}

	@Override
	public Object getItem(int position) {
		return awardModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final PlayGameDetailAwardModel awardModel = awardModels.get(position);
		final ViewHolder viewHolder;

		// A null convertView means the list has no view to reuse, so the row is inflated and its
		// children are looked up once. Otherwise the holder saved in the tag supplies them without
		// another findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View
					.inflate(
							mContext,
							R.layout.fragment_play_game_new_detail_items,
							null);
			viewHolder.index = (TextView) convertView
					.findViewById(R.id.fragment_play_game_new_detail_items_index);
			viewHolder.coin = (TextView) convertView
					.findViewById(R.id.fragment_play_game_new_detail_items_coin);
			viewHolder.subTitle = (TextView) convertView
					.findViewById(R.id.fragment_play_game_new_detail_items_subtitle);
			viewHolder.getCoin = (TextView) convertView
					.findViewById(R.id.fragment_play_game_new_detail_items_get_coin);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The coin text joins "+", the money and the unit with no separator. For example, money 50
		// with unit "coins" shows "+50coins".
		viewHolder.index.setText(String.valueOf(awardModel.getNum()));
		viewHolder.coin.setText("+"+awardModel.getMoney() + awardModel.getUnit());

		// 副标题
		viewHolder.subTitle.setText(awardModel.getEvent());
		
		// Only the exact progress value "任务可进行" gets the pending style. Null or any other value
		// falls to the claimed style. Calling equals on the literal means a null progress does not
		// throw.
		if("任务可进行".equals(awardModel.getProgress())){//可领取
			viewHolder.getCoin.setText("待领取");
			viewHolder.getCoin.setTextColor(mContext.getResources().getColor(R.color.color_1e1e3e));
			viewHolder.getCoin.setBackgroundResource(R.drawable.fragment_play_game_new_detail_items_btn_bg);
		}else{//已领取
			viewHolder.getCoin.setText("已领取");
			viewHolder.getCoin.setTextColor(mContext.getResources().getColor(R.color.color_A47500));
			viewHolder.getCoin.setBackgroundResource(R.drawable.fragment_play_game_new_detail_items_btn_done_bg);
		}
		
		// The listener is set on every bind rather than only at inflation, so each button carries
		// it whether its row is new or recycled.
		if(mOnClickListener != null){
			viewHolder.getCoin.setOnClickListener(mOnClickListener);
		}

		return convertView;
	}

	// 结构复用的关键:抽取内部类来作为convertView的tag
	class ViewHolder {
		TextView index;
		TextView coin;
		TextView subTitle;
		TextView getCoin;
	}

}
