/*
 * Runtime annotation for fields, parameters and methods that carries a resource id, which is -1
 * when omitted.
 */
package org.jalnobex.mobile.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectResource {
	// 描述资源的ID
	public int id() default -1;
}
