/*
 * Reads a memo-tab deep-link intent's data URI and action, and reads the URI path only for VIEW or
 * SEND actions. It returns false in every case, so the intent is never reported as handled and
 * neither the target nor the path affects the result.
 */
package com.lansabex.mysinglesquare.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import unnamed.DeepLinkParser;

/**
 * MemoTabDeeplinkHandler.java
 * 노트 탭 관련 딥링크 처리.
 *
 */

public class MemoTabDeeplinkHandler extends DeepLinkParser {
    @Override
    public boolean handleIntent(Activity activity, Intent intent) {
        MemoTabTarget target = MemoTabTarget.UNKNOWN;
        Uri uri = intent.getData();
        String action = intent.getAction();

        if (uri == null) { //아무작업도 하지 않음
            return false;
        }

        String path;
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_SEND.equals(action)) {
            path = uri.getPath();
        }

        return false;
    }

    public enum MemoTabTarget {
        UNKNOWN, // 알 수 없는 경우
        MEMOTAB // 메모 탭
    }

}
