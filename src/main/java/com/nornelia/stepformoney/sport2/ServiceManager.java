/*
 * Holds one process-wide SportService. getService returns null until setService has been called.
 */
package com.nornelia.stepformoney.sport2;

/**
 * 这里是单例模式
 */

public class ServiceManager {

    private SportService service;

    /**
     * The holder class is initialized on the first getInstance call, so the manager is created
     * lazily and only once.
     */
    private static class SingletonHolder{
        private static ServiceManager instance = new ServiceManager();
    }

    private ServiceManager(){}

    public static ServiceManager getInstance(){
        return SingletonHolder.instance;
    }

    public void setService(SportService service){
        this.service = service;
    }

    public SportService getService(){
        return service;
    }

}
