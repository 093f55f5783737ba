package com.lansabex.common.entry.io;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares the element type of an Entry field, so the parser knows which Entry to build.
 * 
 * For member variable of type Entry to define type
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface EntryField {
	/**
	 * Class to build; for a list field this is the item type, not the list type.
	 */
	Class type();
	
}
