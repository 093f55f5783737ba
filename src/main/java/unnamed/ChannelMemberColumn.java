/*
 * Maps each channel-member attribute to its stored column name. toString returns that name, so
 * string concatenation of a constant yields the column rather than the constant's identifier.
 */
package unnamed;

public enum ChannelMemberColumn
{
  ID("channel_memb_id"),
  MEMBER_USER_ID("usr_id"),
  CHANNEL_ID("channel_id"),
  WORKSPACE_ID("workspace_id"),
  READ_MESSAGE_TIME("msg_read_utms"),
  TYPE("typ_cd"),
  ME("me"),
  CHANNEL_MEMB_R1("channel_memb_r1"),
  CHANNEL_MEMB_R2("channel_memb_r2"),
  MEMBER_STATUS("member_status"),
  MEMBER_ACCESS_START_DATE("member_access_start_date"),
  MEMBER_ACCESS_END_DATE("member_access_end_date");

  public final String columnName;

  private ChannelMemberColumn(String columnName)
  {
    this.columnName = columnName;
  }

  public String getColumnName()
  {
    return this.columnName;
  }

  /**
   * name() still returns the identifier, so ID.name() is "ID" while ID.toString() is
   * "channel_memb_id".
   */
  @Override
  public String toString()
  {
    return getColumnName();
  }
}
