// Stand-in for Android's legacy Apache HTTP client (org.apache.http.legacy): only the members the app calls, over HttpURLConnection.
package org.apache.http.client;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;

public interface HttpClient {
    HttpResponse execute(HttpPost request) throws IOException;

    ClientConnectionManager getConnectionManager();
}
