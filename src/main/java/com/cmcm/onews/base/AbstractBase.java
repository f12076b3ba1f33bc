/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.cmcm.onews.base;

public abstract class AbstractBase {
}
