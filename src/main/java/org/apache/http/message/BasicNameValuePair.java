// generated-skeleton
package org.apache.http.message;

public class BasicNameValuePair {
}
