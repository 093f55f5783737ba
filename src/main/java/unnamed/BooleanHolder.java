/*
 * Mutable box around one boolean, letting callers share and change a flag.
 */
package unnamed;

public class BooleanHolder {
    public boolean value;

    public BooleanHolder(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
