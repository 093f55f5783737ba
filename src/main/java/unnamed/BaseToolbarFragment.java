/*
 * Base class for fragments that host a toolbar. Subclasses call setupToolbar with their Toolbar
 * and a menu resource, override getToolbarTitle, onToolbarMenuCreated and onMenuItemClick, and
 * push further fragments with the two transaction helpers. The toolbar field is shared state:
 * setupToolbar sets it, and setNavigationIconAndListener and onConfigurationChanged read it, so
 * setupToolbar must run before those can act. containerId records the id of the view group this
 * fragment was inflated into. navigationIconRes remembers the icon so it can be applied again
 * after a configuration change.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.squaremessenger.R;

public abstract class BaseToolbarFragment extends BaseFragment2 {
    /**
     * Stays -1 until onCreateView receives a non-null container; from then on it holds that
     * container's view id.
     */
    public int containerId = -1;
    /**
     * -1 means no navigation icon was set, and onConfigurationChanged reloads the icon only when
     * this is 0 or more.
     */
    public int navigationIconRes = -1;

    public boolean isExternalUser() {
        // Defaults to false when the account manager has no member type checker.
        boolean isExternalUser = false;
        MemberTypeChecker checker = AccountManager2.getInstance().getMemberTypeChecker();
        if (checker != null) {
            isExternalUser = checker.checkIfExternalUser();
        }
        return isExternalUser;
    }

    public void replaceChildFragment(@IdRes int containerId, BaseToolbarFragment to){
        // When ClickGuard.tryPost() returns true, the replace is skipped entirely.
        if (ClickGuard.tryPost()) return;
        if (getHostActivity() != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The four ids feed setCustomAnimations in enter, exit, pop-enter and pop-exit order,
            // so the array must hold at least four entries.
            int[] animIds = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
            transaction.setCustomAnimations(animIds[0], animIds[1], animIds[2], animIds[3]);
            // The target is added on top rather than swapped in, so earlier children stay in the
            // container beneath it. Its className serves as both the tag and the back stack name,
            // so a back press pops it.
            transaction.add(containerId, to, to.className);
            transaction.addToBackStack(to.className);
            transaction.commit();
        }
    }

    /**
     * Runs the same transaction as replaceChildFragment but on the parent fragment manager, so the
     * new fragment becomes a sibling of this one. Unlike that method, it has no click guard and no
     * host check.
     */
    public void replaceParentFragment(@IdRes int containerId, BaseToolbarFragment to) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        int[] animIds = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
        transaction.setCustomAnimations(animIds[0], animIds[1], animIds[2], animIds[3]);
        transaction.add(containerId, to, to.className);
        transaction.addToBackStack(to.className);
        transaction.commit();
    }

    public void dispatchMenuItemClick(MenuItem item) {
        onMenuItemClick(item);
    }

    public void setNavigationIconAndListener(@DrawableRes int iconRes, View.OnClickListener listener){
        // Nothing is recorded when there is no toolbar yet or no listener, so an icon passed
        // before setupToolbar is not applied later.
        if (toolbar != null && listener != null) {
            this.navigationIconRes = iconRes;
            toolbar.setNavigationIcon(getContext().getDrawable(iconRes));
            toolbar.setNavigationOnClickListener(listener);
        }
    }

    public void setToolbarTitle(Toolbar toolbar, String title){
        // An empty or null title leaves whatever title the given toolbar already shows.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(ThemeUtils.getThemeColor(getContext(), R.attr.MainTextColor_2));
        }
    }
    public Toolbar toolbar;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (navigationIconRes > -1) {
            // Loads the drawable again so the icon is resolved from resources under the new
            // configuration.
            toolbar.setNavigationIcon(getContext().getDrawable(navigationIconRes));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (container != null)
            this.containerId = container.getId();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setupToolbar(Toolbar toolbar, int menuId){
        if (toolbar == null) {
            return;
        }
        this.toolbar = toolbar;
        toolbar.setTouchscreenBlocksFocus(false);

        String title = getToolbarTitle();
        // The title text appearance is applied only together with a non-empty title.
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
            toolbar.setTitleTextAppearance(getContext(), R.style.CommonToolbar_TitleText);
        }

        if (menuId>0) {
            Menu menu = toolbar.getMenu();
            // Clearing first stops a repeated setupToolbar call from adding the same items twice.
            if (menu!=null) {
                menu.clear();
            }

            toolbar.inflateMenu(menuId);

            // The listener reports every click as handled, whatever the subclass's onMenuItemClick
            // returns.
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    dispatchMenuItemClick(item);
                    return true;
                }
            });

            // Subclasses get this callback only when a menu resource was inflated, and only after
            // its items exist.
            onToolbarMenuCreated(toolbar.getMenu());
        }
    }

    public void onToolbarMenuCreated(Menu menu) {
        //OVERRIDE FOR SUBCLASS SHOW MENU
    }

    public boolean onMenuItemClick(MenuItem item) {
        //OVERRIDE FOR SUBCLASS
        return false;
    }

    public String getToolbarTitle(){
        return "";
    }
}
