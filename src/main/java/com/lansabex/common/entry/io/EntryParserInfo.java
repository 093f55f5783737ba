package com.lansabex.common.entry.io;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicate if a value in JSON does not match a name in the Entry
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EntryParserInfo {
	/**
	 * JSON key to read when it differs from the field's name.
	 */
	public String name();

}
