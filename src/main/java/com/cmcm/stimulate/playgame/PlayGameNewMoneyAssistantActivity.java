/*
 * Shows a static help page: a bar titled with the money-making assistant string, the feedback
 * entry hidden, and five text lines filled from string resources parsed as HTML. Only the back
 * icon gets a click listener, and it finishes the activity.
 */
package com.cmcm.stimulate.playgame;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;

/**
 * 赚钱小助手
 *
 */

public class PlayGameNewMoneyAssistantActivity extends Activity implements View.OnClickListener {
    private TextView mBarTitle;
    private TextView mFeedBack;
    private ImageView mCloseView;
    private TextView mTitle1;
    private TextView mTitle2;
    private TextView mTitle3;
    private TextView mTitle4;
    private TextView mTitle5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game_new_money_assistant);
        mBarTitle = (TextView) findViewById(R.id.activity_play_game_new_title);
        mBarTitle.setText(getResources().getString(R.string.play_money_making_assistant));
        mFeedBack = (TextView) findViewById(R.id.activity_play_game_new_feedback);
        // Feedback is hidden on this page; only the bar's title and back icon are used.
        mFeedBack.setVisibility(View.GONE);
        mCloseView = (ImageView) findViewById(R.id.activity_play_game_new_back);
        mTitle1 = (TextView) findViewById(R.id.play_game_new_assistant_title1);
        mTitle2 = (TextView) findViewById(R.id.play_game_new_assistant_title2);
        mTitle3 = (TextView) findViewById(R.id.play_game_new_assistant_title3);
        mTitle4 = ((TextView) findViewById(R.id.play_game_new_assistant_title4));
        mTitle5 = ((TextView) findViewById(R.id.play_game_new_assistant_title5));

        // Html.fromHtml lets markup in these resource strings show as styled text instead of raw
        // tags.
        mTitle1.setText(Html.fromHtml(getResources().getString(R.string.play_assistant_title1)));
        mTitle2.setText(Html.fromHtml(getResources().getString(R.string.play_assistant_title2)));
        mTitle3.setText(Html.fromHtml(getResources().getString(R.string.play_assistant_title3)));
        mTitle4.setText(Html.fromHtml(getResources().getString(R.string.play_assistant_title4)));
        mTitle5.setText(Html.fromHtml(getResources().getString(R.string.play_assistant_title5)));


        mCloseView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_play_game_new_back) {
            finish();
        }
    }


}
