/*
 * Android service that exposes the configuration stores to other processes through a binder.
 * onCreate builds one CloudConfigBinder per service instance, and onBind hands that same object to
 * every binding client. The binder's methods forward each call to ConfigManager, ConfigManager2 or
 * ConfigCache in this process. The Stub's onTransact unpacks the arguments and writes the replies
 * around these calls.
 */
package com.drarivik.cloudconfig.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.drarivik.cloudconfig.deepcloudconfig.ConfigCache;
import com.drarivik.cloudconfig.deepcloudconfig.ConfigInfo;
import com.drarivik.cloudconfig.deepcloudconfig.ConfigManager;
import com.drarivik.cloudconfig.deepcloudconfig.ConfigManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程服务类
 *
 */
public class CloudConfigService extends Service {
        
        private CloudConfigBinder binder;
        
        @Override
        public IBinder onBind(Intent intent) {
                // Returns the binder built in onCreate, which the framework runs before onBind.
                return this.binder;
        }
        
        @Override
        public void onCreate() {
                super.onCreate();
                this.binder = new CloudConfigBinder();
        }
        
        /**
         * Remote calls arrive on binder threads, so the managers called here may be entered from
         * several threads at once.
         */
        private final class CloudConfigBinder extends ICloudConfigService.Stub {
                
                @Override
                public String getConfigValue(int funId, String configName) throws RemoteException {
                        return ConfigManager.getInstance().getConfigValue(funId, configName);
                }

                @Override
                public List<ConfigInfo> getConfigInfos(int funId,String configName)
                		throws RemoteException {
            			return ConfigManager.getInstance().getConfigInfos(funId,configName);
                }
                @Override
                public void refresh() throws RemoteException {
                	ConfigManager2.getInstance().reload();
                }
                
                @Override
                public void resetConfig(String configMd5) throws RemoteException {
                	ConfigManager2.getInstance().resetConfig(configMd5);
				}

				@Override
				public List<String> getConfigNames(int funId, String configName)
						throws RemoteException {
					// Builds the names in the service process, so only strings cross the binder
					// and full ConfigInfo objects do not.
					List<ConfigInfo> infos = ConfigManager.getInstance().getConfigInfos(funId,configName);
					return extractNames(infos);
				}

				@Override
				public String getStringValue(int typeId, String typeName,
						String optKey, String dfValue) throws RemoteException {
					// The caller's default is passed through to ConfigCache, which decides when to
					// return it; the other typed getters below follow the same pattern.
					return ConfigCache.getString(typeId, typeName, optKey, dfValue);
				}

				@Override
				public int getIntValue(int typeId, String typeName,
						String optKey, int dfValue) throws RemoteException {
					return ConfigCache.getInt(typeId, typeName, optKey, dfValue);
				}

				@Override
				public long getLongValue(int typeId, String typeName,
						String optKey, long dfValue) throws RemoteException {
					return ConfigCache.getLong(typeId, typeName, optKey, dfValue);
				}

				@Override
				public boolean getBooleanValue(int typeId, String typeName,
						String optKey, boolean dfValue) throws RemoteException {
					return ConfigCache.getBoolean(typeId, typeName, optKey, dfValue);
				}

				@Override
				public double getDoubleValue(int typeId, String typeName,
						String optKey, double dfValue) throws RemoteException {
					return ConfigCache.getDouble(typeId, typeName, optKey, dfValue);
				}
                
        }
		/**
		 * Same mapping as the client's helper: list order is kept, and a null or empty input gives
		 * null, which writeStringList then sends as a null list.
		 */
		private List<String> extractNames(List<ConfigInfo> infos) {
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
