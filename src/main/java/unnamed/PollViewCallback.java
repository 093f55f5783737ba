/*
 * Callback contract for a view: state and message-id updates, refresh and list updates, batch
 * content operations, message display and an attached check.
 */
package unnamed;

import android.content.ContentProviderOperation;

import java.util.ArrayList;

public interface PollViewCallback {
    void setState(int state);

    void updateMessageId(int messageId, long updatedClientId);

    boolean isAttached();

    void refresh();

    void updateList(ArrayList<StringPair> pollNameList);

    void applyBatch2(ArrayList<ContentProviderOperation> operation);

    void showMessage(int length);
}
