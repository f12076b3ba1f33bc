/*
 * Keeps a static registry of named services, each built on its first request and then shared. The
 * static block registers the dialog service under its name. getService looks up that name's
 * fetcher and returns its single instance, or null when nothing is registered under the name.
 */
package com.cmcm.stimulate;

import android.util.ArrayMap;

import com.cmcm.stimulate.dialog.service.DialogService;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BusinessService {
    /**
     * Written only from the static initializer, through the private registerService, and only read
     * after that.
     */
    private static final ArrayMap<String, ServiceFetcher<?>> SERVICE_FETCHERS = new ArrayMap<>();

    static {
        registerService(ServiceName.DIALOG, new AbstractStaticManagerFetcher<DialogService>() {
            @Override
            public DialogService createService() {
                return new DialogService();
            }
        });
    }

    private BusinessService() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(@BusinessService.ServiceName String name) {
        ServiceFetcher<?> fetcher = SERVICE_FETCHERS.get(name);
        // The cast to T is unchecked and erased, so a caller that asks for the wrong type fails
        // with ClassCastException where it uses the result, not here.
        return fetcher != null ? (T) fetcher.getService() : null;
    }

    private static <T> void registerService(String name, ServiceFetcher<T> fetcher) {
        SERVICE_FETCHERS.put(name, fetcher);
    }

    @Retention(RetentionPolicy.CLASS)
    public @interface ServiceName {
        String DIALOG = "dialog";
    }

    interface ServiceFetcher<T> {
        T getService();
    }


    abstract static class AbstractStaticManagerFetcher<T> implements ServiceFetcher<T> {
        private T mInstance;

        AbstractStaticManagerFetcher() {
        }

        @Override
        public T getService() {
            // Locking on the fetcher means concurrent first calls run createService once; later
            // calls still take the lock before returning the cached instance.
            synchronized (this) {
                if (mInstance == null) {
                    mInstance = createService();
                }
                return mInstance;
            }
        }

        public abstract T createService();
    }
}
