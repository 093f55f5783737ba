/*
 * Maps user profile fields to short string keys. value, getValue, getColumnName and toString all
 * return the same string, so a constant can be used directly as a column name or lookup key.
 */
package unnamed;

public enum UserProfileField2 {
    ID("usr_id"),
    EPID("usr_epid"),
    LOCAL_NAME("loc_nm"),
    GLOBAL_NAME("glo_nm"),
    NICK_NAME("nic_nm"),
    BY_NAME("by_nm"),
    STATUSMSG("st_msg"),
    DIVISION("dept_nm"),
    DIVISION_EN("dept_en_nm"),
    COMPANY("company_nm"),
    COMPANY_EN("company_en_nm"),
    PHONENUMBER("phno_no"),
    BIZNUMBER("biz_no"),
    VOIPNUMBER("voip_no"),
    EMAIL("email_addr"),
    IMGURL("img_url"),
    IMG_MSEC("img_msec_url"),
    POSITION("pos_nm"),
    POSITION_EN("pos_en_nm"),
    CHARGE("charge_nm"),
    CHARGE_EN("charge_en_nm"),
    PRESENCE("presn_cd"),
    FAVORITE("fav_yn"),
    BLOCKED("blckee_yn"),
    NEW("new_yn"),
    VIP("vip_yn"),
    EXECUTIVE("executive_yn"),
    PRESENCE_JSON("presn_json"),
    USR_OPTION("usr_options"),
    USR_TYPECD("usertype_cd"),
    VCHATCD("vchat_cd"),
    BOTPVDCD("bot_pvd_cd"),
    TENANT_ID("tenant_id"),
    MEMBER_TYPE("member_type"),
    IS_NECESSARY_ACCEPT("necessary_acpt_yn"),
    IS_OPTIONAL_ACCEPT("optional_acpt_yn"),
    PROFILE_UPDATE_MSEC("profile_update_msec");

    public final String value;

    UserProfileField2(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Returns the same string as getValue; no separate column mapping exists.
     */
    public String getColumnName() {
        return value;
    }

    /**
     * Returning the key makes concatenation yield it directly: "" + EMAIL gives "email_addr".
     */
    @Override
    public String toString() {
        return getValue();
    }
}
