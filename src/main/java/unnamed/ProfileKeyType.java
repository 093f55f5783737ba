/*
 * Maps each profile key type to the lowercase string key it carries, and toString returns that
 * key.
 */
package unnamed;

public enum ProfileKeyType {
    PERSON_ID("usr_id"),
    CTCT_R1("ctct_r1"),
    CTCT_R2("ctct_r2");

    public final String value;

    ProfileKeyType(String value) { this.value = value; }

    public String getValue() { return value; }

    @Override
    public String toString() { return getValue(); }
}
