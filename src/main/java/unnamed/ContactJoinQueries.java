/*
 * Defines a subquery joining each ctct row with matching tusr rows.
 */
package unnamed;

public interface ContactJoinQueries {

    String CONTACT_JOIN_SQL = "(SELECT * FROM ctct " +
            "LEFT OUTER JOIN tusr ON tusr." + UserProfileField2.ID + " = ctct." + ProfileKeyType.PERSON_ID + ")";

}
