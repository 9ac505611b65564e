/*
 * Stand-in for the Velocity proxy's event handler annotation, with the elements the plug-in sets.
 */
package com.velocitypowered.api.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
	int priority() default 0;

	PostOrder order() default PostOrder.NORMAL;
}
