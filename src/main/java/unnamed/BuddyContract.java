package unnamed;

/**
 * Read queries of the buddy provider over the contact (ctct), person (usr), group (ctct_grp) and
 * group member (ctct_grp_memb) tables. Each query is a parenthesised subquery that the provider
 * uses as the table of its select.
 */
public interface BuddyContract {

    /** Persons that are in my contacts. */
    String ALL_PERSON_QUERY = StringUtils.concat(
            "(SELECT usr.* FROM ctct INNER JOIN usr ON ctct.", ContactDbColumn.PERSON_ID.getColumnName(),
            " = usr.", UserProfileField.ID.getValue(), ")");

    /**
     * Contact groups in their display order, one row per group with its member rows counted
     * ("count(*)") and one member's id (null for a group without members), as ContactGroupRow reads them.
     */
    String ALL_GROUPS_QUERY = StringUtils.concat(
            "(SELECT ctct_grp.*, count(*), ctct_grp_memb.", ContactGroupField.BUDDY_ID.getValue(), " FROM ctct_grp",
            " LEFT JOIN ctct_grp_memb ON ctct_grp.", ContactGroupColumn.ID.getValue(),
            " = ctct_grp_memb.", ContactGroupField.GROUP_ID.getValue(),
            " GROUP BY ctct_grp.", ContactGroupColumn.ID.getValue(), " ORDER BY ", ContactGroupColumn.ORDER.getValue(), ")");

    /** Group members with their person rows, one row per (group, person). */
    String GROUP_MEMBERS_QUERY = StringUtils.concat(
            "(SELECT ctct_grp_memb.", ContactGroupField.GROUP_ID.getValue(), ", usr.* FROM ctct_grp_memb",
            " INNER JOIN usr ON ctct_grp_memb.", ContactGroupField.BUDDY_ID.getValue(),
            " = usr.", UserProfileField.ID.getValue(), ")");

    /** Every group with its members' person rows; a group without members gives one row. */
    String ALL_GROUP_PERSON_QUERY = StringUtils.concat(
            "(SELECT ctct_grp.*, usr.* FROM ctct_grp",
            " LEFT JOIN ctct_grp_memb ON ctct_grp.", ContactGroupColumn.ID.getValue(),
            " = ctct_grp_memb.", ContactGroupField.GROUP_ID.getValue(),
            " LEFT JOIN usr ON ctct_grp_memb.", ContactGroupField.BUDDY_ID.getValue(),
            " = usr.", UserProfileField.ID.getValue(), ")");
}
