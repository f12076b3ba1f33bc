/*
 * Declares an empty final class with no fields or methods.
 */
package com.cm.config2;

public final class EmptyHolder {
}
