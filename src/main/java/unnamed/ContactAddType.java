/*
 * Maps an integer code to an add-contact mode. fromValue maps only 0 to ADD_TO_CONTACT; any other
 * value, including -1, yields NONE.
 */
package unnamed;

public enum ContactAddType {
    NONE(-1),
    ADD_TO_CONTACT(0);

    public int value;

    ContactAddType(final int value) {
        this.value = value;
    }

    public static ContactAddType fromValue(int value) {
        switch (value) {
            case 0:
                return ADD_TO_CONTACT;
        }
        return NONE;
    }

    public int getValue() {
        return value;
    }
}
