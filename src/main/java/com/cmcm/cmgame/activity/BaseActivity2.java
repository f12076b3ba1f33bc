package com.cmcm.cmgame.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 游戏页面的基类：设置 getLayoutId() 的布局，再依次调用 initData() 和 initViews()
 */
public abstract class BaseActivity2 extends Activity {

    public abstract int getLayoutId();

    public void initData() {
    }

    public void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initData();
        initViews();
    }
}
