package unnamed;

/**
 * A text bubble that redraws its text once a translation arrives or is removed.
 */
public interface TranslationListener {

    void refreshMessageText();
}
