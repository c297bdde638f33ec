package com.michael.corelib.internet.core.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for corelib's JsonProperty annotation (not served by any registry): the JSON key a response field is read from (see JsonMapper). */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonProperty {
    String value();
}
