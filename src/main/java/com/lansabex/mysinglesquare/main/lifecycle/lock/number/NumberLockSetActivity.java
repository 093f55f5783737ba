/*
 * Subclass of NumberLockActivity whose only change is the back key: it logs a warning when verbose
 * logging is on, then does normal back handling.
 */
package com.lansabex.mysinglesquare.main.lifecycle.lock.number;

import unnamed.Logger2;

public class NumberLockSetActivity extends NumberLockActivity {
    public static final String LOG_TAG = NumberLockSetActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("onBackPressed()", LOG_TAG);
        }
        super.onBackPressed();
    }
}
