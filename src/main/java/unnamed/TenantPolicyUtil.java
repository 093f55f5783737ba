/*
 * Answers tenant-policy questions about file upload, download and viewing, user scope, retention
 * periods and compliance text. Each policy is read as a string from TenantPolicyManager, keyed by
 * the workspace tenant id. The scope checks match substrings in the policy text: they look for the
 * member-type name from getMemberTypeName and the words SameTenant and OtherTenant. ensureViewable
 * chains the network, extension and scope checks, and shows a toast for the first one that fails.
 * Retention values pass through getRetentionPeriod and formatRetentionDays to build the channel
 * access notice.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.FileType;

import java.util.Locale;

/**
 * 테넌트 정책을 쉽게 관리하기 위한 클래스
 */

public class TenantPolicyUtil {
    //업로드 가능파일 설정
    public static Boolean isUploadAllowed(Long wsTenantId, Long userTenantId, String fileType) {
        // Upload is denied unless three things hold: fileType is non-null, it appears in the
        // attachable-extension policy, and the upload scope policy is set. After that, the same
        // scope rule as isUserScopeAllowed decides.
        Boolean isUploadAllowed = Boolean.FALSE;

        String allowedExtensions = TenantPolicyManager
                .getInstance()
                .getPolicyByTenantId(TenantPolicyKey.RESTRICT_ATTACHABLE_FILE_EXTENSION.getCode(), wsTenantId);
        String allowUploadAttachment = TenantPolicyManager
                .getInstance()
                .getPolicyByTenantId(TenantPolicyKey.RESTRICT_USER_UPLOAD_ATTACHMENT_USER_SCOPE.getCode(), wsTenantId);

        if (fileType == null || (allowedExtensions.contains(fileType)) == false ||
                isNullOrEmpty(allowUploadAttachment)) {
            return isUploadAllowed;
        }
        if (allowUploadAttachment.contains(getMemberTypeName())) {
            if (getMemberTypeName().equalsIgnoreCase("RegularMember")) {
                if (wsTenantId.equals(userTenantId)) {
                    if (allowUploadAttachment.contains("SameTenant"))
                        isUploadAllowed = Boolean.TRUE;
                } else {
                    if (allowUploadAttachment.contains("OtherTenant"))
                        isUploadAllowed = Boolean.TRUE;
                }
            } else {
                isUploadAllowed = Boolean.TRUE;
            }
        }
        return isUploadAllowed;
    }

    //다운로드 가능파일 설정
    public static Boolean isDownloadAllowed(Long wsTenantId, Long userTenantId) {

        //Secure Grade일때에는 다운로드 파일 설정 안함.
        if (CommonUtils.isSecureGrade()) return Boolean.FALSE;

        // Download is considered only when isDownloadNetworkRestricted returns true; otherwise the
        // result stays FALSE. After that, an unset download scope denies, and a set one is judged
        // by the scope rule of isUserScopeAllowed.
        Boolean isDownloadAllowed = Boolean.FALSE;
        if (isDownloadNetworkRestricted(wsTenantId)) {
            String allowDownloadAttachment = TenantPolicyManager
                    .getInstance()
                    .getPolicyByTenantId(TenantPolicyKey.RESTRICT_USER_DOWNLOAD_ATTACHMENT_USER_SCOPE.getCode(), wsTenantId);

            if (isNullOrEmpty(allowDownloadAttachment)) {
                return isDownloadAllowed;
            }

            if (allowDownloadAttachment.contains(getMemberTypeName())) {
                if (getMemberTypeName().equalsIgnoreCase("RegularMember")) {
                    if (wsTenantId.equals(userTenantId)) {
                        if (allowDownloadAttachment.contains("SameTenant"))
                            isDownloadAllowed = Boolean.TRUE;
                    } else {
                        if (allowDownloadAttachment.contains("OtherTenant"))
                            isDownloadAllowed = Boolean.TRUE;
                    }
                } else {
                    isDownloadAllowed = Boolean.TRUE;
                }
            }
        }
        return isDownloadAllowed;
    }

    //파일 확장자명 설정
    public static boolean isFileExtensionAllowed
            (long wsTenantId, String extension, FileType mediaType) {
        // FILE and DOCUMENT media are checked against the viewer-supported extension list; all
        // other media use the attachable-extension list. An unset list denies. The test is a
        // substring search, so the extension "doc" passes a list containing "docx".
        String allowedFileExtension
                = TenantPolicyManager.getInstance().getPolicyByTenantId
                (TenantPolicyKey.RESTRICT_ATTACHABLE_FILE_EXTENSION.getCode(), wsTenantId);
        String uploadExtension
                = TenantPolicyManager.getInstance().getPolicyByTenantId
                (TenantPolicyKey.FILE_VIEWER_SUPPORT_EXTENSION.getCode(), wsTenantId);

        if(mediaType == FileType.FILE||mediaType == FileType.DOCUMENT) {
            return !isNullOrEmpty(uploadExtension) && uploadExtension.contains(extension);
        } else {
            return !isNullOrEmpty(allowedFileExtension) && allowedFileExtension.contains(extension);
        }
    }

    //user scope 설정 (본사, 직원)
    public static boolean isUserScopeAllowed
    (String allowedUserType, Long userTenantId, Long wsTenantId) {
        // The member-type name must occur in the scope text. A RegularMember additionally needs
        // SameTenant when both tenant ids are equal, or OtherTenant when they differ; any other
        // listed type is allowed outright. For example, "RegularMember,OtherTenant" allows a
        // regular member from tenant 7 in a tenant-9 workspace but denies one from tenant 9.
        boolean isAllowed = false;
        if (allowedUserType.contains(getMemberTypeName())) {
            if (getMemberTypeName().equalsIgnoreCase("RegularMember")) {
                if (wsTenantId.equals(userTenantId)) {
                    if (allowedUserType.contains("SameTenant"))
                        isAllowed = true;
                } else {
                    if (allowedUserType.contains("OtherTenant"))
                        isAllowed = true;
                }
            } else {
                isAllowed = true;
            }
        }

        return isAllowed;
    }

    //현재 사용자 유형 /직원,비회원,펜던
    public static String getMemberTypeName() {
        // Stored codes 1, 3 and 4 map to their names; any other code is treated as RegularMember.
        int memberType = (int) TBuddyManager.getInstance().getValue(PrefKey4.PREF_MEMBER_TYPE);
        switch (memberType) {
            case 1:
                return "NonMember";
            case 3:
                return "NonRegular";
            case 4:
                return "ExternalUser";
            default:
                return "RegularMember";
        }
    }

    /* A,B,C급에 따른 안내문 텍스트 설정 */
    public static SpannableStringBuilder getChannelAccessInfo(Long wsTenantId) {
        // The text is built in this order: the header, the A period, the B period only when
        // USE_B_CLASS equals YES ignoring case, and then the C period. Each period goes through
        // formatRetentionDays into its own format string before HtmlTextFormatter applies the
        // color resource.
        String channelTitle = CommonApplication.getAppContext().getString(R.string.channel_access_info_header_text);
        String useBClass = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.USE_B_CLASS.getCode(), wsTenantId);

        String aClassPeriod = formatRetentionDays(getRetentionPeriod("A", wsTenantId));
        channelTitle = channelTitle + String.format(CommonApplication.getAppContext().getString(R.string.level_a_access_period), aClassPeriod);

        if (!isNullOrEmpty(useBClass) && useBClass.equalsIgnoreCase("YES")) {
            String bClassPeriod = formatRetentionDays(getRetentionPeriod("B" , wsTenantId));
            channelTitle = channelTitle + String.format(CommonApplication.getAppContext().getString(R.string.level_b_access_period), bClassPeriod);
        }

        String cAccessPeriod = formatRetentionDays(getRetentionPeriod("C", wsTenantId));
        channelTitle = channelTitle + String.format(CommonApplication.getAppContext().getString(R.string.level_c_access_period), cAccessPeriod);

        int color = CommonApplication.getAppContext().getResources().getColor(com.lansabex.docviewer.R.color.color_767676_797979);
        return HtmlTextFormatter.format(channelTitle, color);
    }

    // class Text에 따른 조회 기간 설정
    public static String getRetentionPeriodText(String classText, boolean isPrimaryChannel, long wsTenantId) {
        // An explicit class wins. With no class, primary channels fall back to class A and all
        // others get N/A.
        if (classText != null) {
            return getRetentionPeriod(classText, wsTenantId);
        } else if (isPrimaryChannel) {
            return getRetentionPeriod("A",wsTenantId);
        } else {
            return "N/A";
        }
    }

    // 채팅 종류 (A,B,C)에 따른 조회 기간 설정
    public static String getRetentionPeriod(String classText, Long wsTenantId) {
        String retentionPeriod = "";
        // classText must be non-null, because a switch on a null String throws
        // NullPointerException. Any value other than A, B or C leaves the result empty, which then
        // becomes N/A.
        switch (classText) {
            case "A":
                retentionPeriod =
                        TenantPolicyManager
                                .getInstance()
                                .getPolicyByTenantId(TenantPolicyKey.A_CLASS_DATA_RETENTION_PERIOD.getCode(), wsTenantId);
                break;
            case "B":
                retentionPeriod =
                        TenantPolicyManager
                                .getInstance()
                                .getPolicyByTenantId(TenantPolicyKey.B_CLASS_DATA_RETENTION_PERIOD.getCode(), wsTenantId);
                break;

            case "C":
                retentionPeriod =
                        TenantPolicyManager
                                .getInstance()
                                .getPolicyByTenantId(TenantPolicyKey.C_CLASS_DATA_RETENTION_PERIOD.getCode(), wsTenantId);
                break;
        }

        if (isNullOrEmpty(retentionPeriod)) {
            retentionPeriod = "N/A";
        }

        return retentionPeriod;
    }

    // TenantId 로 회사의 컴플라이언스 정책을 가져온다.
    public static String getComplianceGuide(long wsTenantId) {
        String prefix = "";
        String complianceMessage =
                TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.COMPLIANCE_GUIDE_CONTENTS.getCode(), wsTenantId);

        // The policy value is split on the pipe character, with fields counted from zero. Korean
        // takes field 2 and other languages take field 4; for example, "a|b|c|d|e" gives c for
        // Korean and e otherwise. A value with too few fields throws, is caught, and yields an
        // empty string.
        if (!TextUtils.isEmpty(complianceMessage)) {
            try {
                // 한국어이면 2번 항목, 그 외 언어는 4번 항목을 사용한다.
                int languageIndex = 0;
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("ko")) {
                    languageIndex = 2;
                } else {
                    languageIndex = 4;
                }
                prefix = complianceMessage.split("\\|")[languageIndex];
            } catch (Exception e) {
                e.printStackTrace();
                prefix = "";
            }
        }
        return prefix;
    }

    //TenantId 로 나의 TenantId를 가져온다
    public static Long getUserTenantId() {
        // The stored value is narrowed through int before widening to Long, so only values that
        // fit in an int come back intact.
        return (long) (int) TBuddyManager.getInstance().getValue(PrefKey4.PREF_TENANT_ID);
    }

    /**
     * A workspace's default channel is shown only to users of the workspace's own tenant.
     */
    public static boolean isTenantAllowed(Long wsTenantId) {
        // A null workspace tenant id returns false without reading the user's tenant id.
        return wsTenantId != null && wsTenantId.equals(getUserTenantId());
    }

    // 다운로드 파일에 대한 파일 네트워크 설정
    public static boolean isDownloadNetworkRestricted(long wsTenantId) {
        String restrictNetwork
                = TenantPolicyManager.getInstance().getPolicyByTenantId
                (TenantPolicyKey.DOWNLOAD_ATTACHMENT_RESTRICT_NETWORK.getCode(), wsTenantId);

        // The current network name is the configured location with "NetworkMobile" appended, and
        // the method returns true when the policy text contains it, ignoring case. For example, a
        // location X must appear as xnetworkmobile in the lowercased policy.
        String connectNetwork = (String) TeamsPolicyProvider.getInstance().get(ConfigKey.GLD_CONNECT_NETWORK_LOCATION) + "NetworkMobile";

        return restrictNetwork.toLowerCase().contains(connectNetwork.toLowerCase());
    }

    // 파일 조회에 대한 네트워크 설정
    public static boolean isViewingNetworkRestricted(long wsTenantId) {
        String restrictNetwork
                = TenantPolicyManager.getInstance().getPolicyByTenantId
                (TenantPolicyKey.VIEWING_ATTACHMENT_RESTRICT_NETWORK.getCode(), wsTenantId);

        // Same test as isDownloadNetworkRestricted, but against the viewing policy. ensureViewable
        // stops with a toast when this returns false.
        String connectNetwork = (String) TeamsPolicyProvider.getInstance().get(ConfigKey.GLD_CONNECT_NETWORK_LOCATION) + "NetworkMobile";

        return restrictNetwork.toLowerCase().contains(connectNetwork.toLowerCase());
    }

    /**
     * Returns the raw policy string rather than a boolean, so callers compare the text themselves.
     */
    public static String isExternalVoiceVideoAllowed(long wsTenantId) {
        return TenantPolicyManager.getInstance()
                .getPolicyByTenantId(TenantPolicyKey.EXTERNAL_USERS_ALLOW_VOICE_VIDEO_CHAT.getCode(), wsTenantId);
    }

    public static boolean isNullOrEmpty(String str) {
        // The literal text "null" is treated as empty, just like null and "".
        return str == null || str.equals("null") || str.length() == 0;
    }

    //멤버들 뷰어 조회가능 설정
    public static boolean ensureViewable(Context context, Long wsTenantId, String fileType, FileType mediaType) {
        final String TAG = "TenantPolicyUtil";
        boolean viewable = false;

        Long userTenantId = getUserTenantId();

        String allowViewAttachment = TenantPolicyManager
                .getInstance()
                .getPolicyByTenantId(TenantPolicyKey.ALLOW_VIEWING_OF_ATTACHMENTS_USER_SCOPE.getCode(), wsTenantId);

        Logger2.logWarning("wsTenantId "+ wsTenantId + ", userTenantId " + userTenantId + ", " +
                "fileTypeValue " + fileType +", mediaType:"+ mediaType, TAG);
        // The checks run in a fixed order: network, then extension, then user scope. Only the
        // first failure shows its toast, and viewable becomes true only when all three pass.
        // fileType must be non-null, since it is lowercased before the extension check.
        if(isViewingNetworkRestricted(wsTenantId)){
            Logger2.logWarning("allowViewList "+ allowViewAttachment, TAG);
            if(isFileExtensionAllowed(wsTenantId, fileType.toLowerCase(), mediaType)){
                 if(isUserScopeAllowed(allowViewAttachment, userTenantId, wsTenantId)) {
                    viewable = true;
                }else {
                    ToastUtil.showToastSafely(context, context.getResources().getString(R.string.file_viewer_not_found));
                }
            }else{
                ToastUtil.showToastSafely(context, context.getResources().getString(com.lansabex.docviewer.R.string.file_extension_not_found));
            }

        }else{
            ToastUtil.showToastSafely(context, context.getResources().getString(com.lansabex.docviewer.R.string.enable_file_view_message));
        }

        return viewable;
    }

    //내가 소속한 테넌트의 어드민인지 아닌지 확인하는 함수
    public static boolean isMyTenantAdmin(long tenantId) {
        ProfileDataSource buddyModule = ModuleRegistry.getInstance().getBuddyModule();
        // Requires member type 2 from the buddy module and a stored tenant id, narrowed to int,
        // equal to tenantId.
        return buddyModule.getMyMemberTYpe() == 2
                && buddyModule.getMyTenantId().intValue() == tenantId;
    }

    public static boolean isComplianceGuideProvided(long wsTenantId) {
        boolean isProvided = false;
        String result =
                TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.PROVIDE_COMPLIANCE_GUIDE_LINK.getCode(), wsTenantId);

        // Only a non-empty value equal to YES, ignoring case, counts as provided.
        if (TextUtils.isEmpty(result) == false) {
            isProvided = result.equalsIgnoreCase("YES");
        }

        return isProvided;
    }

    public static Long getWsTenantId(Long wsTenantId) {
        return ModuleRegistry.getInstance().getWorkspaceModule().getWSTenantId(wsTenantId);
    }

    public static String formatRetentionDays(String originalDays) {
        // Positive whole numbers gain a unit: "1" becomes "1 " plus the singular string, and "30"
        // becomes "30 " plus the plural. Zero, negatives and non-numeric text such as N/A are
        // returned unchanged, with any parse failure caught.
        if (!TextUtils.isEmpty(originalDays)) {
            try {
                int days = Integer.parseInt(originalDays);
                if (days > 0) {
                    if (days > 1) {
                        originalDays = days + " " + (CommonApplication.getAppContext().getString(R.string.days));
                    } else {
                        originalDays = days + " " + (CommonApplication.getAppContext().getString(R.string.day));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return originalDays;
    }
}
