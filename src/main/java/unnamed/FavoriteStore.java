/*
 * Sets the favorite flag on channel rows through the app's ContentResolver, matching rows by
 * client channel id; a single instance is created on the first getInstance call.
 */
package unnamed;

import android.content.ContentValues;

import com.lansabex.common.CommonApplication;

public class FavoriteStore {
    public static FavoriteStore instance;

    public static FavoriteStore getInstance() {
        if (instance == null) {
            instance = new FavoriteStore();
        }
        return instance;
    }

    /**
     * Writes 1 or 0 into every row whose client channel id equals the argument and returns the
     * count the provider reports as updated, so 0 means nothing was updated.
     */
    public int setFavorite(long clientChannelId, boolean isFavorite) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ChannelColumn.IS_FAVORITE.getColumnName(), isFavorite ? 1 : 0);

        String selection = ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + "=?";
        String[] args = new String[]{String.valueOf(clientChannelId)};
        return CommonApplication.getAppContext().getContentResolver().update(ChannelUri.CONTENT_URI, contentValues, selection, args);
    }


}
