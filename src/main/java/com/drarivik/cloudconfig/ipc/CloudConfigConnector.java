/*
 * Holds the process-wide handle to CloudConfigService. bind starts an asynchronous bind, and the
 * connection callbacks publish or clear the static service field that CloudConfigClient reads.
 * Until onServiceConnected runs, service stays null and client calls return their defaults.
 */
package com.drarivik.cloudconfig.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 远程服务的连接器
 *
 */
public class CloudConfigConnector {
    
    public static ICloudConfigService service;
    private static ServiceConnection connection;

    public static void bind(Context context) {
    	connection = new ServiceConnection() {
            
            @Override
            public void onServiceDisconnected(ComponentName name) {
            	CloudConfigConnector.service = null;
            }
            
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
            	CloudConfigConnector.service = ICloudConfigService.Stub.asInterface(service);
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running, and bindService returns
        // before either callback fires.
        context.bindService(new Intent(context, CloudConfigService.class), connection, Context.BIND_AUTO_CREATE);
    }
    
    public static void unbind(Context context) {
    	if(connection != null) {
            context.unbindService(connection);
            connection = null;
        }
    }
}
