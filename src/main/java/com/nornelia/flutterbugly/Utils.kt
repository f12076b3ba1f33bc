/*
 * Turns the channel's error map into a FlutterException. "message" becomes its message, and each
 * map in "trace" becomes one StackTraceElement.
 */
package com.nornelia.flutterbugly

object Utils {
    fun create(exception: Map<String, Any>): FlutterException {
        val message = exception["message"] as? String
        @Suppress("UNCHECKED_CAST")
        val trace = exception["trace"] as? List<Map<String, Any>>
        val error = FlutterException(message)
        // An absent or non-list trace yields an empty list.
        val stackTrace = trace?.map { parseStackTraceElement(it) }.orEmpty()

        // Replaces the frames captured when the exception was built with the parsed ones.
        error.stackTrace = stackTrace.toTypedArray()
        return error
    }

    private fun parseStackTraceElement(map: Map<String, Any>): StackTraceElement {
        // A missing class or method becomes an empty string, while library may stay null as the
        // file name.
        val className = map["class"] as? String ?: ""
        val methodName = map["method"] as? String ?: ""
        val library = map["library"] as? String
        val line = map["line"] as Int

        return StackTraceElement(className, methodName, library, line)
    }
}
