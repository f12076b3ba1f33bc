/*
 * Base activity that records whether one of its instances is alive and sets a title text found in
 * the content view.
 */
package com.cmcm.stimulate.feedback;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;

public class BaseTitleActivity extends FragmentActivity {

    private TextView mTitleTextView;

    // 标记这个activity是否处于活跃状态，默认为false。
    public static boolean sIsAlive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // One static flag is shared by every subclass instance. It is set here, before
        // super.onCreate, and cleared in onDestroy.
        sIsAlive = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Only this View overload looks up R.id.title. setTitleText does nothing until a layout
        // with that id has been set this way.
        mTitleTextView = (TextView) findViewById(R.id.title);
    }

    private ImageView mBackBtn;

    protected boolean onInterceptBackBtnClick() {
        return false;
    }

    public void setTitleText(String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    public void setTitleText(int id) {
        setTitleText(getString(id));
    }

    @Override
    protected void onDestroy() {
        sIsAlive = false;
        super.onDestroy();
    }
}
