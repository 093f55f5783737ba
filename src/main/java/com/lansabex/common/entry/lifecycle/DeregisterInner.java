/*
 * Wraps one boxed Long device server id, which stays null when unset.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class DeregisterInner extends Entry{
		public Long deviceServerID;

	}
