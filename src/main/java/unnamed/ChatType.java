/*
 * Lists the chat kinds, each paired with a fixed integer code from 0 to 3 that getTypeCode
 * returns.
 */
package unnamed;

public enum ChatType {
    TYPE_DEFAULT(0),
    TYPE_CONTACT(1),
    TYPE_CHATROOM(2),
    TYPE_CHANNEL(3);

    public final int typeCode;

    private ChatType(int typeCode) {
        this.typeCode = typeCode;
    }

    public int getTypeCode() {
        return this.typeCode;
    }
}
