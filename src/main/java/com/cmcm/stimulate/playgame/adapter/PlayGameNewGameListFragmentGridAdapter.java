/*
 * Fills the cells of the grid inside a horizontal row of the main game list. It is built by
 * PlayGameNewGameListFragmentAdapter from that row's list of games. Each cell shows a game's icon,
 * name and coin text, plus a button whose look depends on whether GameUtils reports the game as
 * downloading. Tapping the button reports the click and starts the coin flow through
 * GameUtils.handleGetCoinClick. Cells reuse recycled views through a ViewHolder stored as the
 * view's tag.
 */
package com.cmcm.stimulate.playgame.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.playgame.GameUtils;
import com.cmcm.stimulate.playgame.model.PlayGameNewListItemModel;
import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.util.GlideManager;

import java.util.List;

public class PlayGameNewGameListFragmentGridAdapter extends BaseAdapter {

	private Activity mActivity;

	private List<PlayGameNewListItemModel> itemModels;

	class ViewHolder {
		ImageView adIcon; // 演示Icon
		TextView adTitle; // 应用name
		TextView adCoin; // 金币数量
		TextView adDownLoad; // 去试玩
	}

	public PlayGameNewGameListFragmentGridAdapter(Activity activity,
			List<PlayGameNewListItemModel> itemModels) {
		this.mActivity = activity;
		this.itemModels = itemModels;
	}

	@Override
	public int getCount() {
		return itemModels.size();
	}

	@Override
	public Object getItem(int position) {
		return itemModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// Read before the recycling branch so that the final local can be captured by the click
		// listener below.
		final PlayGameNewListItemModel itemModel = itemModels.get(position);

		// The layout is inflated and its views are looked up only when no recycled cell is
		// offered. Later binds reuse the holder from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mActivity,
					R.layout.play_game_new_game_list_fragment_grid_item, null);
			viewHolder.adIcon = (ImageView) convertView
					.findViewById(R.id.play_game_new_game_list_fragment_grid_item_icon);
			viewHolder.adTitle = (TextView) convertView
					.findViewById(R.id.play_game_new_game_list_fragment_grid_item_title);
			viewHolder.adCoin = (TextView) convertView
					.findViewById(R.id.play_game_new_game_list_fragment_grid_item_coin);
			viewHolder.adDownLoad = (TextView) convertView
					.findViewById(R.id.play_game_new_game_list_fragment_grid_item_download);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 描述：金额
		viewHolder.adCoin.setText(itemModel.getShowmoney());

		// 描述：应用Icon
		GlideManager.displayImage(mActivity,
				itemModel.getImgurl(), viewHolder.adIcon);

		// 描述：App Name
		viewHolder.adTitle.setText(itemModel.getAdname());

		// 描述：下载状态
		if (GameUtils.checkIsDownloading(itemModel.getPagename())) {
			// Each state sets the background, the text colour and the text together. A recycled
			// cell may have shown the other state and must not keep any part of it.
			viewHolder.adDownLoad
					.setBackgroundResource(R.drawable.activity_play_game_new_game_status_download_bg);
			viewHolder.adDownLoad.setTextColor(mActivity.getResources()
					.getColor(R.color.color_A47500));
			viewHolder.adDownLoad
					.setText(mActivity.getResources().getString(
							R.string.play_downloading));
		} else {
			viewHolder.adDownLoad
					.setBackgroundResource(R.drawable.activity_play_game_new_game_status_normal_bg);
			viewHolder.adDownLoad.setTextColor(mActivity.getResources()
					.getColor(R.color.color_2b2f37));
			viewHolder.adDownLoad
					.setText(mActivity.getResources().getString(
							R.string.play_get_money_now));
		}

		// A new listener is made on each bind so that it captures this cell's itemModel. It
		// reports the package name with codes 1 and 3, the same codes as the vertical rows of the
		// main list, and then hands the ad id, intro and package name to
		// GameUtils.handleGetCoinClick.
		viewHolder.adDownLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ReportHelper.reportPageShowAction(
						(byte) 1,
						(byte) 3,
						itemModel.getPagename());
				GameUtils.handleGetCoinClick(
						mActivity, itemModel.getAdid(), itemModel.getIntro(),
						itemModel.getPagename());
			}
		});

		return convertView;
	}
}
