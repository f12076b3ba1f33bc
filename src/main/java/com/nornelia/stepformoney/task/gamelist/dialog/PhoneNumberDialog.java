/*
 * Collects a phone number in a dialog that cannot be cancelled, formats the input live as "xxx
 * xxxx xxxx", and posts the digits to a ranking endpoint. onCreate builds the views, asks for the
 * soft keyboard 500 ms later and reports action 1. The commit button is enabled only at 13
 * characters, which is 11 digits plus the two inserted spaces. The network callbacks send every
 * toast and UI change through runOnUiThread. On a response code of 0, the dialog closes, stores a
 * ranking flag keyed by the login token and notifies the listener.
 */
package com.nornelia.stepformoney.task.gamelist.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.nornelia.stepformoney.PreferenceStore;
import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.task.gamelist.report.RankPopupReport;
import com.nornelia.stepformoney.task.gamelist.report.ToastUtil;
import com.nornelia.stepformoney.utils.net.ApiClient;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.view.ClearEditText;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 游戏排行奖励dialog
 */

public class PhoneNumberDialog extends Dialog {

    private ClearEditText et_Phone_num;
    private TextView tv_commit;
    private Context mContext;
    private View rootView;
    /**
     * A fixed source of 4 separates this dialog's reports from the remind dialog (1 or 2) and the
     * strategy dialog (3).
     */
    private byte source = 4;
    private Activity activity;
    private PhoneBindListener listener;

    public PhoneNumberDialog(Activity activity) {
        super(activity, R.style.GameRankingDialogTheme);
        this.activity = activity;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();

        showKeyboardDelayed();
        reportEvent((byte) 1);
    }

    private void showKeyboardDelayed() {
        // Captured here, before the delayed task is posted, so showSoftKeyboard has a context when
        // it runs.
        mContext = getContext();
        // Posting to the field runs the keyboard request on the UI thread 500 ms after onCreate
        // returns.
        et_Phone_num.postDelayed(new Runnable() {
            @Override
            public void run() {
                //弹出键盘
                showSoftKeyboard();
            }
        }, 500);
    }

    /**
     * 手机号输入框弹键盘
     */
    private void showSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            et_Phone_num.requestFocus();
            imm.showSoftInput(et_Phone_num, 0);
        }
    }

    /**
     * Must be set before a submit succeeds for onBindSuccess to fire. A null listener is skipped.
     */
    public void setListener(PhoneBindListener listener) {
        this.listener = listener;
    }

    private void initView() {
        if (activity == null) {
            return;
        }
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_game_ranking_have_reward, null);

        View iv_close = rootView.findViewById(R.id.iv_game_ranking_have_reward_close);
        iv_close.setOnClickListener(v -> {
            reportEvent((byte) 2);
            dismiss();
        });

        et_Phone_num = (ClearEditText) rootView.findViewById(R.id.et_game_ranking_have_reward_phone_num);
        tv_commit = (TextView) rootView.findViewById(R.id.tv_game_ranking_have_reward_commit);

        tv_commit.setOnClickListener(v -> submitPhone());
        et_Phone_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, int before, int count) {
                // 13 is the length of "138 1234 5678": 11 digits plus two separators.
                if (s.length() == 13) {
                    tv_commit.setEnabled(true);
                } else {
                    tv_commit.setEnabled(false);
                }
                if (s.length() == 0) {
                    return;
                }
                // 格式化为 "xxx xxxx xxxx"
                StringBuilder stringBuilder = new StringBuilder();
                // Drops every space except those at indexes 3 and 8 and copies everything else.
                // Whenever the result reaches length 4 or 9 with a non-space last character, a
                // space is inserted before that character. For example, "1381" becomes "138" plus
                // '1' at length 4, which becomes "138 1".
                for (int i = 0; i < s.length(); i++) {
                    if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                        continue;
                    } else {
                        stringBuilder.append(s.charAt(i));
                        if ((stringBuilder.length() == 4 || stringBuilder.length() == 9)
                                && stringBuilder.charAt(stringBuilder.length() - 1) != ' ') {
                            stringBuilder.insert(stringBuilder.length() - 1, ' ');
                        }
                    }
                }
                // setText re-enters this watcher, but the formatted text rebuilds to itself. The
                // strings then match and the recursion stops.
                if (!stringBuilder.toString().equals(s.toString())) {
                    // When the rebuilt text ends at or before the edit position, neither text nor
                    // cursor is changed.
                    if (stringBuilder.toString().length() <= start) {
                        return;
                    }
                    // Places the cursor just past the edited character. If the rebuilt text has an
                    // inserted space at the edit position, typing skips over it and deleting steps
                    // back over it; otherwise a one-character deletion steps back one. For
                    // example, typing '1' after "138" gives start 3: the rebuilt "138 1" has a
                    // space at 3 and before is 0, so the index is 5, the end of the text.
                    int index = start + 1;
                    if (stringBuilder.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }

                    et_Phone_num.setText(stringBuilder.toString());
                    et_Phone_num.setSelection(index);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        setContentView(rootView);
        setWindowLayout();
    }

    private void submitPhone() {
        reportEvent((byte) 3);
        String phone_num = et_Phone_num.getText().toString().trim();
        // The length check counts the separators, so "138 1234 5678" passes at 13 and is then
        // stripped to "13812345678" before sending.
        if (phone_num != null && phone_num.length() >= 11) {
            phone_num = phone_num.replace(" ", "");
            Map<String, String> map = new HashMap<>();
            map.put("mobile", phone_num);
            ApiClient.getInstance().postForm("/hiphop/1/api/rank/info", activity, true, map, true, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network-level failure. showToast moves the toast onto the UI thread, because
                    // this callback runs off it.
                    showToast("信息提交失败");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // An empty body is thrown so the catch below shows the failure toast.
                        // Malformed JSON or a missing "code" ends up there too.
                        String rsp = response.body().string();
                        if (TextUtils.isEmpty(rsp)) {
                            throw new RuntimeException();
                        }
                        JSONObject jsonObject = new JSONObject(rsp);
                        if (jsonObject.getInt("code") == 0) {
                            showToast("信息提交成功");
                            // Dismissal, the stored flag (value 1 under the login token) and the
                            // listener call all run on the UI thread, in that order.
                            activity.runOnUiThread(() -> {
                                dismiss();
                                String account = AppSaveAccountInfoUtils.getPhoneLoginAccessToken(activity);
                                PreferenceStore.setGameRanking(activity, account, 1);
                                if (listener != null) {
                                    listener.onBindSuccess();
                                }
                            });
                        } else {
                            showToast("信息提交失败");
                        }
                    } catch (Exception e) {
                        showToast("信息提交失败");
                    }
                }
            });
        } else {
            // Called directly, because the click handler already runs on the UI thread.
            ToastUtil.show(activity, "手机号格式错误");
        }
    }

    private void showToast(String msg) {
        activity.runOnUiThread(() -> ToastUtil.show(activity, msg));
    }

    private void setWindowLayout() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.TOP;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

    private void reportEvent(byte action) {
        new RankPopupReport()
                .setAction(action)
                .setSource(source)
                .reportAsync();
    }

    public interface PhoneBindListener {
        void onBindSuccess();
    }
}
