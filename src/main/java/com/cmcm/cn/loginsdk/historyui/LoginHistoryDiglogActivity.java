/*
 * Shows saved accounts in a dialog-styled activity and returns the chosen one to the caller.
 * startActivity, only when AppSaveAccountInfoUtils reports a logout, calls UserInfoCache on a pool
 * thread and then launches this screen for result; onCreate reads the same cache to fill the list.
 * Picking an account marks it logged in, reports it, and returns it under
 * RESULT_CODE_CALLBACKUSER. Each exit path clears the user cache.
 */
package com.cmcm.cn.loginsdk.historyui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cmcm.cn.loginsdk.R;
import com.cmcm.cn.loginsdk.login2.LoginUtils2;
import com.cmcm.cn.loginsdk.login2.ThreadPools;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.newstorage.UserInfoCache;
import com.cmcm.cn.loginsdk.newstorage.UserInfoStore;
import com.cmcm.cn.loginsdk.report.LoginReport;

import java.util.List;

public class LoginHistoryDiglogActivity extends Activity {

    public static String RESULT_CODE_HISTORY = "history";
    /**
     * Serves both as the request code in startActivity and as the result code for a picked
     * account, so callers can compare either against 23.
     */
    public static int RESULT_CODE_CALLBACK = 23;
    public static String RESULT_CODE_CALLBACKUSER = "LoginCallBack";

    private ListView lvUsers;
    private final static int DLG_HEIGHT = 253;
    private final static int DLG_WIDTH = 314;
    private List<UserInfoBean> userInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_login);
        initView();
        initData(getIntent());
        // initView must run first because initData and the listeners use lvUsers.
        initClickListener();
    }

    private void adjustList() {
        ViewGroup.LayoutParams layoutParams = lvUsers.getLayoutParams();
        layoutParams.height = LoginUtils2.dpToPx(this, 180);
        lvUsers.setLayoutParams(layoutParams);
    }

    private void initData(Intent intent) {
        try {
            if (intent == null) {
                finish();
            } else {
                userInfos = UserInfoCache.getUsers(this);
                // finish only schedules closing, so the empty list is still bound below before the
                // activity goes away.
                if (userInfos.isEmpty()) {
                    finish();
                }


                final UserAdapter userAdapter = new UserAdapter(this, userInfos);
                lvUsers.setAdapter(userAdapter);

                // From three accounts up the list height is fixed at 180 dp; shorter lists keep
                // the layout's own height.
                if (userInfos.size() >= 3) {
                    adjustList();
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }
    }

    private void initView() {
        lvUsers = (ListView) findViewById(R.id.lvUsers);
        setFinishOnTouchOutside(true);// 点击空白处退出
    }

    private void initClickListener() {
        findViewById(R.id.rlAddAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through add account sets no result, so the caller receives the default
                // RESULT_CANCELED.
                clearCache();
                finish();
            }
        });
        if (lvUsers != null) {
            lvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The store update and report run off the main thread; the finally block
                    // clears the cache and closes the screen even if they throw, in which case no
                    // result is set.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                UserInfoBean userInfoBean = userInfos.get(position);
                                Intent resultIntent = new Intent();
                                UserInfoStore.getInstance(LoginHistoryDiglogActivity.this).markLoggedIn(userInfoBean);

                                LoginReport.reportLanding(LoginHistoryDiglogActivity.this, userInfoBean);

                                resultIntent.putExtra(RESULT_CODE_CALLBACKUSER, userInfoBean);
                                setResult(RESULT_CODE_CALLBACK, resultIntent);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            } finally {
                                clearCache();
                                finish();
                            }
                        }
                    }).start();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCache();
    }

    private void clearCache() {
        UserInfoCache.clearCache();
    }


    public static void startActivity(final Activity activity) {
        if (AppSaveAccountInfoUtils.isLogOut(activity)) {
            // UserInfoCache.getUsers runs here off the main thread before launch, the same call
            // initData later makes.
            ThreadPools.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        UserInfoCache.getUsers(activity);
                        Intent intent = new Intent(activity, LoginHistoryDiglogActivity.class);
                        activity.startActivityForResult(intent, RESULT_CODE_CALLBACK);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
