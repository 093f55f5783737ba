/*
 * Maps each profile field to its short string key. toString returns that key, so a constant can be
 * concatenated directly: EMAIL + "=?" gives "email_addr=?".
 */
package unnamed;

public enum UserProfileField {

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
    USR_R1("usr_r1"),
    USR_R2("usr_r2"),
    VCHATCD("vchat_cd"),
    BOTPVDCD("bot_pvd_cd"),
    BOTCOMMAND("bot_command"),
    BOT_GROUP_CHAT("bot_group_chat"),
    PROFILE_UPDATE_MSEC("profile_update_msec");

    /**
     * Holds the same key that getValue and toString return.
     */
    public final String value;

    UserProfileField(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
