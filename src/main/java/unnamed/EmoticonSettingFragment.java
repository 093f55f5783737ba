/*
 * Builds a settings screen listing the emoticon tabs stored in two '|'-delimited preference
 * strings, where the user can drag tabs into a new order and delete downloaded sets. onCreateView
 * turns the tab-id string and the 'setNum#tabId' pairs into ChatItemData rows, copies them into a
 * MatrixCursor and hands that cursor to EmoticonAdapter. The preference strings are the shared
 * state. The adapter rewrites the tab-id preference after each move. On delete it removes the
 * entry from three preferences, deletes the set's files and posts delete events. Leaving the
 * screen posts an order-change event from onStop.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.resmanager.DownloadImageManager;
import com.lansabex.mysinglesquare.main.widget.dragsortlistview.DragSortAdapter;
import com.lansabex.mysinglesquare.main.widget.dragsortlistview.DragSortListView;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.util.ArrayList;

public class EmoticonSettingFragment extends BaseFragment2 {
    public static final String TAG = EmoticonSettingFragment.class.getSimpleName();

    public ImageButton backButton;
    public TextView titleView;

    /**
     * Created in onCreateView. It is read by the delete confirmation listener and by getAdapter,
     * so it stays null until the view has been built.
     */
    public DragSortAdapter adapter;
    /**
     * Rows in tab order, filled only in onCreateView. The index of a row here becomes its cursor
     * "_id", which the adapter later maps back to a live position.
     */
    public ArrayList<ChatItemData> emoticonItems = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        view = inflater.inflate(R.layout.layout_setting_emoticon_v2, container, false);

        // The input method service is looked up so that a soft keyboard attached to the host's
        // currently focused view is closed when this screen is built.
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusItem = getHostActivity().getCurrentFocus();

        // 포커스된 뷰가 있으면 키보드를 숨긴다
        if (focusItem != null) {
            imm.hideSoftInputFromWindow(focusItem.getWindowToken(), 0);
        }

        backButton = (ImageButton) view.findViewById(R.id.toolbar_back);
        titleView = (TextView) view.findViewById(R.id.toolbar_title);
        titleView.setText(CommonUtils.getStringSafe(getHostActivity(), R.string.emoticon_settings));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });

        // Both values are cast straight to String and split, so they must be non-null. The tab-id
        // value is a '|'-separated list of ids, and the set-number value is a '|'-separated list
        // of 'setNum#tabId' pairs.
        String prfEmoticonTabId = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_EMOTICON_TAB_ID);
        String prfEmoticonTabSetnumid = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID);
        // The pattern "\\" + "|" is the escaped regex for a literal pipe, the same as on the next
        // line. For example, "a|b|" splits into ["a","b"], because String.split drops trailing
        // empty strings.
        String[] emoticonIds = prfEmoticonTabId.split("\\" + "|");
        String[] emoticonSetnumids = prfEmoticonTabSetnumid.split("\\|");

        for (int key = 0; key < emoticonIds.length; key++) {

            String setNumId = "";

            // 탭 ID에 해당하는 세트 번호를 찾는다. 없으면 ""
            for (int i = 0; i < emoticonSetnumids.length; i++) {
                // Each pair must contain '#'. Index 0 is the set number and index 1 the tab id.
                // The match ignores case, and the first match wins.
                String[] splitId = emoticonSetnumids[i].split("#");

                if (splitId[1].equalsIgnoreCase(emoticonIds[key])) {
                    setNumId = splitId[0];
                    break;
                }
            }

            // ChatItemData serves as a holder here: title holds the tab id, count the set number,
            // type the original position, enabled whether the set can be removed, and label the
            // display text.
            ChatItemData chatItemData = new ChatItemData();

            chatItemData.setTitle(emoticonIds[key]);

            //setId
            chatItemData.setCount(Integer.parseInt(setNumId));
            chatItemData.setType(key);

            // For custom sets, the set number minus 99 is the id used for the name and thumbnail
            // lookups, so set number 105 queries set 6. Built-in tabs get a name from
            // EmoticonUtils2 and no icon URL, so their setUrl column stays null.
            if (EmoticonUtils2.isCustomEmoticon(emoticonIds[key])) {
                chatItemData.setEnabled(true);
                chatItemData.setLabel(getLocalizedSetName(Integer.parseInt(setNumId)-99));
                chatItemData.setIconUrl(getThumbnailUrl(Integer.parseInt(setNumId)-99));
            } else {
                chatItemData.setEnabled(false);
                chatItemData.setLabel(EmoticonUtils2.getEmoticonName(emoticonIds[key]));
            }

            emoticonItems.add(chatItemData);
        }


        // The adapter starts with no cursor. The real rows arrive through changeCursor once the
        // MatrixCursor is filled.
        adapter = new EmoticonAdapter(getHostActivity(), null);
        DragSortListView list = (DragSortListView) view.findViewById(R.id.drag_sort_list_view);
        list.setAdapter(adapter);

        // "isDownload" stores 1 for custom sets and 0 otherwise. bindView reads it back to decide
        // whether the remove button is active.
        MatrixCursor matrixCursor = new MatrixCursor(
                new String[]{
                        "_id",
                        "name",
                        "setIdName",
                        "isDownload",
                        "title",
                        "setUrl"
                }
        );


        for (int i = 0; i < emoticonItems.size(); i++) {
            // setIdName is rebuilt as "setNum#tabId|", the exact form of an entry in the
            // set-number preference, so a delete can strip it with String.replace. For example,
            // count 105 with title "x" gives "105#x|".
            matrixCursor.newRow().add(i)
                    .add(emoticonItems.get(i).getTitle())
                    .add(emoticonItems.get(i).getCount() + "#" + emoticonItems.get(i).getTitle() + "|")
                    .add((emoticonItems.get(i).isEnabled() ? (1) : (0)))
                    .add(emoticonItems.get(i).getLabel())
                    .add(emoticonItems.get(i).getIconUrl());
        }

        adapter.changeCursor(matrixCursor);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

        // 이모티콘 순서 변경 이벤트 전달
        MessagingEvents.EmoticonEvent emoticonEvent = new MessagingEvents.EmoticonEvent(MessagingEvents.EmoticonEvent.EmoticonAction.EMOTICON_ORDER, -1);
        // The set-id slot is given -1 here. Delete events fill that slot with a real set id.
        MessagingEvents.getSharedHelper().post(emoticonEvent);
    }

    // 드래그 정렬과 삭제 버튼을 가진 이모티콘 목록 어댑터
    public class EmoticonAdapter extends DragSortAdapter {

        /**
         * Used only by newView to inflate each row.
         */
        public LayoutInflater inflater;

        public EmoticonAdapter(Context context, Cursor cursor) {
            super(context, cursor);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // 항목이 이동되면 탭 순서 설정을 새 순서로 저장한다
        @Override
        public void moveItem(int from, int to) {
            // The base class moves the row first. When the position really changed, the stored
            // tab-id order is then rewritten to match.
            super.moveItem(from, to);

            if (from != to) {

                Logger2.logError(TAG, "[SettingEmoticonFrgament] drop >>> from : " + from + ", to : " + to);

                // The order is read back from the preference, not from the cursor, so from and to
                // must index the stored order. Each move saves its result, so consecutive drags
                // build on one another.
                String prfEmoticonTabId = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_EMOTICON_TAB_ID);
                String[] emoticonIds = prfEmoticonTabId.split("\\" + "|");

                // Every id is followed by '|', matching the stored format. For ids [a,b,c,d],
                // moving 3 to 1 gives "a|d|b|c|", and moving 0 to 2 gives "b|c|a|d|".
                StringBuilder newSplitEmoticonPref = new StringBuilder();
                // Moving up: the ids from 'to' to 'from-1' shift one place down, and the moved id
                // is written before them.
                if (from > to) {
                    for (int key = 0; key < to; key++) {
                        newSplitEmoticonPref.append(emoticonIds[key] + "|");
                    }
                    String[] midValue = new String[from - to];
                    for (int key = 0; key < from - to; key++) {
                        midValue[key] = emoticonIds[key + to];
                    }

                    newSplitEmoticonPref.append(emoticonIds[from] + "|");

                    for (int key = 0; key < from - to; key++) {
                        newSplitEmoticonPref.append(midValue[key] + "|");
                    }

                    for (int key = from + 1; key < emoticonIds.length; key++) {
                        newSplitEmoticonPref.append(emoticonIds[key] + "|");
                    }

                } else {
                    for (int key = 0; key < from; key++) {
                        newSplitEmoticonPref.append(emoticonIds[key] + "|");
                    }
                    // Moving down: the ids from 'from+1' to 'to' shift one place up, and the moved
                    // id is written after them.
                    String[] midValue = new String[to - from];
                    for (int key = 0; key < to - from; key++) {
                        midValue[key] = emoticonIds[key + from + 1];
                    }

                    for (int key = 0; key < to - from; key++) {
                        newSplitEmoticonPref.append(midValue[key] + "|");
                    }

                    newSplitEmoticonPref.append(emoticonIds[from] + "|");

                    for (int key = to + 1; key < emoticonIds.length; key++) {
                        newSplitEmoticonPref.append(emoticonIds[key] + "|");
                    }
                }
                Logger2.logError(TAG, "[SettingEmoticonFrgament] new emoticon prf : " + newSplitEmoticonPref.toString());

                BuddyManager.getInstance().putValue(PrefKey3.PREF_EMOTICON_TAB_ID, newSplitEmoticonPref.toString());
            }

            // This runs whether or not the order changed, so the list redraws after every drop.
            notifyDataSetChanged();
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView text = (TextView) view.findViewById(io.adaptivecards.R.id.text);
            ImageView imageView = (ImageView) view.findViewById(io.adaptivecards.R.id.image);
            ImageButton removeButton = (ImageButton) view.findViewById(R.id.click_remove);

            // "_id" holds the row's original index. The delete handler converts it with
            // getOriginalPosition, because drags change the current position.
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            String prefKeyRemove = cursor.getString(cursor.getColumnIndex("name"));
            String setNumIdName = cursor.getString(cursor.getColumnIndex("setIdName"));
            int isEnabled = cursor.getInt(cursor.getColumnIndex("isDownload")) == 1 ? 1 : 0;
            final String title = cursor.getString(cursor.getColumnIndex("title"));
            String setUrl = cursor.getString(cursor.getColumnIndex("setUrl"));

            text.setText(title);

            // When the dark-mode value is 1, the icon is tinted with the theme text color. In
            // every other case the filter is cleared, because an ImageView keeps a filter set by
            // an earlier bind.
            if(ThemeUtils.getDarkModeValue(EmoticonSettingFragment.this.getContext()) == 1)
                imageView.setColorFilter(ThemeUtils.getThemeColor(imageView.getContext(), R.attr.MainTextColor_1), PorterDuff.Mode.SRC_IN);
            else imageView.clearColorFilter();

            // Custom sets get an active remove button and a thumbnail loaded from setUrl, named by
            // its last path segment. Built-in tabs show the bundled icon and a disabled, tinted
            // button.
            if (isEnabled != 0) {
                removeButton.setEnabled(true);
                removeButton.setBackgroundResource(R.drawable.ic_minus_nor);
                DownloadImageManager.loadEmoticonImage(imageView, setUrl, EmoticonUtils2.getLastPathSegment(setUrl), DownloadImageManager.EmoticonType.EMOTICON_THUMB_LIST);

            } else {
                removeButton.setEnabled(false);
                imageView.setImageDrawable(EmoticonUtils2.getEmoticonIcon(prefKeyRemove));
                removeButton.setBackground(ColorUtil.getTintedDrawable(EmoticonSettingFragment.this.getContext(), R.drawable.ic_minus_dis));
            }
            // A new listener is set on every bind, replacing the old one. It captures the values
            // of this row.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String deleteMessage = String.format(getResources().getString(R.string.delete_emoticon_content), title);

                    final MessageBottomSheetDialog deleteEmoticonDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
                    deleteEmoticonDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
                    deleteEmoticonDialog.setTitleResId(R.string.delete_emoticon_title);
                    deleteEmoticonDialog.setFooterText(deleteMessage);
                    deleteEmoticonDialog.setLockScreenFlag(true);

                    // The button labelled cancel only dismisses the dialog. All deletion work is
                    // in the OK button below.
                    deleteEmoticonDialog.setPositiveButton(com.lansabex.docviewer.R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    deleteEmoticonDialog.setOkButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            adapter.remove(adapter.getOriginalPosition(id));

                            SharedPrefsManager buddyManager = BuddyManager.getInstance();
                            String stringSplitEmoticonSetNumId = (String) buddyManager.getValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID);
                            String stringSplitEmoticonIdsTab = (String) buddyManager.getValue(PrefKey3.PREF_EMOTICON_TAB_ID);
                            String stringSplitEmoticonIdsDnd = (String) buddyManager.getValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID);

                            // String.replace removes every occurrence of its argument. For
                            // example, removing "b" from a tab list "a|b|c|" leaves "a|c|". The
                            // set-number entry is removed whole, including its '#' and '|'.
                            String resultStringSplitEmoticonSetNumId = stringSplitEmoticonSetNumId.replace(setNumIdName, "");
                            String resultStringSplitEmoticonIdsTab = stringSplitEmoticonIdsTab.replace(prefKeyRemove + "|", "");
                            String resultStringSplitEmoticonIdsDnd = stringSplitEmoticonIdsDnd.replace(prefKeyRemove + "|", "");

                            // 삭제된 이모티콘을 설정 값에서 제거
                            buddyManager.putValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID, resultStringSplitEmoticonSetNumId);
                            buddyManager.putValue(PrefKey3.PREF_EMOTICON_TAB_ID, resultStringSplitEmoticonIdsTab);
                            buddyManager.putValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID, resultStringSplitEmoticonIdsDnd);

                            // 이모티콘 세트 파일 삭제
                            int setId = Integer.parseInt(setNumIdName.split("#")[0]) - 99;
                            // The set id comes from the number before '#' minus 99, the same
                            // offset used in onCreateView. For example, "105#x|" gives directory
                            // 6.
                            deleteEmoticonFiles(setId);

                            // 삭제 이벤트 전달
                            MessagingEvents.EmoticonEvent delEvent = new MessagingEvents.EmoticonEvent(MessagingEvents.EmoticonEvent.EmoticonAction.EMOTICON_DELETE, setId);
                            MessagingEvents.getSharedHelper().post(delEvent);

                            // The same set id is also posted to the second event bus, so listeners
                            // on both buses learn of the deletion.
                            MessageEvents.getEventBus().post(new MessageEvents.EmoticonEvent(MessageEvents.EmoticonEvent.EmoticonEventType.EMOTICON_DELETE, setId));

                            // 삭제 완료 토스트
                            String toastMessage = String.format(getResources().getString(R.string.success_delete_emoticon), title);
                            ToastUtil.showToastSafely(EmoticonSettingFragment.this.getContext(), toastMessage);
                            dialog.dismiss();
                        }
                    });
                    // The row title is used as the dialog's fragment tag.
                    deleteEmoticonDialog.show(getChildFragmentManager(), title);
                }
            });
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return inflater.inflate(R.layout.emoticon_list_item_click_remove_v2, parent, false);
        }
    }

    /*
     * 설정 언어에 맞는 이모티콘 세트 이름을 조회한다.
     */
    public final String getLocalizedSetName(int id) {
        Logger2.logWarning("getSetDownloadUrl()", TAG);

        Cursor c = null;

        // Returns the Korean name column when the configured language is "ko" and the English name
        // column otherwise. It returns "" when no row comes back. The finally block closes the
        // cursor on both paths.
        try {
            ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
            c = ModuleManager.getInstance().getMediaModule().getEmoticonSetInfo(cr, id, AttachmentUtils.EmoticonTab.EMOTICON_SET.getValue());
            if (c != null && c.moveToFirst()) {
                String settingLanguage = getResources().getConfiguration().locale.getLanguage();
                return settingLanguage.equalsIgnoreCase("ko") ? c.getString(c.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_NAME.getColumnName())) : c.getString(c.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_ENNAME.getColumnName()));
            }

            return "";
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /*
    * 이모티콘 세트의 썸네일 URL을 조회한다.
    * */
    public final String getThumbnailUrl(int id) {
        Logger2.logWarning("getSetDownloadUrl()", TAG);

        Cursor c = null;

        try {
            ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
            // The EMOTICON_LIST_THUMB tab value selects the thumbnail row. The URL column of the
            // first row is returned, or "" when there is none.
            c = ModuleManager.getInstance().getMediaModule().getEmoticonSetInfo(cr, id, AttachmentUtils.EmoticonTab.EMOTICON_LIST_THUMB.getValue());
            if (c != null && c.moveToFirst()) {
                return c.getString(c.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_TYPE_URL.getColumnName()));
            }

            return "";
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public static void deleteEmoticonFiles(int id) {
        deleteEmoticonFile(id);
    }

    /*
     * 이모티콘 세트 디렉터리의 파일을 삭제한다.
     */
    public static void deleteEmoticonFile(int setId) {
        // The directory is the emoticon storage dir plus the set id. Files are deleted only when
        // that path exists.
        String dir = MessengerStorage.getEmoticonDir() + File.separator + setId;
        if (dir != null) {
            File file = new File(dir);
            if (file.exists()) {
                MessengerStorage.deleteAllFilesIn(file.getAbsolutePath());
            }
        }
    }

    /**
     * Returns the fragment's adapter field, which is null before onCreateView has run.
     */
    public static DragSortAdapter getAdapter(EmoticonSettingFragment emoticonSettingFragment) {
        return emoticonSettingFragment.adapter;
    }

}
