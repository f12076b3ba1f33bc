/*
 * Receives results that WeChat returns through the IWXAPI from WeChatApi and passes them to the
 * app as broadcasts restricted to its own package. Intents go to handleIntent from onResume and
 * onNewIntent, which call back into onResp. A login response broadcasts the auth code and error
 * code. A mini program launch response broadcasts its extMsg after trimming quotes and reopens the
 * app's launcher activity. Every response type ends by finishing the activity.
 */
package com.nornelia.stepformoney.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.cn.loginsdk.d.WeChatApi;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity  extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API comes from the WeChatApi singleton using the application context; both
        // handleIntent calls are skipped while it is null.
        wxApi = WeChatApi.getInstance(this.getApplicationContext()).getApi();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is handled here; getIntent is replaced with an empty intent so that
        // onResume does not hand the same intent to handleIntent again.
        this.setIntent(new Intent());
        if(null != wxApi){
            wxApi.handleIntent(intent, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(null != wxApi){
            // On first launch getIntent is the intent the activity was started with; after
            // onNewIntent it is the empty replacement.
            wxApi.handleIntent(this.getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // This branch does not return, so an auth response falls through to the else below and the
        // activity finishes after broadcasting.
        if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){    //登录
            SendAuth.Resp authResp = (SendAuth.Resp)resp;
            Intent intent = new Intent("com.zouduoduo.anum.ui.requestAuth.receiver");
            // setPackage limits delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("zouduoduo_wechat_login_code", authResp.code);
            intent.putExtra("request_auth_errcode", authResp.errCode);
            sendBroadcast(intent);
        }
        if(resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM){
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
            // An empty extMsg just finishes the activity.
            if (!TextUtils.isEmpty(extraData)) {
                // A double quote at either end is removed; inner double quotes are kept.
                if (extraData.endsWith("\"") ||extraData.startsWith("\"")) {
                    //  微信小程序返回，这里是那个引号富裕了。
                    if (extraData.startsWith("\"")) extraData = extraData.substring(1);
                    // For example, "{a:1}" with quotes at both ends becomes {a:1}, and {a:1}"
                    // becomes {a:1} as well.
                    if (extraData.endsWith("\"")) extraData = extraData.substring(0, extraData.length() - 1);
                }
                // The activity finishes before the launcher activity is started and the step data
                // broadcast is sent, all within this same call.
                finish();
                Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
                startActivity(launcher);
                Intent bindReturnIntent = new Intent("com.zouduoduo.reciver.miniprogram");
                bindReturnIntent.setPackage(getPackageName());
                bindReturnIntent.putExtra("type", "miniprogram_sync_step");
                // The trimmed string is sent unparsed under sync_json, together with the type
                // extra miniprogram_sync_step.
                bindReturnIntent.putExtra("sync_json",extraData);
                sendBroadcast(bindReturnIntent);
            } else {
                finish();
            }
        }else {
            finish();
        }
    }
}
