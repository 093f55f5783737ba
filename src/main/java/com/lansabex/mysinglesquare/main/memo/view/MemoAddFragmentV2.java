/*
 * Runs a memo editor screen that creates a new memo or edits an existing one, with title and body
 * fields, a group picker, up to five category flags, and a menu to copy, forward, share or delete.
 * onCreateView binds the views and creates a MemoSyncPresenter. It then either loads groups
 * directly (when a body argument is present) or starts a sync, and restoreArguments fills the
 * editors. The presenter reports back through the MemoView callbacks, and most of them hand off
 * through RunOnUiThread to a private handler that touches the views. checkExistingMemo (a
 * non-empty server id) decides whether Save, back, home and onStop go to saveMemo (update) or
 * saveNewMemo (create). memoData is the working entry, originalMemo is the baseline for
 * hasChanges, and exitRequested plus lastClickTime decide when a save pops the screen and when a
 * repeat save is refused.
 */
package com.lansabex.mysinglesquare.main.memo.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.TimeZone;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.AllowedAppChecker;
import unnamed.ShareIntents;
import unnamed.BaseFragment2;
import unnamed.CategoryItem;
import unnamed.ChannelRouter;
import unnamed.CommonUtils;
import unnamed.ChatTextUtil;
import unnamed.DeviceUtils;
import unnamed.FileLogger;
import unnamed.ForwardBottomSheetFragment;
import unnamed.ForwardableUtil;
import unnamed.ItemInfo;
import unnamed.Logger2;
import unnamed.MemoPresenter;
import unnamed.MemoView;
import unnamed.MemoEntry;
import unnamed.MemoSyncPresenter;
import unnamed.MemoUtils;
import unnamed.MessagingEvents;
import unnamed.SelectedMemoFlagAdapter;
import unnamed.TextPair;
import unnamed.ToastUtil;

/**
 * Serves as the presenter's MemoView, as the click listener for the toolbar, flag, group and save
 * views, and as the ChannelRouter that the forward sheet reports its chosen destination to.
 */
public class MemoAddFragmentV2 extends BaseFragment2 implements View.OnClickListener, ChannelRouter, MemoView {

    public static final String TAG = MemoAddFragmentV2.class.getSimpleName();

    /**
     * Inflated layout root; showGroupPicker looks the group label up through it again, and the
     * forward snackbars anchor to it.
     */
    public View rootView;

    public TextView timeView, timeText, groupText;
    public TextView flagView;
    public ImageButton backButton;
    public TextView titleView;
    public ImageView moreButton;
    public ConstraintLayout spinnerLayout;
    public CopyPasteEditText titleEdit, bodyEdit;
    public TextView saveButton;
    public CustomLoadingView loadingView;
    /**
     * Set to true when the forward sheet opens; while it is true, onStop skips its automatic save.
     */
    public boolean isForwarding = false;

    /**
     * Scratch values written by the two text watchers and read back only for their comparisons.
     */
    public String bodyText = "";
    public String titleText = "";
    public MemoPresenter presenter;
    public List<ItemInfo> groupList;
    /**
     * Index into groupList of the group chosen in the single-choice sheet; showGroupPicker seeds
     * it by matching the current label text.
     */
    public int selectedGroupIndex;
    public String groupId;
    public SelectedMemoFlagAdapter adapter;
    public List<CategoryItem> categoryList;
    /**
     * Working entry that editors, pickers and saves write into. bindViews creates it fresh, and
     * restoreArguments may replace it with the entry passed in the arguments.
     */
    public MemoEntry memoData;
    /**
     * Snapshot from presenter.copyMemo, taken when an existing memo loads and again after each
     * successful save; hasChanges compares against it, and it stays null for a new memo until the
     * first save completes.
     */
    public MemoEntry originalMemo;
    /**
     * Set only by back and home; popIfNeeded leaves the screen only when this is true.
     */
    public boolean exitRequested;

    /**
     * Shared by reference with SelectedMemoFlagAdapter, so it is always cleared and refilled in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    public final List<CategoryItem> selectedCategories = new ArrayList<>();

    /**
     * Time of the last save attempt that passed the repeat check. A call less than 3000 ms later
     * is refused: with a last time of 10000, a call at 12500 fails (13000 > 12500) and a call at
     * 13000 passes.
     */
    public long lastClickTime = 0;

    /**
     * After each title edit, refreshes Save and, if the title is longer than
     * MemoUtils.memoListLimit bytes, shows a toast and cuts the text back to fit.
     */
    public TextWatcher titleWatcher = new TextWatcher() {
        // Caret position read before setText, which moves the caret, so it can be put back
        // afterwards.
        int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int cursorPosition;

            String currentBody = "";

            // For an existing memo the stored title and body are the baseline; a new memo's
            // baseline is empty.
            if (checkExistingMemo()) {
                setBodyText(getMemo().getTitle());
                currentBody = getMemo().getBody();
            } else {
                setBodyText("");
            }

            setTitleText(s.toString());

            String body = getBodyEdit().getText().toString();

            if (getBodyText().compareTo(getTitleText()) == 0 && body.compareTo(currentBody) == 0) {
                updateSaveButton();
            } else {
                updateSaveButton();
            }

            // getBytes() uses the platform default charset, which on Android is UTF-8, so an ASCII
            // letter counts 1 byte and a Hangul syllable counts 3.
            if (s.toString().length() > 0 && s.toString().getBytes().length > MemoUtils.memoListLimit) {
                ToastUtil.showToastSafely(getHostActivity(), getHostActivity().getResources().getString(R.string.edit_text_title_max_message));
                String cutText = s.toString();
                boolean cutFound = false;

                try {
                    int index = 0, len = 0;

                    if (cutText.toString().length() > 0) {
                        // Adds up bytes per char and stops at the first char that pushes the total
                        // past the limit, keeping only the chars before it. With a limit of 10,
                        // "ab" plus three Hangul syllables gives 1, 2, 5, 8, 11, so the cut
                        // happens at index 4 and leaves 8 bytes.
                        for (int i = 0; i < cutText.length(); i++) {

                            char ch = cutText.charAt(i);

                            // A lone surrogate cannot be encoded, so getBytes gives the one-byte
                            // replacement; adding 2 to the high half and 1 for the low half brings
                            // a pair to the 4 bytes it takes in UTF-8.
                            int count = String.valueOf(ch).getBytes().length;

                            // a surrogate pair is counted as four bytes
                            if (Character.isHighSurrogate(ch)) {
                                count = count + 2;
                            }

                            len = len + count;

                            // index always equals i here, because it goes up once for each char
                            // that fits.
                            if (len > MemoUtils.memoListLimit) {
                                // When the overflow falls on a low surrogate, index - 1 also drops
                                // its high half, so no half pair is left at the end.
                                if (Character.isLowSurrogate(ch)) {
                                    cutText = cutText.substring(0, index - 1);
                                } else {
                                    cutText = cutText.substring(0, index);
                                }
                                cutFound = true;
                                break;
                            } else {
                                index++;
                            }
                        }
                        // Used only when the per-char count never passes the limit even though the
                        // whole-string check did; the last char is dropped.
                        if (!cutFound) {
                            cutText = cutText.substring(0, cutText.toString().length() - 1);
                        }
                    }
                    Logger2.logError("MOA - " + cutFound + ", [" + cutText.getBytes().length + "], [" + cutText.length() + "]", TAG);
                } catch (Exception e) {
                    Logger2.logError("MOA Exception", TAG);
                }

                // Read before setText, because replacing the text resets the caret.
                selectionEnd = getTitleEdit().getSelectionEnd();

                // setText runs this watcher again; on that pass the text is within the limit, so
                // only the Save refresh happens and nothing is cut twice.
                getTitleEdit().setText(cutText);

                // Clamps the old caret to the shortened text, e.g. a caret at 40 with 30 chars
                // left ends up at 30.
                if (selectionEnd < cutText.length()) {
                    cursorPosition = selectionEnd;
                } else if (selectionEnd == cutText.length() || selectionEnd > cutText.length()) {
                    cursorPosition = cutText.length();
                } else {
                    cursorPosition = 0;
                }

                getTitleEdit().setSelection(cursorPosition);
            }
        }
    };
    public TextWatcher bodyWatcher = new TextWatcher() {
        int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }


        // Same byte-limit trimming as the title watcher, applied to the body. Here the limit is
        // MemoUtils.bodyByteLimit, the same value restoreArguments uses to cut an incoming body.
        @Override
        public void afterTextChanged(Editable s) {
            int cursorPosition;

            // Baseline is the stored body for an existing memo and an empty string for a new one;
            // either way the Save refresh follows.
            if (checkExistingMemo()) {
                setBodyText(getMemo().getBody());
                String memoTitle = getMemo().getTitle();
                setTitleText(s.toString());
                String title = getTitleEdit().getText().toString();
                if (getBodyText().compareTo(getTitleText()) == 0 && title.compareTo(memoTitle) == 0) {
                    updateSaveButton();
                } else {
                    updateSaveButton();
                }
            } else {
                setBodyText("");
                setTitleText(s.toString());
                String title = getTitleEdit().getText().toString();
                if (getBodyText().compareTo(getTitleText()) == 0 && title.compareTo("") == 0) {
                    updateSaveButton();
                } else {
                    updateSaveButton();
                }
            }

            // Compared as encoded bytes against MemoUtils.bodyByteLimit. A body that was loaded
            // already cut to this limit will not trip the toast.
            if (s.toString().length() > 0 && s.toString().getBytes().length > MemoUtils.bodyByteLimit) {
                ToastUtil.showToastSafely(getHostActivity(), getHostActivity().getResources().getString(R.string.edit_text_max_message));
                String cutText = s.toString();
                boolean cutFound = false;

                try {
                    int index = 0, len = 0;
                    if (cutText.toString().length() > 0) {
                        // Same per-char byte walk, surrogate handling and cut rule as the title
                        // watcher, measured against MemoUtils.bodyByteLimit.
                        for (int i = 0; i < cutText.length(); i++) {

                            char ch = cutText.charAt(i);

                            int count = String.valueOf(ch).getBytes().length;

                            // a surrogate pair is counted as four bytes
                            if (Character.isHighSurrogate(ch)) {
                                count = count + 2;
                            }

                            len = len + count;

                            if (len > MemoUtils.bodyByteLimit) {
                                if (Character.isLowSurrogate(ch)) {
                                    cutText = cutText.substring(0, index - 1);
                                } else {
                                    cutText = cutText.substring(0, index);
                                }
                                cutFound = true;
                                break;
                            } else {
                                index++;
                            }
                        }
                        if (!cutFound) {
                            cutText = cutText.substring(0, cutText.length() - 1);
                        }
                    }
                    Logger2.logError("MOA - " + cutFound + ", [" + cutText.getBytes().length + "], [" + cutText.length() + "]", TAG);
                } catch (Exception e) {
                    Logger2.logError("MOA Exception", TAG);
                }

                selectionEnd = getBodyEdit().getSelectionEnd();

                // Runs this watcher again on the cut text, which now fits, so no second toast or
                // cut follows.
                getBodyEdit().setText(cutText);

                if (selectionEnd < cutText.length()) {
                    cursorPosition = selectionEnd;
                } else if (selectionEnd == cutText.length() || selectionEnd > cutText.length()) {
                    cursorPosition = cutText.length();
                } else {
                    cursorPosition = 0;
                }
                getBodyEdit().setSelection(cursorPosition);
            }
        }
    };

    /**
     * Passes the resource id the presenter sent to the loading view's message.
     */
    private void setLoadingProgress(int progressStatus) {
        loadingView.showMessageRes(progressStatus);
    }

    /**
     * Makes the presenter's list both the category list and the displayed selection, then colours
     * the flag icon from the first item's id. Expects a non-empty list, since it reads get(0).
     */
    private void showCategories(List<CategoryItem> categoryItems) {
        categoryList = categoryItems;
        selectedCategories.clear();
        selectedCategories.addAll(categoryItems);

        String groupId = categoryList.get(0).getId();
        if (groupId.length() > 0) {
            presenter.setCategoryColor(groupId);
        }
        // The adapter holds selectedCategories itself, so it only needs a refresh after the
        // in-place refill.
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs on the presenter's setSyncing result for an update. On success it takes a new
     * originalMemo snapshot, so later hasChanges calls compare against what was saved, refreshes
     * groupId and the time label, and pops if back or home asked to leave. On failure it only
     * logs, and the old baseline stays.
     */
    private void handleSaveResult(boolean isSuccess) {

        if (isSuccess) {
            presenter.updateMemoAsync(memoData);
            originalMemo = presenter.copyMemo(memoData);

            groupId = memoData.getGroupId();
            setMemoTime(memoData.getUpdatedTime());
            Logger2.logError("MOA E - It has no issue", TAG);
            logEvent("MOA E - It has no issue", "MOA E - It has no issue : Exception", TAG);
            popIfNeeded();
        } else {
            Logger2.logError("MOA E - It has issue", TAG);
            logEvent("MOA E - It has issue", "MOA E - It has issue : Exception", TAG);
        }
    }

    /**
     * Only memo_body is set, so onCreateView takes the loadGroupsAsync path and restoreArguments
     * fills the body only, cut to MemoUtils.bodyByteLimit bytes.
     */
    public static MemoAddFragmentV2 newInstanceWithBody(String memoBody) {
        Bundle args = new Bundle();
        args.putString("memo_body", memoBody);
        MemoAddFragmentV2 fragment = new MemoAddFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both keys are stored even when null. If both are null, restoreArguments looks for a memoData
     * entry in the arguments instead of filling the editors.
     */
    public static MemoAddFragmentV2 newInstance(String memoTitle, String memoBody) {
        Bundle args = new Bundle();
        args.putString("memo_title", memoTitle);
        args.putString("memo_body", memoBody);
        MemoAddFragmentV2 fragment = new MemoAddFragmentV2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideKeyboard();
    }

    /**
     * Order matters: bindViews must set the view fields before setListeners uses them, and the
     * presenter must exist before restoreArguments calls copyMemo and collectFlags on it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_memo_add_v2, container, false);
        bindViews(rootView);
        setListeners();

        presenter = new MemoSyncPresenter(this);

        // When a body is passed in, the lists count as loaded and only the group list is fetched;
        // otherwise a full sync runs.
        if (getArguments() != null && getArguments().getString("memo_body") != null) {
            presenter.setListLoaded(true);
            presenter.loadGroupListAsync();
        } else {
            presenter.setListLoaded(false);
            presenter.startSync();
        }

        // Runs after the presenter exists and after the watchers are attached, so filling the
        // editors here also runs the watchers.
        restoreArguments(getArguments());

        return rootView;
    }

    /**
     * The Enter key on the title moves focus to the body and consumes the event. IME actions
     * arrive with a null event, and they return false so the default handling goes ahead.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Logger2.logWarning("MOA - onEditorAction", TAG);

        if (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            getBodyEdit().requestFocus();
            return true;
        }
        return false;
    }

    /**
     * Logs the first touch on the title to the memo log file. Returning false lets the edit text
     * handle the touch as usual.
     */
    private boolean onTitleTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            logEvent("ACTION_DOWN - Title", "MOA - ACTION_DOWN Title Exception", TAG);
        }
        return false;
    }

    /**
     * Same as the title touch hook, for the body field.
     */
    private boolean onBodyTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            logEvent("ACTION_DOWN - Body", "MOA - ACTION_DOWN Body Exception", TAG);
        }
        return false;
    }

    private void onLayoutChanged() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
    }

    /**
     * Posts a ValueHolder event carrying defaultId before popping the back stack; notifyRefresh
     * reaches this method through RunOnUiThread.
     */
    private void closeFragment() {
        MessagingEvents.getSharedHelper().post(new MessagingEvents.ValueHolder(MessagingEvents.ValueHolder.defaultId));
        getParentFragmentManager().popBackStack();
    }

    /**
     * Runs on onMemoSaveFinished for a new memo. With no issue it takes an originalMemo snapshot,
     * so from then on hasChanges has a baseline, copies the group id and time, and pops only if
     * leaving was requested.
     */
    private void onSaveResult(boolean hasIssue) {

        if (!hasIssue) {
            presenter.deleteMemoAsync(memoData);
            originalMemo = presenter.copyMemo(memoData);
            groupId = memoData.getGroupId();
            setMemoTime(memoData.getUpdatedTime());
            Logger2.logError("MOA N - It has no issue", TAG);
            logEvent("MOA N - It has no issue", "MOA N - It has no issue : Exception", TAG);
            popIfNeeded();
        } else {
            Logger2.logError("MOA N - It has issue", TAG);
            logEvent("MOA N - It has issue", "MOA N - It has issue : Exception", "MOF");
        }
    }

    /**
     * Runs 100 ms after restoreArguments. The keyboard opens only for a new memo, and the caret
     * always moves to the end of the body.
     */
    private void focusBody() {
        bodyEdit.requestFocus();
        if (!checkExistingMemo() && getHostActivity() != null) {
            CommonUtils.showKeyboard(getHostActivity(), bodyEdit);
        }
        bodyEdit.setSelection(bodyEdit.getText().length());
    }

    private void setGroupText(String groupName) {
        groupText.setText(groupName);
    }

    /**
     * Stores the flag list that onFlagClick needs before it opens the picker, then refreshes Save.
     */
    private void onFlagsLoaded(List<CategoryItem> flagList) {
        categoryList = flagList;
        updateSaveButton();
    }

    /**
     * Sets exitRequested before saving, so a save that ends early or completes later pops the
     * screen through popIfNeeded. If the save is refused at the 3-second check or the group check,
     * nothing pops here. Returns false while the host activity is present and true otherwise.
     */
    @Override
    public boolean handleBackPress() {
        exitRequested = true;
        logEvent("MOA Back Key", "MOA Back Key Exception", "MOA");
        if (checkExistingMemo()) { //updating existing memo
            saveMemo();
        } else { //creating new memo
            saveNewMemo();
        }
        return !(getHostActivity() != null);
    }

    @Override
    public void selectGroup(String groupName) {
        RunOnUiThread.runOnUiThread(() -> setGroupText(groupName));
    }

    @Override
    public void showProgressDialog(int progressStatus) {
        RunOnUiThread.runOnUiThread(() -> setLoadingProgress(progressStatus));
    }

    /**
     * groupList is assigned right away; only the Save refresh goes through RunOnUiThread, because
     * setSaveEnabled depends on groupList being non-empty.
     */
    @Override
    public void showGroups(List<ItemInfo> groups) {
        groupList = groups;
        RunOnUiThread.runOnUiThread(this::updateSaveButton);
    }

    /**
     * Marks each entry of categoryList as checked when its name matches a flag already on the
     * memo, and opens the picker with those indices. setChecked changes the shared CategoryItem
     * objects in place, so categoryList keeps the marks after the dialog closes.
     */
    public void showCategoryPicker() {
        ArrayList<CategoryItem> checkedFlags = new ArrayList<>();
        ArrayList<CategoryItem> flagList = buildFlagList();
        ArrayList<CategoryItem> checkItemList = new ArrayList<>();

        ArrayList<Integer> checkedFlagNo = new ArrayList<>();

        if (categoryList != null) {
            for (int i = 0; i < categoryList.size(); i++) {
                for (CategoryItem item : flagList) {
                    String checkedFlag = item.getName();
                    String tableFlag = categoryList.get(i).getName();

                    // "important" and the Korean label in the same check count as the same flag,
                    // in any letter case, so a memo flag saved under either label checks a table
                    // entry under the other.
                    if (((checkedFlag.equalsIgnoreCase("important")) ||
                            (checkedFlag.equalsIgnoreCase("중요"))) &&
                            ((tableFlag.equalsIgnoreCase("important")) ||
                                    (tableFlag.equalsIgnoreCase("중요")))) {
                        // An index can be added more than once when several flags match; only
                        // contains is checked, so duplicates change nothing.
                        checkedFlagNo.add(i);
                    } else if (TextUtils.equals(checkedFlag, tableFlag)) {
                        checkedFlagNo.add(i);
                    }
                }

                if (checkedFlagNo.contains(i)) {
                    CategoryItem temp = categoryList.get(i);
                    temp.setChecked(true);
                    checkItemList.add(temp);
                } else {
                    CategoryItem temp = categoryList.get(i);
                    temp.setChecked(false);
                    checkItemList.add(temp);
                }
            }
        }

        for (CategoryItem flag : flagList) {
            checkedFlags.add(flag);
        }

        MemoDialogs.showGroupPickerDialog(
                getContext(),
                getFragmentManager(),
                checkExistingMemo(),
                getString(R.string.assign_category),
                checkedFlagNo,
                checkItemList,
                new MemoDialogs.CategorySelectListener() {

                    // Takes the id of the last item in checkItemList whose isChecked is true as
                    // the colour source.
                    @Override
                    public void onSelected(List<CategoryItem> items) {
                        String groupId = "";
                        for (CategoryItem item : checkItemList) {
                            if (item.isChecked()) {
                                groupId = item.getId();
                            }
                        }
                        // Here Save is enabled only when the number of selected flags changes.
                        if (getSelectedCategories().size() != items.size()) {
                            setSaveEnabled(true);
                        }

                        getSelectedCategories().clear();
                        getSelectedCategories().addAll(items);
                        getAdapter().notifyDataSetChanged();

                        List<CategoryItem> tempList = new ArrayList<>();
                        for (CategoryItem item : items) {
                            tempList.add(item);
                        }

                        // Clears the memo's flag slots and refills them in list order: the first
                        // five items go into slots 1 to 5, and later items get no slot and are
                        // left out of the joined strings. With orders 2, 5, 7 and ids a, b, c the
                        // result is flagOrders "2|5|7" and flagIds "a,b,c".
                        getMemo().clearFlags();

                        if (tempList.size() > 0) {
                            StringBuilder ssb = new StringBuilder();
                            StringBuilder sbIdList = new StringBuilder();
                            StringBuilder sbNameList = new StringBuilder();

                            for (int i = 0; i < tempList.size(); i++) {
                                tempList.get(i).getId();
                                switch (i) {
                                    case 0:
                                        getMemo().setFlag1Id(tempList.get(i).getId());
                                        getMemo().setFlag1Name(tempList.get(i).getName());
                                        // The first item gets no separator; each later one is
                                        // preceded by "|" for orders and "," for ids and names.
                                        // buildFlagList reads the orders back by splitting on "|".
                                        ssb.append("");
                                        ssb.append(tempList.get(i).getOrder());
                                        sbIdList.append(tempList.get(i).getId());
                                        sbNameList.append(tempList.get(i).getName());
                                        break;
                                    case 1:
                                        getMemo().setFlag2Id(tempList.get(i).getId());
                                        getMemo().setFlag2Name(tempList.get(i).getName());
                                        ssb.append("|");
                                        ssb.append(tempList.get(i).getOrder());
                                        sbIdList.append(",").append(tempList.get(i).getId());
                                        sbNameList.append(",").append(tempList.get(i).getName());
                                        break;
                                    case 2:
                                        getMemo().setFlag3Id(tempList.get(i).getId());
                                        getMemo().setFlag3Name(tempList.get(i).getName());
                                        ssb.append("|");
                                        ssb.append(tempList.get(i).getOrder());
                                        sbIdList.append(",").append(tempList.get(i).getId());
                                        sbNameList.append(",").append(tempList.get(i).getName());
                                        break;
                                    case 3:
                                        getMemo().setFlag4Id(tempList.get(i).getId());
                                        getMemo().setFlag4Name(tempList.get(i).getName());
                                        ssb.append("|");
                                        ssb.append(tempList.get(i).getOrder());
                                        sbIdList.append(",").append(tempList.get(i).getId());
                                        sbNameList.append(",").append(tempList.get(i).getName());
                                        break;
                                    case 4:
                                        getMemo().setFlag5Id(tempList.get(i).getId());
                                        getMemo().setFlag5Name(tempList.get(i).getName());
                                        ssb.append("|");
                                        ssb.append(tempList.get(i).getOrder());
                                        sbIdList.append(",").append(tempList.get(i).getId());
                                        sbNameList.append(",").append(tempList.get(i).getName());
                                        break;
                                }
                            }

                            getMemo().setFlagNames(sbNameList.toString());
                            getMemo().setFlagIds(sbIdList.toString());
                            getMemo().setFlagOrders(ssb.toString());

                        } else {
                            // An empty selection clears the joined strings and puts back the
                            // default category icon.
                            getMemo().setFlagNames("");
                            getMemo().setFlagIds("");
                            getMemo().setFlagOrders("");

                            getFlagView().setBackgroundResource(R.drawable.ico_category_01);
                        }
                        // Hands the updated memo to the presenter, recolours the icon if a checked
                        // item was found, then reloads the groups.
                        getPresenter().collectFlags(getMemo());

                        if (groupId.length() > 0) {
                            getPresenter().setCategoryColor(groupId);
                        }
                        getPresenter().loadGroupsAsync();
                    }
                });
    }

    /**
     * Preselects the group whose display name equals the label (the last match wins, 0 if none).
     * The sheet tags each row with its index as a string, which onClick parses back.
     */
    public void showGroupPicker() {
        hideKeyboard();

        ArrayList<String> names = new ArrayList<>();
        int index = 0;

        // The same view as groupText, since both come from R.id.spin_text_group.
        final TextView groupTextView = rootView.findViewById(R.id.spin_text_group);
        String tempName = groupTextView.getText().toString();
        if (groupList != null) {
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).getDisplayName().compareTo(tempName) == 0) {
                    index = i;
                }
                names.add(groupList.get(i).getDisplayName());
            }
        }

        selectedGroupIndex = index;
        MemoDialogs.showSingleChoiceSheet(getFragmentManager(), getString(R.string.select_a_group), selectedGroupIndex, names, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) v.getTag();
                // Save is enabled only when the picked index differs from the current one.
                if (getSelectedIndex() != Integer.parseInt(tag)) {
                    setSaveEnabled(true);
                }
                setSelectedIndex(Integer.parseInt(tag));

                groupTextView.setText(getGroupList().get(getSelectedIndex()).getDisplayName());

                // The group key goes into memoData right away; saveMemo later also sets it again
                // by matching the display name.
                getMemo().setGroupId(getGroupList().get(getSelectedIndex()).getKey());
            }
        });
    }

    public void onFlagClick() {
        // The picker opens only after a non-empty list has arrived; until then a deduplicated
        // sync-failed toast shows.
        if (categoryList != null && categoryList.size() > 0) {
            showCategoryPicker();
        } else {
            ToastUtil.showResToastDedup(getHostActivity(), R.string.memo_sync_fail);
        }
    }

    public void onGroupClick() {
        if (groupList != null && groupList.size() > 0) {
            showGroupPicker();
        } else {
            ToastUtil.showResToastDedup(getHostActivity(), R.string.memo_sync_fail);
        }
    }

    /**
     * Both time labels get the same text; a time of zero or less clears them.
     */
    public void setMemoTime(long time) {
        if (time > 0) {
            String dateTimeStr = MemoUtils.formatDateTimeDisplay(time);
            timeView.setText(dateTimeStr);
            timeText.setText(dateTimeStr);
        } else {
            timeView.setText("");
            timeText.setText("");
        }
    }

    @Override
    public void notifyRefresh() {
        RunOnUiThread.runOnUiThread(this::closeFragment);
    }

    @Override
    public void showGroupList(List<CategoryItem> items) {
        RunOnUiThread.runOnUiThread(() -> showCategories(items));
    }

    /**
     * Builds a new FileLogger on each call and writes under "MOA". Any exception goes only to
     * Logger2 with errorMessage and tag, so callers never see a logging failure.
     */
    public final void logEvent(String logMessage, String errorMessage, String tag) {
        try {
            FileLogger logger;
            logger = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.MEMO_LOG);
            logger.writeInfo("MOA", logMessage);
        } catch (Exception e) {
            Logger2.logError(errorMessage, tag);
        }
    }

    /**
     * Sends an update for an existing memo after four gates in order: the 3-second repeat check,
     * the group check, the content and Wi-Fi check, and the change check. Returns true only when
     * the update was handed to the presenter. lastClickTime is set before the later gates, so a
     * refused attempt still starts a new 3-second window.
     */
    public final boolean saveMemo() {
        long currentTime = System.currentTimeMillis();
        if (lastClickTime + 3 * 1000 > currentTime) {
            Logger2.logError("MOA E - Time Check", TAG);
            return false;
        }

        lastClickTime = currentTime;

        if (isInvalidGroup()) {
            Logger2.logError("MOA E - Invalid Group", TAG);
            return false;
        }

        // An empty memo or a weak Wi-Fi signal ends the save; a toast shows only in the network
        // case. Both cases hide the keyboard and pop if leaving was requested.
        if (!hasContent() || !DeviceUtils.isWifiSignalGood()) {
            if (!hasContent()) {
                Logger2.logError("MOA N - Empty Memo", TAG);
            } else {
                ToastUtil.showResToastDedup(getHostActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                Logger2.logError(TAG, "[MemoAddFragmentV2]- network not available");
            }
            hideKeyboard();
            popIfNeeded();
            return false;
        }

        // A memo with no edit since its baseline is not sent; the screen still pops on back or
        // home.
        if (!hasChanges()) {
            // no change
            Logger2.logError("MOA E - No Change", className);
            hideKeyboard();
            popIfNeeded();
            return false;
        }

        Logger2.logError("MOA E - Start", TAG);

        // A title that is empty after removing spaces is taken from the first body line.
        // "Groceries\nmilk" gives "Groceries", and a first line of only spaces gives
        // memo_empty_title. An empty body splits to [""] with an empty first element, so it falls
        // to the empty-title branch.
        if (titleEdit.getText().toString().replace(" ", "").isEmpty()) {
            String[] tempArray = bodyEdit.getText().toString().split("\n");
            if (tempArray.length > 0 && tempArray[0].length() > 0) {
                String tempTitle = "";

                try {
                    tempTitle = tempArray[0].toString().replace("\r", "").replace(" ", "");

                    if (tempTitle.length() > 0) {
                        // The spaceless copy is used only to test for emptiness; the title keeps
                        // the line as typed, cut to MemoUtils.autoTitleByteLimit bytes when it is
                        // longer.
                        if (tempArray[0].toString().getBytes().length > MemoUtils.autoTitleByteLimit) {
                            tempTitle = MemoUtils.truncateToBytes(tempArray[0].toString(), MemoUtils.autoTitleByteLimit);
                        } else {
                            tempTitle = tempArray[0].toString();
                        }
                    } else {
                        tempTitle = getResources().getString(R.string.memo_empty_title);
                    }

                } catch (Exception e) {
                    Logger2.logError("MOA T Exception", TAG);
                }

                memoData.setTitle(tempTitle);
                titleEdit.setText(tempTitle);
            } else {
                memoData.setTitle(getResources().getString(R.string.memo_empty_title));
                titleEdit.setText(getResources().getString(R.string.memo_empty_title));
            }
        } else {
            String tempTitle;
            // A typed title is capped at MemoUtils.memoListLimit bytes and its carriage returns
            // are removed.
            if (titleEdit.getText().toString().getBytes().length > MemoUtils.memoListLimit) {
                tempTitle = MemoUtils.truncateToBytes(titleEdit.getText().toString(), MemoUtils.memoListLimit);

            } else {
                tempTitle = titleEdit.getText().toString();
            }

            tempTitle = tempTitle.replace("\r", "");
            memoData.setTitle(tempTitle);
        }

        // Newlines become spaces so the title is one line; writing it back into titleEdit runs
        // titleWatcher again.
        String tempTitle = memoData.getTitle().replaceAll("\n", " ");
        memoData.setTitle(tempTitle);
        titleEdit.setText(tempTitle);
        // The body is stored encoded; hasChanges decodes the baseline before comparing it with the
        // raw editor text.
        memoData.setBody(MemoUtils.encodeBodyText(bodyEdit.getText().toString()));

        // isInvalidGroup has already ensured groupList is non-empty. The group is found by display
        // name, and the last match wins.
        for (ItemInfo info : groupList) {
            if (info.getDisplayName().equals(groupText.getText().toString())) {
                memoData.setGroupId(info.getKey());
            }
        }

        // The last three chars of MemoUtils.currentTimestamp become the time suffix, and all its
        // digits joined become the numeric timestamp: a value with digits 12345678 gives suffix
        // "678" and 12345678. Long.parseLong throws when no digits remain or when there are more
        // than a long can hold.
        String mCT = MemoUtils.currentTimestamp();
        String mCT2 = mCT.substring(mCT.length() - 3);

        Date mDate = new Date(System.currentTimeMillis());
        // Formats the current time in compact form with a literal Z; "Greenwich" resolves to the
        // GMT zone, so the string is in UTC.
        DateFormat mFormatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        mFormatter.setTimeZone(TimeZone.getTimeZone("Greenwich"));

        String noteCreateTime = mFormatter.format(mDate);

        long tempCurrentTime = Long.parseLong(mCT.replaceAll("[^0-9]", ""));

        memoData.setTimestampValue(tempCurrentTime);

        memoData.setModifiedTime(noteCreateTime);
        memoData.setTimeSuffix(mCT2);

        // groupId still holds the group from load or the last save, while memoData carries the
        // newly picked one; the result comes back through setSyncing.
        presenter.updateMemoWithServer(groupId, memoData);

        return true;
    }

    /**
     * Creates a new memo through the same gates as saveMemo except the change check, since a new
     * memo has no baseline. It stamps all times with one UTC string and sends the memo through
     * saveMemoAsync.
     */
    public final boolean saveNewMemo() {
        long currentTime = System.currentTimeMillis();
        if (lastClickTime + 3 * 1000 > currentTime) {
            Logger2.logError("MOA N - Time Check", TAG);
            return false;
        }

        lastClickTime = currentTime;

        if (isInvalidGroup()) {
            Logger2.logError("MOA N - Invalid Group", TAG);
            return false;
        }

        if (!hasContent() || !DeviceUtils.isWifiSignalGood()) {
            if (!hasContent()) {
                Logger2.logError("MOA N - Empty Memo", TAG);
            } else {
                ToastUtil.showResToastDedup(getHostActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                Logger2.logError(TAG, "[MemoAddFragmentV2]- network not available");
            }
            hideKeyboard();
            popIfNeeded();
            return false;
        }

        Logger2.logError("MOA N - Start", TAG);

        String lastModifiedDate = MemoUtils.currentTimestamp();
        lastModifiedDate = lastModifiedDate.substring(lastModifiedDate.length() - 3);
        Date mDate = new Date(System.currentTimeMillis());
        DateFormat mFormatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        mFormatter.setTimeZone(TimeZone.getTimeZone("Greenwich"));
        String noteUid1 = mFormatter.format(mDate);

        String mCT = MemoUtils.currentTimestamp();
        String mCT2 = mCT.substring(mCT.length() - 3);
        Date tmp01 = new Date(System.currentTimeMillis());
        DateFormat fmt = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
        fmt.setTimeZone(TimeZone.getTimeZone("Greenwich"));

        String noteCreateTime = fmt.format(tmp01);

        // The note uid is the UTC creation string plus a fixed suffix, and the same value is used
        // as the sync uid.
        String noteUid = noteCreateTime + "-MM" + "@" + "KnoxPortal";

        memoData.setCreatedTime(noteCreateTime);
        memoData.setRegisteredTime(noteCreateTime);
        memoData.setModifiedTime(noteCreateTime);
        memoData.setNoteUid(noteUid);
        memoData.setSyncUid(noteUid);
        memoData.setStatus("NEW");

        if (titleEdit.getText().toString().replace(" ", "").isEmpty()) {
            String[] tempArray = bodyEdit.getText().toString().split("\n");
            if (tempArray.length > 0 && tempArray[0].length() > 0) {
                String tempTitle = "";

                try {
                    tempTitle = tempArray[0].toString().replace("\r", "").replace(" ", "");

                    if (tempTitle.length() > 0) {
                        if (tempArray[0].toString().getBytes().length > MemoUtils.autoTitleByteLimit) {
                            tempTitle = MemoUtils.truncateToBytes(tempArray[0].toString(), MemoUtils.autoTitleByteLimit);
                        } else {
                            tempTitle = tempArray[0].toString();
                        }
                    } else {
                        tempTitle = getResources().getString(R.string.memo_empty_title);
                    }

                } catch (Exception e) {
                    Logger2.logError("MOA T Exception", TAG);
                }

                memoData.setTitle(tempTitle);
                titleEdit.setText(tempTitle);
            } else {
                memoData.setTitle(getResources().getString(R.string.memo_empty_title));
                titleEdit.setText(getResources().getString(R.string.memo_empty_title));
            }
        } else {
            String tempTitle;
            if (titleEdit.getText().toString().getBytes().length > MemoUtils.memoListLimit) {
                tempTitle = MemoUtils.truncateToBytes(titleEdit.getText().toString(), MemoUtils.memoListLimit);

            } else {
                tempTitle = titleEdit.getText().toString();
            }

            tempTitle = tempTitle.replace("\r", "");
            memoData.setTitle(tempTitle);
        }

        String tempTitle = memoData.getTitle().replaceAll("\n", " ");
        memoData.setTitle(tempTitle);
        titleEdit.setText(tempTitle);

        memoData.setBody(MemoUtils.encodeBodyText(bodyEdit.getText().toString()));

        // Every new memo gets priority "5" and access type "PRIVATE".
        memoData.setPriority("5");
        memoData.setAccessType("PRIVATE");
        memoData.setTimeSuffix(mCT2);

        long tempCurrentTime = Long.parseLong(mCT.replaceAll("[^0-9]", ""));
        memoData.setTimestampValue(tempCurrentTime);
        // The outcome comes back through onMemoSaveFinished.
        presenter.saveMemoAsync(memoData);

        return true;
    }

    /**
     * Update and create report back on separate callbacks: this one carries the create result to
     * onSaveResult, and setSyncing carries the update result to handleSaveResult.
     */
    @Override
    public void onMemoSaveFinished(boolean hasIssue) {
        RunOnUiThread.runOnUiThread(() -> onSaveResult(hasIssue));
    }

    @Override
    public void setSyncing(boolean isSuccess) {
        RunOnUiThread.runOnUiThread(() -> handleSaveResult(isSuccess));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (getHostActivity() == null) return;

        super.onCreate(savedInstanceState);

    }

    /**
     * The working entry is stored under "memoData", so MemoEntry must be Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("memoData", memoData);
    }

    /**
     * Saves automatically when the screen stops, except while a forward is open. exitRequested is
     * not set here, and popIfNeeded also checks isStateSaved, so this save alone does not pop.
     */
    @Override
    public void onStop() {
        if (!isForwarding) {
            logEvent("MOA Stop", "MOA Stop Exception", "MOA");
            if (checkExistingMemo()) { //updating existing memo
                boolean result = saveMemo();
                if (result) {
                    hideKeyboard();
                }
            } else { //creating new memo
                boolean result = saveNewMemo();
                if (result)
                    hideKeyboard();
            }
        }
        super.onStop();
    }

    /**
     * Save stays disabled whenever no groups are loaded, whatever enabled is.
     */
    public void setSaveEnabled(boolean enabled) {
        if (groupList != null && groupList.size() > 0) {
            saveButton.setEnabled(enabled);
        } else {
            saveButton.setEnabled(false);
        }
    }

    /**
     * Invalid when no groups are loaded, or when the memo's group id is empty or equals the
     * placeholder label; shows a toast in those cases. Expects getGroupId to be non-null.
     */
    public final boolean isInvalidGroup() {

        String spinSel = getContext().getString(R.string.spin_group_sel);

        if (groupList == null || groupList.size() == 0
                || memoData.getGroupId().isEmpty() || memoData.getGroupId().equals(spinSel)) {
            ToastUtil.showResToastDedup(getHostActivity(), R.string.network_error_message_save);
            return true;
        }

        return false;
    }

    /**
     * Disables Save after a save is sent. exitRequested is left unchanged, so an explicit Save
     * keeps the screen open.
     */
    public void onSaveClick() {
        logEvent("MOA Action Save", "MOA Action Save Exception", "MOA");
        if (checkExistingMemo()) { //updating existing memo
            boolean result = saveMemo();
            if (result) {
                setSaveEnabled(false);
                hideKeyboard();
            }
        } else { //creating new memo
            boolean result = saveNewMemo();
            if (result) {
                try {
                    setSaveEnabled(false);
                    hideKeyboard();
                } catch (Exception e) {
                    Logger2.logError("MOA Action Exception", TAG);
                }
            }
        }
    }

    /**
     * For an existing memo this only ever enables Save, on a detected change; for a new memo it
     * follows hasContent. In both cases setSaveEnabled still forces Save off while no groups are
     * loaded.
     */
    public void updateSaveButton() {
        if (checkExistingMemo()) {
            if (hasChanges()) {
                setSaveEnabled(true);
            }
        } else {
            setSaveEnabled(hasContent());
        }
    }

    /**
     * Reports the first difference from originalMemo, checking title, body, group id and flag
     * orders in that order. It returns false when either memo is null and when a comparison
     * throws, for example on a null field.
     */
    public final boolean hasChanges() {
        MemoEntry orgMemo = originalMemo;
        if (memoData != null && orgMemo != null) {

            try {
                // Both sides of the title comparison go through decodeTitleText, while for the
                // body only the stored side is decoded.
                if (!MemoUtils.decodeTitleText(orgMemo.getTitle()).equals(MemoUtils.decodeTitleText(titleEdit.getText().toString()))) {
                    Logger2.logWarning("MOA Change Title", TAG);
                    return true;
                }

                if (!MemoUtils.decodeBodyText(orgMemo.getBody()).equals(bodyEdit.getText().toString())) {
                    Logger2.logWarning("MOA Change Body", TAG);
                    return true;
                }

                if (!orgMemo.getGroupId().equals(memoData.getGroupId())) {
                    Logger2.logWarning("MOA Change Group", TAG);
                    return true;
                }
                if (!orgMemo.getFlagOrders().equals(memoData.getFlagOrders())) {
                    Logger2.logWarning("MOA Change Flag", TAG);
                    return true;
                }

            } catch (Exception ex) {

                Logger2.logError("MOA Change Exception", TAG);

            }
        }
        return false;
    }

    /**
     * True when the title or body has text, when the group label differs from the first loaded
     * group's name (or from the placeholder when none are loaded), or when a first flag is set.
     * Picking a second group with no typing therefore counts as content.
     */
    public final boolean hasContent() {
        String title = titleEdit.getText().toString();
        String body = bodyEdit.getText().toString();
        String group = groupText.getText().toString();
        String sel;
        boolean flag;
        if (groupList != null && groupList.size() > 0) {
            sel = groupList.get(0).getDisplayName();
        } else {
            sel = getContext().getString(R.string.spin_group_sel);
        }
        if (memoData != null) {
            String flagName = memoData.getFlag1Name();
            flag = flagName != null && flagName.length() > 0;
        } else {
            flag = false;
        }

        if (title.length() > 0) {
            return true;
        } else if (body.length() > 0) {
            return true;
        } else if (group.length() > 0 && (group.compareTo(sel) != 0)) {
            return true;
        }
        return flag;
    }

    /**
     * Rebuilds the memo's flags as CategoryItems and gives slot n the nth number parsed from
     * flagOrders. "3|1" gives orders 3 and 1. An empty string splits to [""], which fails to parse
     * and is only logged, so every order becomes 0.
     */
    public ArrayList<CategoryItem> buildFlagList() {

        ArrayList<CategoryItem> tempFlags = new ArrayList<CategoryItem>();

        String checked = memoData.getFlagOrders();

        // Replacing "|" with a plain delimiter avoids passing "|" to split, where it would be read
        // as regex alternation.
        String tempCheckedList = checked.replace("|", ":::");

        String[] checkedArray = tempCheckedList.split(":::");

        ArrayList<Integer> temp = new ArrayList<>();
        for (String item : checkedArray) {

            try {

                temp.add(Integer.parseInt(item));

            } catch (Exception ex) {

                Logger2.logInfo(ex.getMessage(), TAG);
            }
        }

        if (!TextUtils.isEmpty(memoData.getFlag1Name())) {
            String flagID = memoData.getFlag1Id();
            String flagName = memoData.getFlag1Name();
            // Only the first slot shows either "important" label under the localized
            // flag_important string.
            if (("중요".equalsIgnoreCase(flagName)) || ("important".equalsIgnoreCase(flagName))) {
                flagName = CommonUtils.getStringSafe(getHostActivity(), R.string.flag_important);
            }

            tempFlags.add(new CategoryItem(flagID, flagName, temp.size() > 0 ? temp.get(0) : 0));
        }

        if (!TextUtils.isEmpty(memoData.getFlag2Name())) {
            String flagID = memoData.getFlag2Id();
            String flagName = memoData.getFlag2Name();
            tempFlags.add(new CategoryItem(flagID, flagName, temp.size() > 1 ? temp.get(1) : 0));
        }

        if (!TextUtils.isEmpty(memoData.getFlag3Name())) {
            String flagID = memoData.getFlag3Id();
            String flagName = memoData.getFlag3Name();
            tempFlags.add(new CategoryItem(flagID, flagName, temp.size() > 2 ? temp.get(2) : 0));
        }

        if (!TextUtils.isEmpty(memoData.getFlag4Name())) {
            String flagID = memoData.getFlag4Id();
            String flagName = memoData.getFlag4Name();
            tempFlags.add(new CategoryItem(flagID, flagName, temp.size() > 3 ? temp.get(3) : 0));
        }

        if (!TextUtils.isEmpty(memoData.getFlag5Name())) {
            String flagID = memoData.getFlag5Id();
            String flagName = memoData.getFlag5Name();

            tempFlags.add(new CategoryItem(flagID, flagName, temp.size() > 4 ? temp.get(4) : 0));
        }

        return tempFlags;
    }

    /**
     * Does nothing while detached; both editors are passed because either may hold focus.
     */
    public final void hideKeyboard() {
        if (getHostActivity() != null) {
            CommonUtils.hideKeyboard(getHostActivity(), titleEdit);
            CommonUtils.hideKeyboard(getHostActivity(), bodyEdit);
        }
    }

    /**
     * All five clickable views route to onClick, which switches on their ids.
     */
    public final void setListeners() {
        moreButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        flagView.setOnClickListener(this);

        spinnerLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        titleEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        titleEdit.setOnTouchListener((v, event) -> onTitleTouch(v, event));
        bodyEdit.setOnTouchListener((v, event) -> onBodyTouch(v, event));
    }

    /**
     * Finds every view, sets up the horizontal flag list over selectedCategories, and attaches the
     * watchers. It then starts a new memoData and takes a preset group from the host intent: the
     * TextPair's secondary text is the group id and its primary text is the label.
     */
    public final void bindViews(View view) {
        loadingView = view.findViewById(R.id.loading_view);

        titleView = view.findViewById(R.id.memo_title);
        titleView.setText(R.string.memo_details);

        backButton = view.findViewById(R.id.back_icon);

        flagView = view.findViewById(R.id.tv_flag_view);

        RecyclerView rvFlag = view.findViewById(R.id.rv_flag);

        timeView = view.findViewById(R.id.text_time);
        timeView.setText(MemoUtils.formatLocalizedDateTime(System.currentTimeMillis()));

        titleEdit = view.findViewById(R.id.edit_title);
        bodyEdit = view.findViewById(R.id.edit_body);
        groupText = view.findViewById(R.id.spin_text_group);
        moreButton = view.findViewById(R.id.view_more);

        spinnerLayout = view.findViewById(R.id.custom_spinner_group);

        timeText = view.findViewById(R.id.edit_text_time);
        saveButton = view.findViewById(R.id.tv_ok);

        rvFlag.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new SelectedMemoFlagAdapter(getContext(), selectedCategories);
        rvFlag.setAdapter(adapter);

        titleEdit.setMaxLength(1);
        bodyEdit.setMaxLength(1);

        titleEdit.setMemoMode(true);
        bodyEdit.setMemoMode(true);

        titleEdit.setEnterKey(true);
        bodyEdit.setEnterKey(true);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayoutChanged);

        flagView.setBackgroundResource(R.drawable.ico_category_01);
        titleEdit.addTextChangedListener(titleWatcher);
        bodyEdit.addTextChangedListener(bodyWatcher);

        // A new entry is created on every view creation; restoreArguments replaces it when an
        // existing memo is passed in.
        memoData = new MemoEntry();
        Intent intent = null;
        if (getHostActivity() != null) {
            getHostActivity().getIntent().removeExtra("memoData");
            intent = getHostActivity().getIntent();
        }

        if (intent != null) {
            TextPair data = (TextPair) intent.getSerializableExtra("spinnerGroupData");
            if (data != null) {
                memoData.setGroupId(data.getSecondaryText());
                groupText.setText(data.getPrimaryText());
            }
            // Removing the extra means a later read of the same intent finds no preset group.
            getHostActivity().getIntent().removeExtra("spinnerGroupData");
        }
    }

    /**
     * With a title or body argument, fills the editors cut to their byte limits. With neither,
     * loads the memoData argument: it takes the baseline first, switches to details mode, decodes
     * and cuts the fields, and collects flags. focusBody is always scheduled, even when arguments
     * are null.
     */
    public final void restoreArguments(Bundle arguments) {
        String title = null;
        String body = null;

        if (getHostActivity() != null && arguments != null) {
            title = arguments.getString("memo_title");
            body = arguments.getString("memo_body");

            if (title == null && body == null) {
                MemoEntry data = (MemoEntry) arguments.getSerializable("memoData");
                if (data != null) {
                    memoData = data;
                }
                if (memoData != null) {
                    // The snapshot is taken before the editors are filled, so it holds the stored
                    // values rather than the cut text.
                    originalMemo = presenter.copyMemo(memoData);

                    titleView.setText(getString(R.string.memo_details));
                    // Details mode hides Save and the editable time and shows the More menu and
                    // the read-only time.
                    saveButton.setVisibility(View.GONE);
                    timeText.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                    timeView.setVisibility(View.VISIBLE);
                    setSaveEnabled(false);

                    String tempBody = MemoUtils.truncateToBytes(MemoUtils.decodeBodyText(memoData.getBody()), MemoUtils.bodyByteLimit);
                    bodyEdit.setText(tempBody);
                    bodyEdit.setSelection(bodyEdit.getText().length());


                    String tempTitle = MemoUtils.truncateToBytes(MemoUtils.decodeTitleText(memoData.getTitle()), MemoUtils.memoListLimit);
                    titleEdit.setText(tempTitle);

                    groupId = memoData.getGroupId();

                    // The group label is set here only if groups have already arrived; otherwise
                    // it keeps its current text.
                    if (groupList != null) {
                        for (ItemInfo gInfo : groupList) {
                            String id1 = gInfo.getKey();
                            String id2 = memoData.getGroupId();

                            if (id1.equals(id2)) {
                                groupText.setText(gInfo.getDisplayName());
                            }
                        }
                    }

                    presenter.collectFlags(memoData);

                    setMemoTime(memoData.getUpdatedTime());
                }
            } else {
                if (title != null && !TextUtils.isEmpty(title)) {
                    String tempTitle = MemoUtils.truncateToBytes(title, MemoUtils.memoListLimit);
                    titleEdit.setText(tempTitle);
                }

                if (body != null && !TextUtils.isEmpty(body)) {
                    String tempBody = MemoUtils.truncateToBytes(body, MemoUtils.bodyByteLimit);
                    bodyEdit.setText(tempBody);
                }
            }
        }

        new Handler(Looper.getMainLooper()).postDelayed(this::focusBody, 100);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_more:
                showMoreMenu();
                break;
            case R.id.back_icon:
                onHomeSelected();
                break;
            case R.id.tv_flag_view:
                onFlagClick();
                break;
            case R.id.custom_spinner_group:
                onGroupClick();
                break;
            case R.id.tv_ok:
                onSaveClick();
                break;
            default:
                break;
        }
    }

    /**
     * Each menu item's tag is its label string; onMemoMenuClick finds the action by comparing the
     * tag with the resource strings.
     */
    public void showMoreMenu() {
        hideKeyboard();
        MemoDialogs.showMemoMoreMenu(
                getFragmentManager(),
                getString(R.string.memo_details),
                checkExistingMemo(),
                this::onMemoMenuClick
        );
    }

    /**
     * Refuses an empty memo with a toast. Otherwise it builds the shared text, wrapping a
     * non-empty title in brackets above the body: title "Trip" and body "Bring passport" give
     * "[Trip]\nBring passport". Expects the clicked view's tag to be a String.
     */
    private void onMemoMenuClick(View v) {
        if (hasContent() == false) {
            ToastUtil.showToastSafely(getHostActivity(), CommonUtils.getStringSafe(getHostActivity(), R.string.memo_empty_toast));
            return;
        }

        String resultStr = bodyEdit.getText().toString();

        String tag = (String) v.getTag();

        String title = titleEdit.getText().toString();

        if (title.length() > 0) {
            String bodyStr = bodyEdit.getText().toString();
            resultStr = "[" + title + "]" + "\n" + bodyStr;
        }

        if (tag.equals(getString(R.string.chat_view_menu_copy))) {

            // HTML in the text is turned into plain text before it goes to the clipboard.
            String copyResult = ChatTextUtil.htmlToPlainText(resultStr);
            CopyPasteEditText.copyMemoToClipboard(getContext(), copyResult);
            ToastUtil.showToastSafely(getHostActivity(), CommonUtils.getStringSafe(getHostActivity(), R.string.copied_to_clipboard));

        } else if (tag.equals(getString(R.string.chatview_menu_forward))) {
            // Set before the sheet shows, so the onStop that may follow does not save.
            isForwarding = true;
            ArrayList<String> data = new ArrayList<>();
            data.add(resultStr);

            ForwardBottomSheetFragment sheetFragment = ForwardBottomSheetFragment.newTextListForwardInstance(ChatroomType.MEMO, data, 0L);
            // The sheet reports the chosen destination back through openChatroom or openChannel.
            sheetFragment.setForwardCallback(this);
            sheetFragment.show(getChildFragmentManager(), "BottomSheetForwardFragment");

        } else if (tag.equals(getString(R.string.share_via_email))) {
            if (getHostActivity() != null) {
                // The share intent is built only when a shareable app exists; a null intent starts
                // nothing.
                if(AllowedAppChecker.hasShareableApp(getHostActivity())) {
                    Intent intent = ShareIntents.createShareIntent(getHostActivity(),
                        CommonUtils.getStringSafe(getHostActivity(), R.string.trunk_opt_header_share),
                        null, resultStr, null, com.lansabex.teams.core.module.messaging.MessageType.TEXT, null);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }else{
                    ToastUtil.showToastSafely(getHostActivity(), CommonUtils.getStringSafe(getHostActivity(), R.string.chat_has_not_shareable_app));
                }
            }
        } else if(tag.equals(getString(R.string.chat_view_menu_delete))){
            MemoDialogs.showMemoActionDialog(
                    getContext(),
                    getParentFragmentManager(),
                    MemoDialogs.MemoMenuOption.DELETE_MEMO,
                    new MemoDialogs.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Uses the baseline's group id together with the working memo's key
                            // and server id once the delete is confirmed.
                            getPresenter().loadGroupsFor(getOriginalMemo().getGroupId(), getMemo().getMemoKey(), getMemo().getServerId());
                        }
                    }
            );
        }
    }

    /**
     * Same flow as the back key, without a return value: it marks the exit, then updates or
     * creates.
     */
    public final void onHomeSelected() {
        exitRequested = true;
        logEvent("MOA HOME-SELECT", "MOA HOME-SELECT Exception", "MOA");
        if (checkExistingMemo()) { //updating existing memo
            saveMemo();
        } else { //creating new memo
            saveNewMemo();
        }
    }

    /**
     * Pops only when back or home set exitRequested, and not once the state is saved (the save of onStop).
     * A plain Save click keeps the screen open.
     */
    public void popIfNeeded() {
        if (exitRequested && !getParentFragmentManager().isStateSaved()) {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * An existing memo is one with a non-empty server id; expects getServerId to be non-null.
     */
    public final boolean checkExistingMemo() {
        boolean result = false;

        if (memoData != null && memoData.getServerId().length() > 0) {
            result = true;
        }

        return result;
    }

    /**
     * The accessors below are used by the watchers and dialog listeners; each setter returns the
     * value it stored.
     */
    public String getBodyText() {
        return bodyText;
    }

    public String setBodyText(String value) {
        this.bodyText = value;
        return bodyText;
    }

    public String getTitleText() {
        return titleText;
    }

    public String setTitleText(String value) {
        this.titleText = value;
        return titleText;
    }

    public CopyPasteEditText getTitleEdit() {
        return titleEdit;
    }

    public TextView getFlagView() {
        return flagView;
    }

    public CopyPasteEditText getBodyEdit() {
        return bodyEdit;
    }

    public int setSelectedIndex(int value) {
        this.selectedGroupIndex = value;
        return selectedGroupIndex;
    }

    public int getSelectedIndex() {
        return selectedGroupIndex;
    }

    public List<ItemInfo> getGroupList() {
        return groupList;
    }

    public List<CategoryItem> getSelectedCategories() {
        return selectedCategories;
    }

    public SelectedMemoFlagAdapter getAdapter() {
        return adapter;
    }

    public MemoEntry getMemo() {
        return memoData;
    }

    public MemoEntry getOriginalMemo() {
        return originalMemo;
    }

    public MemoPresenter getPresenter() {
        return presenter;
    }

    /**
     * Changes only the memo's group id; the label is not updated here.
     */
    @Override
    public void selectGroupName(String groupId) {
        memoData.setGroupId(groupId);
    }

    /**
     * An ArrayList argument selects this public overload, while showGroupList passes a List and so
     * reaches the private showCategories.
     */
    @Override
    public void showCategories(ArrayList<CategoryItem> flagList) {
        RunOnUiThread.runOnUiThread(() -> onFlagsLoaded(flagList));
    }

    /**
     * Applied directly, without going through RunOnUiThread like the other callbacks.
     */
    @Override
    public void setCategoryIcon(int resId) {
        flagView.setBackgroundResource(resId);
    }

    @Override
    public MemoEntry getSelectedMemo() {
        return memoData;
    }

    /**
     * Goes through RunOnUiThread to hideProgress2, which hides the loading view.
     */
    @Override
    public void dismissDialog() {
        RunOnUiThread.runOnUiThread(this::hideProgress2);
    }

    /**
     * True only while the fragment is not being removed, has a host activity, and is not detached.
     */
    @Override
    public boolean isAttached() {
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    private void hideProgress2() {
        Logger2.logWarning("hideProgress()", className);
        loadingView.hide();
    }

    /**
     * After a forward to a chatroom, shows a snackbar on rootView for that chatroom.
     */
    @Override
    public void openChatroom(Context context, ChatroomEntity chatroom) {
        ForwardableUtil.showChatroomForwardSnackbar(rootView, context, chatroom);
    }

    @Override
    public void openChannel(Context context, ChannelInfoModel channel) {
        ForwardableUtil.showChannelForwardSnackbar(rootView, context, channel);
    }
}
