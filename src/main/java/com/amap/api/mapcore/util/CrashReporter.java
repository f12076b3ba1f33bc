/*
 * Singleton that records module failures so that later loads of the same module can be refused. A
 * thread-exception callback formats the thread and throwable and passes them to report. report
 * adds a rule in the RollbackManager and asks CrashCollector to collect crash data, both keyed by
 * the current SdkConfig. checkStored asks the same store whether a module and product are still
 * allowed. init and setConfig must run first, or report fails and its exception is swallowed.
 */
package com.amap.api.mapcore.util;

import android.content.Context;

public class CrashReporter {
	private volatile RollbackManager errorStore = new RollbackManager();
	volatile CrashCollector reporter = new CrashCollector();
	private Context appContext;
	private SdkConfig config;
    private ErrorReporter.ThreadMonitorCallback threadCallback;
    public CrashReporter(){
        threadCallback = new ErrorReporter.ThreadMonitorCallback() {
            @Override
            public final void onThreadException(Thread thread, Throwable throwable) {
                StringBuffer stringBuffer = new StringBuffer();
                // Null thread or throwable gives an empty message; otherwise the text is
                // "THREAD:…THROWABLE:…".
                report(thread == null || throwable == null ? "" : stringBuffer.append("THREAD:" + CrashCollector.describeThread(thread)).append("THROWABLE:" + throwable).toString());
            }
        };
    }
	static final class LazyHolder {
		public static CrashReporter INSTANCE = new CrashReporter();
	}

	public static CrashReporter getInstance() {
		return LazyHolder.INSTANCE;
	}

	public void init(Context context) {
		if (context != null) {
			appContext = context.getApplicationContext();
		}
	}

	public void setConfig(SdkConfig config) {
		this.config = config;
	}

	public void report(String error) {
		try {
			// A null config throws here; the catch below absorbs it, so nothing is recorded.
			errorStore.addRule(appContext, config.getName(), config.getProduct());
			reporter.collectCrashInfo(config);
		}catch (Throwable e){
		}
		
	}

	public boolean checkStored(String moduleName,String appkey,String product) {
		return errorStore.isAllowed(appContext, moduleName, product);
	}

}
