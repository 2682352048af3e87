/*
 * Runtime type annotation that names an entity class's table. The name element has no default, so
 * it is required.
 */
package com.lorvilio.peter.enclosure.data.db.sqlite_1;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value={ElementType.TYPE})  
public @interface Table {
		String name();
}
