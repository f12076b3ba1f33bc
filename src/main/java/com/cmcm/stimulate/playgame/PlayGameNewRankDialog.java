/*
 * Shows a ranking list of award records in a dialog pinned to the bottom of the screen. The view
 * is inflated in the constructor but set as content in onCreate, which runs on the first show,
 * where the window is also made full width and 87% of the display height. setData fills the title
 * and the adapter and then shows the dialog.
 */
package com.cmcm.stimulate.playgame;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.playgame.adapter.PlayGameNewRankDialogAdapter;
import com.cmcm.stimulate.playgame.model.PlayGameDetailActivityListModel;
import com.telbenex.keyboard.utils.DimenUtils;

import java.util.List;

/**
 * 排行榜弹窗
 *
 */

public class PlayGameNewRankDialog extends Dialog {

    private ListView mListView;
    private ImageView mCloseImg;
    private TextView mTitle;
    private View rootView;
    private Context mContext;

    public PlayGameNewRankDialog(Context context) {
        super(context, R.style.pure_dialog_style);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        rootView = View.inflate(context, R.layout.play_game_rank_dialog_layout, null);
        mListView = (ListView) rootView.findViewById(R.id.play_game_rank_dialog_layout_list_view);
        mTitle = (TextView) rootView.findViewById(R.id.play_game_rank_dialog_layout_title);
        mCloseImg = (ImageView) rootView.findViewById(R.id.play_game_rank_dialog_layout_close);
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        Window win = getWindow();

        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Example: a 2000 px display gives a 1740 px tall dialog; the cast drops any fraction.
        params.height = (int) (DimenUtils.getDisplayHeight() * 0.87);
        win.setAttributes(params);
    }

    public void setData(List<PlayGameDetailActivityListModel.AwardrecordBean> list ,String adid) {
        // A null list leaves the dialog unshown.
        if (list != null) {
            // An empty or null adid selects the apology title and is replaced by an empty string
            // before it reaches the adapter.
            if(TextUtils.isEmpty(adid)){
               adid = "";
                mTitle.setText(mContext.getResources().getString(R.string.play_rank_sorry_tips));
            }else {
                // With an adid, the first record's money fills the title, so the list needs at
                // least one entry here.
                mTitle.setText(String.format(mContext.getResources().getString(R.string.play_congratulation_get_money), list.get(0).getMoney()));
            }
            mListView.setAdapter(new PlayGameNewRankDialogAdapter(list,adid,mContext));
            show();
        }
    }

}
