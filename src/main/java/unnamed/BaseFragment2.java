/*
 * Base fragment that logs each lifecycle callback with its class name and hash code, passes back
 * presses down the child fragment back stack, and offers context and container lookups. onCreate
 * registers backStackListener on the child fragment manager and onDestroy removes it, so an
 * overriding onBackStackChanged runs only between those two calls. handleBackPress first offers
 * the press to the top child, and pops this fragment's parent stack only when the child stack is
 * empty.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;

public abstract class BaseFragment2 extends Fragment {
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    public String className = getClass().getSimpleName();
    /**
     * Kept in a final field so that add and remove get the same listener object; a new
     * this::onBackStackChanged at each call would be a different object, and the removal would not
     * match.
     */
    public final FragmentManager.OnBackStackChangedListener backStackListener = this::onBackStackChanged;

    public void onBackStackChanged() {
    }

    /**
     * The activity this fragment is attached to, under the name its subclasses and screens use;
     * null before attach and after detach, as getActivity() is.
     */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * Always returns true, so the press counts as consumed whether a child took it or the parent
     * stack was popped.
     */
    public boolean handleBackPress() {
        if (dispatchBackToChildFragments()) {
            return true;
        }
        getParentFragmentManager().popBackStack();
        return true;
    }

    public void onFragmentReady() {
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger2.logWarning("onCreate:" + this.className + " hash:" + hashCode(), "[LifeCycle]");
        getChildFragmentManager().addOnBackStackChangedListener(this.backStackListener);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        Logger2.logWarning("onDestroy:" + this.className + " hash:" + hashCode(), "[LifeCycle]");
        getChildFragmentManager().removeOnBackStackChangedListener(this.backStackListener);
        super.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        Logger2.logWarning("onDestroyView:" + this.className + " hash:" + hashCode(), "[LifeCycle]");
        CommonUtils.hideKeyboardForFocus(getActivity());
        super.onDestroyView();
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        Logger2.logWarning("onPause:" + this.className + " hash:" + hashCode(), "[LifeCycle]");
        super.onPause();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        Logger2.logWarning("onResume:" + this.className + " hash:" + hashCode(), "[LifeCycle]");
        super.onResume();
        ActivityLockHelper.onResume(true, false, getActivity());
    }

    @Override // androidx.fragment.app.Fragment
    public void onStart() {
        Logger2.logWarning("onStart:" + this.className + " hash:" + hashCode(), "[LifeCycle]");
        super.onStart();
    }

    @Override // androidx.fragment.app.Fragment
    public void onStop() {
        Logger2.logWarning("onStop:" + this.className + " hash:" + hashCode(), "[LifeCycle]");
        super.onStop();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Logger2.logWarning("onViewCreated:" + this.className + " hash:" + hashCode(), "[LifeCycle]");
        super.onViewCreated(view, bundle);
        // A clickable root view takes touches itself, so they don't fall through to a fragment
        // stacked beneath it.
        view.setClickable(true);
        view.setFocusable(true);
    }

    /**
     * While detached this returns the application context, which is not an Activity and so can't
     * serve activity-only work such as dialogs.
     */
    public Context getSafeContext() {
        if (getActivity() == null) {
            return CommonApplication.getAppContext();
        }
        return getActivity();
    }

    /**
     * Searches the activity's top-level fragment manager, not this fragment's, and returns false
     * while detached.
     */
    public boolean hasFullContainer() {
        if (getActivity() == null) {
            return false;
        }
        return getActivity().getSupportFragmentManager().findFragmentByTag("TAG_FULL_CONTAINER") != null;
    }

    public boolean dispatchBackToChildFragments() {
        Logger2.logWarning("onBackKeyChildFragmentPressed childCount() : " + getChildFragmentManager().getBackStackEntryCount(), getTag());
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            // The top entry's name is used as a tag, so child transactions must use the same
            // string for back stack name and tag; otherwise the lookup gives null and the else
            // branch runs.
            String name = getChildFragmentManager().getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount() - 1).getName();
            Fragment fragment = getChildFragmentManager().findFragmentByTag(name);
            // A BaseFragment2 child handles the press itself, recursing through nested stacks; any
            // other child, or null, leads to a pop of the parent manager instead.
            if (fragment instanceof BaseFragment2) {
                Logger2.logWarning("getChildFragmentManager_onFragmentBackKeyPressed()", this.className);
                ((BaseFragment2) fragment).handleBackPress();
            } else {
                Logger2.logError("Fragment should extend BaseFragment!! fragment:" + fragment, this.className);
                getParentFragmentManager().popBackStack();
            }
            return true;
        }
        return false;
    }
}
