package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.messaging.provider.MessagingProvider;
import org.robolectric.Robolectric;

/**
 * The messaging database (squareformysingle.db) of a fresh install, for the query tests: its tables
 * come from the messaging and buddy modules, which the database helper runs on open.
 */
final class MessagingTestDatabase {

    private MessagingTestDatabase() {
    }

    static SQLiteDatabase openFresh(Context context) {
        CommonApplication.applicationContext = context;
        DatabaseHelperProvider.instance = null;
        // a fresh install: the messaging module has stored no database version yet (other tests in this
        // run may have left one in the module's cached preferences)
        MessagingModule.getInstance().putValue(PreferenceKey3.DATABASE_VERSION_MESSAGING, 1);
        // the buddy modules' usr columns (bot command, bot group chat, ...) come from their migrations too
        BuddyManager.getInstance().putValue(PrefKey3.DATABASE_VERSION_BUDDY, 1);
        TBuddyManager.getInstance().put(PrefKey4.DATABASE_VERSION_BUDDY, 1);
        // the app start may already have opened the database with that cached version: start afresh
        context.deleteDatabase(DatabaseHelperProvider.DATABASE_NAME);
        Robolectric.buildContentProvider(MessagingProvider.class).create(MessagingProvider.getAuthority());
        return DatabaseHelperProvider.getHelper(context).getWritableDatabase();
    }
}
