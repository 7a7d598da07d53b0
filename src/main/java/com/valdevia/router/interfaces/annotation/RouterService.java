package com.valdevia.router.interfaces.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Registers the annotated class in the service table (ServiceLocator.registerAnnotated), once per
 * interface.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouterService {
    Class<?>[] interfaces();

    int priority() default 0;

    boolean singleton() default false;

    String process() default "main";

    Class<?> processServieClass() default Void.class;
}
