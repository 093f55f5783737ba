/*
 * Names string keys for contact-group fields; toString returns the key, so concatenating a
 * constant into a string yields the key itself.
 */
package unnamed;

public enum ContactGroupField {
    GROUP_ID("ctct_grp_id"),
    BUDDY_ID("ctct_id"),
    CTCT_GRP_MEMB_R1("ctct_grp_memb_r1"),
    CTCT_GRP_MEMB_R2("ctct_grp_memb_r2");

    public final String value;

    ContactGroupField(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
