package unnamed;

import java.io.Serializable;

/**
 * One way to receive an OTP code: its type ("SMS", "EMAIL" ...), the value sent back to the
 * server to choose it, the text shown for it (a masked number or address) and whether the user
 * has registered it. Passed between the OTP screens as a Serializable extra.
 */
public class OtpMethod implements Serializable {
    private static final long serialVersionUID = 1L;

    public String type;
    public String value;
    public String displayValue;
    public boolean enabled;

    public OtpMethod(String type, String value, String displayValue, boolean enabled) {
        this.type = type;
        this.value = value;
        this.displayValue = displayValue;
        this.enabled = enabled;
    }
}
