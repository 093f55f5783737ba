/*
 * Serializable value object for one contact's profile: names, work details, phone numbers, flags
 * and codes, kept in public fields with getters and a few setters. The constructor that takes a
 * ProfileInfoEntry fills most fields, turning null or empty strings into empty strings. It parses
 * the text flags vip and isExecutive as booleans. Phone and business numbers are stored as
 * comma-separated text; the list getters split them through DbRecordMapper, and the formatted
 * getters put one entry on each line.
 */
package unnamed;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.lansabex.common.entry.contact.ProfileInfoEntry;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactProfile implements Serializable {
    /**
     * A fixed version id, so that serialized profiles still read back after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;

    public String userId;
    public String epid;
    public String localName;
    public String globalName;
    public String nickName;
    public String position;
    public String email;
    public String companyName;
    public String department;
    /**
     * vip, favorite, contact and block are boxed Booleans and stay null after the no-argument
     * constructor. Their getters return them unchanged, so unboxing the result to boolean can
     * throw.
     */
    public Boolean vip;
    public String phoneNumber;
    public String bizNumber;
    public String voipNumber;
    public String fax;
    public String timeZone;
    public String gmt;
    public String chargeBiz;
    public String companyAddress;
    public String companyZipCode;
    public String statusMessage;
    public String byname;
    public String profileImageUrl;
    /**
     * Both getProfileImgUpdateMsec and getProfileImageUpdateTime return this same value.
     */
    public long profileImgUpdateMsec;
    public boolean executive;
    public Boolean favorite;
    public Boolean contact;
    public Boolean block;
    public String en_chargeBiz;
    public String en_department;
    public String en_companyName;
    public String en_position;
    public String companyCode;
    public String deptCode;
    /**
     * The entry constructor sets userCategory to 0 rather than reading it from the entry; it
     * changes only through setUserCategory or direct field access.
     */
    public int userCategory;
    public String userTypeCode;
    public String subOrgCode;
    public String vchatCode;
    public String itnlDeptCode;
    public String botProviderCode;
    public String securityGradeCode;
    public long updateTime;

    public ContactProfile() {}

    public String getItnlDeptCode() {
        return itnlDeptCode;
    }

    public String getLocalName() {
        return localName;
    }

    public ArrayList<String> getPhoneNumberList() {
        return DbRecordMapper.splitCommaList(getPhoneNumber());
    }

    /**
     * Returns an empty string when phoneNumber is null, empty or the literal text null in any
     * letter case. Otherwise formatNumbers puts one entry on each line.
     */
    public String getFormattedPhoneNumbers() {
        String phoneNumber = getPhoneNumber();
        String empty = "";
        if (!TextUtils.isEmpty(phoneNumber) && !"null".equalsIgnoreCase(phoneNumber)) {
            empty = formatNumbers(phoneNumber);
        }

        return empty;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * bizNumber and phoneNumber entries in one list
     */
    public ArrayList<String> getAllNumberList() {
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> bizNumbers = getBizNumberList();
        ArrayList<String> phoneNumbers = getPhoneNumberList();
        // Business numbers come first, then phone numbers. A null or empty list from either split
        // is skipped, so the result is never null.
        if (!CollectionUtils.isEmpty(bizNumbers)) {
            list.addAll(bizNumbers);
        }
        if (!CollectionUtils.isEmpty(phoneNumbers)) {
            list.addAll(phoneNumbers);
        }
        return list;
    }

    public String getPosition() {
        return position;
    }

    public String getEnPosition() {
        return en_position;
    }

    public int getUserCategory() {
        return userCategory;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public long getProfileImgUpdateMsec() {
        return profileImgUpdateMsec;
    }

    public long getProfileImageUpdateTime() {
        return profileImgUpdateMsec;
    }

    public String getSecurityGradeCode() {
        return securityGradeCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getSubOrgCode() {
        return subOrgCode;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getUserTypeCode() {
        return userTypeCode;
    }

    public String getVchatCode() {
        return vchatCode;
    }

    public Boolean isVip() {
        return vip;
    }

    public String getVoipNumber() {
        return voipNumber;
    }

    /**
     * Joins the non-blank comma separated entries with line breaks.
     */
    public String formatNumbers(String str) {
        // Null or empty input gives an empty string.
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        String[] splitted;
        splitted = str.split(",");

        for (int index = 0; index < splitted.length; index++) {
            // Blank pieces are dropped, but kept pieces are appended untrimmed, so their spaces
            // survive. For example, "a, ,b" becomes "a", a line break, then "b", while "a, b"
            // keeps the space before b.
            if (splitted[index].trim().length() > 0) {
                // The separator is added only when something is already written, so the result
                // never starts or ends with a line break.
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(splitted[index]);
            }
        }

        return sb.toString();
    }

    public void setContact(Boolean uSwitch) {
        contact = uSwitch;
    }

    public void setFavorite(Boolean bool) {
        favorite = bool;
    }

    public void setUserId(String str) {
        userId = str;
    }

    /**
     * Maps null and empty to an empty string and returns any other value unchanged, blank ones
     * such as a single space included.
     */
    public final String emptyIfNull(String data) {
        if (TextUtils.isEmpty(data)) {
            data = "";
        }

        return data;
    }

    public void setUserCategory(int userCategory) {
        this.userCategory = userCategory;
    }

    public String getBizNumber() {
        return bizNumber;
    }

    public void setUpdateTime(long l) {
        updateTime = l;
    }

    public Boolean isBlocked() {
        return block;
    }

    public void setProfileImageUrl(String str) {
        profileImageUrl = str;
    }

    public String getBotProviderCode() {
        return botProviderCode;
    }

    public String getByname() {
        return byname;
    }

    public String getChargeBiz() {
        return chargeBiz;
    }

    public String getEnChargeBiz() {
        return en_chargeBiz;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getEnCompanyName() {
        return en_companyName;
    }

    public ArrayList<String> getBizNumberList() {
        return DbRecordMapper.splitCommaList(getBizNumber());
    }

    /**
     * Applies the same rule as getFormattedPhoneNumbers to bizNumber: null, empty or the text null
     * gives an empty string.
     */
    public String getFormattedBizNumbers() {
        String bizNumber = getBizNumber();
        String empty = "";
        if (!TextUtils.isEmpty(bizNumber) && !"null".equalsIgnoreCase(bizNumber)) {
            empty = formatNumbers(bizNumber);
        }

        return empty;
    }

    public String getCompanyZipCode() {
        return companyZipCode;
    }

    public Boolean isContact() {
        return contact;
    }

    public String getDepartment() {
        return department;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public String getEnDepartment() {
        return en_department;
    }

    public String getEmail() {
        return email;
    }

    public String getEpid() {
        return epid;
    }

    public Boolean isFavorite() {
        return favorite;
    }

    public String getFax() {
        return fax;
    }

    public String getGlobalName() {
        return globalName;
    }

    public String getGmt() {
        return gmt;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExecutive() {
        return executive;
    }

    public ContactProfile(ProfileInfoEntry entry) {
        // Unlike the other text fields, userId does not go through emptyIfNull; String.valueOf
        // turns the entry's userID into text.
        userId = String.valueOf(entry.userID);
        epid = emptyIfNull(entry.epid);
        localName = emptyIfNull(entry.localName);
        globalName = emptyIfNull(entry.globalName);
        nickName = emptyIfNull(entry.nickName);
        position = emptyIfNull(entry.position);
        email = emptyIfNull(entry.email);
        companyName = emptyIfNull(entry.companyName);
        department = emptyIfNull(entry.department);
        // Boolean.parseBoolean returns true only for the text true in any letter case, so null or
        // any other text becomes false. isExecutive below follows the same rule.
        vip = Boolean.parseBoolean(entry.vip);
        phoneNumber = emptyIfNull(entry.phoneNumber);
        bizNumber = emptyIfNull(entry.bizNumber);
        voipNumber = emptyIfNull(entry.voipNumber);
        fax = emptyIfNull(entry.faxNumber);
        emptyIfNull(entry.webConferenceCd);
        timeZone = emptyIfNull(entry.timeZone);
        gmt = emptyIfNull(entry.gmt);
        chargeBiz = emptyIfNull(entry.chargeBiz);
        companyAddress = emptyIfNull(entry.companyAddr);
        companyZipCode = emptyIfNull(entry.companyZipNo);
        statusMessage = emptyIfNull(entry.statusMsg);
        byname = emptyIfNull(entry.byname);
        profileImageUrl = emptyIfNull(entry.profileImageUrl);
        profileImgUpdateMsec = entry.profileImgUpdateMsec;
        executive = Boolean.parseBoolean(entry.isExecutive);
        // favorite, contact and block are copied without any default.
        favorite = entry.favorite;
        contact = entry.contact;
        block = entry.block;

        en_chargeBiz = emptyIfNull(entry.en_chargeBiz);
        emptyIfNull(entry.en_companyAddr);
        en_department = emptyIfNull(entry.en_department);
        en_companyName = emptyIfNull(entry.en_companyName);
        en_position = emptyIfNull(entry.en_position);

        companyCode = emptyIfNull(entry.compCd);
        deptCode = emptyIfNull(entry.deptCd);
        // userCategory and updateTime do not come from the entry; the constructor sets both to 0.
        userCategory = 0;
        userTypeCode = emptyIfNull(entry.userTypeCd);
        subOrgCode = emptyIfNull(entry.subOrgCd);
        vchatCode = emptyIfNull(entry.vchatCd);
        itnlDeptCode = emptyIfNull(entry.itnlDeptCd);
        botProviderCode = emptyIfNull(entry.botProviderCd);
        // securityGradeCode skips emptyIfNull, so it can stay null, unlike the other codes.
        securityGradeCode = entry.secuGrdCd;
        updateTime = 0L;
    }
}
