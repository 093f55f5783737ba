/*
 * Answers member-type questions by reading the PREF_MEMBER_TYPE value from the TBuddyManager
 * singleton and comparing it with fixed codes. It also tears down Teams state: it closes the app
 * database, then clears and resets a fixed series of singletons.
 */
package com.lansabex.teams;

import android.content.Context;

import unnamed.AppDatabaseHelper;
import unnamed.MemberTypeChecker;
import unnamed.Logger2;
import unnamed.PrefKey4;
import unnamed.ProfileInfoUpdater;
import unnamed.SecurityPreferences2;
import unnamed.TBuddyManager;
import unnamed.TChannelProvider;
import unnamed.TMediaProvider;
import unnamed.TeamsPolicyProvider;
import unnamed.WorkspaceManager;

public class TeamsCoreFactory implements MemberTypeChecker {
    private static final String TAG = TeamsCoreFactory.class.getSimpleName();

    @Override
    public boolean checkIfExternalUser() {
        // Each check reads the stored value again on every call, so a change made through
        // TBuddyManager shows up on the next call. Code 4 is the only value that counts as
        // external here.
        return (int) TBuddyManager.getInstance().get(PrefKey4.PREF_MEMBER_TYPE) == 4;
    }

    @Override
    public boolean checkIfNonMember() {
        return (int) TBuddyManager.getInstance().get(PrefKey4.PREF_MEMBER_TYPE) == 1;
    }

    @Override
    public boolean checkIfNonRegularMember() {
        return (int) TBuddyManager.getInstance().get(PrefKey4.PREF_MEMBER_TYPE) == 3;
    }

    @Override
    public int checkMemberType() {
        return (int) TBuddyManager.getInstance().get(PrefKey4.PREF_MEMBER_TYPE);
    }

    /**
     * Closes the database first, then handles each provider in turn by clearing its data and then
     * dropping its instance. TBuddyManager, which the member-type checks above read from, is
     * cleared last.
     */
    public void clearAllTeamsData(Context context) {
        Logger2.logError("clearAllTeamsData -----------------------", TAG);
        AppDatabaseHelper.getInstance(context).close();

        Logger2.logError("clearAllTeamsData ---- TeamsDatabaseOpenHelper close() ", TAG);

        // clearAll runs on the existing instance before the reset, so that object is emptied as
        // well as detached.
        TeamsPolicyProvider.getInstance().clearAll();
        TeamsPolicyProvider.resetInstance();

        SecurityPreferences2.getInstance().clearAll();
        SecurityPreferences2.clearInstance();

        WorkspaceManager.getInstance().clearAll();
        WorkspaceManager.clearInstance();

        TChannelProvider.getInstance().clearAll();
        TChannelProvider.clearInstance();

        TMediaProvider.getInstance().clearAll();
        TMediaProvider.resetInstance();

        TBuddyManager.getInstance().clearAll();
        TBuddyManager.clearInstance();

        Logger2.logError("clearAllTeamsData ---- TeamsPreference clear() ", TAG);
        Logger2.logError("clearAllTeamsData -----------------------", TAG);
    }

    @Override
    public void clearProfileInfoUserIds() {
        // Delegates to a static on ProfileInfoUpdater, so no instance state of this class is
        // involved.
        ProfileInfoUpdater.clearRequestedUserIds();
    }
}
