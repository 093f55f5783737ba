/*
 * Stand-in for the Samsung Experience status-bar service ("sem_statusbar"), a host API that only
 * Samsung firmware has. It keeps the indicator background colour that the app sets, so the app's
 * call screens run on any device; nothing is drawn.
 */
package android.app;

public class SemStatusBarManager {
    private int indicatorBgColor;

    public void setIndicatorBgColor(int color) {
        indicatorBgColor = color;
    }
}
