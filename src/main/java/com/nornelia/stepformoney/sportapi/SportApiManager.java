/*
 * Singleton that holds a single SportApi implementation, stored by setApi and returned by getApi,
 * which returns null until setApi has been called.
 */
package com.nornelia.stepformoney.sportapi;

public class SportApiManager {
    private SportApi api;

    private SportApiManager() {
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static SportApiManager instance = new SportApiManager();
    }

    public static SportApiManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setApi(SportApi api) {
        this.api = api;
    }

    public SportApi getApi() {
        return api;
    }
}
