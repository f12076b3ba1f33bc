/*
 * Feeds the main game list, which mixes two kinds of rows chosen by each entry's item_type. A
 * vertical row shows one game with its icon, title, coin text and an action button that reports a
 * click and starts the coin flow for that game. A horizontal row holds a GridView, which gets a
 * fresh PlayGameNewGameListFragmentGridAdapter over the entry's game list; tapping a cell reports
 * the tap and opens that game's detail. getItemViewType and getViewTypeCount tell ListView to
 * recycle each row kind separately. That separation is what makes the holder casts in getView
 * valid.
 */
package com.cmcm.stimulate.playgame.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.playgame.GameUtils;
import com.cmcm.stimulate.playgame.model.PlayGameNewListItemModel;
import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.util.GlideManager;

import java.util.List;

/**
 * 首页列表item的适配器
 *
 */
public class PlayGameNewGameListFragmentAdapter extends BaseAdapter {

    private Activity mActivity;

    /**
     * Each entry carries an item_type that picks the row kind. A vertical entry uses its
     * verticalModel and a horizontal entry uses its itemModels list.
     */
    private List<PlayGameNewGameListFragmentAdapterItem> mListItemModels;

    /**
     * Reported by getViewTypeCount. ListView expects every item_type to lie in the range 0 to this
     * value minus 1, so only TYPE_VERTICAL (0) and TYPE_HORIZONTAL (1) fit.
     */
    private static final int TYPE_ITEM_COUNT = 2;

    // 纵向引导
    public static final int TYPE_VERTICAL = 0;

    // 横向引导
    public static final int TYPE_HORIZONTAL = 1;

    public PlayGameNewGameListFragmentAdapter(Activity activity,
                                              List<PlayGameNewGameListFragmentAdapterItem> listItemModels) {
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

        // The branch follows the entry's own item_type, so one list can mix single-game rows and
        // grid rows in any order.
        switch (getItemViewType(position)) {
            case TYPE_VERTICAL:

                ViewHolder verticalHolder;

                final PlayGameNewListItemModel itemModel = mListItemModels.get(
                        position).getVerticalModel();

                // ListView only hands back a convertView that was built for the same view type.
                // That is why the tag can be cast to ViewHolder here and to HorizontalViewHolder
                // in the other branch.
                if (convertView == null) {
                    verticalHolder = new ViewHolder();
                    convertView = View
                            .inflate(
                                    mActivity,
                                    R.layout.play_game_new_game_list_fragment_item,
                                    null);
                    verticalHolder.adIcon = (ImageView) convertView
                            .findViewById(R.id.play_game_new_game_list_fragment_item_icon);
                    verticalHolder.adTitle = (TextView) convertView
                            .findViewById(R.id.play_game_new_game_list_fragment_item_title);
                    verticalHolder.adCoin = (TextView) convertView
                            .findViewById(R.id.play_game_new_game_list_fragment_item_coin);
                    verticalHolder.adDownLoad = (TextView) convertView
                            .findViewById(R.id.play_game_new_game_list_fragment_item_download);

                    convertView.setTag(verticalHolder);
                } else {
                    verticalHolder = (ViewHolder) convertView.getTag();
                }

                // 金额
                verticalHolder.adCoin.setText(itemModel.getShowmoney());

                // 应用的小ICON
                GlideManager.displayImage(mActivity,
                        itemModel.getImgurl(), verticalHolder.adIcon);

                // 应用的名称
                verticalHolder.adTitle.setText(itemModel.getAdname());

                // 下载状态，下载中 / 立即赚钱
                if (GameUtils.checkIsDownloading(itemModel.getPagename())) {
                    // While GameUtils reports the game's package as downloading, the button shows
                    // the downloading background, colour and text. Otherwise it shows the "get
                    // money now" look. Both branches set all three properties so that a recycled
                    // row never keeps the other state.
                    verticalHolder
                            .adDownLoad
                            .setBackgroundResource(R.drawable.activity_play_game_new_game_status_download_bg);
                    verticalHolder.adDownLoad.setTextColor(mActivity
                            .getResources().getColor(R.color.color_A47500));
                    verticalHolder.adDownLoad.setText(mActivity.getResources()
                            .getString(R.string.play_downloading));
                } else {
                    verticalHolder
                            .adDownLoad
                            .setBackgroundResource(R.drawable.activity_play_game_new_game_status_normal_bg);
                    verticalHolder.adDownLoad.setTextColor(mActivity
                            .getResources().getColor(R.color.color_2b2f37));
                    verticalHolder.adDownLoad.setText(mActivity.getResources()
                            .getString(R.string.play_get_money_now));
                }

                // 去试玩
                verticalHolder.adDownLoad
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The listener is rebuilt on each bind and captures this
                                // position's itemModel, so a recycled row acts on the game it
                                // currently shows. It reports the game's package name with codes 1
                                // and 3 before passing its ad id, intro and package name to
                                // GameUtils.handleGetCoinClick.
                                ReportHelper.reportPageShowAction(
                                        (byte) 1,
                                        (byte) 3,
                                        itemModel.getPagename());
                                GameUtils
                                        .handleGetCoinClick(mActivity,
                                                itemModel.getAdid(), itemModel
                                                        .getIntro(),
                                                itemModel.getPagename());
                            }
                        });

                break;

            case TYPE_HORIZONTAL:

                // The list of games shown as cells in this row's grid.
                final List<PlayGameNewListItemModel> itemModels = mListItemModels
                        .get(position).getItemModels();

                HorizontalViewHolder horizontalViewHolder;

                if (convertView == null) {
                    horizontalViewHolder = new HorizontalViewHolder();
                    convertView = View
                            .inflate(
                                    mActivity,
                                    R.layout.play_game_new_game_list_fragment_item_horizontal,
                                    null);
                    horizontalViewHolder.gridView = (GridView) convertView
                            .findViewById(R.id.play_game_new_game_list_fragment_item_grid_view);

                    convertView.setTag(horizontalViewHolder);
                } else {
                    horizontalViewHolder = (HorizontalViewHolder) convertView
                            .getTag();
                }

                // When the list is null, this step is skipped and the grid is left as it was.
                if (itemModels != null) {
                    // A new grid adapter is built on every bind. This makes the grid show the
                    // entry now at this position even when the row view is recycled.
                    horizontalViewHolder.gridView
                            .setAdapter(new PlayGameNewGameListFragmentGridAdapter(
                                    mActivity, itemModels));
                    horizontalViewHolder.gridView
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                        View view, int position, long id) {

                                    // Here position is the tapped grid cell, which shadows the
                                    // outer list position, so it indexes itemModels. The tap is
                                    // reported with codes 1 and 2. It then opens the game detail
                                    // rather than starting the coin flow that the cell's own
                                    // button starts.
                                    ReportHelper
                                            .reportPageShowAction(
                                                    (byte) 1,
                                                    (byte) 2,
                                                    itemModels.get(position)
                                                            .getPagename());
                                    GameUtils.gotoGameDetail(
                                            mActivity, itemModels.get(position)
                                                    .getAdid(), itemModels.get(
                                                    position).getIntro());
                                }
                            });
                }

                break;
        }

        return convertView;
    }

    class HorizontalViewHolder {
        GridView gridView;
    }

    class ViewHolder {
        ImageView adIcon; // 演示Icon
        TextView adTitle; // 应用name
        TextView adCoin; // 金币数量
        TextView adDownLoad; // 立即赚钱
    }

    @Override
    public int getItemViewType(int position) {
        // This value comes straight from the entry with no range check. It must be TYPE_VERTICAL
        // or TYPE_HORIZONTAL to match getViewTypeCount and the switch in getView.
        return mListItemModels.get(position).getItem_type();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_ITEM_COUNT;
    }
}
