/*
 * Shows the games in the personal history list, one row per PlayGameNewListItemModel. Each row
 * shows the icon, name and earnable amount, and a button styled as downloading or as "continue
 * earning" depending on GameUtils.checkIsDownloading for the game's package. Tapping the button
 * reports the click and starts the same coin flow used by the main list. Rows reuse recycled views
 * through a ViewHolder kept in the view's tag.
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

/**
 * 个人中心的历史记录
 *
 */
public class PlayGameNewMeHistoryAdapter extends BaseAdapter {

	private Activity mActivity;

	private List<PlayGameNewListItemModel> mListItemModels;

	class ViewHolder {
		ImageView adIcon; // 演示Icon
		TextView adTitle; // 应用name
		TextView adCoin; // 金币数量
		TextView adDownLoad; // 去试玩
	}

	public PlayGameNewMeHistoryAdapter(Activity activity,
			List<PlayGameNewListItemModel> listItemModels) {
		this.mActivity = activity;
		this.mListItemModels = listItemModels;
	}

	@Override
	public int getCount() {
		return mListItemModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItemModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The holder is filled once when a row is inflated and then read back from the tag on
		// reuse, which saves repeated findViewById calls.
		ViewHolder viewHolder;

		// 当前正在展示的数据实体类
		final PlayGameNewListItemModel itemModel = mListItemModels
				.get(position);

		// 结构复用的关键:抽取内部类来作为convertView的tag
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mActivity,
					R.layout.play_game_new_me_history_item, null);
			viewHolder.adIcon = (ImageView) convertView
					.findViewById(R.id.play_game_new_me_history_item_icon);
			viewHolder.adTitle = (TextView) convertView
					.findViewById(R.id.play_game_new_me_history_item_title);
			viewHolder.adCoin = (TextView) convertView
					.findViewById(R.id.play_game_new_me_history_item_coin);
			viewHolder.adDownLoad = (TextView) convertView
					.findViewById(R.id.play_game_new_me_history_item_download);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 描述：金额
		viewHolder.adCoin.setText("可赚取 " + itemModel.getRealShowMoney());

		// 描述：应用Icon
		GlideManager.displayImage(mActivity,
				itemModel.getImgurl(), viewHolder.adIcon);

		// 描述：App Name
		viewHolder.adTitle.setText(itemModel.getAdname());

		// 描述：下载状态
		if (GameUtils.checkIsDownloading(itemModel.getPagename())) {
			// Unlike the main list, which uses getShowmoney, the amount here uses getRealShowMoney
			// with a fixed "可赚取 " prefix. The idle button text is play_get_money_continue rather
			// than play_get_money_now. As in the other adapters, all three button properties are
			// set in both branches because rows are recycled.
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
							R.string.play_get_money_continue));
		}

		// 描述：点击按钮，进行下载的跳转和状态判断
		viewHolder.adDownLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This click is reported with codes 3 and 3, which differ from the main list's 1
				// and 3. It then calls the same GameUtils.handleGetCoinClick with the row's ad id,
				// intro and package name.
				ReportHelper.reportPageShowAction(
						(byte) 3,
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
