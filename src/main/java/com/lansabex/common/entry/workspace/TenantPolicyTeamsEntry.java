/*
 * Carries a list of tenant policy features and turns it into a lookup by code.
 * convertCustomTenantPolicy copies each feature's code and policy into a new CustomTenantPolicy,
 * whose getPolicy scans that copy in list order. The copy is taken at conversion time, so features
 * added to or removed from feature afterwards are not seen by an existing CustomTenantPolicy.
 */
package com.lansabex.common.entry.workspace;

import android.text.TextUtils;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;
import com.lansabex.common.entry.lifecycle.TenantPolicyInner;

import java.util.ArrayList;

public class TenantPolicyTeamsEntry extends TeamsEntry {

    @EntryField(type = TenantPolicyInner.class)
    public ArrayList<TenantPolicyInner> feature = new ArrayList<>();

    public CustomTenantPolicy convertCustomTenantPolicy() {
        return new CustomTenantPolicy(this);
    }

    public static class CustomTenantPolicy {
        private final ArrayList<CustomTenantPolicyInner> mFeatureList = new ArrayList<>();

        private CustomTenantPolicy(TenantPolicyTeamsEntry entry) {
            // Each inner copies just the code and policy strings, so the lookup no longer refers
            // to the TenantPolicyInner objects.
            for (TenantPolicyInner inner : entry.feature) {
                mFeatureList.add(new CustomTenantPolicyInner(inner));
            }
        }

        /**
         * Returns the policy of the first feature whose code equals code, so with duplicate codes
         * the earlier one wins. TextUtils.equals treats two nulls as equal, so a null code matches
         * a feature whose code is null. With no match or an empty list it returns an empty string,
         * which looks the same as a feature whose policy is itself empty.
         */
        public String getPolicy(String code) {
            for (CustomTenantPolicyInner inner : mFeatureList) {
                if (TextUtils.equals(code, inner.mCode)) {
                    return inner.mPolicy;
                }
            }
            return "";
        }
    }

    public static final class CustomTenantPolicyInner {
        private final String mCode;
        private final String mPolicy;

        private CustomTenantPolicyInner(TenantPolicyInner inner) {
            mCode = inner.code;
            mPolicy = inner.policy;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < feature.size(); i++) {
            // Every feature gets the same label and there is no separator between them; an empty
            // list gives an empty string.
            sb.append("tenant policy:").append(feature.get(i).toString());
        }
        return sb.toString();
    }
}
