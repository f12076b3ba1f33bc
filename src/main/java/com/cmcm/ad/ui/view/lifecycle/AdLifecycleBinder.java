/*
 * Singleton that ties an ad view's LifecycleCallback to a host lifecycle. bindLifecycle first
 * looks for an AdLifeCycleFragment through FragmentUtils; if one exists, it installs a wrapper
 * callback on it that clears itself after destroy. Failing that, for an Application context it
 * registers global activity callbacks, remembers the first activity paused after registration as
 * the view's activity, and forwards only that activity's resume and destroy. Any other context
 * binds nothing.
 */
package com.cmcm.ad.ui.view.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.cmcm.ad.data.dataProvider.cache.DataCache;
import com.cmcm.ad.ui.lifecycle.AdLifeCycleFragment;
import com.cmcm.ad.ui.view.base.BaseCmAdView;
import com.cmcm.ad.ui.view.callback.LifecycleCallback;
import com.cmcm.ad.utils.FragmentUtils;

/**
 * <pre>
 *     desc   : 广告view的生命周期支持。
 *              优先绑定到AdLifeCycleFragment；没有时，若上下文是Application，
 *              则通过注册Activity的生命周期监听来实现ad View的生命周期。
 * </pre>
 */

public class AdLifecycleBinder {

    // 记录ad view 和 activity的生命周期绑定关系
    private DataCache<BaseCmAdView, Activity> viewActivityMap = new DataCache<>();


    /**
     * 单例保护
     */
    private AdLifecycleBinder(){

    }

    /**
     * The holder class defers creating the instance until getInstance first touches it, and JVM
     * class initialization makes that creation happen once.
     */
    private static class SingletonHolder{
        public static AdLifecycleBinder instance = new AdLifecycleBinder();
    }

    public static AdLifecycleBinder getInstance(){
        return SingletonHolder.instance;
    }

    /**
     * 对指定的广告view和Activity 进行生命周期的绑定和控制。
     * @param context 有上下文接口Context
     * @param view 广告view实例
     * @param callback 广告里面自定义的处理接口
     */
    public void bindLifecycle(Context context, final BaseCmAdView view, final LifecycleCallback callback){
        // 首先尝试用生命周期的Fragment绑定。
        final AdLifeCycleFragment fragment = FragmentUtils.findLifeCycleFragment(context);
        // The fragment path wins even when the context is an Application; the global activity
        // listener is then never registered.
        if(fragment != null){
            LifecycleCallback innerCallback = new LifecycleCallback() {
                @Override
                public void onResume() {
                    if(callback != null) {
                        callback.onResume();
                    }
                }

                @Override
                public void onDestroy() {
                    if(callback != null) {
                        // The fragment's processor is cleared only when a callback was given,
                        // right after that callback's onDestroy.
                        callback.onDestroy();
                        // 清除已经相关的回调
                        fragment.clearAdProcessor();
                    }
                }
            };
            // 设置到已有的LifeCycleFragment中去。
            fragment.setAdProcessor(innerCallback);
        } else if(context instanceof Application){
            // 对 application 的生命周期进行 监听。
            final Application application = (Application)context;
            final Application.ActivityLifecycleCallbacks life = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // 仅处理与该view绑定的Activity
                    if(view != null && viewActivityMap.get(view) == activity) {
                        callback.onResume();
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Only the first pause is recorded and later ones never replace it; for
                    // example, if A pauses and then B pauses, the view stays bound to A and B's
                    // resume is ignored.
                    if(!viewActivityMap.containsKey(view)) {
                        // 将该Activity记录在表中，后续采用。
                        viewActivityMap.put(view, activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // 查询Activity的相关绑定，进行相关的map清理。
                    if(view != null && viewActivityMap.get(view) == activity) {
                        // Unregistering stops this listener from receiving further activity
                        // events, and removing the entry drops the stored activity before the
                        // callback's onDestroy runs.
                        application.unregisterActivityLifecycleCallbacks(this);
                        viewActivityMap.remove(view);
                        callback.onDestroy();
                    }
                }
            };
            // 注册全局的Activity声明周期监听
            application.registerActivityLifecycleCallbacks(life);
        }
    }
}
