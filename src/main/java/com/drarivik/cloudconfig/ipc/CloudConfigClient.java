/*
 * Gives app code static accessors for configuration values, which go through the bound remote
 * service in CloudConfigConnector.service when one is connected. The typed getters and
 * getConfigValue fall back to the caller's default, or an empty string, when no service is bound
 * or the call throws RemoteException, so binder errors never reach the caller. getConfigInfos
 * instead returns null when unbound and lets RemoteException reach the caller. refresh,
 * resetConfig and getConfigNames skip the service and call the in-process managers directly.
 */
package com.drarivik.cloudconfig.ipc;

import android.os.RemoteException;

import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;
import com.drarivik.cloudconfig.deepcloudconfig.ConfigManager;
import com.drarivik.cloudconfig.deepcloudconfig.ConfigManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程服务的客户端
 *
 */
public class CloudConfigClient {
	
	/**
	 * Returns "" when the service is unbound or the remote call fails, but a null returned by the
	 * service itself is passed through unchanged.
	 */
	public static String getConfigValue(int id, String name) {
		String value = "";
		if (CloudConfigConnector.service != null) {
			try {
				value = CloudConfigConnector.service.getConfigValue(id, name);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	public static List<ConfigInfo> getConfigInfos(int id, String name) throws RemoteException{
		List<ConfigInfo> infos = null;
		if (CloudConfigConnector.service != null) {
			infos = CloudConfigConnector.service.getConfigInfos(id,name);
		}
		return infos;
	}
	
	public static void refresh() {
		ConfigManager2.getInstance().reload();
	}

	public static void resetConfig(String configMd5) {
		ConfigManager2.getInstance().resetConfig(configMd5);
	}
	
	/**
	 * Reads ConfigManager in the calling process rather than through the service, so the result
	 * reflects this process's manager state.
	 */
	public static List<String> getConfigNames(int id,String name) {
		List<ConfigInfo> infos = ConfigManager.getInstance().getConfigInfos(id,name);
		return extractNames(infos);
	}
	
	public static String getStringValue(int typeId, String typeName,
			String optKey, String dfValue){
		// Seeded with the default so that the caller gets dfValue back both when nothing is bound
		// and when the transaction fails.
		String value = dfValue;
		if (CloudConfigConnector.service != null) {
			try {
				value = CloudConfigConnector.service.getStringValue(typeId, typeName, optKey, dfValue);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	

	public static int getIntValue(int typeId, String typeName,
			String optKey, int dfValue){
		int value = dfValue;
		if (CloudConfigConnector.service != null) {
			try {
				value = CloudConfigConnector.service.getIntValue(typeId, typeName, optKey, dfValue);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	public static long getLongValue(int typeId, String typeName,
			String optKey, long dfValue){
		long value = dfValue;
		if (CloudConfigConnector.service != null) {
			try {
				value = CloudConfigConnector.service.getLongValue(typeId, typeName, optKey, dfValue);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	public static boolean getBooleanValue(int typeId, String typeName,
			String optKey, boolean dfValue){
		boolean value = dfValue;
		if (CloudConfigConnector.service != null) {
			try {
				value = CloudConfigConnector.service.getBooleanValue(typeId, typeName, optKey, dfValue);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	public static double getDoubleValue(int typeId, String typeName,
			String optKey, double dfValue){
		double value = dfValue;
		if (CloudConfigConnector.service != null) {
			try {
				value = CloudConfigConnector.service.getDoubleValue(typeId, typeName, optKey, dfValue);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Maps each ConfigInfo to its getData() value and keeps list order. A null or empty input
	 * gives null, not an empty list, so callers must check for null.
	 */
	private static List<String> extractNames(List<ConfigInfo> infos) {
		List<String> names = null;
		if(infos!=null&&infos.size()>0){
			names = new ArrayList<String>();
			for(ConfigInfo info:infos){
				names.add(info.getData());
			}
		}
		
		return names;
	}
	
}
