/*
 * Enumerates the purposes a chat screen can serve, each tied to a fixed integer code from 0 to 6,
 * which fromValue maps back to its constant.
 */
package unnamed;

public enum ChatPurpose2 {

  PURPOSE_NORMAL(0),
  PURPOSE_TOTAL_SEARCH(1),
  PURPOSE_CREATE_CHAT(2),
  PURPOSE_FORWARD_CHAT(3),
  PURPOSE_SEARCH_FOR_FORWARD(4),
  PURPOSE_ADD_CONTACT(5),
  PURPOSE_INVITE_CHANNEL(6);

  public final int value;

  ChatPurpose2(int value) {
    this.value = value;
  }
  public int getValue() {
    return value;
  }

  public static ChatPurpose2 fromValue(int value) {
    for (ChatPurpose2 type : ChatPurpose2.values()) {
      if (type.getValue() == value) {
        return type;
      }
    }
    // An unknown code such as 7 or -1 matches no constant and yields null instead of an exception,
    // so callers must check the result.
    return null;
  }
}
