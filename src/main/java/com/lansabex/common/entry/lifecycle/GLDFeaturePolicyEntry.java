/*
 * Holds a list of GLDFeaturePolicyInner code and policy pairs, started empty.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GLDFeaturePolicyEntry extends Entry {

    @EntryField(type = GLDFeaturePolicyInner.class)
    public ArrayList<GLDFeaturePolicyInner> feature = new ArrayList<GLDFeaturePolicyInner>();

    /**
     * Concatenates one labelled element per entry with no separator, so two items give "feature
     * policy:Afeature policy:B"; an empty list gives an empty string.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < feature.size(); i++) {
            sb.append("feature policy:").append(feature.get(i).toString());
        }
        return sb.toString();
    }

}
