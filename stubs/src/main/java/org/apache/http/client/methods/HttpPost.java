// Stand-in for Android's legacy Apache HTTP client (org.apache.http.legacy): only the members the app calls, over HttpURLConnection.
package org.apache.http.client.methods;

import org.apache.http.HttpEntity;

public class HttpPost {
    private final String uri;
    private HttpEntity entity;

    public HttpPost(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

    public HttpEntity getEntity() {
        return entity;
    }
}
