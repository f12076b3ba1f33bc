package com.nornelia.stepformoney;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.LocalServer;

/**
 * Robolectric with the local replacement server up before the Application starts. The server's classes stay
 * outside the sandbox, so every test class shares one server and what it stored.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        LocalServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(org.junit.runners.model.FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver.")
                // android-all holds a few old org.apache.http classes; the served httpclient's own must be used
                .doNotAcquirePackage("org.apache.http.")
                .build();
    }

    @Override
    protected Class<? extends org.robolectric.TestLifecycle> getTestLifecycleClass() {
        return DeviceLifecycle.class;
    }

    /** As on a device, bindService to the app's step service hands back that service's binder. */
    public static class DeviceLifecycle extends org.robolectric.DefaultTestLifecycle {
        @Override
        public void beforeTest(java.lang.reflect.Method method) {
            super.beforeTest(method);
            android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
            android.content.Intent intent = new android.content.Intent(app, com.belrofen.step.lib.TodayStepService.class);
            org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    intent.getComponent(), org.robolectric.Robolectric.buildService(
                            com.belrofen.step.lib.TodayStepService.class, intent).create().get().onBind(intent));
        }
    }
}
