/*
 * Push channel backed by the HMS agent. startPush seeds channelId from the stored registration id,
 * then requests a token and broadcasts a "register" command carrying the status code, message and
 * token when they are present. stopPush deletes the stored token through HMS, clears the stored id
 * and time, and broadcasts "unregister". getToken and getLastTime read the same preferences,
 * falling back to null and 0 when no instance exists. Alias and tag calls do nothing for this
 * channel.
 */
package com.cmcm.brand.huawei;

import android.content.Context;

import com.cmcm.sdk.push.PushChannel;
import com.cmcm.sdk.push.api.PushCommand;
import com.cmcm.sdk.utils.PushLog;
import com.cmcm.sdk.utils.PushUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.TokenResult;

import java.util.ArrayList;

public class HuaweiPushAdapter  extends PushChannel {
	
	@Override
	public void startPush(final Context context) {
		
		HuaweiPushPrefs prefs = HuaweiPushPrefs.getInstance2(context);
		if (prefs != null) {
			channelId = prefs.getRegId();
		}
		
		HMSAgent.Push.getToken(new GetTokenHandler() {
			@Override
			public void onResult(int rtnCode, TokenResult getTokenResult) {
				PushCommand pushCommand = new PushCommand();
				pushCommand.setCommand("register");
				pushCommand.setPlatform("huawei");
				
				if(getTokenResult != null){
					if(getTokenResult != null && getTokenResult.getStatus() != null){
						pushCommand.setResultCode(getTokenResult.getStatus().getStatusCode());
						pushCommand.setReason(getTokenResult.getStatus().getStatusMessage());
					}

					if(getTokenResult != null && getTokenResult.getTokenRes() != null){
						ArrayList<String> args = new ArrayList<String>();
						// The token becomes the command's single argument.
						args.add(getTokenResult.getTokenRes().getToken());
						pushCommand.setCommandArguments(args);
					}
				}
				
				PushLog.logDebug("华为打开push  \n+" +"rtnCode" +rtnCode);
				PushUtils.broadcastResult(context, pushCommand);
			}
		});
	}
	
	

	
	@Override
	public void setAlias(Context context, String alias) {
	}

	@Override
	public void removeAlias(Context context, String alias) {
	}
	
	@Override
	public void setTag(Context context, String tag) {
	}

	@Override
	public void removeTag(Context context, String tag) {
	}
	
	@Override
	public void stopPush(Context context) {
		// prefs is null only when the context is null and no instance exists yet; in that case
		// nothing is deleted and no unregister command is broadcast.
		HuaweiPushPrefs prefs = HuaweiPushPrefs.getInstance2(context);
		if (prefs != null) {
			HMSAgent.Push.deleteToken(prefs.getRegId());
			prefs.setRegTime(0);
			// Through HuaweiPushPrefs.setRegId, the id being cleared is first copied into the
			// old-id key.
			prefs.setRegId("");
			
			PushCommand pushCommand = new PushCommand();
			pushCommand.setCommand("unregister");
			pushCommand.setPlatform("huawei");
			
			PushLog.logDebug("华为关闭push成功");
			PushUtils.broadcastResult(context, pushCommand);
		}
	}
	
	@Override
	public String getToken(Context context) {
		HuaweiPushPrefs prefs = HuaweiPushPrefs.getInstance2(context);
		if (prefs != null) {
			return prefs.getRegId();
		}
		return null;
	}
	
	@Override
	public long getLastTime(Context context) {
		HuaweiPushPrefs prefs = HuaweiPushPrefs.getInstance2(context);
		if (prefs != null) {
			return prefs.getRegTime();
		}
		return 0;
	}
	
}
