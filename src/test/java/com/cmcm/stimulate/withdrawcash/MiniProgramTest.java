package com.cmcm.stimulate.withdrawcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.cmcm.cn.loginsdk.LoginConstants;
import com.cmcm.cn.loginsdk.d.WeChatApi;
import com.cmcm.stimulate.RewardsTestSupport;
import com.cmcm.stimulate.withdrawcash.wxapi.BrocastMiniProgram;
import com.nornelia.stepformoney.AppTestRunner;
import com.nornelia.stepformoney.utils.ActionDispatcher;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Action "110": the WeChat mini program, opened at the steps page; its receiver is registered. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class MiniProgramTest {

    @After
    public void tearDown() {
        RewardsTestSupport.releaseAdSdk();
    }

    @Test
    public void miniProgramOpensAtTheStepsPage() throws Exception {
        RewardsTestSupport.newDeviceUser(0);
        RewardsTestSupport.initAdSdk();
        RewardsTestSupport.installWeChat();
        Application app = RuntimeEnvironment.getApplication();
        // WeChat as the app's WeChat handle reaches it, seen from outside: every request it is sent
        RewardsTestSupport.reset(WeChatApi.class, "sInstance");
        WeChatApi weChat = WeChatApi.getInstance(app);
        Field api = WeChatApi.class.getDeclaredField("api");
        api.setAccessible(true);
        final IWXAPI real = (IWXAPI) api.get(weChat);
        final List<BaseReq> sent = new CopyOnWriteArrayList<>();
        api.set(weChat, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) {
                sent.add((BaseReq) args[0]);
            }
            return m.invoke(real, args);
        }));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActionDispatcher.dispatchAction(host, "110", "", "", "", "", 10000, "", null, 0, 0);
        RewardsTestSupport.await(() -> !sent.isEmpty());
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals(LoginConstants.MINI_PROGRAM_ID, req.userName);
        assertTrue(req.path, req.path.startsWith("pages/index/index?appSteps="));

        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent("com.zouduoduo.reciver.miniprogram").setPackage(app.getPackageName()), 0);
        assertEquals(BrocastMiniProgram.class.getName(), receivers.get(0).activityInfo.name);
    }
}
