package unnamed;

/**
 * Shows the channel's security level on a view, or clears it (null) when the view is reused.
 */
public class SecurityMediator {
    public void clearSecurityLevel(SecurityLevelView view) {
        view.setSecurityLevel(null);
    }

    public void applySecurityLevel(SecurityLevelView view, String securityLevel) {
        view.setSecurityLevel(securityLevel);
    }
}
