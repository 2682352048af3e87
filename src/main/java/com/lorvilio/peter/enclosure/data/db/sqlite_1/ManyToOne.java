/*
 * Runtime field annotation marking a many-to-one relation field, with an optional column name that
 * defaults to empty.
 */
package com.lorvilio.peter.enclosure.data.db.sqlite_1;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指多对一关系字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD})
public @interface ManyToOne {
	String column() default "";
}
