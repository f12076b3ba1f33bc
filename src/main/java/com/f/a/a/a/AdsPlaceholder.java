/*
 * Declares an empty final class with no members.
 */
package com.f.a.a.a;

@SuppressWarnings("unused")
public final class AdsPlaceholder { }
