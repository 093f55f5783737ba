/*
 * Carries one string field, C2DSecretKey, and nothing else.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class ExtKeyForC2DResultEntry extends Entry {

	public String C2DSecretKey;

}
