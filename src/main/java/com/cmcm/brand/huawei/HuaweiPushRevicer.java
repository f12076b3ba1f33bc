/*
 * Receives HMS push callbacks and forwards them into the SDK. onToken stores a changed token
 * together with the time in seconds and reports it, then broadcasts the token in every case.
 * onPushMsg decodes the payload as UTF-8, parses its head, reports and drops repeated messages,
 * and routes the others by head type. Typed ones go to the message handler and the rest go out as
 * pass-through broadcasts. onEvent pulls the message and head out of a notification-click payload,
 * reports the click and broadcasts it.
 */
package com.cmcm.brand.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.sdk.push.PushManager2;
import com.cmcm.sdk.push.PushMessageHandler;
import com.cmcm.sdk.push.api.CMPushSDKMessage;
import com.cmcm.sdk.push.api.PushBroadcaster;
import com.cmcm.sdk.push.bean.PushMessage;
import com.cmcm.sdk.push.bean.PushMessageHead;
import com.cmcm.sdk.report.ReportManager;
import com.cmcm.sdk.utils.PushLog;
import com.huawei.hms.support.api.push.PushReceiver;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushRevicer extends PushReceiver{
	@Override
	public void onToken(Context context, String token, Bundle extras) {
		PushLog.logDebug("======onToken==========\n" + "+regid:" + token);
		
		HuaweiPushPrefs huaweiPushPrefs = HuaweiPushPrefs.getInstance2(context);
	
		// This assumes a non-null token and context; a null token, or a null prefs instance from a
		// null context, throws here.
		if(!token.equals(huaweiPushPrefs.getRegId())){
			huaweiPushPrefs.setRegId(token);
			
			// The time is stored in seconds, so 12345678 ms becomes 12345.
			long cur_time = System.currentTimeMillis()/1000;
			huaweiPushPrefs.setRegTime(cur_time);
			
			Map<String,String> map = new HashMap<String,String>();
			map.put("platform", "huawei");
			map.put("regtime", String.valueOf(cur_time));
			ReportManager.getInstance().reportRegister(context, "sdk_register_hw", map, 0, null);
		}else{
			// An unchanged token is reported with flag 1 and no event name or map, while a new
			// token is reported with flag 0.
			ReportManager.getInstance().reportRegister(context, "", null,1, null);
		}
		PushBroadcaster.getInstance().sendRegister(context, token, extras, "huawei");
	}
	
	
	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		PushLog.logDebug("======onPushMsg==========");
		String content = null;
		try {
			// If decoding fails, content stays null, and the empty check below then returns false.
			content = new String(msg, "UTF-8");
			PushLog.logDebug("content:" + content);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		CMPushSDKMessage sdkMessage = new CMPushSDKMessage();
		PushMessageHead head = null;
		
		try {
			if (TextUtils.isEmpty(content)) {
				return false;
			}
			
			PushMessage pushMessage = new PushMessage();
			// parseMessage returns the content that all later steps use in place of the raw
			// string.
			content = pushMessage.parseMessage(content);
			head = pushMessage.getHead();
			
			if (head != null) {
				// The first sendReport argument is -1 for a repeated message and 1 for an accepted
				// one; onEvent uses 2, and there the last argument is 1 instead of 0.
				if (pushMessage.isRepeated()) {
					PushManager2.getInstance().sendReport(context, -1, head.getPushId(), head.getMsgId(), "huawei", 0);
					return false;
				} else {
					PushManager2.getInstance().sendReport(context, 1, head.getPushId(), head.getMsgId(), "huawei", 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Both branches set handled to true, so every non-empty, non-repeated message returns
		// true.
		boolean handled = false;
		if (head != null && !TextUtils.isEmpty(head.getType())) {
			PushMessageHandler.handleMessage(context, content, head, "huawei");
			handled = true;
		} else {
			sdkMessage.setContent(content);
			sdkMessage.setMessageId("huawei");
			sdkMessage.setArrived(true);
			sdkMessage.setHead(head);
			PushBroadcaster.getInstance().sendThroughMessage(context, bundle, sdkMessage);
			handled = true;
		}

		
		return handled;
	}
	
	@Override
	public void onEvent(Context context, Event event, Bundle extras) { 
		PushLog.logDebug("======onEvent==========");
		super.onEvent(context, event, extras);
		
		// extras must not be null, or this line throws.
		String message = extras.getString("pushMsg");
		
		CMPushSDKMessage sdkMessage = new CMPushSDKMessage();
		PushMessageHead head = null;
		
	    if (!TextUtils.isEmpty(message)) {
	    	try {
		    	// The payload is read as a JSON array whose first object holds "_cm_msg",
		    	// "_cm_head" or both. With "_cm_msg", the message becomes that value; otherwise it
		    	// is the object without its head, or empty. For example, [{"_cm_head":{},"a":1}]
		    	// gives {"a":1}.
		    	JSONArray jsonArray = new JSONArray(message);
			    JSONObject jsonObject = jsonArray.optJSONObject(0);
			    if (jsonObject != null && (jsonObject.has("_cm_msg") || jsonObject.has("_cm_head") )) {
			    	String headJson = jsonObject.optString("_cm_head");
			    	if (jsonObject.has("_cm_msg")) {
			    		message = jsonObject.optString("_cm_msg");
			    	} else {
			    		jsonObject.remove("_cm_head");
			    		if (jsonObject.length() > 0) {
			    			message = jsonObject.toString();
			    		} else {
			    			message = "";
			    		}
			    	}
			    	
			    	PushMessage pushMessage = new PushMessage();
			    	pushMessage.parseHead(headJson);
			    	head = pushMessage.getHead();
			    	
			    	if (head != null) {
						PushManager2.getInstance().sendReport(context, 2, head.getPushId(), head.getMsgId(), "huawei", 1);
					}
			    } 
	    	} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	    
	    sdkMessage.setContent(message);
	    sdkMessage.setMessageId("huawei");
	    sdkMessage.setHead(head);
	    
	    PushBroadcaster.getInstance().sendNotificationClick(context, extras, sdkMessage);
	}
	
	
	@Override
	public void onPushState(Context context, boolean push){
		// Push state changes are only logged.
		PushLog.logDebug("======onPushState==========");
	}
}
