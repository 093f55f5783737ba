/*
 * String constants for Function's JSON keys and function names, os_type values, field title
 * actions and a data separator. Function uses FUNCTION_ACTION_FUNC and FUNCTION_ACTION_OS_TYPE as
 * Gson serialized names, and getData compares func against the four FUNCTION_ACTION_FUNC_ values.
 * Changing any of these changes which JSON is understood.
 */
package com.lansabex.mysinglesquare.appmessage.util;

public class RichConstants {

	/**
	 * Same text as the literal serialized name on Function.data.
	 */
	public static final String FUNCTION_ACTION_DATA = "data";

	public static final String FUNCTION_ACTION_FUNC = "func";

	public static final String FUNCTION_ACTION_FUNC_ADD_CONTACT = "addContact";

	public static final String FUNCTION_ACTION_FUNC_CALL = "call";

	public static final String FUNCTION_ACTION_FUNC_EXCEL = "excel";

	public static final String FUNCTION_ACTION_FUNC_OPEN_CHAT = "openChat";

	public static final String FUNCTION_ACTION_OS_TYPE = "os_type";

	/**
	 * Values for os_type; nothing here checks or enforces them.
	 */
	public static final String FUNCTION_ACTION_OS_TYPE_ALL = "all";

	public static final String FUNCTION_ACTION_OS_TYPE_ANDROID = "android";

	/**
	 * Values for a fields title action. FieldsOptions stores that action as a plain string and
	 * does not check it against these.
	 */
	public static final String FIELDS_TITLE_ACTION_CHAT = "chat";

	public static final String FIELDS_TITLE_ACTION_LINK = "link";

	public static final String FIELDS_TITLE_ACTION_RICH = "rich";

	public static final String FIELDS_TITLE_ACTION_TEXT = "text";

	public static final String DATA_SEPARATOR = "/";
}
