/*
 * Keeps the ordered contact tab ids as one pipe-joined preference string. Reading supplies
 * defaults, and a remote flag decides whether the org-chart tab is forced in or cut out. Reads go
 * through getContactTabs, which also writes the adjusted value back. Edits build a new list and
 * pass it to saveContactTabs, which stores it and then posts message 10006.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class ContactTabManager {

    public ContactTabManager() {}

    public static ContactTabManager getInstance() {
        return ContactTabManager.Holder.INSTANCE;
    }

    public static class Holder {
        public static final ContactTabManager INSTANCE = new ContactTabManager ();
    }

    /**
     * Drops every tab whose id equals tagId, ignoring case, and keeps the rest in order. If that
     * leaves no tabs, saveContactTabs stores nothing and the old value stays.
     */
    public static void removeContactTab(long tagId) {
        final String tagIdString = Long.toString(tagId);
        final ArrayList<String> items = ContactTabManager.getInstance().getContactTabs();
        final ArrayList<String> results = new ArrayList<String> ();

        for(final String item : items) {
            if(item.equalsIgnoreCase(tagIdString)) continue;

            results.add(item);
        }

        saveContactTabs(results);
    }

    public static void saveContactTabs(final ArrayList<String> tabIds) {
        if(tabIds == null) return;

        final int size = tabIds.size ();

        if(size < 1) return;

        // Joins the ids with '|', so ["favorite", "$apps$"] becomes "favorite|$apps$".
        final StringBuffer sb = new StringBuffer (tabIds.get(0));

        for(int i = 1; i < size; i ++) {
            sb.append('|').append(tabIds.get(i));
        }

        BuddyManager.getInstance ().put ( PrefKey3.PREF_CONTACT_TABS, sb.toString() );

        MessageBus2.sendEmpty(10006);
    }

    public ArrayList<String> getContactTabs() {
        String ids = ModuleManager.getInstance ().getBuddyModule ().getSavedContactTabList();

        // With nothing saved, the default tabs depend on the org-chart flag. With a saved list,
        // the org-chart tab is put in front when the flag is on and cut out when it is off, so
        // "$orgchart$|favorite" becomes "|favorite".
        if(TextUtils.isEmpty(ids)) {
            if(RemoteConfigFlags.isOrganizationChartEnabled()){
                ids = "$orgchart$|favorite|$apps$";
            }else {
                ids = "favorite|$apps$";
            }
        } else {
            if ( RemoteConfigFlags.isOrganizationChartEnabled ( ) ) {
                if ( !ids.contains ( "$orgchart$" ) ) {
                    ids = "$orgchart$|" + ids;
                }
            } else {
                if ( ids.contains ( "$orgchart$" ) ) {
                    ids = ids.replace ( "$orgchart$", "" ).replace ( "||", "|" );
                }
            }
        }

        // The adjusted string is written back on every read, so the stored value follows the
        // current flag.
        BuddyManager.getInstance ().put ( PrefKey3.PREF_CONTACT_TABS, ids );

        final ArrayList<String> list = new ArrayList<String> ();
        final StringTokenizer token = new StringTokenizer(ids);

        while (token.hasMoreTokens()) {
            // nextToken("|") switches the delimiter to '|'. Empty pieces are skipped, such as the
            // leading one in "|favorite", which gives ["favorite"].
            list.add(token.nextToken("|"));
        }

        return list;
    }
}
