/*
 * Single-method contract for supplying a ScreenType on request.
 */
package unnamed;

public interface ContentProvider2 {
    ScreenType provideContent();
}
