package unnamed;

/**
 * A host activity that shows chat screens: besides the list callbacks it shows, replaces and
 * clears fragments and shows or dismisses a progress notice.
 */
public interface ChatContainer extends ListActionCallback {
    void showFragment(BaseFragment2 fragment);

    void replaceFragment(BaseFragment2 fragment);

    void openFragment(BaseFragment2 fragment);

    void clearFragments();

    void showProgress(String message);

    void dismissProgress();
}
