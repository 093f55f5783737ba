package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;

import java.util.ArrayList;

/**
 * The interface Chatroom member load complete listener.
 *
 */
public interface ChatroomMemberView2 {
    /**
     * Show members.
     *
     * @param members the entity members
     */
    void showMembers(final ArrayList<ChatroomMemberEntity> members);

    /**
     * Show error.
     *
     * @param message the error message
     */
    void showError(final String message);

    /**
     * Show empty.
     */
    void showEmpty();

    /**
     * Hide progress.
     */
    void hideProgress();

    /**
     * Refresh.
     */
    void refresh();

    /**
     * Is active boolean.
     *
     * @return the boolean
     */
    boolean isActive();

    /**
     * Clear members.
     */
    void clearMembers();

    /**
     * Dismiss dialog.
     */
    void dismissDialog();

    /**
     * Set member count.
     *
     * @param memberCount the Integer members size
     */
    void setMemberCount(int memberCount);
}
