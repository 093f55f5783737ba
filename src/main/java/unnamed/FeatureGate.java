/*
 * Answers yes/no feature questions through static methods. Most return one AppVariant flag
 * directly, and many names share the same flag: cloudBuild, trialBuild or brityMessenger. The rest
 * combine a flag with the signed-in account's member type from AccountManager2, with stored tenant
 * and member-type values from TBuddyManager, or with policy text from PolicyManager, where cloud
 * builds read the policy and other builds return true.
 */
package unnamed;

/**
 * Feature checks based on the build variant and the login policy.
 */
public class FeatureGate {


    /**
     * Log tag for the policy warning in getBrityWorksPolicy.
     */
    public static final String TAG = "mf";

    public static boolean isNotCloud() {
        return !AppVariant.cloudBuild;
    }


    public static boolean isCloudClient() {
        return AppVariant.cloudBuild;
    }


    public static boolean isCloudNetwork() {
        return AppVariant.cloudBuild;
    }


    public static boolean isLiteBuild() {
        return AppVariant.liteBuild;
    }

    public static boolean isCloudSetup() {
        return AppVariant.cloudBuild;
    }


    public static boolean isCloudSession() {
        return AppVariant.cloudBuild;
    }

    public static boolean isEnterpriseNonExternal() {
        return AppVariant.brityMessenger && !isExternalUser();
    }



    public static boolean isCloudMode() {
        return AppVariant.cloudBuild;
    }



    public static boolean isTrialMode() {
        return AppVariant.trialBuild;
    }

    public static boolean isEnterpriseSession() {
        return AppVariant.brityMessenger;
    }

    public static boolean isEnterpriseMode() {
        return AppVariant.brityMessenger;
    }

    public static boolean isEnterpriseBuild() {
        return AppVariant.brityMessenger;
    }


    public static boolean isCloudLogin() {
        return AppVariant.cloudBuild;
    }


    public static boolean isCloudBuild() {
        return AppVariant.cloudBuild;
    }



    public static boolean isCloudHosted() {
        return AppVariant.cloudBuild;
    }

    public static boolean isCloudAccount() {
        return AppVariant.cloudBuild;
    }


    public static boolean isInternalUser() {

        return !isExternalUser();
    }


    public static boolean isCloudSync() {
        return AppVariant.cloudBuild;
    }

    /**
     * A missing MemberTypeChecker counts as not external, so isInternalUser returns true while no
     * checker is available.
     */
    public static boolean isExternalUser() {

        MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();
        return memberTypeChecker != null && memberTypeChecker.checkIfExternalUser();
    }

    public static boolean isExternalOrCloud() {
        return AppVariant.cloudBuild || isExternalUser();
    }

    public static boolean isOnPremiseMode() {
        return !AppVariant.cloudBuild;
    }

    public static boolean isTrialSession() {
        return AppVariant.trialBuild;
    }

    public static boolean isTrialAccount() {
        return AppVariant.trialBuild;
    }


    public static boolean isTrialLogin() {
        return AppVariant.trialBuild;
    }


    public static boolean isTrialBuild() {
        return AppVariant.trialBuild;
    }


    public static boolean isSandboxBuild() {
        return AppVariant.trialBuild;
    }


    /**
     * False outside cloud builds, whatever the two ids are.
     */
    public static boolean isTenantChanged(long currentTenantId, long previousTenantId) {
        return AppVariant.cloudBuild && currentTenantId != previousTenantId;
    }


    /**
     * Cloud builds compare the int-truncated tenant id with the stored tenant id; other builds
     * return whether the signed-in user's stored member type is 4. Both stored values are cast to
     * int, so each must hold an Integer or the cast throws.
     */
    public static boolean isExternalMember(long userTenantId) {
        if (AppVariant.cloudBuild) {
            // cloud build: compare tenants
            Object currentTenantObject = TBuddyManager.getInstance().getValue(PrefKey4.PREF_TENANT_ID);
            int currentTenantId = (int) currentTenantObject;
            return (int) userTenantId != currentTenantId;
        } else {
            // otherwise: check the member type
            Object currentMemberTypeObject = TBuddyManager.getInstance().getValue(PrefKey4.PREF_MEMBER_TYPE);
            int currentMemberType = (int) currentMemberTypeObject;

            return currentMemberType == 4;
        }
    }

    /**
     * Non-cloud builds use the app directory; cloud builds need the policy value YES in any letter
     * case.
     */
    public static boolean usesAppDirectory() {
        if (AppVariant.cloudBuild) {
            return PolicyManager.getInstance().getValue(PreferenceKey.POLICY_USE_APP_DIRECTORY).toString().equalsIgnoreCase("YES");
        }
        return true;
    }

    /**
     * Reads the service policy as text and logs it on every call; the stored policy value must be
     * non-null for toString.
     */
    public static String getBrityWorksPolicy() {

        Object policy = PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SUPPORT_BRITY_WORKS_SERVICE);
        String returnVal = policy.toString();
        Logger2.logWarning("BM supports " + returnVal, TAG);
        return returnVal;
    }


    /**
     * This is a substring test on the policy text: with a policy of DV,MO, DV and MO report true
     * and MT false. The other supports methods follow the same pattern.
     */
    public static boolean supportsDvService() {

        if (AppVariant.cloudBuild) {
            // check if the policy supports DV
            return getBrityWorksPolicy().contains("DV");
        } else {
            return true;
        }
    }

    public static boolean supportsMoService() {

        if (AppVariant.cloudBuild) {
            return getBrityWorksPolicy().contains("MO");
        } else {

            return true;
        }
    }

    public static boolean supportsMtService() {

        if (AppVariant.cloudBuild) {
            return getBrityWorksPolicy().contains("MT");
        } else {
            return true;
        }
    }

    public static boolean supportsPtService() {

        if (AppVariant.cloudBuild) {
            return getBrityWorksPolicy().contains("PT");
        } else {
            return true;
        }
    }


    /**
     * True only when CommonUtils reports an internal member and the PT service is supported.
     */
    public static boolean isPtEnabledOnDevice() {
        return CommonUtils.isInternalMember() && supportsPtService();
    }


    /**
     * Either the knoxTeams build flag or a Teams external user turns this on.
     */
    public static boolean isFeatureEnabled() {
        return AppVariant.knoxTeams || CommonUtils.isTeamsExternalUser();
    }
}
