package com.michael.corelib.net.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for corelib's RestMethodName annotation (not served by any registry): the older name of internet.core.annotations.RestMethodUrl. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RestMethodName {
    String value();
}
