/*
 * Runtime field annotation holding a required selected string and an optional noSelected string,
 * empty by default.
 */
package com.lorvilio.demo.viewInter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Select {
	String selected();
	String noSelected() default "";
}
