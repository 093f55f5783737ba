/*
 * Names each workspace attribute and holds the key string it is stored under. toString returns
 * that key, so string concatenation or String.valueOf gives "ws_titl_nm" for TITLE_NAME rather
 * than the constant name.
 */
package unnamed;

public enum WorkspaceField {
    CLIENT_WORKSPACE_ID("clnt_ws_id"),
    SERVER_WORKSPACE_ID("svr_ws_id"),
    TITLE_NAME("ws_titl_nm"),
    TYPE_CODE("ws_typ_cd"),

    LAST_MESSAGE_ID("ws_last_msg_id"),
    UNREAD_MESSAGE_COUNT("ws_unread_msg_cnt"),
    ACTIVE_MEMBER_COUNT("ws_actv_memb_cnt"),
    LAST_READ_MESSAGE_ID("ws_last_read_msg_id"),
    OPTION_LIST("ws_opt_lst"),
    WORKSPACE_STATUS("ws_st_cd"),
    WORKSPACE_COLOR("ws_color"),
    WORKSPACE_ICON("ws_icon"),
    WORKSPACE_OWNER_USER("ws_owner_user_id"),

    WORKSPACE_OPTION("ws_option"),
    WORKSPACE_ETC("ws_etc"),

    WORKSPACE_STORAGE_PERIOD("ws_str_period"),

    WORKSPACE_INVITE_EXTERNAL("ws_invite_external"),
    WORKSPACE_INVITE_REGULAR("ws_invite_regular"),
    WORKSPACE_INDEX("ws_display_index"),
    CREATE_TIME("ws_create_time"),
    UPDATE_TIME("ws_update_time"),
    CREATED_BY("ws_created_by"),
    UPDATED_BY("ws_updated_by"),
    IS_DELETED("ws_is_deleted"),
    WORKSPACE_TENANT_ID("ws_tenant_id"),
    WORKSPACE_INTRODUCTION("ws_introduction"),
    WORKSPACE_ABBRIVATION_NAME("ws_txt_nm"),
    WORKSPACE_IS_SHARED_PROFILE("ws_is_shared_profile");

    public final String value;

    WorkspaceField(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // name() still returns the constant name; use toString or getValue where the stored key is
        // needed.
        return getValue();
    }
}
