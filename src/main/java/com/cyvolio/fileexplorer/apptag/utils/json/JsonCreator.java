package com.cyvolio.fileexplorer.apptag.utils.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the constructor to be used when creating an object from JSON;
 * its parameters may be bound with {@link JsonProperty}.
 */
@Target({
	// Limited to constructors and kept at runtime so it can be found by reflection.
	ElementType.CONSTRUCTOR 
})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonCreator
{
}
