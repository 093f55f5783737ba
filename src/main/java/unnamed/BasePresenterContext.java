package unnamed;

/**
 * A login screen that a presenter reports to and that redraws its texts when the device
 * language changes.
 */
public interface BasePresenterContext extends BaseView {
    void onLocaleChanged();
}
