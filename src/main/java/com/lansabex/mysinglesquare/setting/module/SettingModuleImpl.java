/*
 * Gives other components the settings module's database migration helper, a query over the add-on
 * services data and an asynchronous user-info request.
 */
package com.lansabex.mysinglesquare.setting.module;

import android.database.Cursor;
import android.os.Handler;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;

import java.util.concurrent.Future;

import unnamed.DatabaseMigrationHelper;
import unnamed.DatabaseMigration;
import unnamed.ChatServiceBase;
import unnamed.AddonServicesContract;
import unnamed.MessagingModuleListener;
import unnamed.UserInfoFetcher;

/**
 * @class name : SettingModuleImpl
 * @description : network &  database 의 API 를 공유한다.
 */

public class SettingModuleImpl implements ChatServiceBase, MessagingModuleListener {

    @Override
    public DatabaseMigration getDBUpgradeHelper() {
        return new DatabaseMigrationHelper();
    }

    public Cursor queryAddonServices() {

        // Projection, selection, arguments and sort order are all null, so every column of every
        // add-on service row comes back. The cursor is null if the resolver cannot reach the
        // provider.
        return CommonApplication.getAppContext().getContentResolver().query(
                AddonServicesContract.getContentUri(),
                null,
                null,
                null,
                null
        );
    }

    public Future<BlueHttpTextResponseEntry> getServiceInfo(Handler handler) {
        // A new fetcher is created on each call, and the request's outcome is read through the
        // returned future.
        return UserInfoFetcher.create().fetchUserInfo(handler);
    }
}
