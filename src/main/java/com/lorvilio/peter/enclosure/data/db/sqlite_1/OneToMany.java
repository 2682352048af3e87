/*
 * Runtime field annotation marking a one-to-many relation field. Its manyColumn element has no
 * default, so it must be given.
 */
package com.lorvilio.peter.enclosure.data.db.sqlite_1;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指一对多关系字段
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.FIELD})
public @interface OneToMany {
	String manyColumn();
}
