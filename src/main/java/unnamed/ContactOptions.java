package unnamed;

import java.io.Serializable;

/**
 * Display options of a contact group row; serialized with the row.
 */
public class ContactOptions implements Serializable {
}
