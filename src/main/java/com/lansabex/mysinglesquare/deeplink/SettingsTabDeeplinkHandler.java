/*
 * Marks VIEW or SEND intents whose URI path contains "SettingsTab" by storing tab id 3 in the
 * intent's extras and reporting them as handled. No activity method is called, so the extra
 * written into the same intent object is what carries the choice. A missing URI, another action or
 * a null or non-matching path returns false.
 */
package com.lansabex.mysinglesquare.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import unnamed.BottomNavigationMainUtil;
import unnamed.DeepLinkParser;

/**
 * SettingsTabDeeplinkHandler.java
 * 설정 탭 관련 딥링크 처리.
 *
 */

public class SettingsTabDeeplinkHandler extends DeepLinkParser {
    @Override
    public boolean handleIntent(Activity activity, Intent intent) {
        SettingsTabTarget target = SettingsTabTarget.UNKNOWN;
        Uri uri = intent.getData();
        String action = intent.getAction();

        if (uri == null) { //아무작업도 하지 않음
            return false;
        }

        String host;
        String path;
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {
            host = uri.getHost();
            path = uri.getPath();
            Log.d("KnoxBIXBY", "[SLP] process - host : " + host + ", path : " + path);

            // This is a case-sensitive substring test: "/openSettingsTab" matches, but
            // "/settingstab" does not.
            if (path != null && path.contains("SettingsTab")) {
                intent.putExtra(BottomNavigationMainUtil.tabIdExtra, 3);
                return true;
            }

        }
        return false;
    }

    public enum SettingsTabTarget {
        UNKNOWN, // 알 수 없는 경우
        SETTINGSTAB // 설정 탭
    }

}
