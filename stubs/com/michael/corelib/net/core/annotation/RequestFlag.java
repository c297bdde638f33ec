package com.michael.corelib.net.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for corelib's RequestFlag annotation (not served by any registry): the older name of internet.core.annotations.RequestMarker. */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequestFlag {}
