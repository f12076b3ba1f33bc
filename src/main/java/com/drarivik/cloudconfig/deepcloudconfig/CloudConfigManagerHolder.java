/*
 * Gives the app one shared entry point for cloud config: init checks its arguments, hands the
 * context and provider values to DeviceInfo, CloudConfigCompat and ConfigManager2, and then starts
 * the first refresh. refreshConfig and release act later on the same ConfigManager2 singleton that
 * init configured. clearCache goes through ConfigManager, a different singleton. connect and
 * disconnect bind and unbind CloudConfigConnector with the caller's context.
 */
package com.drarivik.cloudconfig.deepcloudconfig;

import android.content.Context;
import android.text.TextUtils;

import com.drarivik.cloudconfig.config.CloudConfigCompat;
import com.drarivik.cloudconfig.config.ExtendedValueProvider;
import com.drarivik.cloudconfig.init.DeviceInfo;
import com.drarivik.cloudconfig.ipc.CloudConfigConnector;

public class CloudConfigManagerHolder {

    private static CloudConfigManagerHolder instance;

    /**
     * 获取唯一实例
     *
     */
    public static CloudConfigManagerHolder getInstance() {
        // Double-checked lazy creation: the outer test skips the lock once the instance exists,
        // and the inner test stops two threads that both saw null from each building one. The lock
        // is the ConfigManager2 class object, so it is shared with any other code that
        // synchronizes on that class.
        if (instance == null) {
            synchronized (ConfigManager2.class) {
                if (instance == null) {
                    instance = new CloudConfigManagerHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private CloudConfigManagerHolder() {
    }



    /**
     * 初始化配置方法
     * @param context
     * @param isDebugEnable
     * @param isRepeatableQuery
     * @param isDataManager
     * @param innerExtendCallBack      内部参数属性配置类
     * @param callback                 回调接口
     */
    public void init(Context context, boolean isDebugEnable, boolean
            isRepeatableQuery, boolean isDataManager, ExtendedValueProvider innerExtendCallBack,ConfigCallback callback) {
        // A missing context or provider, or an empty getServerHost(), stops init with
        // IllegalAccessError before any state is set.
        if (context == null) {
            throw new IllegalAccessError("init error, the context is empty, please check...");
        }
        if (innerExtendCallBack == null) {
            throw new IllegalAccessError("init error, the innerExtendCallBack is empty, please check...");
        }
       if (TextUtils.isEmpty(innerExtendCallBack.getServerHost())) {
            throw new IllegalAccessError("init error, the extendCallBack.getProduct() is empty, please check...");
        }

        if (TextUtils.isEmpty(innerExtendCallBack.getServerHost())) {
            throw new IllegalAccessError("init error, the extendCallBack.getChannelId() is empty, please check...");
        }

        //设置context
        DeviceInfo.setAppContext(context);
        // The provider is registered with CloudConfigCompat before DeviceInfo.init and
        // ConfigManager2 are set up from its values.
        CloudConfigCompat.initialize(innerExtendCallBack);

        // isRepeatableQuery reaches both DeviceInfo here and ConfigManager2.configure on the next
        // call.
        DeviceInfo.init(innerExtendCallBack.getConfigPackageName(), innerExtendCallBack.getServerHost(), isDebugEnable, isRepeatableQuery);

        // configure and setCallback both run before refreshConfig, so the flags and callback are
        // already in place when the first refresh starts.
        ConfigManager2.getInstance().configure(isRepeatableQuery, isDataManager);

        //设置回调接口
        ConfigManager2.getInstance().setCallback(callback);
        //刷新配置
        ConfigManager2.getInstance().refreshConfig();
    }


    public void clearCache() {
        // Uses ConfigManager, not the ConfigManager2 that the other methods here use.
        ConfigManager.getInstance().clearCache();
    }

    public void refreshConfig() {
        ConfigManager2.getInstance().refreshConfig();
    }

    @Deprecated
    public void release() {
        // Resets ConfigManager2 state; init sets it up again.
        ConfigManager2.getInstance().reset();
    }

    /**
     * 连接方法
     *
     */
    public void connect(Context context) {
        CloudConfigConnector.bind(context);
    }

    /**
     * 方法解绑定
     *
     */
    public void disconnect(Context context) {
        CloudConfigConnector.unbind(context);
    }

}
