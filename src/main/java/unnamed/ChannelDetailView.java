package unnamed;

import android.os.Bundle;

import com.lansabex.common.entry.lifecycle.VChatDetailInfoResponseEntry;

import java.util.ArrayList;

/**
 * A view interface for the channel detail screen
 */
public interface ChannelDetailView {

    /**
     * Check whether this view is active
     * @return boolean
     */
    boolean isActive();

    /**
     * Get current channel id
     * @return long
     */
    long getChannelId();

    /**
     * Update notice on views
     * @param set boolean
     * @param value String
     */
    void setNotice(boolean set, String value);

    /**
     * Update favorite on views
     * @param isFavorite boolean
     */
    void setFavorite(boolean isFavorite);

    /**
     * Restore selected user Ids
     * @param savedInstanceState Bundle
     * @param members List of User ids
     */
    void restoreSelectedIds(Bundle savedInstanceState, ArrayList<Long> members);

    /**
     * Display detail info
     * @param entry VChatDetailInfoResponseEntry
     */
    void showDetailInfo(VChatDetailInfoResponseEntry entry);

    /**
     * Display error message
     * @param errorMessage String
     */
    void showError(String errorMessage);

    /**
     * Refresh views
     */
    void refreshView();

    /**
     * Hide loading
     */
    void hideLoading();

}
