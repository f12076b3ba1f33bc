/*
 * Message-only Throwable that Utils.create fills with Flutter stack frames.
 */
package com.nornelia.flutterbugly

class FlutterException(message: String?) : Throwable(message)
