/*
 * Marks a class as mapped to the named table; inheritFields makes DbOperator map the direct
 * superclass's fields instead.
 */
package com.amap.api.mapcore.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	public abstract String name();
	public abstract boolean inheritFields() default false;
}
