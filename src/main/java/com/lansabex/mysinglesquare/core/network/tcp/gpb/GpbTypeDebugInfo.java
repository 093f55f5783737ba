/*
 * Declares an empty public class with no fields or methods.
 */
package com.lansabex.mysinglesquare.core.network.tcp.gpb;

public class GpbTypeDebugInfo {
}
