/*
 * Pairs a code with a policy string; one element of GLDFeaturePolicyEntry's list.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class GLDFeaturePolicyInner extends Entry {

    public String code;
    public String policy;

}
