/*
 * Runtime field annotation marking an entity's primary-key field, with an optional column name
 * that defaults to empty.
 */
package com.lorvilio.peter.enclosure.data.db.sqlite_1;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 代表实体主键列
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD})
public @interface Id {
	String column() default "";
}
