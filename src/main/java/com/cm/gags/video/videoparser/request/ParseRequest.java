/*
 * Parses a tagged key and reports the outcome to a ParseScheduler.ResultListener on the UI thread.
 * parse returns false for a key without the start tag and otherwise promises a callback.
 * extractContent takes the text after the start tag, up to the end tag or the end of the key, and
 * decodes it. fetch builds a signed query and waits on a shared lock for up to 10 seconds for a
 * result code. It then reports that code and URI, or -1 if the code never arrived. Content that is
 * empty after extraction is reported as -1 at once.
 */
package com.cm.gags.video.videoparser.request;

import android.text.TextUtils;

import com.cm.gags.common.StringCodec;
import com.cm.gags.common.ThreadDispatcher;
import com.cm.gags.common.VideoParseResult;
import com.cm.gags.video.videoparser.ParseScheduler;

public class ParseRequest {

    private static final           String START_TAG = "";
    private static final           String END_TAG   = "";
    private static ParseRequest m_Instance = null;
    private static Object            lock       = new Object();

    /**
     * Created lazily on first use and reused for every later call.
     */
    public static ParseRequest getInstance() {
        if (m_Instance == null) {
            m_Instance = new ParseRequest();
        }
        return m_Instance;
    }

    public static String encodeKey(String key) {
        return START_TAG + StringCodec.encode(key);
    }

    private String extractContent(String key) {
        if (TextUtils.isEmpty(key)) {
            return START_TAG;
        }
        String ret = null;
        int start = key.indexOf(START_TAG);
        if (start != -1) {
            int end = key.indexOf(END_TAG, start);
            end = ((end == -1) ? key.length() : end);
            // The content starts four characters past the position where the start tag was found.
            // It ends at the first end tag after that, or at the end of the key.
            ret = key.substring(start + 4, end);
        }
        // Only non-empty content is decoded. When the tag is absent, null is returned unchanged.
        if (!TextUtils.isEmpty(ret)) {
            ret = StringCodec.decode(ret);
        }
        return ret;
    }

    private void fetch(String content, final ParseScheduler.ResultListener listener) {
        String rawQuery = SignedQueryBuilder.buildSignedQuery(content);
        final String request = String.format("", rawQuery);
        final VideoParseResult tempResult = new VideoParseResult();
        // Integer.MAX_VALUE marks "no result yet". Any other code means the result was filled in.
        tempResult.resultCode = Integer.MAX_VALUE;
        ThreadDispatcher.postToFile(new Runnable() {
            @Override
            public void run() {
            }
        });
        final VideoParseResult result = new VideoParseResult();
        // The marker is tested and waited on under the same monitor, so the wait starts only while
        // the marker is still set.
        synchronized (lock) {
            try {
                // wait up to 10s for a result code to be filled in
                if (tempResult.resultCode == Integer.MAX_VALUE) {
                    lock.wait(10000);
                }
                // After a wake-up or the 10 s timeout, a marker that is still set becomes
                // resultCode -1. Otherwise the code and URI are copied into the result that gets
                // reported.
                if (tempResult.resultCode == Integer.MAX_VALUE) {
                    result.resultCode = -1;
                } else {
                    result.resultCode = tempResult.resultCode;
                    result.videoUri = tempResult.videoUri;
                }
            } catch (InterruptedException e) {
            }
        }
        // The listener is always called on the UI thread, whatever happened above.
        ThreadDispatcher.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    public boolean parse(final String key, final ParseScheduler.ResultListener listener) {
        // Returning false tells ParseScheduler to send the null result itself.
        if (!key.contains(START_TAG)) {
            return false;
        }
        String content = extractContent(key);
        if (!TextUtils.isEmpty(content)) {
            fetch(content, listener);
        } else {
            ThreadDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VideoParseResult result = new VideoParseResult();
                    result.resultCode = -1;
                    listener.onResult(result);
                }
            });
        }
        // true means this class has taken on sending the listener callback.
        return true;
    }
}
