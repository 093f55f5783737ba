package unnamed;

/**
 * The Logger helpers under the name the app-message and navigation code uses.
 */
public class Logger4 extends Logger {
}
