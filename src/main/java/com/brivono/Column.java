package com.brivono;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列字段注解
 * <p>
 * 描述：(修饰类中的字段，描述对应的列)
 * </p>
 * 
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	/**
	 * Must match the column created by the config's createTables. It is used both for writing and
	 * for cursor lookup.
	 */
	String name();

	/**
	 * 列类型：1 short，2 int，3 float，4 double，5 long，6 String，7 byte[]
	 */
	int type();
}
