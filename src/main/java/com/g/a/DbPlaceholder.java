/*
 * Declares an empty final class with no members.
 */
package com.g.a;

@SuppressWarnings("unused")
public final class DbPlaceholder {}
