/*
 * Serializable holder for a primary and a secondary text; both stay null until assigned directly.
 */
package unnamed;

import java.io.Serializable;

public class TextPair implements Serializable {

    public String primaryText;
    public String secondaryText;

    public TextPair() {
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public String getSecondaryText() {
        return secondaryText;
    }
}
