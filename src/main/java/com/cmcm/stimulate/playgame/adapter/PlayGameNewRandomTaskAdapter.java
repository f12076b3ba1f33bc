/*
 * Shows a ranked list of activities, one row per PlayGameDetailActivityListModel. Each row shows
 * its 1-based rank, the activity name with any leading part up to the first "、" removed, and up to
 * three award records. Each record is shown as a title from getMerid and a price formatted with
 * the play_random_task_item_price string. A "look more" area opens a PlayGameNewRankDialog with
 * the full award records and the user's rank. Rows are recycled, so every bind sets the visibility
 * of all three record slots again.
 */
package com.cmcm.stimulate.playgame.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.playgame.PlayGameNewRankDialog;
import com.cmcm.stimulate.playgame.model.PlayGameDetailActivityListModel;

import java.util.List;

public class PlayGameNewRandomTaskAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The activity list is stored as given. The rank shown for each row is its index in this list
	 * plus 1, not a value from the model.
	 */
	private List<PlayGameDetailActivityListModel> activityList;

	public PlayGameNewRandomTaskAdapter(Context context, List<PlayGameDetailActivityListModel> models) {
		this.activityList = models;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return activityList.size();
	}

	@Override
	public Object getItem(int position) {
		return activityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Declared final so the "look more" listener can capture it. The dialog then gets this
		// row's records even after the view is recycled for another row.
		final PlayGameDetailActivityListModel itemModel = activityList.get(position);

		ViewHolder viewHolder;
		// All eleven child views are looked up once per inflated row and kept in the holder. Later
		// binds read them back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View
					.inflate(
							mContext,
							R.layout.play_game_new_random_task_item,
							null);

			viewHolder.rankPosition = (TextView) convertView
					.findViewById(R.id.activity_play_game_new_random_task_item_rank);
			viewHolder.rankContent = (TextView) convertView
					.findViewById(R.id.activity_play_game_new_random_task_item_rank_content);


			viewHolder.rank1RL = (RelativeLayout) convertView
					.findViewById(R.id.activity_play_game_new_random_task_item_rank_1);
			viewHolder.rankTitle1 = (TextView) convertView
					.findViewById(R.id.activity_play_game_new_random_task_item_rank_1_title);
			viewHolder.rankPrice1 = (TextView) convertView
					.findViewById(R.id.activity_play_game_new_random_task_item_rank_1_price);

			viewHolder.rank2RL = (RelativeLayout) convertView
					.findViewById(R.id.activity_play_game_new_random_task_item_rank_2);
			viewHolder.rankTitle2 = (TextView) convertView
					.findViewById(R.id.activity_play_game_new_random_task_item_rank_2_title);
			viewHolder.rankPrice2 = (TextView) convertView
					.findViewById(R.id.activity_play_game_new_random_task_item_rank_2_price);

			viewHolder.rank3RL = (RelativeLayout) convertView
					.findViewById(R.id.activity_play_game_new_random_task_item_rank_3);
			viewHolder.rankTitle3 = (TextView) convertView
					.findViewById(R.id.activity_play_game_new_random_task_item_rank_3_title);
			viewHolder.rankPrice3 = (TextView) convertView
					.findViewById(R.id.activity_play_game_new_random_task_item_rank_3_price);

			viewHolder.lookMore = (LinearLayout) convertView
					.findViewById(R.id.activity_play_game_new_random_task_item_look_more);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A position of 0 shows "1". The typeface is set on every bind, not only at inflation.
		viewHolder.rankPosition.setText(String.valueOf(position+1));
		viewHolder.rankPosition.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
		// The name is trimmed by getContent. For example, "2、Finish level 3" is shown as "Finish
		// level 3".
		viewHolder.rankContent.setText(getContent(itemModel.getAname()));

		// The three checks below map the record count to visible slots. A count of 0 hides all
		// three, 1 shows only slot 1, 2 shows slots 1 and 2, and 3 or more shows all three, with
		// any records beyond the third left out. Hiding slots explicitly matters because a
		// recycled row may still show slots from a longer list.
		if(itemModel.getAwardrecord() != null){
			if(itemModel.getAwardrecord().size()>0){
				viewHolder.rank1RL.setVisibility(View.VISIBLE);
				viewHolder.rankTitle1.setText(itemModel.getAwardrecord().get(0).getMerid());
				viewHolder.rankPrice1.setText(String.format(mContext.getResources().getString(R.string.play_random_task_item_price),itemModel.getAwardrecord().get(0).getMoney()));
			}else{
				// With an empty list, all three slots are hidden here. The later size checks then
				// hide slots 2 and 3 again, which leaves the same result.
				viewHolder.rank1RL.setVisibility(View.GONE);
				viewHolder.rank2RL.setVisibility(View.GONE);
				viewHolder.rank3RL.setVisibility(View.GONE);
			}

			// Slot 2 needs a second record. Hiding slot 3 here as well keeps the slots contiguous.
			if(itemModel.getAwardrecord().size()>1){
				viewHolder.rank2RL.setVisibility(View.VISIBLE);
				viewHolder.rankTitle2.setText(itemModel.getAwardrecord().get(1).getMerid());
				viewHolder.rankPrice2.setText(String.format(mContext.getResources().getString(R.string.play_random_task_item_price),itemModel.getAwardrecord().get(1).getMoney()));
			}else{
				viewHolder.rank2RL.setVisibility(View.GONE);
				viewHolder.rank3RL.setVisibility(View.GONE);
			}

			if(itemModel.getAwardrecord().size()>2){
				viewHolder.rank3RL.setVisibility(View.VISIBLE);
				viewHolder.rankTitle3.setText(itemModel.getAwardrecord().get(2).getMerid());
				viewHolder.rankPrice3.setText(String.format(mContext.getResources().getString(R.string.play_random_task_item_price),itemModel.getAwardrecord().get(2).getMoney()));
			}else{
				viewHolder.rank3RL.setVisibility(View.GONE);
			}

			// The listener is set whenever the record list is non-null, even when it is empty. The
			// dialog receives the whole list, not only the first three records.
			viewHolder.lookMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new PlayGameNewRankDialog(mContext).setData(itemModel.getAwardrecord(),itemModel.getUserrank());
				}
			});
		}else{
			// With no record list, the slots are hidden and the listener is cleared. Clearing it
			// keeps a recycled row from opening the previous row's dialog.
			viewHolder.rank1RL.setVisibility(View.GONE);
			viewHolder.rank2RL.setVisibility(View.GONE);
			viewHolder.rank3RL.setVisibility(View.GONE);
			viewHolder.lookMore.setOnClickListener(null);
		}

		return convertView;
	}

	/**
	 * Returns the empty string for null or empty input. Otherwise it returns the text after the
	 * first "、", or the whole text when there is none.
	 */
	private String getContent(String originalContent){
		String showContent = "";
		if(TextUtils.isEmpty(originalContent)){
			showContent = "";
		}else{
			// substring starts just past the first "、" only, so "1、A、B" becomes "A、B". A string
			// that ends with "、" becomes the empty string.
			if(originalContent.contains("、")){
				showContent = originalContent.substring(originalContent.indexOf("、")+1);
			}else{
				showContent = originalContent;
			}
		}
		return showContent;
	}

	class ViewHolder {
		TextView rankPosition;
		TextView rankContent;

		RelativeLayout rank1RL;
		TextView rankTitle1;
		TextView rankPrice1;

		RelativeLayout rank2RL;
		TextView rankTitle2;
		TextView rankPrice2;

		RelativeLayout rank3RL;
		TextView rankTitle3;
		TextView rankPrice3;

		LinearLayout lookMore;
	}

}
