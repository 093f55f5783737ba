/*
 * Holds a single string constant, EXCEPTION_LIST_1, with no methods.
 */
package com.lansabex.common.entry.messaging;

public class OpenGraphExceptionUrlList {
    public static final String EXCEPTION_LIST_1     = "mpay.example";
}
