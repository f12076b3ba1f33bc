/*
 * Shows a full-screen, non-cancellable reward dialog with a money amount and an enter button, and
 * logs each show, enter and close as an analytics event. The constructor inflates the layout and
 * binds the data at once, so the views exist before onCreate, which only sends the show event.
 * Entering dismisses the dialog and then routes by host. Inside MainActivity it asks the Flutter
 * page over a method channel to open the competition page with the url; otherwise it broadcasts an
 * intent carrying that url.
 */
package com.nornelia.stepformoney.task.stepcompetition;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.nornelia.stepformoney.MainActivity;
import com.nornelia.stepformoney.R;

import io.flutter.plugin.common.MethodChannel;

public class RedPacketDialog extends Dialog {
    private View contentView;
    private ImageView closeButton;
    private TextView moneyText;
    private TextView enterButton;

    private int coins;
    private String url;
    private Activity activity;
    /**
     * Values of the action field that reportPrizeAction sends.
     */
    private final String ACTION_SHOW = "1";
    private final String ACTION_ENTER = "2";
    private final String ACTION_CLOSE = "3";

    /**
     * Both flags are set so that neither an outside touch nor the back key closes the dialog; the
     * view is then built and filled before the constructor returns.
     */
    public RedPacketDialog(Activity activity, String url, int coins) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.url = url;
        this.coins = coins;

        //设置点击点击屏幕之外不消失
        setCanceledOnTouchOutside(false);
        //设置点击back键不可取消
        setCancelable(false);

        initView();
        bindData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportPrizeAction(ACTION_SHOW);
    }

    private void bindData() {
        // Coins are shown as money at 10000 per unit with two decimals; for example, 25000 coins
        // gives 2.5, printed as "2.50".
        String money = String.format("%.2f",coins/10000f);
        moneyText.setText(money);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportPrizeAction(ACTION_CLOSE);
                dismiss();
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportPrizeAction(ACTION_ENTER);
                openEnterPage();
            }
        });
    }

    /**
     * 进入比赛页
     */
    private void openEnterPage() {
        // Dismisses first, then routes by host. A MainActivity gets a new MethodChannel on its
        // FlutterView that invokes gotoCompetitionPage with the url. Any other activity sends a
        // broadcast whose extras "from" and "url" identify this dialog and the target page.
        dismiss();
        if (activity instanceof MainActivity) {
            MainActivity cmInsightActivity = (MainActivity) activity;
            MethodChannel methodChannel = new MethodChannel(cmInsightActivity.getFlutterView(), "cmcm/page_today");
            methodChannel.invokeMethod("gotoCompetitionPage", url);
        } else {
            Intent intent = new Intent();
            intent.setAction("com.nornelia.stepformoney.stepcompetition");
            intent.putExtra("from", "RedPacketDialog");
            intent.putExtra("url", url);
            activity.sendBroadcast(intent);
        }
    }

    private void initView() {
        if (activity != null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_red_packet, null);
            closeButton = contentView.findViewById(R.id.iv_red_packet_dialog_close);
            moneyText = contentView.findViewById(R.id.tv_red_packet_dialog_money);
            enterButton = contentView.findViewById(R.id.tv_red_packet_dialog_enter);
            setContentView(contentView);
            initWindow();
        }
    }

    /**
     * Top gravity, a match-parent size, a transparent background and zero decor padding together
     * let the layout fill the window edge to edge.
     */
    private void initWindow() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Each event is one row whose only field is action, sent through KInfocClient with true as the
     * third argument.
     */
    private void reportPrizeAction(String action) {
        KInfocClient.getInstance().send("quzouzou_walk_prize", "action="+action, true);
    }
}
