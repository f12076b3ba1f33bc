package com.cmcm.toupai.protocol.base;

import com.cm.gags.ProtocolUtil;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

/**
 * Volley adapter for JSON requests that will be parsed into Java objects by
 * GsonObject.
 */
public class GsonRequest<T> extends Request<T> {

    /**
     * This charset is used for encoding params, encrypting bytes and turning the body into a
     * string.
     */
    protected static final String PROTOCOL_CHARSET = "utf-8";

    /**
     * Content type for request.
     */
    private static final String PROTOCOL_CONTENT_TYPE = String.format(
            "application/json; charset=%s", PROTOCOL_CHARSET);
    private final Response.Listener<T> mListener;
    private Class<T> types;

    /**
     * Make a request and return a parsed object from JSON.
     *
     * @param method        the HTTP method to use
     * @param url           URL to fetch the JSON from
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener, or null to ignore errors.
     * @param types         class the JSON is parsed into
     */
    public GsonRequest(int method, String url, Response.Listener<T> listener,
                       Response.ErrorListener errorListener, Class<T> types) {

        super(method, url, errorListener);
        mListener = listener;

        this.types = types;
    }

    /**
     * reads the first two bytes as a big-endian short, used to check for gzip
     */
    private int getShort(byte[] b) {
        // b[1] is masked to stop sign extension. For example, 0x1f and 0x8b give 7936 | 139 =
        // 8075.
        return (b[0] << 8 | b[1] & 0xff);
    }

    private String getRealString(byte[] data) {

        // Data shorter than two bytes throws here. parseNetworkResponse catches it and returns
        // an error response.
        int magic = getShort(new byte[]{data[0], data[1]});
        boolean isGzip;

        // gzip header bytes 0x1f 0x8b
        isGzip = (magic == 8075);

        InputStream is = new ByteArrayInputStream(data);

        StringBuilder sb = new StringBuilder();
        try {
            /**
             * 检测是否压缩过
             */
            if (isGzip) {
                is = new GZIPInputStream(is);
            }
            // This reader uses the platform default charset. readLine drops line breaks, so lines
            // are joined with no separator.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1000);
            String line = reader.readLine();
            while (line != null) {
                sb.append(line);
                line = reader.readLine();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }

        return sb.toString();
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        try {
            String json = null;
            String contentEncoding = response.headers.get("Content-Encoding");
            // Gzip is only unpacked here when the header says gzip and the magic bytes match.
            // Otherwise the bytes are read as they are.
            if (contentEncoding != null && contentEncoding.equals("gzip")) {
                json = getRealString(response.data);
            } else {
                json = new String(
                        response.data,
                        HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            }

            /**
             * 如果响应被加密，解密响应
             */
            String isCrypt = response.headers.get("X-Video-Crypt");
            // Decryption runs after decompression, so the order of these two steps must stay the
            // same.
            if (isCrypt != null && isCrypt.equals("1")) {
                ProtocolUtil protocol = new ProtocolUtil();
                json = protocol.getRawResponseData(json);
            }

            VolleyLog.d("json:%s", json);
            // Cache headers come from the standard parser here, not from parseCacheHeadersForce.
            return Response.success(new com.google.gson.Gson().fromJson(json, types), HttpHeaderParser
                    .parseCacheHeaders(response));
        } catch (Exception e) {
            e.printStackTrace();
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

}
