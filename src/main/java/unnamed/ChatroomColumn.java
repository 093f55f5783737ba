/*
 * Holds three chatroom column name strings; toString returns the raw column text, so a constant
 * can be concatenated straight into a selection string.
 */
package unnamed;

public enum ChatroomColumn {
  CLIENT_CHATROOM_ID("clnt_chatroom_id"),
  FAV_CHATROOM_R1("fav_chatroom_r1"),
  FAV_CHATROOM_R2("fav_chatroom_r2");

  public final String value;

  ChatroomColumn(String t) {
    value = t;
  }

  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return getValue();
  }
}
