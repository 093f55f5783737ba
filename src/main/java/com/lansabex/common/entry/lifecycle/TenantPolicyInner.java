/*
 * Pairs code and policy strings; it has the same fields as TeamsGLDFeaturePolicyInner but is a
 * separate type.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class TenantPolicyInner extends Entry {
	public String code;
	public String policy;
}
