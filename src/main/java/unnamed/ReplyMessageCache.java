/*
 * Keeps unsent reply drafts, one per parent message, in a set of strings under
 * PolicyKey.SAVE_TEMP_REPLY_MESSAGE in TeamsPolicyProvider's store. Entries are written as
 * ReplySaveItem.toString() output and read back with Gson. Each call reads the set, copies it into
 * a list, parses every entry to match the parent id and writes a fresh LinkedHashSet back, so
 * nothing is held in memory between calls.
 */
package unnamed;

import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.teams.main.channel.chat.reply.ReplySaveItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ReplyMessageCache {

    /**
     * 저장 최대 갯수
     */
    private static final int REPLY_SAVE_MAX_COUNT = 20;

    /**
     * 답장 메세지 저장
     * @param parentMessageId 부모 메세지 ID
     * @param message 답장 메세지
     */
    public static void saveReply(long parentMessageId, String message) {

        Set<String> saveSet = new LinkedHashSet<>();
        EncryptedPrefs policy = TeamsPolicyProvider.getInstance();
        Set<String> data = (Set<String>) policy.getValue(PolicyKey.SAVE_TEMP_REPLY_MESSAGE);
        if (data != null) {
            List<String> list = new ArrayList<>(data);
            // Trimming happens before the same-parent entry is removed: with 20 stored, saving
            // over an existing draft drops the first entry, then the old draft, and adds the new
            // one, leaving 19.
            if (list.size() == REPLY_SAVE_MAX_COUNT) {
                list.remove(0);
            }
            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                String temp = it.next();
                ReplySaveItem replySaveItem = GsonUtil.JSON_PARSER.fromJson(temp, ReplySaveItem.class);
                // Removing any earlier draft for this parent keeps at most one entry per parent
                // id, and the new one goes last.
                if (replySaveItem.getParentMsgId() == parentMessageId) {
                    it.remove();
                }
            }

            // 새 답장 메세지 추가
            list.add(new ReplySaveItem(parentMessageId, message).toString());

            saveSet.addAll(list);
            policy.putValue(PolicyKey.SAVE_TEMP_REPLY_MESSAGE, saveSet);
        } else {
            saveSet.add(new ReplySaveItem(parentMessageId, message).toString());
            policy.putValue(PolicyKey.SAVE_TEMP_REPLY_MESSAGE, saveSet);
        }
    }

    /**
     * 답장 메세지 저장 삭제
     * @param parentMsgId 부모메시지 ID
     */
    public static void removeSavedReply(long parentMsgId) {
        Set<String> saveSet = new LinkedHashSet<>();
        EncryptedPrefs policy = TeamsPolicyProvider.getInstance();
        Set<String> data = (Set<String>) policy.getValue(PolicyKey.SAVE_TEMP_REPLY_MESSAGE);
        if (data != null) {
            List<String> list = new ArrayList<>(data);

            Iterator<String> it = list.iterator();
            while (it.hasNext()) {
                String temp = it.next();
                ReplySaveItem replySaveItem = GsonUtil.JSON_PARSER.fromJson(temp, ReplySaveItem.class);
                if (replySaveItem.getParentMsgId() == parentMsgId) {
                    it.remove();
                }
            }

            if (list.isEmpty()) {
                // An emptied list stores null rather than an empty set, which the else branch of
                // saveReply and the null check in getMessageByParentId both handle.
                policy.putValue(PolicyKey.SAVE_TEMP_REPLY_MESSAGE, null);
            } else {
                saveSet.addAll(list);
                policy.putValue(PolicyKey.SAVE_TEMP_REPLY_MESSAGE, saveSet);
            }
        }
    }

    /**
     * 저장한 답장 메세지 중 부모메세지와 동일한 값 .값이 없으면 ""
     * @param parentId 부모 메세지 ID
     * @return 저장한 답장 메세지
     */
    public static String getMessageByParentId(long parentId) {
        EncryptedPrefs teamsPolicyProvider = TeamsPolicyProvider.getInstance();
        Set<String> data = (Set<String>) teamsPolicyProvider.getValue(PolicyKey.SAVE_TEMP_REPLY_MESSAGE);

        if (null != data) {
            List<String> arrayList = new ArrayList<>(data);

            // Entries that parse to null are skipped, and the first entry with a matching parent
            // id wins.
            for (String temp : arrayList) {
                ReplySaveItem replySaveItem = GsonUtil.JSON_PARSER.fromJson(temp, ReplySaveItem.class);
                if (replySaveItem == null) {
                    continue;
                }
                if (replySaveItem.getParentMsgId() == parentId) {
                    return replySaveItem.getMessage();
                }
            }
        }
        return "";
    }
}
