/*
 * Runtime annotation placed on a class to give the name of its table, which is required.
 */
package org.jalnobex.mobile.android.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表名的注解
 * 
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Table {
	
	public String name();
	
}
