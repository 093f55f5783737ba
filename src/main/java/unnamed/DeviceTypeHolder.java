/*
 * Holds a DeviceType fixed at construction; the enum pairs each of its two constants with an int
 * code, TYPE_MEMBER with 0 and TYPE_DEVICE with 1, readable through code or getCode().
 */
package unnamed;

public class DeviceTypeHolder {
    public final DeviceType type;

    public DeviceTypeHolder(final DeviceType type) {
        this.type = type;
    }

    public void setActive(boolean flag) {

    }

    public enum DeviceType {
        TYPE_MEMBER(0),
        TYPE_DEVICE(1);

        public final int code;

        DeviceType(int intCode) {
            this.code = intCode;
        }

        public int getCode() {
            return code;
        }
    }

    public DeviceType getType() {
        return type;
    }
}
