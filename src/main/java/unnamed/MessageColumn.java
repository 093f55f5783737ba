package unnamed;

/**
 * Column names of the channel message table (channel_msg). toString returns the column name, so a
 * constant can be concatenated straight into query text. REACTION_DATA is kept in the table's
 * second reserve column, the one that its CREATE statement gives no other use.
 */
public enum MessageColumn {
  MESSAGE_ID("chm_msg_id"),
  CLIENT_CHANNEL_ID("chm_clnt_ch_id"),
  CONTENT("chm_ctnt_txt"),
  TYPE_CODE("chm_typ_cd"),
  RECEIVE_TIME("chm_msg_rcv_utms"),
  SENDER("chm_sndr_usr_id"),
  SERVER_CHANNEL_ID("chm_svr_ch_id"),
  STATUS_CODE("chm_st_cd"),
  NEED_UPDATE("chm_nd_updt"),
  READ_ACK("chm_rd_ack"),
  RECALL("chm_st_recall"),
  READ_COUNT("chm_rd_cnt"),
  SUB_TYPE_CODE("chm_sub_typ_cd"),
  NEED_SHOW("chm_nd_shw"),
  OPENGRAPH_DATA("chm_opengraph_data"),
  CHANNEL_MSG_R1("channel_msg_r1"),
  CHANNEL_MSG_R2("channel_msg_r2"),
  IS_PINNED("chm_is_pinned"),
  PINNED_BY_ID("chm_pinned_by_id"),
  PINNED_BY_NAME("chm_pinned_by_name"),
  FORWARDED_BY("chm_forwarded_by"),
  FORWARDED_BY_NAME("chm_forwarded_by_name"),
  MENTION_USER_IDS("chm_mention_usr_ids"),
  IS_EDITED("chm_is_edited"),
  UPDATED_TIME("chm_msg_updated_time"),
  PARENT_MESSAGE_ID("chm_prnt_msg_id"),
  TOTAL_CHILD_COUNT("chm_total_child_cnt"),
  IS_FAVORITED("chm_is_favorited"),
  ONLY_VISIBLE_USER_ID("chm_only_visible_user_id"),
  IS_MSG_GAP("chm_is_msg_gap"),
  MSG_KEY("chm_msg_key"),
  APP_MSG_REQUESTER_ID("chm_app_msg_requester_id"),
  MULTI_PARENT_MSG_ID("chm_multi_parent_msg_id"),
  REACTION_DATA("channel_msg_r2");

  public final String name;

  MessageColumn(String name) {
    this.name = name;
  }

  public String getColumnName() {
    return name;
  }

  public String getValue() {
    return name;
  }

  public String columnName() {
    return name;
  }

  @Override
  public String toString() {
    return getColumnName();
  }

}
