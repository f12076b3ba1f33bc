/*
 * Declares two accessors, each supplying one string: public text and return text.
 */
package com.amap.api.mapcore.util;

public interface TextProvider {
    String getPublicText();
    String getReturnText();
}
