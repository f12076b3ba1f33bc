/*
 * Adds version, language, country, server host, product and source identifiers to ValueProvider.
 * CloudConfigCompat exposes each of them except the server host.
 */
package com.drarivik.cloudconfig.config;

public interface ExtendedValueProvider extends ValueProvider {
    
    public String getVersionCode();

    public String getLanguage();
    
    public String getCountry();

    public String getServerHost();

    public String getProductId();

    public String getUtmSource();
}
