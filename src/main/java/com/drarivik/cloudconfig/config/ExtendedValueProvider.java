package com.drarivik.cloudconfig.config;

/**
 * Adds further values on top of ValueProvider for CloudConfigCompat.
 */
public interface ExtendedValueProvider extends ValueProvider {
    
    public String getValueH();

    public String getValueI();
    
    public String getValueJ();

    public String getValueK();

    public String getValueL();

    public String getValueM();
}
