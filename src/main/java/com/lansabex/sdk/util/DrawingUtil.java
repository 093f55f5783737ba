package com.lansabex.sdk.util;

/** Class for simple Draw object parsing. */
public class DrawingUtil {

    /** This class is can't instantiate. */
    private DrawingUtil() {
    }
}
