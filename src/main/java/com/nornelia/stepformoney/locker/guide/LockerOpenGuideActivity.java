/*
 * Runs the screen that guides the user through granting the lock-screen permission, and is started
 * for a result by launchForCoins or launchDefault. The scene extra chosen at launch sets the
 * button and picture texts. It also decides how success ends: a coins dialog that returns
 * RESULT_UNLOCKED, or just a toast. A LockerGuidePresenter, created with this activity as its
 * view, fills the list through setAdapter and performs the permission request when the open button
 * is tapped. It is asked to check again in onRestart, and the outcome is shown by showUnauthorized
 * or onLockScreenEnabled. Each step sends an AuthorityGuideReport whose source byte is the scene.
 */
package com.nornelia.stepformoney.locker.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.locker.dialog.PermissionFixDoneDialog;
import com.nornelia.stepformoney.locker.dialog.PermissionSureDialog;
import com.nornelia.stepformoney.locker.presenter.LockerGuidePresenter;
import com.nornelia.stepformoney.locker.report.AuthorityGuideReport;

public class LockerOpenGuideActivity extends Activity implements View.OnClickListener, LockerGuideView {

    /**
     * Request code given to startActivityForResult, so the caller can match this guide's result in
     * its own onActivityResult.
     */
    public static final int REQUEST_OPEN_GUIDE = 1011;
    /**
     * Set as the result only after the user confirms the coins dialog; leaving in any other way
     * returns the default cancelled result.
     */
    public static final int RESULT_UNLOCKED = 1012;

    private final static String KEY_SCENE = "key_scene";
    private final static String KEY_COINS = "key_coins";
    //非标准引导，需要在授权成功给用户钱
    private final static int SCENE_COINS = 1;
    //标准引导，不给钱
    private final static int SCENE_DEFAULT = 2;

    private RecyclerView listView;
    private Button openButton;
    private TextView titleView;
    private ImageView backButton;
    private TextView picTextView;

    private PermissionFixDoneDialog coinsDialog;
    private PermissionSureDialog unauthorizedDialog;

    private LockerGuidePresenter guideController;
    /**
     * Read from the launch intent in renderTexts and cast to the report source byte, so
     * SCENE_COINS is sent as 1 and SCENE_DEFAULT as 2.
     */
    private int scene;
    /**
     * Only read from the intent in the coins scene; otherwise it stays 0 and no text shows it.
     */
    private int coins;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locker_open_guide);
        // Views are bound before the presenter exists because setAdapter writes to listView, which
        // would still be null otherwise.
        initViews();
        initController();
        renderTexts();
        // This first report runs after renderTexts, so its source carries the scene from the
        // intent rather than the field's initial 0.
        new AuthorityGuideReport().setSource((byte) scene).setAction(AuthorityGuideReport.VALUE_1).reportAsync();
    }

    private void initController() {
        guideController = new LockerGuidePresenter(this);
        guideController.loadApps(this);
    }

    private void renderTexts() {
        try {
            titleView.setText(getString(R.string.locker_glide_title));
            // A missing extra falls back to the standard guide.
            scene = getIntent().getIntExtra(KEY_SCENE, SCENE_DEFAULT);
            if (scene == SCENE_COINS) {
                coins = getIntent().getIntExtra(KEY_COINS, 0);
                // Example: launchForCoins(activity, 50) puts 50 into both the button and picture
                // texts, passed to the string resources as a String argument.
                openButton.setText(getString(R.string.locker_glide_btn_coins, coins + ""));
                picTextView.setText(getString(R.string.locker_glide_title_coins, coins + ""));
            } else {
                openButton.setText(getString(R.string.locker_glide_btn));
                picTextView.setText("查看运动信息，快速赚取奖励");
            }
        } catch (Exception e) {
            // A failure while formatting is printed and swallowed, leaving whatever texts were set
            // before it.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        listView = (RecyclerView) findViewById(R.id.ac_locker_open_glide_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(linearLayoutManager);

        openButton = (Button) findViewById(R.id.btn_ac_locker_open_glide_open);
        openButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_ac_locker_open_glide_title);

        backButton = (ImageView) findViewById(R.id.iv_ac_locker_open_glide_back);
        backButton.setOnClickListener(this);

        picTextView = (TextView) findViewById(R.id.tv_ac_locker_open_glide_pic_text);
    }

    /**
     * Coins scene: the amount appears in the texts, and success ends with the reward dialog.
     */
    public static void launchForCoins(Activity activity, int coins) {
        startWithScene(activity, SCENE_COINS, coins);
    }

    /**
     * Standard scene; -1 tells startWithScene to add no coins extra.
     */
    public static void launchDefault(Activity activity) {
        startWithScene(activity, SCENE_DEFAULT, -1);
    }

    private static void startWithScene(Activity activity, int scene, int coins) {
        Intent starter = new Intent(activity, LockerOpenGuideActivity.class);
        starter.putExtra(KEY_SCENE, scene);
        // A negative amount omits the extra; for launchForCoins with a negative value this means
        // renderTexts reads the default 0.
        if (coins >= 0) {
            starter.putExtra(KEY_COINS, coins);
        }
        // Starting for result from the caller's activity sends RESULT_UNLOCKED or the cancelled
        // result back to that activity with REQUEST_OPEN_GUIDE.
        activity.startActivityForResult(starter, REQUEST_OPEN_GUIDE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when this activity returns from being stopped, for example after another
        // screen covered it, so the presenter checks again and is told whether this is the coins
        // scene.
        guideController.showGuide(this, scene == SCENE_COINS);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialogs are closed whenever the screen stops, so none stays attached to a hidden window.
        dismissDialogs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * 授权失败
     */
    @Override
    public void showUnauthorized() {
        // Reports action 4 with result 2; every report on this failure path carries result 2,
        // while the success path uses result 1.
        new AuthorityGuideReport()
                .setSource((byte) scene)
                .setAction(AuthorityGuideReport.VALUE_4)
                .setResult(AuthorityGuideReport.VALUE_2)
                .reportAsync();

        // Undoes the disabled, pressed state that onLockScreenEnabled applies and restores the
        // launch text, so the user can try again from the button.
        openButton.setClickable(true);
        openButton.setBackgroundResource(R.drawable.shape_btn_normal);
        openButton.setTextColor(getResources().getColor(R.color.color_locker_permission_off));
        openButton.setText(scene == SCENE_COINS ?
                getString(R.string.locker_glide_btn_coins, coins + "") :
                getString(R.string.locker_glide_btn));
        // The listeners read the unauthorizedDialog field; it is assigned before show, so it is
        // already set by the time any button can be clicked.
        unauthorizedDialog = new PermissionSureDialog(this)
                .setTitle("未授权成功")
                .setLeftText("放弃")
                .setRightText("继续授权")
                .setLeftListener((v) -> {
                    unauthorizedDialog.dismiss();
                    new AuthorityGuideReport()
                            .setSource((byte) scene)
                            .setAction(AuthorityGuideReport.VALUE_6)
                            .setResult(AuthorityGuideReport.VALUE_2)
                            .reportAsync();
                })
                .setRightListener((v) -> {
                    new AuthorityGuideReport()
                            .setSource((byte) scene)
                            .setAction(AuthorityGuideReport.VALUE_5)
                            .setResult(AuthorityGuideReport.VALUE_2)
                            .reportAsync();
                    // Asks the presenter for the permission again, the same call the open button
                    // makes.
                    guideController.requestPermission(this);
                    unauthorizedDialog.dismiss();
                })
                .setContent(scene == SCENE_COINS ? getString(R.string.locker_glide_continue_dialog_content_coins, coins + "")
                        : getString(R.string.locker_glide_continue_dialog_content));
        unauthorizedDialog.show();
    }

    /**
     * 授权成功
     */
    @Override
    public void onLockScreenEnabled() {
        // Success makes the button unclickable and gives it the pressed look and second text, so
        // the request can't be repeated from here.
        openButton.setClickable(false);
        openButton.setBackgroundResource(R.drawable.shape_btn_pressed);
        openButton.setTextColor(getResources().getColor(R.color.color_locker_permission_on));
        openButton.setText(scene == SCENE_COINS ?
                getString(R.string.locker_glide_btn2_coins, coins + "") :
                getString(R.string.locker_glide_btn2));
        new AuthorityGuideReport()
                .setSource((byte) scene)
                .setAction(AuthorityGuideReport.VALUE_9)
                .setResult(AuthorityGuideReport.VALUE_1)
                .reportAsync();
        // Only the coins scene shows the reward dialog; the default scene shows a toast and keeps
        // the screen open.
        if (scene == SCENE_COINS) {
            coinsDialog = new PermissionFixDoneDialog(this)
                    .setCoins(coins)
                    .setCloseListener((v) -> {
                        new AuthorityGuideReport()
                                .setSource((byte) scene)
                                .setAction(AuthorityGuideReport.VALUE_8)
                                .setResult(AuthorityGuideReport.VALUE_1)
                                .reportAsync();
                        // Closing only dismisses the dialog: no result is set and the activity
                        // stays open.
                        coinsDialog.dismiss();
                    })
                    .setDoneListener((v) -> {
                        new AuthorityGuideReport()
                                .setSource((byte) scene)
                                .setAction(AuthorityGuideReport.VALUE_7)
                                .setResult(AuthorityGuideReport.VALUE_1)
                                .reportAsync();
                        coinsDialog.dismiss();
                        // The query built here is always source=5&section=99&action=99.
                        KInfocClient.getInstance().send("quzouzou_coinstab_click", "source=" + 5 + "&section=" + 99 + "&action=" + 99, true);
                        // The result is set before finish so the launcher receives RESULT_UNLOCKED
                        // together with REQUEST_OPEN_GUIDE.
                        setResult(RESULT_UNLOCKED);
                        finish();
                    });
            coinsDialog.show();
        } else {
            Toast.makeText(this, "锁屏功能已开启", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ac_locker_open_glide_open:
                new AuthorityGuideReport()
                        .setSource((byte) scene)
                        .setAction(AuthorityGuideReport.VALUE_2)
                        .reportAsync();
                // Reports action 2, then hands the actual request to the presenter.
                guideController.requestPermission(this);
                break;
            case R.id.iv_ac_locker_open_glide_back:
                new AuthorityGuideReport()
                        .setSource((byte) scene)
                        .setAction(AuthorityGuideReport.VALUE_3)
                        .reportAsync();
                // Finishing without setResult delivers the default RESULT_CANCELED to the
                // launcher.
                finish();
                break;
        }
    }

    private void dismissDialogs() {
        try {
            // Skipped once the activity is finishing or destroyed; any exception while dismissing
            // is swallowed.
            if (!isFinishing() && !isDestroyed()) {
                if (unauthorizedDialog != null && unauthorizedDialog.isShowing()) {
                    unauthorizedDialog.dismiss();
                }
                if (coinsDialog != null && coinsDialog.isShowing()) {
                    coinsDialog.dismiss();
                }
            }
        } catch (Exception e) {
            //ignorable
        }
    }

}
