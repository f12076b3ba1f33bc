package com.telbenex.common.http;

import android.app.Application;

import com.telbenex.TestStart;
import com.telbenex.common.http.callback.RequestCallback;
import com.telbenex.common.http.callback2.DownloadListener2;
import com.telbenex.common.http.callback2.ResponseCallback;
import com.telbenex.common.http.config.HttpConfig;
import com.telbenex.common.http.model.ApiResponse;
import com.telbenex.common.http.utils.HttpGetHelper;
import com.telbenex.keyboard.commonutils.ItemVisibilityChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;

import io.reactivex.Observable;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.internal.tls.OkHostnameVerifier;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class HttpManagerTest {

    public static class Echo {
        Map<String, String> params;
        String fingerprint;
        int seen;
    }

    interface EchoApi {
        @GET("api/echo")
        Call<ApiResponse<Echo>> echo(@Query("id") String id, @Query("ret") Integer ret);

        @GET("api/echo")
        Observable<ApiResponse<Echo>> observe(@Query("id") String id);

        @GET("api/none")
        Call<ApiResponse<Echo>> none();

        @GET("api/none")
        Call<ResponseBody> noneBody();

        @GET("api/echo")
        Call<File> download(@Query("id") String id);

        @HttpConfig(readTimeout = 8000, connectTimeout = 6000)
        @GET("api/echo")
        Call<ApiResponse<Echo>> slowEcho(@Query("id") String id);
    }

    private EchoApi api;

    @Before
    public void setUp() {
        // Android's platform default, which HttpsUtils' verifier defers to; the JVM's rejects every host.
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        TestStart.boot();
        api = HttpManager.getInstance().createService(EchoApi.class);
    }

    /** Enqueues call and returns {response or null, fail code or null, raw response}. */
    private Object[] enqueue(Call<ApiResponse<Echo>> call) throws Exception {
        return enqueue(call, 4);
    }

    private Object[] enqueue(Call<ApiResponse<Echo>> call, int maxRetryTime) throws Exception {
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
        }, false, maxRetryTime);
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
    public void bodyDownloadFailureReachesTheCallbackWithoutAListener() throws Exception {
        final AtomicReference<String> result = new AtomicReference<>();
        HttpManager.getInstance().downloadBodyWithCallback(api.noneBody(), null, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                result.set("response");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                result.set("failure");
            }
        });
        TestStart.await(() -> result.get() != null);
        assertEquals("failure", result.get());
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
    public void httpConfigClientStaysWithItsOwnMethod() throws Exception {
        clientOf(api.slowEcho("t"));
        OkHttpClient plain = clientOf(api.echo("t", null));

        assertEquals(5000, plain.readTimeoutMillis());
        assertEquals(10000, plain.connectTimeoutMillis());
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

    @Test
    public void anotherHttpsBaseUrlGoesThroughTheSameStack() {
        EchoApi secure = HttpManager.getInstance().createService("https://api.keyboard.example/", EchoApi.class);
        ApiResponse<Echo> reply = HttpManager.getInstance().executeSync(secure.echo("tls-1", null));
        assertEquals("tls-1", reply.data.params.get("id"));
    }

    @Test
    public void downloadWritesTheBodyToAFileAndReportsProgress() throws Exception {
        final AtomicReference<File> file = new AtomicReference<>();
        final long[] progress = {0};
        final boolean[] started = {false};
        HttpManager.getInstance().download(api.download("dl-1"), new DownloadListener2() {
            @Override
            public void onStart() {
                started[0] = true;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(code + " " + msg);
            }

            @Override
            public void onProgress(long p, long total) {
                progress[0] = p;
            }

            @Override
            public void onComplete(File f) {
                file.set(f);
            }
        });
        TestStart.await(() -> file.get() != null);

        String content = new String(Files.readAllBytes(file.get().toPath()), StandardCharsets.UTF_8);
        assertEquals(true, content.contains("\"id\":\"dl-1\""));
        assertEquals(true, started[0]);
        assertEquals(file.get().length(), progress[0]);
    }

    /** Fails the first failures tries with an IOException, counting every try. */
    private static Interceptor failing(final int failures, final AtomicInteger tries) {
        return chain -> {
            if (tries.incrementAndGet() <= failures) {
                throw new IOException("connection reset");
            }
            return chain.proceed(chain.request());
        };
    }

    @Test
    public void transportFailuresAreRetriedUpToTheLimit() throws Exception {
        AtomicInteger tries = new AtomicInteger();
        EchoApi flaky = HttpManager.getInstance().createService("https://api.keyboard.example/", EchoApi.class, failing(2, tries));
        Object[] result = enqueue(flaky.echo("retry-1", null), 4);
        assertEquals("retry-1", ((ApiResponse<Echo>) result[0]).data.params.get("id"));
        assertEquals(3, tries.get());

        AtomicInteger tries2 = new AtomicInteger();
        EchoApi broken = HttpManager.getInstance().createService("https://api.keyboard.example/", EchoApi.class, failing(100, tries2));
        assertEquals(0, enqueue(broken.echo("retry-2", null), 2)[1]);
        assertEquals(2, tries2.get());
    }

    @Test
    public void observableRepliesArriveOnTheMainThread() throws Exception {
        final AtomicReference<ApiResponse<Echo>> reply = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        HttpManager.getInstance().subscribeObservable(api.observe("rx-1"), new ResponseCallback<ApiResponse<Echo>>() {
            @Override
            public void onSuccess(ApiResponse<Echo> response, Response<ApiResponse<Echo>> raw) {
                thread.set(Thread.currentThread());
                reply.set(response);
            }

            @Override
            public void onFail(int code, Response response) {
                throw new AssertionError("failed " + code);
            }
        });
        TestStart.await(() -> reply.get() != null);
        assertEquals("rx-1", reply.get().data.params.get("id"));
        assertEquals(android.os.Looper.getMainLooper().getThread(), thread.get());
    }
}
