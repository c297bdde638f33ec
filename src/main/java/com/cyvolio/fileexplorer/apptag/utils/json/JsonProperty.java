package com.cyvolio.fileexplorer.apptag.utils.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime for reflection, and used on fields and on constructor parameters.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({
	ElementType.FIELD, ElementType.PARAMETER
})
public @interface JsonProperty {
	/**
	 * The value of the property name or takes the field's name.
	 */
	String value() default "";
}
