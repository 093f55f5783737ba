/*
 * Supplies a lazily created, shared EncryptedPrefs store for policy values. getInstance builds the
 * instance under the class lock. resetInstance clears it, so the next getInstance creates a new
 * one. getDefaultSettings lists the policy keys the store defines, getPrefName names its storage
 * through PrefFile.TEAMS, and getPolicy reads one value by key.
 */
package unnamed;

public class TeamsPolicyProvider extends EncryptedPrefs
{

    /**
     * Shared instance, null until the first getInstance and again after resetInstance.
     */
    public static TeamsPolicyProvider instance = null;

    public static void resetInstance()
    {
        // Uses the same lock as getInstance, so a reset cannot interleave with its null check and
        // creation.
        synchronized (TeamsPolicyProvider.class)
        {
            instance = null;
        }
    }

    public static TeamsPolicyProvider getInstance()
    {
        synchronized (TeamsPolicyProvider.class)
        {
            // Check and creation both happen under the lock, so concurrent first calls create one
            // object.
            if (instance == null)
            {
                instance = new TeamsPolicyProvider();
            }
        }
        return instance;
    }

    @Override
    public PreferenceDefinition[] getSettingKeys()
    {
        return null;
    }

    @Override
    public PreferenceDefinition[] getDefaultSettings()
    {
        // A new array is built on every call, so callers cannot change a shared list. General
        // policy keys come first, then the TENANT_ keys.
        return new PreferenceDefinition[]{
                PolicyKey.POLICY_USER_LIMITATION,
                PolicyKey.POLICY_USER_DEVICE_LIMITATION,
                PolicyKey.POLICY_MAINTANANCE_ALERT_START_TIME,
                PolicyKey.POLICY_MAINTANANCE_ALERT_END_TIME,
                PolicyKey.POLICY_ENABLE_SQUARE_SERVICE,
                PolicyKey.POLICY_ENABLE_PRESENCE,
                PolicyKey.POLICY_ENABLE_READ_STATUS_CHECK,
                PolicyKey.POLICY_MOBILE_LOCAL_BACKUP_DURATION,
                PolicyKey.POLICY_CHANGE_ACTIVE_REQ_INTERVAL,
                PolicyKey.POLICY_ENABLE_COPY_FORWARD,
                PolicyKey.POLICY_MAX_CHAT_MEMBER,
                PolicyKey.POLICY_MAX_NOTICE_MEMBER,
                PolicyKey.POLICY_MAXIMUM_MESSAGE_LENGTH,
                PolicyKey.POLICY_ATTACHMENT_ENCRYPTION,
                PolicyKey.POLICY_MAX_ATTACH_SIZE,
                PolicyKey.POLICY_ENABLE_DOWNLOAD,
                PolicyKey.POLICY_ENABLE_SCREEN_CAPTURE,
                PolicyKey.POLICY_ENABLE_FLIP_MIRROR,
                PolicyKey.POLICY_MEMO_DURATION_FOR_MOBILE,
                PolicyKey.POLICY_MEMO_ENABLE_PIMS,
                PolicyKey.POLICY_ENABLE_UPLOAD_ATTACHMENT,
                PolicyKey.POLICY_ENABLE_DOWNLOAD_ATTACHMENT,
                PolicyKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_VIEWER,
                PolicyKey.POLICY_SHOW_DETAIL_SCHEDULE_PERMISSION,
                PolicyKey.POLICY_MAX_SECURE_CHAT_MEMBER,
                PolicyKey.POLICY_ENABLE_STREAMING,
                PolicyKey.POLICY_ENABLE_MOBILE_SSO,
                PolicyKey.POLICY_ONLY_DOWNLOAD_TYPES_FOR_MOBILE,
                PolicyKey.POLICY_ENABLE_VCHAT_FOR_MOBILE,
                PolicyKey.POLICY_MAXIMUM_VCHAT_MEMBER_COUNT,
                PolicyKey.POLICY_SECURE_GRADE_CODE,
                PolicyKey.POLICY_CHATROOM_TYPE_CHANGED_TO_GROUP,
                PolicyKey.POLICY_ENABLE_VCHAT_AC_VC,
                PolicyKey.POLICY_ENABLE_ANALYTICS_LOG_UPLOAD,
                PolicyKey.POLICY_ENABLE_VCHAT_LOGGING,
                PolicyKey.POLICY_ENABLE_RESERVATION_SENDING,
                PolicyKey.POLICY_VACUUM_TYPE,

                PolicyKey.POLICY_ENABLE_TEAMS,

                PolicyKey.RET_POLICY_SUPPORTED_CLIENT_EXTERNAL_USER,
                PolicyKey.POLICY_SET_MEMBER_TYPE_REGULAR,
                PolicyKey.POLICY_SUPPORTED_CLIENT,


                // tenant
                PolicyKey.TENANT_POLICY_MAX_INVITE_MEMBER_COUNT,
                PolicyKey.TENANT_POLICY_RESTRICT_DOMAIN_EXTERNAL_USER,
                PolicyKey.TENANT_POLICY_RESTRICT_DOMAIN_LIST,
                PolicyKey.TENANT_POLICY_ATTACHABLE_RESTRICT_FILE_EXTENSION,
                PolicyKey.TENANT_POLICY_MAX_ATTACHMENT_SIZE,
                PolicyKey.TENANT_POLICY_FILE_VIEWER_SUPPORT_EXTENSION,
                PolicyKey.TENANT_POLICY_UPLOAD_ATTACHMENT,
        };
    }

    @Override
    public String getPrefName()
    {
        // The storage name comes from PrefFile.TEAMS.
        return PrefFile.TEAMS.getPrefName();
    }

    public Object getPolicy(PolicyKey key)
    {
        // Returns getValue's result as Object, so callers cast it to the type the key holds.
        return getValue(key);
    }
}
