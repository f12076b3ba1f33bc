/*
 * Base request parameters for subclasses: the host and path come from AdConfig's test settings,
 * result starts at -1, and the list begins with the pair v=25.
 */
package com.us.imp.internal.loader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	protected String packageName;
	protected String suggestion;
	protected int result;
	protected List<NameValuePair> params;

	public RequestParams() {
		packageName = AdConfig.getTestSdkHost();
		suggestion = AdConfig.getTestSdkPath();
		result = -1;
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("v", "25"));
	}
}
