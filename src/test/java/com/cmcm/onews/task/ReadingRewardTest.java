package com.cmcm.onews.task;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.onews.NewsTestSupport;
import com.cmcm.onews.task.bean.AddTaskBean;
import com.cmcm.onews.task.bean.OpenRedBean;
import com.cmcm.onews.task.bean.RedInfoBean;
import com.cmcm.onews.task.model.AddTaskModel;
import com.cmcm.onews.task.model.OpenRedModel;
import com.cmcm.onews.task.model.RedInfoModel;
import com.cmcm.stimulate.dialog.common.BaseBusinessModel;
import com.nornelia.stepformoney.AppTestRunner;
import com.telbenex.TestStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

import static org.junit.Assert.assertEquals;

/** The reading reward: add_task counts finished reads, get_news_redpacket_info and redpacket/open credit them. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ReadingRewardTest {

    private Context ctx;

    @Before
    public void setUp() {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        TestStart.boot();
        ctx = NewsTestSupport.initSdk();
        // a reader of its own: the server keys the reward state by device id
        Settings.System.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "reader" + System.nanoTime());
        AppSaveAccountInfoUtils.saveDeviceLoginAccessToken(ctx, "device-token");
    }

    private static <T> T await(AtomicReference<T> ref) throws Exception {
        TestStart.await(() -> ref.get() != null);
        return ref.get();
    }

    private static <T> BaseBusinessModel.RequestInterface<T> into(AtomicReference<T> ref) {
        return new BaseBusinessModel.RequestInterface<T>() {
            @Override
            public void onSuccess(T t) {
                ref.set(t);
            }

            @Override
            public void onError(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }
        };
    }

    private AddTaskBean addTask(String newsId, int type) throws Exception {
        AtomicReference<AddTaskBean> ref = new AtomicReference<>();
        AddTaskModel model = new AddTaskModel();
        model.setCallback(into(ref));
        model.invite(ctx, newsId, type);
        return await(ref);
    }

    private RedInfoBean redInfo() throws Exception {
        AtomicReference<RedInfoBean> ref = new AtomicReference<>();
        RedInfoModel model = new RedInfoModel();
        model.setCallback(into(ref));
        model.invite(ctx, 1);
        return await(ref);
    }

    private OpenRedBean open() throws Exception {
        AtomicReference<OpenRedBean> ref = new AtomicReference<>();
        OpenRedModel model = new OpenRedModel();
        model.setCallback(into(ref));
        model.invite(ctx, 1);
        return await(ref);
    }

    @Test
    public void finishedReadsFillARedPacketThatOpensForCoins() throws Exception {
        assertEquals(1, addTask("r1", 1).getTask_check());
        addTask("r1", 2);
        addTask("r2", 2);
        AddTaskBean third = addTask("r3", 2);
        assertEquals(3, third.getTask_count());
        assertEquals(1, third.getRed_packets_num());
        assertEquals(1, redInfo().getCount());

        OpenRedBean opened = open();
        assertEquals(0, opened.getCode());
        assertEquals(10, opened.getCoin());
        assertEquals(0, redInfo().getCount());
        assertEquals(-20, open().getCode());
    }

    @Test
    public void anArticleReadTwiceCountsOnce() throws Exception {
        addTask("twice", 2);
        AddTaskBean again = addTask("twice", 2);
        assertEquals(1, again.getTask_count());
        assertEquals(0, addTask("twice", 1).getTask_check());
    }

    /** On a device not registered yet, add_task registers it first and still sends the article read. */
    @Test
    public void aReadBeforeTheDeviceIsRegisteredCounts() throws Exception {
        com.cmcm.cn.loginsdk.LoginSDK.getInstance().init(ctx, "YOUR_APP_ID", 0, "YOUR_APP_SECRET");
        AppSaveAccountInfoUtils.saveDeviceLoginAccessToken(ctx, "");
        assertEquals(1, addTask("first-read", 2).getTask_count());
    }
}
