/*
 * Enumerates account states, each constant carrying a fixed label string that is exposed both as a
 * public final field and through getLabel.
 */
package unnamed;

public enum AccountStatus {
    ACTIVATED("Activated"),
    EXPELLED("Deactivated_EXPELLED"),
    EXPELLED_BY_SYSTEM("Deactivated_EXPELLED_BY_SYSTEM"),
    LEAVE("Deactivated_EXIT"),
    DEREGISTERD("Deactivated_Deregistered"),
    UNDEFINED("UNDEFINED");

    public final String label;

    AccountStatus(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
