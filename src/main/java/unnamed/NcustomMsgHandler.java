/*
 * Turns a parsed NcustomMsgEntry into rows and action menus on a MessageListView2. dispatchMessage
 * accepts four ncustomtype values and sets the view's always-clickable flag. handleListOrData then
 * sends list types through sendListData and the others through sendDataOnly. Both paths first add
 * the raw data entries to the view, then turn each table's inputs into sections and each input's
 * cols into items. The menus go to updateItems with the largest column index seen and a direction
 * code.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.entry.messaging.NcustomMsgEntry;

import java.util.ArrayList;

import unnamed.InputActionMenu.InputActionItem;
import unnamed.InputActionMenu.InputActionSection;

public class NcustomMsgHandler {

    public final String tag = NcustomMsgHandler.class.getSimpleName();


    /**
     * context, messageCount and isOutgoing are not read here. A null entry or type scrolls to the
     * bottom without touching the list, and any exception, including one thrown by the view, also
     * ends in scrollToBottom.
     */
    public void dispatchMessage(Context context, MessageListView2 messageListView2, NcustomMsgEntry ncustomMsgEntry, long dateInfo, int messageCount, boolean isOutgoing, long cachedMessageId) {
        try {

            if (ncustomMsgEntry == null || ncustomMsgEntry.ncustomtype == null) {
                messageListView2.scrollToBottom();
                return;
            }

            boolean isValidType = false;
            String ncustomtype = ncustomMsgEntry.ncustomtype;
            // A switch on a String needs a non-null value, which the check above ensures; matching
            // is exact and case-sensitive.
            switch (ncustomtype) {

                case "chatbot":
                    isValidType = true;
                    break;
                case "chatbotList":
                    isValidType = true;
                    break;
                case "messaging":
                    isValidType = true;
                    break;
                case "messagingList":
                    isValidType = true;
                    break;

                default:
                    break;
            }

            if (isValidType) {
                // Set before the content is sent, so the view already has the flag when the rows
                // arrive.
                setAlwaysClickable(messageListView2, ncustomMsgEntry);

                handleListOrData(messageListView2, ncustomMsgEntry, dateInfo, cachedMessageId);


            } else {
                // Unsupported types clear the view's list instead of scrolling.
                Logger2.logWarning("not supported type", tag);
                messageListView2.clearList();
                return;
            }
        } catch (Exception e) {
            messageListView2.scrollToBottom();
        }
    }

    public final void handleListOrData(MessageListView2 messageListView2, NcustomMsgEntry ncustomMsgEntry, long dateInfo, long cachedMessageId) {
        String ncustomtype = ncustomMsgEntry.ncustomtype;
        switch (ncustomtype) {
            case "chatbotList":
            case "messagingList":
                // A list type with no ncustomdataList sends nothing. Errors inside sendListData
                // are logged here and do not reach dispatchMessage's scrollToBottom.
                if (ncustomMsgEntry.ncustomdataList != null) {
                    Logger2.logWarning("this is listdata", tag);

                    NcustomMsgEntry.NcustomDataListEntry ncustomdataList = ncustomMsgEntry.ncustomdataList;
                    try {
                        sendListData(messageListView2, dateInfo, cachedMessageId, ncustomdataList);
                    } catch (Exception e) {
                        Logger2.logException(e, tag);
                    }
                }
                break;
            default:

                // "chatbot" and "messaging" reach this branch.
                sendDataOnly(messageListView2, ncustomMsgEntry, dateInfo, cachedMessageId);
        }
    }

    // ── List data ──────────────────────────────────────────────────────────────

    public final void sendListData(MessageListView2 messageListView2, long dateInfo, long cachedMessageId, NcustomMsgEntry.NcustomDataListEntry dataListEntry) {
        // Nothing is sent when the data list is null or empty. The entries are added to the view
        // before the menus are built, so if one entry has no table the method returns with the
        // rows added and updateItems never called.
        if (dataListEntry.ncustomdata != null && dataListEntry.ncustomdata.size() > 0) {
            messageListView2.addCustomEntries(dataListEntry.ncustomdata, dateInfo, cachedMessageId, dataListEntry.mainContent);

            // Running column maximum across all entries, starting at 1; see maxColNum.
            int num = 1;
            // Throws if direction is null; handleListOrData catches and logs the exception.
            int direction = getDirectionCode(dataListEntry);

            ArrayList<InputActionMenu> itemList = new ArrayList<>();
            for (NcustomDataEntry ncustomDataEntry : dataListEntry.ncustomdata) {
                InputActionMenu item = new InputActionMenu();
                NcustomDataEntry.NcustomTableJsonEntry table = ncustomDataEntry.table;
                if (table == null) {
                    return;
                }
                num = parseTable(num, item, table);
                itemList.add(item);
            }
            Logger2.logWarning("itemList: " + itemList.size(), tag);
            messageListView2.updateItems(itemList, num, direction);
        }
    }

    /**
     * Threads maxColNum through every input, so the value returned is the largest over all tables
     * so far, not just this one. A null input list leaves item without new sections and returns
     * the count unchanged.
     */
    public final int parseTable(int maxColNum, InputActionMenu item, NcustomDataEntry.NcustomTableJsonEntry table) {
        ArrayList<NcustomDataEntry.NcustomInputJsonEntry> list = table.input;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                NcustomDataEntry.NcustomInputJsonEntry ncustomInput = list.get(i);
                InputActionSection section = new InputActionSection();
                String key = ncustomInput.key;
                // The input's hint becomes the section header; its key is read but not used.
                section.header = ncustomInput.hint;
                maxColNum = parseListColumns(maxColNum, ncustomInput, section);
                item.sections.add(i, section);
            }
            Logger2.logWarning("listdata size : " + item.getSections().size() + ", maxColNum: " + maxColNum, tag);
        }
        return maxColNum;
    }

    /**
     * A null cols list leaves section.items unset and the count unchanged. A null column still
     * adds an empty item, so item indexes stay aligned with column indexes.
     */
    public final int parseListColumns(int maxColNum, NcustomDataEntry.NcustomInputJsonEntry ncustomInput, InputActionSection section) {
        ArrayList<NcustomDataEntry.NcustomInputColsJsonEntry> arrayList2 = ncustomInput.cols;
        if (arrayList2 != null) {
            section.items = new ArrayList<>();
            for (int j = 0; j < arrayList2.size(); j++) {
                InputActionItem item2 = new InputActionItem();
                fillCell(section, arrayList2, j, item2);
                maxColNum = maxColNum(maxColNum, j);
                section.items.add(j, item2);
            }
        }
        return maxColNum;
    }

    public final int getDirectionCode(NcustomMsgEntry.NcustomDataListEntry dataListEntry) {
        // Case-insensitive: "Vertical" or "VERTICAL" give 0, and any other text gives 1.
        return dataListEntry.direction.equalsIgnoreCase("vertical") ? 0 : 1;
    }

    // ── Only data (single table) ───────────────────────────────────────────────


    public final void sendDataOnly(MessageListView2 messageListView2, NcustomMsgEntry ncustomMsgEntry, long dateInfo, long cachedMessageId) {
        // Nothing is shown when ncustomdata is null. The single table is wrapped in a one-item
        // list with an empty main content, in the same shape the list path uses.
        if (ncustomMsgEntry.ncustomdata != null) {
            Logger2.logWarning("this is only data", tag);
            ArrayList<NcustomDataEntry> arrayList = new ArrayList<>();
            arrayList.add(ncustomMsgEntry.ncustomdata);
            String mainContent = "";

            messageListView2.addCustomEntries(arrayList, dateInfo, cachedMessageId, mainContent);


            ArrayList<InputActionMenu> itemList = new ArrayList<>();
            InputActionMenu item = new InputActionMenu();
            sendTableData(messageListView2, ncustomMsgEntry, itemList, item);
        }
    }


    /**
     * Unlike sendListData, the menu is always sent with direction 0, and exceptions are caught and
     * logged here.
     */
    public final void sendTableData(MessageListView2 messageListView2, NcustomMsgEntry ncustomMsgEntry, ArrayList<InputActionMenu> itemList, InputActionMenu item) {
        try {
            NcustomDataEntry.NcustomTableJsonEntry table = ncustomMsgEntry.ncustomdata.table;
            if (table == null) {
                return;
            }
            ArrayList<NcustomDataEntry.NcustomInputJsonEntry> list = table.input;
            if (list != null) {
                // Starts at 1 like the list path, so one- or two-column tables report 1.
                int num = 1;
                num = parseInputList(item, list, num);
                itemList.add(item);
                Logger2.logWarning("data size : " + item.getSections().size() + ", maxColNum: " + num, tag);
                messageListView2.updateItems(itemList, num, 0);
            }
        } catch (Exception exception) {
            Logger2.logException(exception, tag);
        }
    }

    /**
     * Same traversal as parseTable with parseListColumns, but the columns go through
     * fillCellChecked.
     */
    public final int parseInputList(InputActionMenu item, ArrayList<NcustomDataEntry.NcustomInputJsonEntry> list, int num) {

        int maxColNum = num;
        for (int i = 0; i < list.size(); i++) {
            NcustomDataEntry.NcustomInputJsonEntry ncustomInput = list.get(i);
            InputActionSection section = new InputActionSection();
            String key = ncustomInput.key;
            section.header = ncustomInput.hint;


            ArrayList<NcustomDataEntry.NcustomInputColsJsonEntry> arrayList2 = ncustomInput.cols;
            if (arrayList2 != null) {
                section.items = new ArrayList<>();
                maxColNum = parseColumns(maxColNum, section, arrayList2);
            }
            item.sections.add(i, section);
        }
        return maxColNum;
    }

    public final int parseColumns(int maxColNum, InputActionSection section, ArrayList<NcustomDataEntry.NcustomInputColsJsonEntry> arrayList2) {
        int maxColNum1 = maxColNum;
        for (int j = 0; j < arrayList2.size(); j++) {
            InputActionItem item2 = new InputActionItem();
            fillCellChecked(section, arrayList2, j, item2);

            maxColNum1 = maxColNum(maxColNum1, j);
            section.items.add(j, item2);
        }
        return maxColNum1;
    }


    /**
     * Maps align to id, content to label, imgurl to value and action to action; a null column
     * leaves item2 blank.
     */
    public final void fillCell(InputActionSection section, ArrayList<NcustomDataEntry.NcustomInputColsJsonEntry> arrayList2, int j, InputActionItem item2) {
        if (arrayList2.get(j) != null) {
            NcustomDataEntry.NcustomInputColsJsonEntry ncustomInputCols = arrayList2.get(j);
            item2.id = ncustomInputCols.align;
            item2.label = ncustomInputCols.content;
            item2.value = ncustomInputCols.imgurl;
            // Runs once per column, so the section's collapsible flag ends up set by its last
            // non-null column.
            checkInputDvcType(section, ncustomInputCols);
            item2.action = ncustomInputCols.action;
        }
    }


    public final void fillCellChecked(InputActionSection section, ArrayList<NcustomDataEntry.NcustomInputColsJsonEntry> arrayList2, int j, InputActionItem item2) {
        if (arrayList2.get(j) != null) {
            NcustomDataEntry.NcustomInputColsJsonEntry ncustomInputCols = arrayList2.get(j);
            item2.id = ncustomInputCols.align;
            item2.label = ncustomInputCols.content;
            item2.value = ncustomInputCols.imgurl;
            checkColumnDvcType(section, ncustomInputCols);
            item2.action = ncustomInputCols.action;
        }
    }


    /**
     * Only the two messaging types make rows always clickable. The chatbot types reset the flag to
     * false, so a previous message's setting does not carry over.
     */
    public final void setAlwaysClickable(MessageListView2 messageListView2, NcustomMsgEntry ncustomMsgEntry) {
        String ncustomtype = ncustomMsgEntry.ncustomtype;
        switch (ncustomtype) {
            case "messaging":
            case "messagingList":
                Logger2.logWarning("always clickable", tag);
                messageListView2.setAlwaysClickable(true);
                break;
            default:
                messageListView2.setAlwaysClickable(false);
                break;
        }
    }

    /**
     * Returns the larger of maxCol and j: the loop only runs when j is at least maxCol, and then
     * it stops at j. With maxCol 1 and a three-column input (j from 0 to 2) the result is 2, since
     * j is a zero-based index.
     */
    public final int maxColNum(int maxCol, int j) {
        int num4 = maxCol;
        for (int g2 = maxCol; g2 <= j; g2++) {
            if (g2 > num4) {
                num4 = g2;
            }
        }
        return num4;
    }

    public final void checkColumnDvcType(InputActionSection section, NcustomDataEntry.NcustomInputColsJsonEntry ncustomInputCols) {
        // An empty type or exactly "android" (case-sensitive) gives a collapsible section; any
        // other device type gives a non-collapsible one.
        if (!(TextUtils.isEmpty(ncustomInputCols.dvcType)) && !ncustomInputCols.dvcType.equals("android")) {
            Logger2.logError("this is not for android dvcType", tag);
            section.collapsible = false;
        } else {
            section.collapsible = true;
        }
    }

    /**
     * Same rule as checkColumnDvcType, used by the list path, with a different log message.
     */
    public final void checkInputDvcType(InputActionSection section, NcustomDataEntry.NcustomInputColsJsonEntry ncustomInputCols) {

        if (!(TextUtils.isEmpty(ncustomInputCols.dvcType)) && !ncustomInputCols.dvcType.equals("android")) {
            Logger2.logError("this is not for android dvcType in list", tag);
            section.collapsible = false;
        } else {
            section.collapsible = true;
        }
    }
}
