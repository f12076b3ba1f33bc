/*
 * Reports an error as a type string, a numeric code and a message.
 */
package com.cmcm.ad.f.callback;

public interface ErrorReporter {
    void onErrorReport(String errorType, int errorCode, String errorMessage);
}
