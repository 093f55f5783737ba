/*
 * Pairs a user id and an email as two string fields, with no logic.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class DeregisterAdminUserEntry extends Entry {
	public String userId;
	public String email;
}
