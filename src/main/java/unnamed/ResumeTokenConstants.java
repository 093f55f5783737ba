/*
 * Holds the shared RESUME_TOKEN marker as a BracketedText constant.
 */
package unnamed;

public final class ResumeTokenConstants {

    public static final BracketedText RESUME_TOKEN = new BracketedText("RESUME_TOKEN");

}
