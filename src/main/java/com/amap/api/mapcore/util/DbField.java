/*
 * Runtime annotation on fields that maps each field to a database column name and a column type
 * code.
 */
package com.amap.api.mapcore.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface DbField {
    /**
     * 数据库中对应的字段名
     */
    public String columnName();
    public int columnType();
}
