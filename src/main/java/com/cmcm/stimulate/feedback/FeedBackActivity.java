/*
 * Hosts the feedback form. It inflates the feedback layout without a window title and wires a back
 * button and a title. It forwards state saving, restoring, activity results and release to the
 * FeedbackLayout found in that layout. That layout is looked up in onCreate, and the later
 * callbacks use the same instance.
 */
package com.cmcm.stimulate.feedback;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;

public class FeedBackActivity extends BaseTitleActivity {

    private FeedbackLayout mFragFeedback ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature must be requested before any content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_feedback, null);
        // Going through the View overload lets BaseTitleActivity look up its title view.
        setContentView(contentView);
        handleIntent();
        // savedInstanceState is null on a first launch and is passed to the layout unchanged.
        initView(savedInstanceState);
        initTitle(contentView);
    }

    private void initTitle(ViewGroup contentView) {
        ActionBar actionBar = getActionBar();
        if(actionBar != null)
            actionBar.hide();
        // The platform action bar, if there is one, is hidden, and this in-layout bar is used
        // instead. Its back button closes the activity.
        contentView.findViewById(R.id.action_bar_back_btn).setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.action_bar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView = (TextView) contentView.findViewById(R.id.action_bar_title);
        textView.setText(R.string.feedback_title);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mFragFeedback) {
            mFragFeedback.saveState(outState);
        }
    }

    private void handleIntent(){
    }

    private void initView(Bundle savedInstanceState){
        mFragFeedback = (FeedbackLayout) findViewById(R.id.feedback);
        if(mFragFeedback != null){
            mFragFeedback.restoreState(savedInstanceState);
            mFragFeedback.setActivity(this);
        }
    }

    public void hideInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and a focused view has a
        // window token. HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        if(imm.isActive()){
            View focusView = getCurrentFocus();
            if(focusView != null){
                IBinder binder = focusView.getWindowToken();
                if(binder != null){
                    imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragFeedback.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragFeedback.release();
    }
}
