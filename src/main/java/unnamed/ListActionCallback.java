/*
 * Callbacks a list screen fires for cancel, query text, and fragments to replace, move or open.
 */
package unnamed;

public interface ListActionCallback {
    void onCancel();

    void replaceFragmentInRightContainer(BaseFragment2 baseFragment);

    void onItemMoved(BaseFragment2 baseFragment);

    void onItemOpened(BaseFragment2 baseFragment);

    void onQueryChanged(String str);
}
