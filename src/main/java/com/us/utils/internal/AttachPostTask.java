/*
 * Sends one feedback report to the report URL on a background thread, appended to a request's
 * JSON. Callers call prepare with the report and request, then execute the task. doInBackground
 * reads the fields that prepare filled and passes the callback field to HttpUtils.request.
 */
package com.us.utils.internal;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cmcm.report.listener.AdListener;
import com.us.imp.internal.loader.AdConfig;
import com.us.imp.internal.loader.FeedbackReport;
import com.us.imp.internal.loader.RequestInfo;
import com.us.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class AttachPostTask extends AsyncTask<Object, Void, Object>{
	private RequestInfo requestInfo;
	private List<FeedbackReport> attachments;
	private AdListener callback;
	@Override
	protected Object doInBackground(Object... params) {
		if(requestInfo!=null){
			String request = requestInfo.toJson();
			String attach = null;
			// With no attachments, attach stays null, so the check below skips the request
			// entirely.
			if(attachments!=null&&attachments.size()!=0){
				StringBuilder ab = new StringBuilder();
				ab.append("&attach=[");
				boolean first = true; 
				for(FeedbackReport a: attachments){
					// A comma goes before every report but the first, so two reports A and B give
					// &attach=[A,B].
					if(first){first = false;}else{ab.append(",");}
					ab.append(a.toJson());
				}
				ab.append("]");
				attach = ab.toString();
			}
			if(!TextUtils.isEmpty(request)&&!TextUtils.isEmpty(attach))
				HttpUtils.request(AdConfig.getReportUrl(), request + attach,callback);
		}
		return  null;
	}
	/**
	 * Replaces any earlier attachments with a one-element list. It must run before execute, or
	 * doInBackground finds requestInfo null and sends nothing.
	 */
	public final void prepare(FeedbackReport attachment,RequestInfo request){
		this.requestInfo = request;
		attachments = new ArrayList<FeedbackReport>();
		attachments.add(attachment);
	}
	/**
	 * After this, any later request from the task is handed a null listener.
	 */
	public final void clearCallback(){
		this.callback  = null;
	}
}
