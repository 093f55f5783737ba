/*
 * Holds a named copy of a list of SecureGroupKey entries and picks the one that belongs to the
 * current session. It finds that entry by comparing each entry's device and user ids with those
 * the life-cycle module reports.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import java.util.ArrayList;
import java.util.List;

public class AccountSelector {

    public List<SecureGroupKey> entries = null;
    public String name;

    public AccountSelector(List<SecureGroupKey> src, String name) {
        // The entries are copied into a new list, so later adds or removes on the caller's list
        // are not seen here; a null src makes addAll throw.
        entries = new ArrayList<SecureGroupKey> ();
        entries.addAll ( src );
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the first entry whose device id and user id both equal the session's. It returns
     * null when the list is null, when the life-cycle module is missing, or when nothing matches.
     */
    public SecureGroupKey findCurrentEntry() {
        SecureGroupKey found = null;

        if ( entries == null ) return null;

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance ().getLifeCycleModule ();
        if ( lifeCycleModule == null ) return null;

        long userId = lifeCycleModule.getUserId ();
        long deviceId = lifeCycleModule.getDeviceId ();

        for ( SecureGroupKey key : entries ) {
            long entryDeviceId = key.getDeviceId ();
            long entryUserId = key.getUserId ();
            if ( entryDeviceId == deviceId && entryUserId == userId ) {
                found = key;
                break;
            }
        }

        return found;
    }

    public List<SecureGroupKey> getEntries() {
        return entries;
    }
}
