/*
 * Holds three key strings: key, expiredkey and channelauthkey, all null until set.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

public class GetKeys extends Entry {
	public String key;
	public String expiredkey;
	public String channelauthkey;
}
