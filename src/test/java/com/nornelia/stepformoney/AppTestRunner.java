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
}
