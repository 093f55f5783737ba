/*
 * Pairs a code string with a policy string; both stay null until set.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class TeamsGLDFeaturePolicyInner extends Entry {
    public String code;
    public String policy;
}
