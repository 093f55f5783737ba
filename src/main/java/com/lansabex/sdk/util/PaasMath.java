package com.lansabex.sdk.util;

import unnamed.MathUtils;

/**
 * Class for simple Mathmatics.
 */
public class PaasMath extends MathUtils {
}
