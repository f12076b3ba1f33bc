/*
 * Levelled logging contract with a message-only form and a message-plus-throwable form for each of
 * verbose, debug, info, warn and error; LogcatLogger is the implementation shown.
 */
package com.cmcm.ad.data.core;

public interface Logger {
    void verbose(final String message);

    void verbose(final String message, final Throwable t);

    void info(final String message);

    void info(final String message, final Throwable t);

    void debug(final String message);

    void debug(final String message, final Throwable t);

    void warn(final String message);

    void warn(final String message, final Throwable t);

    void error(final String message);

    void error(final String message, final Throwable t);

}
