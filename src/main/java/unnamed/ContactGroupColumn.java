/*
 * Maps each contact group field to its stored column name; toString returns that name, so
 * constants can be concatenated straight into SQL text.
 */
package unnamed;

public enum ContactGroupColumn {
    ID ("ctct_grp_id"),
    GROUP_NAME ("grp_nm"),
    PROFILE_URL ("grp_img_url"),
    ORDER ("order_num"),
    FOLD ("fold_yn"),
    CTCT_GRP_R1 ("ctct_grp_r1"),
    CTCT_GRP_R2 ("ctct_grp_r2");

    public final String value;

    ContactGroupColumn(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return getValue();
    }
}
