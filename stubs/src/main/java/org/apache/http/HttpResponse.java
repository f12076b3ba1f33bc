// Stand-in for Android's legacy Apache HTTP client (org.apache.http.legacy): only the members the app calls, over HttpURLConnection.
package org.apache.http;

public interface HttpResponse {
    HttpEntity getEntity();
}
