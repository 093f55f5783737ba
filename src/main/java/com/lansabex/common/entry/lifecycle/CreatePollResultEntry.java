/*
 * Carries only one string field, srvyId, with no methods.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class CreatePollResultEntry extends Entry {
	public String srvyId;
}
