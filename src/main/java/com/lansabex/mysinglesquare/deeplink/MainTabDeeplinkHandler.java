/*
 * Handles deep-link intents whose URI host is "mainTab" by switching the hosting activity to its
 * first bottom-navigation tab. handleIntent turns the intent data into a MainTabTarget with
 * parseTarget, then passes it to handleTarget, which reports false for UNKNOWN. Missing data or
 * any other host gives UNKNOWN. Only the two main activity types are switched; any other activity
 * is left as it is, but the call still reports true.
 */
package com.lansabex.mysinglesquare.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.main.ExternalBottomNavigationMainActivity;

import unnamed.DeepLinkParser;
import unnamed.TabViewModel;

public class MainTabDeeplinkHandler extends DeepLinkParser {

    @Override
    public boolean handleIntent(Activity activity, Intent intent) {
        MainTabTarget target = parseTarget(intent);
        if (!handleTarget(target, activity, intent)) {
            return false;
        }
        return true;
    }

    public final void selectMainTab(Activity activity, int tabId) {
        // the requested tab id is not used; the first tab is always selected
        if (activity instanceof BottomNavigationMainActivity) {
            ((BottomNavigationMainActivity) activity).moveToMainTab(0);
        } else if (activity instanceof ExternalBottomNavigationMainActivity) {
            ((ExternalBottomNavigationMainActivity) activity).moveToMainTab(0);
        }
    }

    public final boolean isMainTabUri(Uri uri) {
        String host = uri.getHost();
        // The constant is on the left, so a URI with no host gives false instead of throwing.
        return "mainTab".equals(host);
    }

    public final MainTabTarget parseTarget(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return MainTabTarget.UNKNOWN;
        }

        if (isMainTabUri(uri)) { // knox bixby 홈 탭 바로가기
            return MainTabTarget.MAIN_TAB;
        }
        return MainTabTarget.UNKNOWN;
    }

    public final boolean handleTarget(MainTabTarget target, Activity activity, Intent intent) {
        boolean result = true;
        switch (target) {
            case MAIN_TAB:
                // 홈 탭 보기
                selectMainTab(activity, TabViewModel.TAB_ALL);
                break;
            default:
                // UNKNOWN, and any enum value added later, lands here and makes handleIntent
                // report the intent as not handled.
                result = false;
                break;
        }
        return result;
    }

    public enum MainTabTarget {
        UNKNOWN, // 알 수 없는 경우
        MAIN_TAB // 홈
    }
}
