/*
 * Turns the extras Bundle given to a chat screen into a SyncState2 holding room and message
 * values, and separately builds the dialog Bundle used when members are blocked.
 * parseNavigationArgs picks one handler from the first key it finds. Each handler copies a chat
 * room or channel id, a message id, a message key and a timestamp into the shared navigationArgs
 * field. That object is reused across calls and nothing here resets it, so any value a handler
 * does not write keeps whatever an earlier call stored.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.lansabex.knox.main.savedmsg.model.ImportantMessageItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.info.noticeboard.model.NoticeBoardItem;
import com.lansabex.teams.main.models.SearchedResultModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChatNavigationParser {
    /**
     * This is the shared output of every handler; parseNavigationArgs returns this same instance
     * rather than a new one.
     */
    public SyncState2 navigationArgs = new SyncState2();

    /**
     * Returns null when the bundle has no 'member_blocked_data_list' entry. Otherwise it returns a
     * new bundle with localized title, message and OK button text, plus the two member lists
     * copied over under their original keys.
     */
    public Bundle createMemberBlockedBundle(Bundle bundle, Context context) {
        Bundle memberBlockedBundle = bundle.getBundle("member_blocked_data_list");

        if (memberBlockedBundle != null) {
            List memberList = (List) memberBlockedBundle.get("member_data_list");
            List dataList = (List) memberBlockedBundle.get("data_list");
            Bundle exceptionBundle = new Bundle();

            String title = context.getString(R.string.invite_channel_fail_by_switch_workspace);
            String message = context.getString(R.string.invite_channel_fail_by_switch_workspace_message);
            String btnError = context.getString(com.lansabex.docviewer.R.string.dialog_ok);

            exceptionBundle.putString("title", title);
            exceptionBundle.putString("message", message);
            exceptionBundle.putString("btn_button", btnError);
            // The casts require both stored lists to be ArrayList instances; a null entry passes
            // through as null.
            exceptionBundle.putParcelableArrayList("member_data_list", (ArrayList) memberList);
            exceptionBundle.putParcelableArrayList("data_list", (ArrayList) dataList);

            return exceptionBundle;
        }

        return null;
    }

    /**
     * Reads the NoticeBoardItem from the nested 'notice_board' bundle; if either the bundle or the
     * item is missing, nothing is written.
     */
    public final void handleNoticeBoardArgs(Bundle b) {
        Bundle noticeBoardBundle = b.getBundle("notice_board");

        if (noticeBoardBundle == null) {
            return;
        }

        NoticeBoardItem noticeBoard = noticeBoardBundle.getParcelable("INTENT_KEY_NOTICE_BOARD");

        if (noticeBoard != null) {
            // g() and c() can return null, so a missing value is stored as 0 instead of being
            // unboxed, which would throw.
            long modifiedTime = (noticeBoard.g() != null) ? noticeBoard.g() : 0;

            long createTime = (noticeBoard.c() != null) ? noticeBoard.c() : 0;

            navigationArgs.setSyncTime(noticeBoard.n());
            navigationArgs.setModifiedTime(modifiedTime);
            navigationArgs.setCreateTime(createTime);

            // The edit flag is looked up in the nested bundle, not the outer one, and it is only
            // ever set, never cleared.
            if (noticeBoardBundle.containsKey("KEY_ACTION_EDIT")) {
                navigationArgs.setDirty(true);
            }
        }
    }

    /**
     * Returns null for a null bundle. Otherwise it runs at most one handler and returns
     * navigationArgs even when no key matched.
     */
    public SyncState2 parseNavigationArgs(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        // The order decides the handler, because the first key present wins. For example, a bundle
        // holding both 'important_msg' and 'key_server_chatroom_id' goes to
        // handleImportantMessageArgs. The server chat room branch only runs when none of the
        // earlier keys is present.
        if (bundle.containsKey("KEY_NAVIGATE_FROM_MESSAGE_DETAIL")) {
            handleMessageDetailArgs(bundle);
        } else if (bundle.containsKey("important_msg")) {
            handleImportantMessageArgs(bundle);
        } else if (bundle.containsKey("search_message")) {
            handleSearchMessageArgs(bundle);
        } else if (bundle.containsKey("search_link")) {
            handleSearchLinkArgs(bundle);
        } else if (bundle.containsKey("search_file")) {
            handleSearchFileArgs(bundle);
        } else if (bundle.containsKey("key_server_chatroom_id")) {
            handleServerChatroomArgs(bundle);
        } else if (bundle.containsKey("ws_saved_msg")) {
            handleWorkspaceSavedMsgArgs(bundle);
        } else if (bundle.containsKey("file_search")) {
            handleFileSearchArgs(bundle);
        } else if (bundle.containsKey("linked_list_navigate")) {
            handleLinkedListArgs(bundle);
        } else if (bundle.containsKey("notice_board")) {
            handleNoticeBoardArgs(bundle);
        }
        return navigationArgs;
    }

    /**
     * Reads top-level keys, and each absent long defaults to -1.
     */
    public final void handleServerChatroomArgs(Bundle b) {
        long serverChatroomId = b.getLong("key_server_chatroom_id", -1);
        long modifiedTime = b.getLong("parent_jump_msg_id", -1);
        long jumpMsgKey = b.getLong("parent_jump_msg_key", -1);
        navigationArgs.setSyncTime(serverChatroomId);
        navigationArgs.setModifiedTime(modifiedTime);
        // A positive jump key is stored as fetch time and the timestamp is skipped. For example,
        // with 'parent_jump_msg_key' absent the key reads -1 and fails the test, so
        // 'msg_timestamp' is stored as create time instead. A key of 0 also takes the timestamp
        // path.
        if (jumpMsgKey > 0) {
            navigationArgs.setFetchTime(jumpMsgKey);
        } else {
            long msgTimestamp = b.getLong("msg_timestamp", -1);
            navigationArgs.setCreateTime(msgTimestamp);
        }
        if (b.containsKey("KEY_ACTION_EDIT")) {
            navigationArgs.setDirty(true);
        }
    }

    /**
     * Uses the same mapping as the message detail case but without the timestamp, so create time
     * keeps any earlier value.
     */
    public final void handleImportantMessageArgs(Bundle b) {
        long serverChatroomId = b.getLong("key_server_chatroom_id", -1);
        long msgId = b.getLong("msg_id", -1);
        long msgKey = b.getLong("msg_key", -1);
        navigationArgs.setSyncTime(serverChatroomId);
        navigationArgs.setModifiedTime(msgId);
        navigationArgs.setFetchTime(msgKey);
    }

    /**
     * Copies all four values from the top-level bundle, and each missing key yields -1.
     */
    public final void handleMessageDetailArgs(Bundle b) {
        long serverChatroomId = b.getLong("key_server_chatroom_id", -1);
        long msgId = b.getLong("msg_id", -1);
        long msgKey = b.getLong("msg_key", -1);
        long msgTimestamp = b.getLong("msg_timestamp", -1);
        navigationArgs.setSyncTime(serverChatroomId);
        navigationArgs.setModifiedTime(msgId);
        navigationArgs.setFetchTime(msgKey);
        navigationArgs.setCreateTime(msgTimestamp);
    }

    /**
     * Reads the four values from the nested 'file_search' bundle instead of the top level; a
     * missing nested bundle leaves navigationArgs untouched.
     */
    public final void handleFileSearchArgs(Bundle b) {
        Bundle fileSearchBundle = b.getBundle("file_search");
        if (fileSearchBundle == null) {
            return;
        }
        long serverChatroomId = fileSearchBundle.getLong("key_server_chatroom_id", -1);
        long msgId = fileSearchBundle.getLong("msg_id", -1);
        long msgKey = fileSearchBundle.getLong("msg_key", -1);
        long msgTimestamp = fileSearchBundle.getLong("msg_timestamp", -1);
        navigationArgs.setSyncTime(serverChatroomId);
        navigationArgs.setModifiedTime(msgId);
        navigationArgs.setFetchTime(msgKey);
        navigationArgs.setCreateTime(msgTimestamp);
    }

    /**
     * Identical to handleFileSearchArgs, except that the values come from the nested
     * 'linked_list_navigate' bundle.
     */
    public final void handleLinkedListArgs(Bundle b) {
        Bundle fileSearchBundle = b.getBundle("linked_list_navigate");
        if (fileSearchBundle == null) {
            return;
        }
        long serverChatroomId = fileSearchBundle.getLong("key_server_chatroom_id", -1);
        long msgId = fileSearchBundle.getLong("msg_id", -1);
        long msgKey = fileSearchBundle.getLong("msg_key", -1);
        long msgTimestamp = fileSearchBundle.getLong("msg_timestamp", -1);
        navigationArgs.setSyncTime(serverChatroomId);
        navigationArgs.setModifiedTime(msgId);
        navigationArgs.setFetchTime(msgKey);
        navigationArgs.setCreateTime(msgTimestamp);
    }

    /**
     * Copies the saved item's d(), l() and m() into sync, modified and fetch time; create time is
     * not written.
     */
    public final void handleWorkspaceSavedMsgArgs(Bundle b) {
        Bundle wsBundle = b.getBundle("ws_saved_msg");
        if (wsBundle == null) {
            return;
        }
        ImportantMessageItem importantMessageItem = wsBundle.getParcelable("saved_message");

        long serverChatroomId = importantMessageItem.d();
        long msgId = importantMessageItem.l();
        long msgKey = importantMessageItem.m();
        navigationArgs.setSyncTime(serverChatroomId);
        navigationArgs.setModifiedTime(msgId);
        navigationArgs.setFetchTime(msgKey);
    }

    /**
     * Unlike the link and message handlers, a missing parcelable here only skips the copy, and the
     * edit flag is still checked.
     */
    public final void handleSearchFileArgs(Bundle b) {
        Bundle filesBundle = b.getBundle("search_file");

        if (filesBundle == null) {
            return;
        }

        SearchedResultModel searchedFile = filesBundle.getParcelable("INTENT_KEY_SEARCH_FILE");
        if (searchedFile != null) {
            long msgId = searchedFile.getMessageId();
            long msgTimeStamp = searchedFile.getMessageTimeStamp();
            navigationArgs.setModifiedTime(msgId);
            navigationArgs.setCreateTime(msgTimeStamp);
            navigationArgs.setSyncTime(searchedFile.getChannelId());
        }

        if (filesBundle.containsKey("KEY_ACTION_EDIT")) {
            navigationArgs.setDirty(true);
        }
    }

    /**
     * Maps values like handleSearchFileArgs: channel id to sync time, message id to modified time
     * and timestamp to create time. Fetch time is not written.
     */
    public final void handleSearchLinkArgs(Bundle b) {
        Bundle linksBundle = b.getBundle("search_link");

        if (linksBundle == null) {
            return;
        }

        SearchedResultModel searchedLinks = linksBundle.getParcelable("INTENT_KEY_SEARCH_LINK");
        long msgId = searchedLinks.getMessageId();
        long msgTimeStamp = searchedLinks.getMessageTimeStamp();
        navigationArgs.setSyncTime(searchedLinks.getChannelId());
        navigationArgs.setModifiedTime(msgId);
        navigationArgs.setCreateTime(msgTimeStamp);

        if (linksBundle.containsKey("KEY_ACTION_EDIT")) {
            navigationArgs.setDirty(true);
        }
    }

    /**
     * Mirrors handleSearchLinkArgs, but reads the 'INTENT_KEY_SEARCH_MESSAGE' parcelable from the
     * nested 'search_message' bundle.
     */
    public final void handleSearchMessageArgs(Bundle b) {
        Bundle messagesBundle = b.getBundle("search_message");

        if (messagesBundle == null) {
            return;
        }

        SearchedResultModel searchedMessages = messagesBundle.getParcelable("INTENT_KEY_SEARCH_MESSAGE");
        long msgId = searchedMessages.getMessageId();
        long msgTimeStamp = searchedMessages.getMessageTimeStamp();
        navigationArgs.setSyncTime(searchedMessages.getChannelId());
        navigationArgs.setModifiedTime(msgId);
        navigationArgs.setCreateTime(msgTimeStamp);

        if (messagesBundle.containsKey("KEY_ACTION_EDIT")) {
            navigationArgs.setDirty(true);
        }
    }

    public ChatNavigationParser(ChannelMenuListener listener) {
        new WeakReference<>(listener);
    }
}
