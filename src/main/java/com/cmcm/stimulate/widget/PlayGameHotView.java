/*
 * Shows one highlighted game as a card: an icon loaded through GlideManager, a name, a reward
 * text, and an action button whose style and label depend on whether the game's package is
 * currently downloading. setHotData stores the model and only then attaches the click handlers.
 * Before that, taps do nothing. A tap on the button reports action 3 and starts the coin flow, and
 * a tap on the background reports action 2 and opens the game details. refreshView re-checks the
 * download state for the last bound model, so it should be called when downloads start or finish.
 */
package com.cmcm.stimulate.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.playgame.GameUtils;
import com.cmcm.stimulate.playgame.model.PlayGameNewListItemModel;
import com.cmcm.stimulate.report.ReportHelper;
import com.cmcm.stimulate.util.GlideManager;

public class PlayGameHotView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private PlayGameNewListItemModel mGameNewListItemModel;
    private RelativeLayout mHotBg;
    private ImageView mHotIcon;
    private TextView mHotTitle;
    private TextView mHotDownload;
    private TextView mHotCoin;

    /**
     * Only the attribute-set constructor, which is used for XML inflation, inflates the layout and
     * sets mContext. With this constructor the views stay null and setHotData skips its work
     * because mContext is null.
     */
    public PlayGameHotView(Context context) {
        super(context);
    }

    public PlayGameHotView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        LayoutInflater.from(context).inflate(R.layout.activity_play_game_new_tab_game_hot, this);
        mHotBg = (RelativeLayout) findViewById(R.id.activity_play_game_new_game_hot_bg);
        mHotIcon = (ImageView) findViewById(R.id.activity_play_game_new_game_hot_icon);
        mHotTitle = (TextView) findViewById(R.id.activity_play_game_new_game_hot_title);
        mHotDownload = (TextView) findViewById(R.id.activity_play_game_new_game_hot_download);
        mHotCoin = (TextView) findViewById(R.id.activity_play_game_new_game_hot_coin);
    }

    public void setHotBg(int resId) {
        mHotBg.setBackgroundResource(resId);
    }

    public void setHotData(PlayGameNewListItemModel model) {

        // Binding and listener registration happen only when the view was built through the XML
        // constructor.
        if (mContext != null) {

            mGameNewListItemModel = model;

            GlideManager.displayImage(mContext, model.getImgurl(), mHotIcon);
            mHotTitle.setText(model.getAdname());
            mHotCoin.setText(model.getShowmoney());

            setDownloadStatus(model);

            mHotDownload.setOnClickListener(this);
            mHotBg.setOnClickListener(this);
        }
    }

    private void setDownloadStatus(PlayGameNewListItemModel model) {

        // The check uses the package name, so two models with the same package show the same
        // download state.
        if (GameUtils.checkIsDownloading(model.getPagename())) {
            mHotDownload.setBackgroundResource(R.drawable.activity_play_game_new_game_status_download_bg);
            mHotDownload.setTextColor(getResources().getColor(R.color.color_A47500));
            mHotDownload.setText(getResources().getString(R.string.play_downloading));
        } else {
            mHotDownload.setBackgroundResource(R.drawable.activity_play_game_new_game_status_normal_bg);
            mHotDownload.setTextColor(getResources().getColor(R.color.color_2b2f37));
            mHotDownload.setText(getResources().getString(R.string.play_get_money_now));
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.activity_play_game_new_game_hot_download) {

            ReportHelper.reportPageShowAction((byte) 1, (byte) 3, mGameNewListItemModel.getPagename());

            // The context is cast to Activity, so this view must be inflated with an Activity
            // context for the coin flow.
            GameUtils.handleGetCoinClick((Activity) mContext, mGameNewListItemModel.getAdid(), mGameNewListItemModel.getIntro(),
                    mGameNewListItemModel.getPagename());
        } else if (id == R.id.activity_play_game_new_game_hot_bg) {

            ReportHelper.reportPageShowAction((byte) 1, (byte) 2, mGameNewListItemModel.getPagename());

            GameUtils.gotoGameDetail(mContext, mGameNewListItemModel.getAdid(), mGameNewListItemModel.getIntro());
        }
    }

    /**
     * This does nothing until setHotData has stored a model, and it only restyles the button
     * without rebinding the icon or texts.
     */
    public void refreshView() {

        if (mGameNewListItemModel != null) {
            setDownloadStatus(mGameNewListItemModel);
        }
    }
}
