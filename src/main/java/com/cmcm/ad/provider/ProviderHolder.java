/*
 * Process-wide singleton that holds the AdFilter in use. While none is set, getProvider returns a
 * new DefaultProvider on each call. Calling setProvider with null brings back that fallback.
 */
package com.cmcm.ad.provider;

import com.cmcm.ad.fetch.filter.AdFilter;

public class ProviderHolder {
    private static volatile ProviderHolder instance = null;
    private AdFilter provider = null;

    private ProviderHolder(){}

    public static ProviderHolder getInstance(){
        if (instance == null){
            synchronized (ProviderHolder.class){
                if (instance == null){
                    instance = new ProviderHolder();
                }
            }
        }

        return instance;
    }

    public AdFilter getProvider(){

        return provider == null ? new DefaultProvider() : provider;
    }

    public void setProvider(AdFilter provider){

        this.provider = provider;
    }
}
