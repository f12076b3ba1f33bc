/*
 * Runtime annotation giving a class's table name; superclassFields makes mapping use only the
 * direct superclass's declared fields.
 */
package com.brivono;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表注解，修饰类，描述对应的表
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

	String name();

	boolean superclassFields() default false;
}
