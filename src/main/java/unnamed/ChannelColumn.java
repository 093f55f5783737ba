/*
 * Names the storage columns of a channel record, one constant per column string; toString returns
 * that string instead of the constant's name, so the constant can be dropped straight into string
 * concatenation.
 */
package unnamed;

public enum ChannelColumn {
  CLIENT_CHANNEL_ID("clnt_ch_id"),
  SERVER_CHANNEL_ID("svr_ch_id"),
  TITLE_NAME("ch_titl_nm"),
  TYPE_CODE("ch_typ_cd"),
  LAST_MESSAGE_ID("ch_last_msg_id"),
  UNREAD_MESSAGE_COUNT("ch_unread_msg_cnt"),
  ACTIVE_MEMBER_COUNT("ch_actv_memb_cnt"),
  LAST_READ_MESSAGE_ID("ch_last_read_msg_id"),
  OPTION_LIST("ch_opt_lst"),
  CHANNEL_STATUS("ch_st_cd"),
  PROFILE_URL("ch_profile_url"),
  CREATE_TIME("ch_create_time"),
  UPDATE_TIME("ch_update_time"),
  CREATED_BY("ch_created_by"),
  UPDATED_BY("ch_updated_by"),
  WORKSPACE_ID("ws_id"),
  VC_STATUS_CODE("vc_st_cd"),
  VC_ABSENT_STATUS_CNT("vc_ab_st_cnt"),
  CHANNEL_OPTION("ch_option"),
  CHANNEL_ETC("ch_etc"),
  CHANNEL_OWNER_USER("ch_owner_user_id"),
  IS_FAVORITE("ch_is_favorite"),
  IS_DEFAULT("ch_is_default"),
  IS_LEAVED("ch_is_leaved"),
  IS_NOTIFICATION_ENABLED("ch_is_noti_enabled"),
  IS_MARK_FOR_LEAVE("ch_is_mark_for_leaved"),
  IS_DELETED("ch_is_deleted"),
  CHANNEL_SECURITY_LEVEL("channel_security_level"),
  CHANNEL_INTRODUCTION("ch_introduction");

  /**
   * Fixed per constant by the constructor; getColumnName and toString both return it.
   */
  public final String columnName;

  ChannelColumn(String columnName) {
    this.columnName = columnName;
  }

  public String getColumnName() {
    return columnName;
  }

  @Override
  public String toString() {
    return getColumnName();
  }

}
