// Stand-in for Android's legacy Apache HTTP client (org.apache.http.legacy): only the members the app calls, over HttpURLConnection.
package org.apache.http.entity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;

public class ByteArrayEntity implements HttpEntity {
    private final byte[] content;

    public ByteArrayEntity(byte[] content) {
        this.content = content;
    }

    public byte[] getBytes() {
        return content;
    }

    @Override
    public InputStream getContent() {
        return new ByteArrayInputStream(content);
    }
}
