/*
 * Shows a list of invite-friend red-envelope rows, each in one of three states: invite a friend,
 * unopened envelope, or coins received. getView inflates a row, and bindItem sets its visibility,
 * backgrounds and click handlers from the item's status. Tapping an unopened row posts an open
 * request through ApiClient. Its callbacks arrive off the UI thread, so each result goes through
 * runOnUiThread before it touches views. On success the item at that position is switched to the
 * received state with its coin amount, and the list is refreshed, which rebinds the row through
 * bindItem.
 */
package com.nornelia.stepformoney.share.invite.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.nornelia.activevalue.ActiveValueHelper;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.model.InviteFriendsItem;
import com.nornelia.stepformoney.model.InviteFriendsRedEnvelopeCoinInfo;
import com.nornelia.stepformoney.share.invite.InviteFriendsWebViewActivity;
import com.nornelia.stepformoney.share.invite.LoadingAnimUtils;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telbenex.common.http.utils.HttpsUtils;
import com.telbenex.keyboard.commonutils.DisplayUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class InviteFriendsAdapter extends BaseAdapter {

    /**
     * Values of InviteFriendsItem.getStatus() that bindItem switches on; any other value matches
     * no case, so the freshly inflated row keeps its layout defaults.
     */
    public static final int STATUS_INVITE = 0;
    public static final int STATUS_UNOPENED = 1;
    public static final int STATUS_RECEIVED = 2;

    private Activity activity;
    /**
     * Held by reference, not copied; openRedPacket writes coin and status back into these same
     * objects through getItems().
     */
    private List<InviteFriendsItem> items;
    /**
     * Passed to InviteFriendsWebViewActivity.launch when an invite-state row's button is tapped.
     */
    private String inviteCode;

    public InviteFriendsAdapter(Activity activity, List<InviteFriendsItem> items, String inviteCode) {
        this.activity = activity;
        this.items = items;
        this.inviteCode = inviteCode;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, which is why the
        // ViewHolder lint warning is suppressed; each row's click listeners therefore capture only
        // that row's own views.
        convertView = View.inflate(activity, R.layout.invite_friends_dialog_item, null);

        final InviteFriendsItem item = items.get(position);

        bindItem(convertView, item, position);

        return convertView;
    }

    public List<InviteFriendsItem> getItems() {
        return this.items;
    }

    private void bindItem(final View view, InviteFriendsItem item, final int position) {
        final View receiveView = view.findViewById(R.id.receive);
        final View loadingView = view.findViewById(R.id.receive_loading);
        TextView statusOpened = (TextView) view.findViewById(R.id.text_status_opened);
        TextView statusunopened = (TextView) view.findViewById(R.id.text_status_unopened);
        TextView statusNotInvite = (TextView) view.findViewById(R.id.text_status_not_invited);
        View unopenedIcon = view.findViewById(R.id.unopened_icon);
        View shadow = view.findViewById(R.id.shadow);
        FrameLayout backgrouud = (FrameLayout) view.findViewById(R.id.backgroud);

        // Each branch sets every status text, the icon, the shadow and the background, so exactly
        // one status text is visible whichever state the item is in.
        switch (item.getStatus()) {
            case STATUS_INVITE:
                receiveView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                receiveView.setBackgroundResource(R.drawable.invite_pop_red_btn_invite);
                receiveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportEvent("action=2&sharetype=99");
                        InviteFriendsWebViewActivity.launch(inviteCode);
                    }
                });

                statusNotInvite.setVisibility(View.VISIBLE);
                statusunopened.setVisibility(View.GONE);
                statusOpened.setVisibility(View.GONE);
                unopenedIcon.setVisibility(View.GONE);
                shadow.setVisibility(View.VISIBLE);
                backgrouud.setBackgroundResource(R.drawable.invite_pop_red_receiv_invite_bg);
                break;
            case STATUS_UNOPENED:
                receiveView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                receiveView.setBackgroundResource(R.drawable.invite_pop_red_btn_receiv);
                receiveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportEvent("action=3&sharetype=99");
                        // Passes this row's button and loading view so the request can toggle them
                        // again when it finishes.
                        openRedPacket(InviteFriendsAdapter.this, position, receiveView, loadingView, item);
                    }
                });
                statusNotInvite.setVisibility(View.GONE);
                statusunopened.setVisibility(View.VISIBLE);
                statusOpened.setVisibility(View.GONE);
                unopenedIcon.setVisibility(View.VISIBLE);
                shadow.setVisibility(View.VISIBLE);
                backgrouud.setBackgroundResource(R.drawable.invite_pop_red_receiv_invite_bg);
                break;
            case STATUS_RECEIVED:
                receiveView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                statusNotInvite.setVisibility(View.GONE);
                statusunopened.setVisibility(View.GONE);
                statusOpened.setVisibility(View.VISIBLE);
                // The received coin amount fills the format argument of the string resource.
                statusOpened.setText(activity.getString(R.string.invite_friends_receiving_coin, item.getCoin()));
                unopenedIcon.setVisibility(View.GONE);
                shadow.setVisibility(View.GONE);
                backgrouud.setBackgroundResource(R.drawable.invite_pop_red_received_bg);
                break;
        }


    }

    /**
     * Uses a custom toast layout filled with the coin amount, placed at the top center and pushed
     * 460.34 dp down, converted to pixels by DisplayUtils.
     */
    private void showGoldToast(String gold) {
        View toastView = View.inflate(activity, R.layout.invite_friends_toast, null);
        TextView text = (TextView) toastView.findViewById(R.id.content);
        text.setText(activity.getString(R.string.invite_friends_toast_gold, gold));
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.dpToPx(460.34f));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * 开启零钱包
     *
     * @param position 索引值
     * @param item     数据
     */
    private void openRedPacket(final InviteFriendsAdapter adapter, final int position, final View button, final View loadingView, final InviteFriendsItem item) {
        // Without a network the request is skipped entirely, and no loading state or flag is set.
        if (!HttpsUtils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "请检查网络连接是否正常", Toast.LENGTH_SHORT).show();
            return;
        }

        // Marks the item and disables the button so a second tap cannot send another request while
        // this one runs.
        item.setExecutingAnimation(true);
        startLoading(loadingView, button);
        final Map<String, Object> params = new HashMap<>();
        // The request body carries only the red packet type 15.
        params.put("red_packet_type", 15);

        ApiClient.getInstance().post("/2/api/redpacket/open", activity, true, params, true, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a worker thread, so view changes and toasts are posted to
                // the UI thread; failure restores the button and clears the item's animation flag.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopLoading(loadingView, button);
                        item.setExecutingAnimation(false);
                        Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string; a non-success status or an empty body leaves
                // parsed null.
                final String jsonString = response.body().string();

                InviteFriendsRedEnvelopeCoinInfo parsed = null;
                if (response.isSuccessful() && !jsonString.isEmpty()) {
                    try {
                        // Malformed JSON throws JsonParseException, which is caught and treated
                        // the same as no result.
                        parsed = new Gson().fromJson(jsonString, InviteFriendsRedEnvelopeCoinInfo.class);
                    } catch (JsonParseException e) {
                        parsed = null;
                    }
                }
                final InviteFriendsRedEnvelopeCoinInfo info = parsed;
                if (info != null) {
                    // A code of 0 means the coins were granted; any other code shows the server's
                    // message instead.
                    if (info.getCode() == 0) {//领取金币成功
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActiveValueHelper.reportTask(activity, "83");
                                stopLoading(loadingView, button);
                                if (adapter != null) {
                                    showGoldToast(info.getCoin());
                                    // The item is read again by position from the list, then given
                                    // the granted coin and STATUS_RECEIVED; notifyDataSetChanged
                                    // rebinds the row so it shows the received layout.
                                    InviteFriendsItem item = adapter.getItems().get(position);
                                    item.setCoin(info.getCoin());
                                    item.setStatus(STATUS_RECEIVED);
                                    InviteFriendsAdapter.this.notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The row stays unopened; the flag is cleared and the list
                                // refreshed so the user can tap again.
                                stopLoading(loadingView, button);
                                item.setExecutingAnimation(false);
                                InviteFriendsAdapter.this.notifyDataSetChanged();
                                Toast.makeText(activity, info.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // An unreadable reply is handled as a failed request.
                    onFailure(call, null);
                }
            }
        });

    }

    private void reportEvent(String actionParam) {

        // Sends the event under a fixed name with the given key-value string; the two callers pass
        // action 2 for invite and action 3 for open.
        KInfocClient.getInstance().send("quzouzou_invite_redpacket", actionParam, true);
    }

    /**
     * startLoading and stopLoading always pair the button's enabled state with the loading
     * animation, so the button is disabled exactly while the loading view shows.
     */
    private void startLoading(View loadingView, View button) {
        button.setEnabled(false);
        LoadingAnimUtils.showLoading(loadingView);
    }

    private void stopLoading(View loadingView, View button) {
        button.setEnabled(true);
        LoadingAnimUtils.hideLoading(loadingView);
    }
}
