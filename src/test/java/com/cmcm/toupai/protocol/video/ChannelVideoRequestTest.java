package com.cmcm.toupai.protocol.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.cm.gags.common.AppContext;
import com.cmcm.onews.NewsTestSupport;
import com.cmcm.toupai.protocol.base.BaseRequest;
import com.cmcm.toupai.protocol.base.GsonRequest;
import com.cmcm.toupai.protocol.reponse.ChannelVideoInfoResponse;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.NewsEndpoints;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelVideoRequestTest {

    private Object load(ChannelVideoRequest request) throws Exception {
        final Object[] result = new Object[1];
        request.request(new BaseRequest.Listener<ChannelVideoInfoResponse>() {
            @Override
            public void onSuccess(ChannelVideoInfoResponse response) {
                result[0] = response;
            }

            @Override
            public void onFailure(Throwable t) {
                result[0] = t;
            }
        });
        for (int i = 0; i < 750 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    /** The short-video list: a channel's page comes from video/list with the cursor for the next page. */
    @Test
    public void channelPageAndNextOffset() throws Exception {
        NewsTestSupport.initSdk();
        AppContext.setContext(RuntimeEnvironment.getApplication());
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4");
        NewsEndpoints.publishVideo("7", "{\"vid\":\"v1\",\"title\":\"Cat\",\"url\":\"http://mp.videohost.example/v1.mp4\"}");
        NewsEndpoints.publishVideo("7", "{\"vid\":\"v2\",\"title\":\"Dog\",\"url\":\"http://mp.videohost.example/v2.mp4\"}");

        Object first = load(ChannelVideoRequest.create("1", "1", "7", 0x1a, 1, null, null, 0));
        assertTrue(String.valueOf(first), first instanceof ChannelVideoInfoResponse);
        ChannelVideoInfoResponse page = (ChannelVideoInfoResponse) first;
        assertEquals("v2", page.data.get(0).getVideoID());
        assertEquals("1", page.offset);

        ChannelVideoInfoResponse next = (ChannelVideoInfoResponse) load(
                ChannelVideoRequest.create("1", "2", "7", 0x1a, 1, page.offset, null, 0));
        assertEquals("Cat", next.data.get(0).getTitle());
    }

    /** A cut-off body is handed on as an error, not as a null response that crashes the delivery. */
    @Test
    public void cutOffBodyIsAParseError() {
        Response<ChannelVideoInfoResponse> parsed = new GsonRequest<ChannelVideoInfoResponse>(1,
                "http://api.example/", null, null, ChannelVideoInfoResponse.class) {
            Response<ChannelVideoInfoResponse> parse(NetworkResponse r) {
                return parseNetworkResponse(r);
            }
        }.parse(new NetworkResponse("{\"ret\":0,\"data\":[".getBytes()));
        assertFalse(parsed.isSuccess());
    }
}
