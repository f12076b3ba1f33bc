package com.nornelia.stepformoney;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.nornelia.stepformoney.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class WxEntryTest {

    @Test
    public void aLoginAnswerIsBroadcastWithItsCodeAndTheScreenCloses() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.errCode = 0;
        entry.onResp(resp);
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.zouduoduo.anum.ui.requestAuth.receiver", last.getAction());
        assertEquals("wx-code-1", last.getStringExtra("zouduoduo_wechat_login_code"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aMiniProgramAnswerHandsOnTheStepJsonWithoutItsQuotes() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = app.getPackageName();
        launcher.activityInfo.name = "com.nornelia.stepformoney.MainActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, launcher);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "\"{steps:120}\"";
        entry.onResp(resp);
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.zouduoduo.reciver.miniprogram", last.getAction());
        assertEquals("{steps:120}", last.getStringExtra("sync_json"));
        assertTrue(entry.isFinishing());
    }
}
