package unnamed;

/**
 * The options of the EMM agent's enrollment service; EmmEnrollment creates it with the agent's
 * defaults, which need no settings on the app side.
 */
public class EnrollmentOption {

    public EnrollmentOption() {
    }
}
