package unnamed;

/**
 * The contact table of the buddy database: one row per person in my contact list, keyed by the
 * person's user id (ContactDbColumn.PERSON_ID).
 */
public class ContactTable {
    public static final String TABLE_NAME = "ctct";

    private ContactTable() {
    }
}
