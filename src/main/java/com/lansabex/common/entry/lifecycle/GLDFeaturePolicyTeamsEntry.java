/*
 * Teams counterpart of GLDFeaturePolicyEntry, holding TeamsGLDFeaturePolicyInner elements in a
 * list started empty.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GLDFeaturePolicyTeamsEntry extends TeamsEntry {

    @EntryField(type = TeamsGLDFeaturePolicyInner.class)
    public ArrayList<TeamsGLDFeaturePolicyInner> feature = new ArrayList<>();

    /**
     * Each element's own toString follows its label with nothing between entries; with no elements
     * the result is an empty string.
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
