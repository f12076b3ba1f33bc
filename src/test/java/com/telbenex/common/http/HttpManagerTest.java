package com.telbenex.common.http;

import android.app.Application;

import com.telbenex.TestStart;
import com.telbenex.common.http.callback.RequestCallback;
import com.telbenex.common.http.callback2.ResponseCallback;
import com.telbenex.common.http.config.HttpConfig;
import com.telbenex.common.http.model.ApiResponse;
import com.telbenex.common.http.utils.HttpGetHelper;
import com.telbenex.keyboard.commonutils.ItemVisibilityChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpManagerTest {

    public static class Echo {
        Map<String, String> params;
        String fingerprint;
        int seen;
    }

    interface EchoApi {
        @GET("api/echo")
        Call<ApiResponse<Echo>> echo(@Query("id") String id, @Query("ret") Integer ret);

        @GET("api/none")
        Call<ApiResponse<Echo>> none();

        @HttpConfig(readTimeout = 8000, connectTimeout = 6000)
        @GET("api/echo")
        Call<ApiResponse<Echo>> slowEcho(@Query("id") String id);
    }

    private EchoApi api;

    @Before
    public void setUp() {
        LocalServer.start();
        TestStart.boot();
        api = HttpManager.getInstance().createService(EchoApi.class);
    }

    /** Enqueues call and returns {response or null, fail code or null, raw response}. */
    private Object[] enqueue(Call<ApiResponse<Echo>> call) throws Exception {
        final Object[] result = new Object[3];
        final AtomicReference<Boolean> done = new AtomicReference<>(false);
        HttpManager.getInstance().enqueue(call, new ResponseCallback<ApiResponse<Echo>>() {
            @Override
            public void onSuccess(ApiResponse<Echo> response, Response<ApiResponse<Echo>> raw) {
                result[0] = response;
                result[2] = raw;
                done.set(true);
            }

            @Override
            public void onFail(int code, Response response) {
                result[1] = code;
                result[2] = response;
                done.set(true);
            }
        });
        TestStart.await(done::get);
        return result;
    }

    @Test
    public void enqueueReachesTheServerAndParsesTheReply() throws Exception {
        Object[] first = enqueue(api.echo("job-1", null));
        Object[] second = enqueue(api.echo("job-1", null));

        ApiResponse<Echo> reply = (ApiResponse<Echo>) second[0];
        assertNotNull(reply);
        assertEquals(1, reply.returnCode);
        assertEquals("job-1", reply.data.params.get("id"));
        assertEquals(TestStart.ANDROID_ID, reply.data.fingerprint);
        assertEquals(reply.data.seen, ((ApiResponse<Echo>) first[0]).data.seen + 1);
    }

    @Test
    public void returnCodesOtherThanOneFailWithTheKnownCodeElseZero() throws Exception {
        assertEquals(2003, enqueue(api.echo("job-2", 2003))[1]);
        assertEquals(0, enqueue(api.echo("job-2", 77))[1]);
    }

    @Test
    public void httpErrorFailsWithZeroAndTheResponse() throws Exception {
        Object[] result = enqueue(api.none());
        assertEquals(0, result[1]);
        assertEquals(404, ((Response) result[2]).code());
    }

    @Test
    public void executeSyncReturnsTheBody() {
        ApiResponse<Echo> reply = HttpManager.getInstance().executeSync(api.echo("job-3", null));
        assertEquals("job-3", reply.data.params.get("id"));
    }

    private static OkHttpClient clientOf(Call<?> call) throws Exception {
        Object okHttpCall = ItemVisibilityChecker.getFieldValue(call, "delegate");
        return (OkHttpClient) ItemVisibilityChecker.getFieldValue(okHttpCall, "callFactory");
    }

    @Test
    public void httpConfigTimeoutsAreCappedByConnectTimeout() throws Exception {
        OkHttpClient plain = clientOf(api.echo("t", null));
        OkHttpClient custom = clientOf(api.slowEcho("t"));

        assertEquals(5000, plain.readTimeoutMillis());
        assertEquals(10000, plain.connectTimeoutMillis());
        assertEquals(6000, custom.readTimeoutMillis());
        assertEquals(5000, custom.writeTimeoutMillis());
        assertEquals(6000, custom.connectTimeoutMillis());
    }

    @Test
    public void httpGetHelperHandsTheBodyToTheMainThread() throws Exception {
        final AtomicReference<String> body = new AtomicReference<>();
        HttpGetHelper.get("http://api.keyboard.example/api/echo?id=get-1", new RequestCallback() {
            @Override
            public void doGetReqSuccess(String content) {
                body.set(content);
            }

            @Override
            public void doGetReqFail() {
                body.set("failed");
            }
        });
        TestStart.await(() -> body.get() != null);
        assertEquals(true, body.get().contains("\"id\":\"get-1\""));
    }
}
