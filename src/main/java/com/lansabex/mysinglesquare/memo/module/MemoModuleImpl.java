/*
 * Memo module entry point that, as a chat service base and messaging listener, gives out a new
 * MemoDbUpgradeHelper as its database migration on each call and echoes bundle messages back.
 */
package com.lansabex.mysinglesquare.memo.module;

import unnamed.ChatServiceBase;
import unnamed.DatabaseMigration;
import unnamed.Logger2;
import unnamed.MemoDbUpgradeHelper;
import unnamed.MessagingModuleListener;

/**
 * ############################################
 * <p>
 * MEMO Module Impl.
 * <p>
 * ############################################
 */

public class MemoModuleImpl implements ChatServiceBase, MessagingModuleListener {
    private static final String TAG = MemoModuleImpl.class.getSimpleName();

    @Override
    public DatabaseMigration getDBUpgradeHelper() {
        Logger2.logWarning(TAG, "MemoModuleImpl Call getDBUpgradeHelper() !!");
        return new MemoDbUpgradeHelper();
    }

    /**
     * Logs the message at warning level and returns it unchanged; a null message is passed
     * straight through.
     */
    public String getMemoData(String bundleMsg) {
        Logger2.logWarning(TAG, "getMemoData Call !! > " + bundleMsg);

        return bundleMsg;
    }

}
