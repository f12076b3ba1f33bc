// Stand-in for Android's legacy Apache HTTP client (org.apache.http.legacy): only the members the app calls, over HttpURLConnection.
package org.apache.http.impl.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;

public class DefaultHttpClient implements HttpClient {
    private HttpURLConnection connection;

    @Override
    public HttpResponse execute(HttpPost request) throws IOException {
        connection = (HttpURLConnection) new URL(request.getUri()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        if (request.getEntity() != null) {
            try (InputStream in = request.getEntity().getContent(); OutputStream out = connection.getOutputStream()) {
                copy(in, out);
            }
        }
        int status = connection.getResponseCode();
        InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (body != null) {
            try (InputStream in = body) {
                copy(in, bytes);
            }
        }
        final byte[] content = bytes.toByteArray();
        return new HttpResponse() {
            @Override
            public HttpEntity getEntity() {
                return new HttpEntity() {
                    @Override
                    public InputStream getContent() {
                        return new ByteArrayInputStream(content);
                    }
                };
            }
        };
    }

    @Override
    public ClientConnectionManager getConnectionManager() {
        return new ClientConnectionManager() {
            @Override
            public void shutdown() {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        };
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }
}
