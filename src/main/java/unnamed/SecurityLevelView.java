package unnamed;

/**
 * A message view that shows its channel's security level.
 */
public interface SecurityLevelView {
    void setSecurityLevel(String securityLevel);
}
