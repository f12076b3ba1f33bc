package com.cmcm.ad.data.cache.spi;

/**
 * A marker interface to tag a class with some additional optional interface or
 * methods.
 */
public interface AdTag {

}
