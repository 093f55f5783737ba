/*
 * Process-wide store for server policy values, built on SharedPrefsManager. getInstance lazily
 * creates one shared instance under a class-level lock, and clearInstance drops it so the next
 * getInstance builds a fresh one. The class supplies the default policy keys, a preference file
 * name taken from the BLUE category, and no extra preference keys.
 */
package unnamed;

public class PolicyManager extends SharedPrefsManager {

    /**
     * The field is public and static, so code outside the accessors can reach it directly;
     * getInstance and clearInstance guard it with the PolicyManager class lock.
     */
    public static PolicyManager instance;

    /**
     * 싱글턴 객체 생성
     *
     * @return PolicyManager 싱글턴 객체
     */
    public static PolicyManager getInstance() {

        synchronized (PolicyManager.class) {

            // The check and the creation both happen inside the lock, so two threads racing on
            // first use get the same instance.
            if (instance == null) {
                instance = new PolicyManager();
            }
        }

        return instance;
    }


    /**
     * Callers already holding the old reference keep using it; only later getInstance calls see a
     * new object.
     */
    public static void clearInstance() {

        synchronized (PolicyManager.class) {
            instance = null;
        }
    }


    // 정책의 ConfigItem 들은 반드시 기재해야 한다.
    @Override
    public ConfigItem[] getDefaultKeys() {
        // Builds a new array on every call, so a caller may modify the result without affecting
        // later calls. POLICY_SECURE_GRADE_CODE, which the login-id search reads as a String, is
        // one of these keys.
        return new ConfigItem[]{
                PreferenceKey.POLICY_USER_LIMITATION,
                PreferenceKey.POLICY_USER_DEVICE_LIMITATION,
                PreferenceKey.POLICY_MAINTANANCE_ALERT_START_TIME,
                PreferenceKey.POLICY_MAINTANANCE_ALERT_END_TIME,
                PreferenceKey.POLICY_ENABLE_SQUARE_SERVICE,
                PreferenceKey.POLICY_ENABLE_PRESENCE,
                PreferenceKey.POLICY_ENABLE_READ_STATUS_CHECK,
                PreferenceKey.POLICY_MOBILE_LOCAL_BACKUP_DURATION,
                PreferenceKey.POLICY_CHANGE_ACTIVE_REQ_INTERVAL,
                PreferenceKey.POLICY_ENABLE_COPY_FORWARD,
                PreferenceKey.POLICY_MAX_CHAT_MEMBER,
                PreferenceKey.POLICY_MAX_NOTICE_MEMBER,
                PreferenceKey.POLICY_MAXIMUM_MESSAGE_LENGTH,
                PreferenceKey.POLICY_ATTACHMENT_ENCRYPTION,
                PreferenceKey.POLICY_MAX_ATTACH_SIZE,
                PreferenceKey.POLICY_ENABLE_DOWNLOAD,
                PreferenceKey.POLICY_ENABLE_SCREEN_CAPTURE,
                PreferenceKey.POLICY_ENABLE_FLIP_MIRROR,
                PreferenceKey.POLICY_MEMO_DURATION_FOR_MOBILE,
                PreferenceKey.POLICY_MEMO_ENABLE_PIMS,
                PreferenceKey.POLICY_ENABLE_UPLOAD_ATTACHMENT, // 모바일 첨부파일 업로드 제한여부
                PreferenceKey.POLICY_ENABLE_DOWNLOAD_ATTACHMENT,//모바일 첨부파일 다운로드 제한여부
                PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_VIEWER, //모바일 첨부파일 뷰어 지원타입 A
                PreferenceKey.POLICY_SHOW_DETAIL_SCHEDULE_PERMISSION, //모바일 스케쥴정보 공개여부
                PreferenceKey.POLICY_MAX_SECURE_CHAT_MEMBER, //보안채팅 단체채팅방 최대인원
                PreferenceKey.POLICY_ENABLE_STREAMING,
                PreferenceKey.POLICY_ENABLE_MOBILE_SSO, //모바일 SSO 허용 여부
                PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE, //모바일 첨부파일 공통지원타입+그룹웨어에서 관계로 인해 관리가 필요한 타입만
                PreferenceKey.POLICY_ONLY_DOWNLOAD_TYPES_FOR_MOBILE, //모바일 첨부파일 다운로드 지원타입
                PreferenceKey.POLICY_ENABLE_VCHAT_FOR_MOBILE, //비디오톡 사용 가능여부
                PreferenceKey.POLICY_MAXIMUM_VCHAT_MEMBER_COUNT, //비디오톡 참여인원 가능여부
                PreferenceKey.POLICY_SECURE_GRADE_CODE, //보안등급.
                PreferenceKey.POLICY_CHATROOM_TYPE_CHANGED_TO_GROUP,
                PreferenceKey.POLICY_ENABLE_VCHAT_AC_VC,
                PreferenceKey.POLICY_ENABLE_ANALYTICS_LOG_UPLOAD,
                PreferenceKey.POLICY_ENABLE_VCHAT_LOGGING,
                PreferenceKey.POLICY_ENABLE_RESERVATION_SENDING,
                PreferenceKey.POLICY_ENABLE_RESERVATION_VCHAT,
                PreferenceKey.POLICY_VACUUM_TYPE,
                PreferenceKey.POLICY_ENABLE_MIGRATORY_SERVICE,
                PreferenceKey.POLICY_ENABLE_FCM_PUSH,
                PreferenceKey.POLICY_ENABLE_LOGGING_CLIENT_TYPE,
                PreferenceKey.POLICY_ENABLE_REPLY_MESSAGE,
                PreferenceKey.POLICY_ENABLE_FORCE_VC_JOIN,
                PreferenceKey.POLICY_DOWNLOAD_IMAGE_TYPE_FOR_MOBILE,
                PreferenceKey.POLICY_ENABLE_TEAMS,
                PreferenceKey.POLICY_ENABLE_VCHAT_AR_DRAWING,
                PreferenceKey.POLICY_ENABLE_VCHAT_STT,
                PreferenceKey.POLICY_VIP_ALARM_LIMITATION,
                PreferenceKey.POLICY_KEYWORD_ALARM_LIMITATION
        };
    }

    @Override
    public String getPreferenceName() {
        // Policies are stored in the preference file named by the BLUE category.
        return PrefCategory.BLUE.getCategoryName();
    }

    @Override
    public ConfigItem[] getPreferenceKeys() {
        // Returns null rather than an empty array; this class declares its keys only through
        // getDefaultKeys.
        return null;
    }
}
