/*
 * Runtime field annotation for a non-key column field. It has an optional column name and default
 * value, both empty by default.
 */
package com.lorvilio.peter.enclosure.data.db.sqlite_1;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 是用来代表实体非主键列的字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD})
public @interface Property {
	String column() default "";
	String defaultValue() default "";
}
