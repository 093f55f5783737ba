/*
 * An emoticon picker panel: a row of tab buttons above a grid that shows the emoticons of the
 * chosen tab. Picks and the delete, add and setting buttons are forwarded to an
 * OnEmoticonClickListener. loadTabs reads the tabs from pipe-separated preference strings, and
 * initView or rebuildTabs turns them into buttons. showTab switches tabs by inflating a fresh grid
 * layout and having setEmoticonAdapter or showDynamicTab attach an adapter. Built-in tabs reuse
 * adapters made on first use, while other titles get a detail adapter filled by queryDetailItems.
 * The instance registers on MessagingEvents in its constructor and unregisters when detached.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.emoticon.EmoticonDetailItem;
import com.lansabex.knox.main.emoticon.EmoticonDetailSetItem;
import com.lansabex.mysinglesquare.core.resmanager.DownloadImageManager;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

/**
 * Extends FrameLayout so the inflated container layout attaches to itself. It is the click
 * listener for the recent tab, every tab button and the delete and add buttons, and the touch
 * listener for delete, add and setting.
 */
public class EmoticonContainer extends FrameLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * Receiver of every pick and button callback. Null is allowed and each call site checks it;
     * onDetachedFromWindow clears it.
     */
    public OnEmoticonClickListener emoticonClickListener;
    public ImageButton deleteButton, addButton, settingButton;
    /**
     * Set to true once the delete repeat has been scheduled in the current press, so later
     * ACTION_MOVE events do not post the runnable again. Reset on ACTION_UP or ACTION_CANCEL.
     */
    public boolean deleteLongPressed;
    /**
     * Created on each ACTION_DOWN on the delete button and set back to null when the press ends,
     * so it is only valid between those two events.
     */
    public Handler longPressHandler;
    public Runnable longPressRunnable;

    /**
     * Subtracted from the number of set pairs to get extraTabCount. The sum fixedTabCount +
     * extraTabCount is therefore the button count and always equals the pair count read from
     * preferences. Example: 10 pairs give extraTabCount 2 and 10 buttons.
     */
    public int fixedTabCount = 8;
    public int extraTabCount;
    public LayoutInflater inflater;
    /**
     * Replaced by every showTab call with the grid from a newly inflated layout. The show*Tab
     * methods set their adapter on whichever grid is current.
     */
    public GridView gridView;
    /**
     * Host that showTab clears and refills with one grid layout at a time.
     */
    public LinearLayout gridContainer;
    public View gridLayout;
    public View emptyView;
    /**
     * Indexed by tab position: tabButtons[page - 1] belongs to tabItems.get(page - 1), and each
     * button's tag is that same ChatItemData.
     */
    public View[] tabButtons;
    public View recentTabButton;
    public LinearLayout dynamicArea;
    /**
     * Holds the detail adapter for a tab with no built-in key. showDynamicTab allocates a new
     * array on each call and uses only slot 0.
     */
    public ListAdapter[] pagedAdapters;
    /**
     * Image loader handed to the latest detail adapter; createDetailAdapter replaces it on every
     * call.
     */
    public ImageLoader2 dataLoader;
    public OrderEventSubscriber eventSubscriber;
    /**
     * Key of the tab shown. showTab(0) sets it to "recent" and initView resets it to null.
     * setEmoticonAdapter and showDynamicTab compare against it to skip reloading the same tab.
     */
    public String selectedTab;

    /**
     * Adapters for the built-in tabs. Each is created on the first visit to its tab and kept for
     * later visits, even though the grid it was set on is discarded.
     */
    public ListAdapter recentAdapter;
    public ListAdapter chattyAdapter;
    public ListAdapter normalAdapter;
    public ListAdapter thingAdapter;
    public ListAdapter aniconAdapter;
    public ListAdapter officeSetAdapter;
    public ListAdapter kidsAdapter;
    public ListAdapter animalAdapter;
    public ListAdapter animalSetAdapter;
    public ListAdapter seungtaeAdapter;

    /**
     * One entry per tab key from preferences, in preference order, rebuilt by loadTabs; position i
     * pairs with tabButtons[i].
     */
    public ArrayList<ChatItemData> tabItems = new ArrayList<ChatItemData>();

    /**
     * Builds the whole panel at construction time. The preferences read by initView must already
     * hold the tab strings, since calling split on a null value throws NullPointerException.
     */
    public EmoticonContainer(Context context) {
        super(context);

        if (eventSubscriber == null) {
            eventSubscriber = new OrderEventSubscriber();
        }
        // Registration happens only here, while onDetachedFromWindow unregisters. A panel that is
        // detached and then attached again therefore gets no further emoticon events.
        MessagingEvents.getSharedHelper().register(eventSubscriber);
        initView();
    }

    /**
     * Each get*ListAdapter pairs a key array from AppConstants2 with a factory method and a click
     * listener. Animated sets use createAnimatedAdapter with setClickListener; the normal, chatty
     * and thing lists use createEmoticonAdapter with keywordClickListener.
     */
    private ListAdapter getAniConListAdapter() {
        String[] keys = AppConstants2.getKeys22();
        return AdapterFactory.createAnimatedAdapter(getContext(), keys, setClickListener);
    }

    private ListAdapter getAnimalListAdapter() {
        String[] keys = AppConstants2.getKeys27();
        return AdapterFactory.createAnimatedAdapter(getContext(), keys, setClickListener);
    }

    private ListAdapter getAnimalSetListAdapter() {
        String[] keys = AppConstants2.getKeys25();
        return AdapterFactory.createAnimatedAdapter(getContext(), keys, setClickListener);
    }

    private ListAdapter getChattyListAdapter() {
        String[] keys = AppConstants2.getKeys08();
        return AdapterFactory.createEmoticonAdapter(getContext(), keys, keywordClickListener);
    }

    private ListAdapter getKidsListAdapter() {
        String[] keys = AppConstants2.getKeys26();
        return AdapterFactory.createAnimatedAdapter(getContext(), keys, setClickListener);
    }

    private ListAdapter getNormalListAdapter() {
        String[] keys = AppConstants2.getKeys01();
        return AdapterFactory.createEmoticonAdapter(getContext(), keys, keywordClickListener);
    }

    private ListAdapter getOfficeSetListAdapter() {
        String[] keys = AppConstants2.getKeys24();
        return AdapterFactory.createAnimatedAdapter(getContext(), keys, setClickListener);
    }

    private ListAdapter getSeungtaeListAdapter() {
        String[] keys = AppConstants2.getKeys28();
        return AdapterFactory.createAnimatedAdapter(getContext(), keys, setClickListener);
    }

    /**
     * Uses getExtraKeys rather than a numbered key getter, with the same plain emoticon adapter
     * and keyword listener as the normal and chatty tabs.
     */
    private ListAdapter getThingListAdapter() {
        String[] key = AppConstants2.getExtraKeys();
        return AdapterFactory.createEmoticonAdapter(getContext(), key, keywordClickListener);
    }

    /**
     * Switches the panel to a tab. Page 0 is the recent tab, and pages 1 to fixedTabCount +
     * extraTabCount select tabItems.get(page - 1). The grid layout is inflated anew each time, so
     * the grid and empty-view fields must be reassigned before any adapter method runs.
     */
    public final void showTab(int page) {
        // Cleared first for every page, including out-of-range ones. Those then return with the
        // container empty and the selection states untouched.
        gridContainer.removeAllViews();

        if (page == 0) {
            selectedTab = "recent";
            recentTabButton.setSelected(true);

            // Deselects all tab buttons so only the recent indicator shows as selected.
            for (int i = 0; i < fixedTabCount + extraTabCount; i++) {
                tabButtons[i].setSelected(false);
            }

            // Inflated without a parent; it is added to gridContainer only after the adapter has
            // been set.
            gridLayout = inflater.inflate(R.layout.layout_sticon_gridview_v2, null);
            gridView = (GridView) gridLayout.findViewById(R.id.emoticonGridView);
            emptyView = (RelativeLayout) gridLayout.findViewById(R.id.emoticonEmptyView);

            // Recent is never skipped by the same-tab check in setEmoticonAdapter, so its adapter
            // is reattached and its empty-view state rechecked on each visit.
            setEmoticonAdapter("recent");

            gridContainer.addView(gridLayout);

        } else if ((page < 1) || (page > fixedTabCount + extraTabCount)) {
            return;

        } else {
            recentTabButton.setSelected(false);
            for (int i = 0; i < fixedTabCount + extraTabCount; i++) {
                tabButtons[i].setSelected(false);
            }
            // Example: page 3 selects tabButtons[2] and reads tabItems.get(2), the same index used
            // when the buttons were built.
            tabButtons[page - 1].setSelected(true);

            // The tab title picks the branch below, compared without case. The count is used only
            // for titles that match no built-in key.
            String emoticonTabType = tabItems.get(page - 1).getTitle();
            int emoticonCode = tabItems.get(page - 1).getCount();

            // Three keys use this plain emoticon grid layout and one later key uses a third
            // layout. The remaining built-in keys and any unknown title use the v2 layout.
            if (emoticonTabType.equalsIgnoreCase("normal")) {
                gridLayout = inflater.inflate(R.layout.layout_emoticon_gridview, null);
                gridView = (GridView) gridLayout.findViewById(R.id.emoticonGridView);
                emptyView = (RelativeLayout) gridLayout.findViewById(R.id.emoticonEmptyView);
                setEmoticonAdapter("normal");

            } else if (emoticonTabType.equalsIgnoreCase("chatty")) {
                gridLayout = inflater.inflate(R.layout.layout_emoticon_gridview, null);
                gridView = (GridView) gridLayout.findViewById(R.id.emoticonGridView);
                emptyView = (RelativeLayout) gridLayout.findViewById(R.id.emoticonEmptyView);
                setEmoticonAdapter("chatty");

            } else if (emoticonTabType.equalsIgnoreCase("thing")) {
                gridLayout = inflater.inflate(R.layout.layout_emoticon_gridview, null);
                gridView = (GridView) gridLayout.findViewById(R.id.emoticonGridView);
                emptyView = (RelativeLayout) gridLayout.findViewById(R.id.emoticonEmptyView);
                setEmoticonAdapter("thing");

            } else if (emoticonTabType.equalsIgnoreCase("anicon")) {
                gridLayout = inflater.inflate(R.layout.layout_sticon_gridview_v2, null);
                gridView = (GridView) gridLayout.findViewById(R.id.emoticonGridView);
                emptyView = (RelativeLayout) gridLayout.findViewById(R.id.emoticonEmptyView);
                setEmoticonAdapter("anicon");

            } else if (emoticonTabType.equalsIgnoreCase("kids")) {
                gridLayout = inflater.inflate(R.layout.layout_sticon_gridview_v2, null);
                gridView = (GridView) gridLayout.findViewById(R.id.emoticonGridView);
                emptyView = (RelativeLayout) gridLayout.findViewById(R.id.emoticonEmptyView);
                setEmoticonAdapter("kids");

            } else if (emoticonTabType.equalsIgnoreCase("animal")) {
                gridLayout = inflater.inflate(R.layout.layout_sticon_gridview_v2, null);
                gridView = (GridView) gridLayout.findViewById(R.id.emoticonGridView);
                emptyView = (RelativeLayout) gridLayout.findViewById(R.id.emoticonEmptyView);
                setEmoticonAdapter("animal");

            } else if (emoticonTabType.equalsIgnoreCase("animal_set")) {
                gridLayout = inflater.inflate(R.layout.layout_sticon_gridview_v2, null);
                gridView = (GridView) gridLayout.findViewById(R.id.emoticonGridView);
                emptyView = (RelativeLayout) gridLayout.findViewById(R.id.emoticonEmptyView);
                setEmoticonAdapter("animal_set");

            } else if (emoticonTabType.equalsIgnoreCase("office_set")) {
                gridLayout = inflater.inflate(R.layout.layout_sticon_gridview_v2, null);
                gridView = (GridView) gridLayout.findViewById(R.id.emoticonGridView);
                emptyView = (RelativeLayout) gridLayout.findViewById(R.id.emoticonEmptyView);
                setEmoticonAdapter("office_set");

            } else if (emoticonTabType.equalsIgnoreCase("seung_tae")) {
                gridLayout = inflater.inflate(R.layout.layout_sticon_gridview, null);
                gridView = (GridView) gridLayout.findViewById(R.id.emoticonGridView);
                emptyView = (RelativeLayout) gridLayout.findViewById(R.id.emoticonEmptyView);
                setEmoticonAdapter("seung_tae");

            } else {
                // Any title without a built-in branch is treated as a downloaded set whose items
                // come from the content resolver. showDynamicTab, not setEmoticonAdapter, attaches
                // the adapter here.
                gridLayout = inflater.inflate(R.layout.layout_sticon_gridview_v2, null);
                gridView = (GridView) gridLayout.findViewById(R.id.emoticonGridView);
                emptyView = (RelativeLayout) gridLayout.findViewById(R.id.emoticonEmptyView);

                // Subtracting 99 turns the tab count into the set id that queryDetailItems
                // receives, the same offset refreshTabIcons uses for queryDetailSet. Example: a
                // count of 104 gives set id 5.
                emoticonCode = emoticonCode - 99;

                showDynamicTab(emoticonTabType, emoticonCode);
            }

            // Added last, after the adapter is attached, for both the built-in and the
            // downloaded-set branches.
            gridContainer.addView(gridLayout);
        }
    }

    /**
     * Runs one delete and reposts itself after 20 ms. Once started it keeps deleting about fifty
     * times a second until onTouch removes the callback on ACTION_UP or ACTION_CANCEL.
     */
    public final void repeatDelete() {
        if (emoticonClickListener != null) {
            emoticonClickListener.onDeleteClick();
        }
        // Uses the handler and runnable built on ACTION_DOWN. Both are still set when this runs,
        // because onTouch removes the callback before nulling them.
        longPressHandler.postDelayed(longPressRunnable, 20);
    }

    /**
     * 이모티콘셋 상세 정보 목록
     */
    public final ArrayList<EmoticonDetailItem> queryDetailItems(int setId) {
        // Returns one EmoticonDetailItem per cursor row for the given set, in the provider's row
        // order. A null or empty cursor yields an empty list; an exception while reading keeps the
        // rows added so far and logs its message.
        Cursor cursor = null;
        ArrayList<EmoticonDetailItem> list = new ArrayList<EmoticonDetailItem>();
        try {
            cursor = ModuleManager.getInstance().getMediaModule().getEmoticonDetailInfo(CommonApplication.getAppContext().getContentResolver(), setId);
            if (cursor != null && cursor.getCount() > 0) {
                // Positions before the first row so the moveToNext loop reads row 0 on its first
                // pass.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    int emoticonSetId = cursor.getInt(cursor.getColumnIndex(EmoticonColumn2.EMOTICON_SET_ID.getColumnName()));
                    int emoticonDetailOrder = cursor.getInt(cursor.getColumnIndex(EmoticonColumn2.EMOTICON_DETAIL_ORDER.getColumnName()));

                    String emoticonItemName = cursor.getString(cursor.getColumnIndex(EmoticonColumn2.EMOTICON_DETAIL_NAME.getColumnName()));
                    String emoticonFilename = cursor.getString(cursor.getColumnIndex(EmoticonColumn2.EMOTICON_DETAIL_FILENAME.getColumnName()));
                    long emoticonUpdateTime = cursor.getLong(cursor.getColumnIndex(EmoticonColumn2.EMOTICON_DETAIL_UPDATETIME.getColumnName()));
                    String emoticonUrl = cursor.getString(cursor.getColumnIndex(EmoticonColumn2.EMOTICON_DETAIL_URL.getColumnName()));

                    // The last constructor argument is null for every row read here.
                    EmoticonDetailItem emoticonDetailItem = new EmoticonDetailItem(emoticonSetId,
                            emoticonDetailOrder,
                            emoticonItemName,
                            emoticonFilename,
                            emoticonUpdateTime,
                            emoticonUrl,
                            null);

                    list.add(emoticonDetailItem);
                }
            }
        } catch (Exception e) {
            Logger2.logInfo(e.getMessage(), "EmoticonContainer");
        } finally {
            // Closed in finally so the cursor is released on success, empty results and logged
            // failures alike.
            if(cursor != null){
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 상세 정보 질의
     */
    public final EmoticonDetailSetItem queryDetailSet(int emoticonSetId, int emoticonTabType) {
        // Reads only the first row of the set query and returns null when there is none. Unlike
        // queryDetailItems it has no catch, so exceptions reach the caller, though finally still
        // closes the cursor.
        Cursor cursor = null;
        try {
            cursor = ModuleManager.getInstance().getMediaModule().getEmoticonSetInfo(CommonApplication.getAppContext().getContentResolver(), emoticonSetId, emoticonTabType);
            // moveToFirst is also checked, so a cursor that reports rows but cannot be positioned
            // falls through to the null return.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_ID.getColumnName()));
                String emoticonNameKo = cursor.getString(cursor.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_NAME.getColumnName()));
                String emoticonNameEn = cursor.getString(cursor.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_ENNAME.getColumnName()));
                String emoticonDescriptionKo = cursor.getString(cursor.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_DESCRIPTION.getColumnName()));
                String emoticonDescriptionEn = cursor.getString(cursor.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_ENDESCRIPTION.getColumnName()));
                long updateTime = cursor.getLong(cursor.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_UPDATETIME.getColumnName()));
                int tabType = cursor.getInt(cursor.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_TYPE.getColumnName()));
                String tabUrl = cursor.getString(cursor.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_TYPE_URL.getColumnName()));
                long emoticonSize = cursor.getLong(cursor.getColumnIndex(EmoticonSetColumn2.EMOTICON_SET_TYPE_SIZE.getColumnName()));
                // Returning inside try still runs the finally block, so the cursor is closed
                // before the item reaches the caller.
                return new EmoticonDetailSetItem(id, emoticonNameKo, emoticonNameEn, emoticonDescriptionKo, emoticonDescriptionEn, updateTime, tabType, tabUrl, emoticonSize);
            }
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return null;
    }

    public OnEmoticonClickListener getOnEmoticonClickListener() {
        return emoticonClickListener;
    }

    /**
     * Builds the grid adapter for a downloaded set. Items come from queryDetailItems(setId) and
     * picks go to detailClickListener. A fresh ImageLoader2 is stored in dataLoader and passed to
     * the adapter.
     */
    public final ListAdapter createDetailAdapter(String key, int setId) {
        dataLoader = new ImageLoader2();
        return EmoticonAdapter2.create(getContext(), queryDetailItems(setId), detailClickListener, dataLoader);
    }

    /**
     * The filter is optional; showRecentTab always passes null, so the adapter keeps whatever
     * items AppConstants2.getLoader() provides.
     */
    public final ListAdapter createRecentAdapter(FilterableAdapter.ItemFilter filter) {
        FilterableAdapter adapter = new EmoticonGridAdapter(getContext(), AppConstants2.getLoader(), recentClickListener);
        if (null != filter) {
            adapter.setFilter(filter);
        }
        return adapter;
    }

    /**
     * Rebuilds tabItems from three pipe-separated preferences: the ordered tab keys, pairs written
     * as number#key, and the keys of downloaded sets. Every key must have a matching pair, since
     * an unmatched key leaves tabNumId empty and Integer.parseInt then throws
     * NumberFormatException.
     */
    public void loadTabs() {

        String spTabId = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_EMOTICON_TAB_ID);
        String spTabSetNumId = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID);
        String spDownTabId = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_DOWNLOAD_EMOTICON_ID);

        // split takes a regex, so the pipe is escaped; an unescaped pipe would split between every
        // character.
        String[] tabId = spTabId.split("\\|");
        String[] tabSetNumId = spTabSetNumId.split("\\|");
        String[] downTabId = spDownTabId.split("\\|");

        // Cleared before refilling so repeated calls from rebuildTabs do not append a second copy
        // of every tab.
        if (tabItems != null) {
            tabItems.clear();
        }
        for (int i = 0; i < tabId.length; i++) {
            String tabNumId = "";

            for (int j = 0; j < tabSetNumId.length; j++) {
                // Example: the pair 12#normal gives tabIdVal 12 and tabNumIdVal normal, so the key
                // normal, in any case, takes the number 12. The first matching pair wins, and a
                // pair without # makes index 1 throw ArrayIndexOutOfBoundsException.
                String tabIdVal = tabSetNumId[j].split("#")[0];
                String tabNumIdVal = tabSetNumId[j].split("#")[1];

                if (tabNumIdVal.equalsIgnoreCase(tabId[i])) {
                    tabNumId = tabIdVal;
                    break;
                }
            }

            // True when the key also appears, ignoring case, in the downloaded-set list.
            boolean inDown = false;

            for (String aDownTabId : downTabId) {
                if (aDownTabId.equalsIgnoreCase(tabId[i])) {
                    inDown = true;
                    break;
                }
            }

            // Each item gets its 1-based position i + 1, the number parsed from the matched pair,
            // the tab key, the download flag and two empty strings.
            ChatItemData mChatItemData = new ChatItemData(i + 1, Integer.parseInt(tabNumId), tabId[i], inDown, "", "");
            tabItems.add(mChatItemData);
        }
    }

    /**
     * Inflates the container into this view, builds one tab button per set pair, wires the delete,
     * add and setting buttons and finally shows the recent tab. loadTabs must run before the
     * button loop, which reads tabItems.get(i) for every index. The tab-key preference therefore
     * needs at least as many entries as the set pairs.
     */
    public final void initView() {
        selectedTab = null;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is true, so the returned view is this FrameLayout and the findViewById
        // calls below search its inflated children.
        View container = inflater.inflate(R.layout.layout_emoticon_container_v2, this, true);

        String tabSetNumId = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID);

        String[] strTabId = tabSetNumId.split("\\|");

        // Example: 11 pairs give extraTabCount 3 and an array of 11 buttons. Fewer than 8 pairs
        // make extraTabCount negative, but the sum still matches the pair count.
        extraTabCount = strTabId.length - fixedTabCount;
        tabButtons = new View[fixedTabCount + extraTabCount];

        loadTabs();

        /** recent tab creation */
        recentTabButton = container.findViewById(R.id.emoticonRecentTabIndicator);
        recentTabButton.setOnClickListener(this);

        /** emoticon tab creation */
        dynamicArea = (LinearLayout) container.findViewById(R.id.emoticonDynamicArea);
        for (int i = 0; i < fixedTabCount + extraTabCount; i++) {
            tabButtons[i] = inflater.inflate(R.layout.extended_sticon_imagebutton, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(MigratoryUtils.dpToPx(getContext(), 52), LinearLayout.LayoutParams.MATCH_PARENT);
            tabButtons[i].setPadding(MigratoryUtils.dpToPx(getContext(), 10), MigratoryUtils.dpToPx(getContext(), 6), MigratoryUtils.dpToPx(getContext(), 10), MigratoryUtils.dpToPx(getContext(), 6));
            tabButtons[i].setLayoutParams(param);
            // The id is the tab count plus a fixed offset. onClick recognises tab buttons by
            // comparing against the same offset plus the tag's count, so both places must keep the
            // same number.
            tabButtons[i].setId(tabItems.get(i).getCount() + 1608240);
            tabButtons[i].setOnClickListener(this);
            // The tag carries the tab's ChatItemData, which onClick, rebuildTabs and
            // refreshTabIcons read back.
            tabButtons[i].setTag(tabItems.get(i));
            dynamicArea.addView(tabButtons[i]);
        }

        /** setting, delete and add button creation */
        deleteButton = (ImageButton) container.findViewById(R.id.emoticonDelete);
        deleteButton.clearColorFilter();
        deleteButton.setOnTouchListener(this);
        deleteButton.setOnClickListener(this);

        addButton = (ImageButton) container.findViewById(R.id.emoticonAdd);
        addButton.setOnTouchListener(this);
        addButton.setOnClickListener(this);

        // The cast unboxes the policy value, so it must be non-null. When the external-user flag
        // is true the add button is hidden.
        Boolean bIsExternalUser = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
        if (bIsExternalUser) {
            addButton.setVisibility(GONE);
        }

        settingButton = (ImageButton) container.findViewById(R.id.emoticonSetting);
        settingButton.setOnTouchListener(this);
        settingButton.setOnClickListener(this);

        ((ImageView) recentTabButton).setImageResource(R.drawable.ic_chat_imo_recent_sel);
        refreshTabIcons();
        deleteButton.setImageResource(com.lansabex.docviewer.R.drawable.emoticon_delete_normal);
        addButton.setImageResource(R.drawable.ic_chat_imo_add_sel);
        settingButton.setImageResource(R.drawable.ic_chat_imo_setting_nor);


        // gridContainer must be found before showTab(0), which clears and refills it.
        gridContainer = (LinearLayout) container.findViewById(R.id.emoticonGridView);
        showTab(0);
    }

    /**
     * Recreates the tab buttons after the tab order or set list changes, keeping the previously
     * selected tab selected if its key still exists. The old buttons are read for the selection
     * before the array is replaced, so tabButtons must already hold buttons from initView.
     */
    public void rebuildTabs() {


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        dynamicArea.removeAllViews();
        String spTabSetNumIdB = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_EMOTICON_TAB_SETNUMID);
        String[] strTabIdB = spTabSetNumIdB.split("\\|");

        // Recomputed from the current pairs so the new array matches the preference, which may now
        // have more or fewer entries than before.
        extraTabCount = strTabIdB.length - fixedTabCount;

        // Stays empty when only the recent indicator is selected, and then no new button is marked
        // selected.
        String currentTab = "";
        for (View tabButton : tabButtons) {
            if (tabButton.isSelected()) {
                currentTab = ((ChatItemData) tabButton.getTag()).getTitle();
                break;
            }
        }
        tabButtons = null;
        tabButtons = new View[fixedTabCount + extraTabCount];
        loadTabs();

        /** tab re creation */
        for (int i = 0; i < fixedTabCount + extraTabCount; i++) {
            tabButtons[i] = inflater.inflate(R.layout.extended_sticon_imagebutton, null);
            // These buttons use a 55 dp width and vertical-only padding, unlike the 52 dp width
            // and four-sided padding set in initView.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(MigratoryUtils.dpToPx(getContext(), 55), LinearLayout.LayoutParams.MATCH_PARENT);
            tabButtons[i].setPadding(0, MigratoryUtils.dpToPx(getContext(), 5), 0, MigratoryUtils.dpToPx(getContext(), 5));
            tabButtons[i].setLayoutParams(param);
            tabButtons[i].setId(tabItems.get(i).getCount() + 1608240);
            tabButtons[i].setOnClickListener(this);
            tabButtons[i].setTag(tabItems.get(i));
            // Matched by key, not by position, so a moved tab keeps its selection in its new
            // place.
            if (currentTab.equals(tabItems.get(i).getTitle())) {
                tabButtons[i].setSelected(true);
            }
            dynamicArea.addView(tabButtons[i]);
        }

        // The grid itself is not reloaded; only the tab strip and its icons change.
        refreshTabIcons();

        // postInvalidate requests a redraw of the strip and may also be called off the UI thread.
        dynamicArea.postInvalidate();
    }

    /**
     * Like the other show*Tab methods, it creates the adapter only on first use, then makes the
     * current grid visible and attaches the cached adapter.
     */
    public final void showAniconTab() {
        if (null == aniconAdapter) {
            aniconAdapter = getAniConListAdapter();
        }
        gridView.setVisibility(View.VISIBLE);
        gridView.setAdapter(aniconAdapter);
    }

    public final void showAnimalTab() {
        if (null == animalAdapter) {
            animalAdapter = getAnimalListAdapter();
        }
        gridView.setVisibility(View.VISIBLE);
        gridView.setAdapter(animalAdapter);
    }

    public final void showAnimalSetTab() {
        if (null == animalSetAdapter) {
            animalSetAdapter = getAnimalSetListAdapter();
        }
        gridView.setVisibility(View.VISIBLE);
        gridView.setAdapter(animalSetAdapter);
    }

    /**
     * The recent indicator and the delete and add buttons are matched by resource id. Tab buttons
     * are matched by rebuilding their id from the tag's count with the formula used when they were
     * made, and showTab then receives the tag's type as the page.
     */
    @Override
    public void onClick(View v) {
        ChatItemData mChatItemData = null;
        if (v.getTag() != null) {
            mChatItemData = (ChatItemData) v.getTag();
        }
        if (v.getId() == R.id.emoticonRecentTabIndicator) {
            showTab(0);
        } else if (mChatItemData != null && v.getId() == (1608240 + mChatItemData.getCount())) {
            showTab(mChatItemData.getType());
        } else if (v.getId() == R.id.emoticonDelete) {
            if (emoticonClickListener != null) {
                emoticonClickListener.onDeleteClick();
            }
        } else if (v.getId() == R.id.emoticonAdd) {
            if (emoticonClickListener != null) {
                emoticonClickListener.onAddClick();
            }
        }
    }

    /**
     * Unregisters the event subscriber and drops the listener, so the panel receives no more
     * events and holds no reference to the listener once it leaves the window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventSubscriber != null) {
            MessagingEvents.getSharedHelper().unregister(eventSubscriber);
        }
        if (emoticonClickListener != null) {
            emoticonClickListener = null;
        }
    }

    /**
     * Drives press feedback and callbacks for the delete, add and setting buttons from raw touch
     * events. For delete, ACTION_DOWN fires one delete, plays the key-press delete sound and
     * prepares the repeat handler. The first ACTION_MOVE schedules repeatDelete one second later,
     * and ACTION_UP or ACTION_CANCEL stops it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v.getId() == R.id.emoticonDelete) {
                deleteButton.setSelected(true);
                if (emoticonClickListener != null) {
                    emoticonClickListener.onDeleteClick();
                }
                ((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                // A new Handler is made per press on the calling thread's looper; the runnable
                // only forwards to repeatDelete, which reposts the same runnable.
                longPressHandler = new Handler();
                longPressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        repeatDelete();
                    }
                };
            } else if (v.getId() == R.id.emoticonAdd) {
                MigratoryUtils.logVchatEvent("m_chat_cr_emo_icon_dwn");
                addButton.setSelected(true);
                if (emoticonClickListener != null) {
                    emoticonClickListener.onAddClick();
                }
            } else if (v.getId() == R.id.emoticonSetting) {
                MigratoryUtils.logVchatEvent("m_chat_cr_emo_set");
                settingButton.setSelected(true);
                if (emoticonClickListener != null) {
                    emoticonClickListener.onSettingClick();
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (!deleteLongPressed) {
                if (v.getId() == R.id.emoticonDelete) {
                    // Posted only on the first move of the press, guarded by deleteLongPressed. A
                    // finger held without any move event gives just the single delete from
                    // ACTION_DOWN.
                    longPressHandler.postDelayed(longPressRunnable, 1000);
                    deleteLongPressed = true;
                } else if (v.getId() == R.id.emoticonAdd) {
                } else if (v.getId() == R.id.emoticonAdd) {
                }
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (v.getId() == R.id.emoticonDelete) {
                deleteButton.setSelected(false);
                // Removing the callback before nulling the fields stops any pending or repeating
                // delete started in this press.
                longPressHandler.removeCallbacks(longPressRunnable);
                longPressRunnable = null;
                longPressHandler = null;
                deleteLongPressed = false;
            } else if (v.getId() == R.id.emoticonAdd) {
                addButton.setSelected(false);
            } else if (v.getId() == R.id.emoticonSetting) {
                settingButton.setSelected(false);
            }
        }
        // Returning true consumes every event for these buttons, so the view does not also run its
        // own touch handling for them.
        return true;
    }

    /**
     * Same lazy pattern: the chatty adapter is built once from its keys and reattached to each new
     * grid.
     */
    public final void showChattyTab() {
        if (null == chattyAdapter) {
            chattyAdapter = getChattyListAdapter();
        }
        gridView.setVisibility(View.VISIBLE);
        gridView.setAdapter(chattyAdapter);
    }

    /**
     * Attaches a detail adapter for a downloaded set, identified by the set id that showTab
     * computed. Nothing is attached when extraTabCount is 0 or less.
     */
    public void showDynamicTab(String key, int tabId) {
        if (!TextUtils.isEmpty(selectedTab) && selectedTab.equals(key) && !"recent".equals(key)) {
            return;
        }

        // Example: with 10 pairs, extraTabCount is 2 and an adapter for the chosen set is built in
        // slot 0.
        if (extraTabCount > 0) {
            pagedAdapters = new ListAdapter[extraTabCount];
            if (extraTabCount > 0) {
                if (pagedAdapters[0] == null) {
                    pagedAdapters[0] = createDetailAdapter(key, tabId);
                }
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(pagedAdapters[0]);
            }
        }
    }


    /**
     * Sets each tab's icon. Enabled items load the set's tab image from the URL stored with the
     * set; other items take a built-in drawable looked up by the tab key. An enabled item whose
     * set query returns no row keeps its current image.
     */
    public void refreshTabIcons() {
        for (int i = 0; i < fixedTabCount + extraTabCount; i++) {
            ChatItemData chatItemData = ((ChatItemData) tabButtons[i].getTag());
            if (chatItemData.isEnabled()) {
                // The same count minus 99 used in showTab gives the set id, and the tab type value
                // selects the normal tab kind in the set query.
                EmoticonDetailSetItem setItem = queryDetailSet(chatItemData.getCount() - 99, AttachmentUtils.EmoticonTab.EMOTICON_NORMAL_TAB.getValue());
                String emoticonName ;
                if (setItem != null) {
                    // The last path segment of the URL is passed as the image name.
                    emoticonName = AppConstants2.getLastPathSegment(setItem.getTypeUrl());
                    DownloadImageManager.loadEmoticonImage((ImageView) tabButtons[i], setItem.getTypeUrl(), emoticonName, DownloadImageManager.EmoticonType.EMOTICON_TAB_NORMAL);
                }

            } else {
                // Skips keys with no built-in drawable, leaving the button's image as it was.
                if (AppConstants2.getEmoticonIcon(((ChatItemData) tabButtons[i].getTag()).getTitle()) != null) {
                    Drawable bm = AppConstants2.getEmoticonIcon(((ChatItemData) tabButtons[i].getTag()).getTitle());
                    ((ImageView) tabButtons[i]).clearColorFilter();
                    ((ImageView) tabButtons[i]).setImageDrawable(bm);
                }
            }
        }
    }

    public final void showKidsTab() {
        if (null == kidsAdapter) {
            kidsAdapter = getKidsListAdapter();
        }
        gridView.setVisibility(View.VISIBLE);
        gridView.setAdapter(kidsAdapter);
    }

    /**
     * Maps a built-in tab key to its show method; unknown keys do nothing. A key equal to
     * selectedTab returns early, except recent, which never does.
     */
    public void setEmoticonAdapter(String key) {
        if (!TextUtils.isEmpty(selectedTab) && selectedTab.equals(key) && !"recent".equals(key)) {
            return;
        }
        if ("recent".equals(key)) {
            showRecentTab();
        } else if ("normal".equals(key)) {
            showNormalTab();
        } else if ("chatty".equals(key)) {
            showChattyTab();
        } else if ("thing".equals(key)) {
            showThingTab();
        } else if ("anicon".equals(key)) {
            showAniconTab();
        } else if ("office_set".equals(key)) {
            showOfficeSetTab();
        } else if ("kids".equals(key)) {
            showKidsTab();
        } else if ("animal".equals(key)) {
            showAnimalTab();
        } else if ("animal_set".equals(key)) {
            showAnimalSetTab();
        } else if ("seung_tae".equals(key)) {
            showSeungtaeTab();
        }

    }

    public void setOnEmoticonClickListener(OnEmoticonClickListener listener) {
        this.emoticonClickListener = listener;
    }

    public final void showNormalTab() {
        if (null == normalAdapter) {
            normalAdapter = getNormalListAdapter();
        }
        gridView.setVisibility(View.VISIBLE);
        gridView.setAdapter(normalAdapter);
    }

    public final void showOfficeSetTab() {
        if (null == officeSetAdapter) {
            officeSetAdapter = getOfficeSetListAdapter();
        }
        gridView.setVisibility(View.VISIBLE);
        gridView.setAdapter(officeSetAdapter);
    }

    /**
     * The empty view is shown first and hidden only when the adapter has items, in which case the
     * grid is also made visible. The adapter is set either way.
     */
    public final void showRecentTab() {
        if (null == recentAdapter) {
            recentAdapter = createRecentAdapter(null);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (!recentAdapter.isEmpty()) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            gridView.setVisibility(View.VISIBLE);
        }
        gridView.setAdapter(recentAdapter);
    }

    public final void showSeungtaeTab() {
        if (null == seungtaeAdapter) {
            seungtaeAdapter = getSeungtaeListAdapter();
        }
        gridView.setVisibility(View.VISIBLE);
        gridView.setAdapter(seungtaeAdapter);
    }

    public final void showThingTab() {
        if (null == thingAdapter) {
            thingAdapter = getThingListAdapter();
        }
        gridView.setVisibility(View.VISIBLE);
        gridView.setAdapter(thingAdapter);
    }

    /**
     * Callbacks the host implements. The delete, add and setting buttons map to the three button
     * methods, and picks from the four grid listeners map to onEmoticonClick,
     * onAnimatedEmoticonClick or onDetailEmoticonClick.
     */
    public interface OnEmoticonClickListener {
        void onDeleteClick();

        void onSettingClick();

        void onDetailEmoticonClick(EmoticonDetailItem detail);

        void onEmoticonClick(String sticker);

        void onAnimatedEmoticonClick(String sticker);

        void onAddClick();
    }

    public class OrderEventSubscriber {
        @MethodMarker
        public void onEmoticonOrderChangeEvent(MessagingEvents.EmoticonEvent event) {
            if (event.getType() == MessagingEvents.EmoticonEvent.EmoticonAction.EMOTICON_ORDER) {
                rebuildTabs();
            } else if (event.getType() == MessagingEvents.EmoticonEvent.EmoticonAction.EMOTICON_ADD) {
                rebuildTabs();
            } else if (event.getType() == MessagingEvents.EmoticonEvent.EmoticonAction.EMOTICON_DELETE) {
                showTab(0);
            }
        }
    }

    /**
     * Listener for items of the recent grid, whose tags are EmoticonGridAdapter.EmoticonTag. An
     * animated item with a detail item goes to onDetailEmoticonClick, an animated item without one
     * to onAnimatedEmoticonClick, and a plain item to onEmoticonClick.
     */
    public OnClickListener recentClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            EmoticonGridAdapter.EmoticonTag item = (EmoticonGridAdapter.EmoticonTag) v.getTag();

            String code = item.getCode();
            boolean animated = item.getIsAnimation();
            boolean detailed = item.getEmoticonDetailItem() != null;
            EmoticonDetailItem detailItem = item.getEmoticonDetailItem();

            // Items with an empty code are ignored even when they carry a detail item.
            if (TextUtils.isEmpty(code)) {
                return;
            }

            if (null != emoticonClickListener) {
                if (animated) {
                    if (detailed) {
                        emoticonClickListener.onDetailEmoticonClick(detailItem);
                    } else {
                        emoticonClickListener.onAnimatedEmoticonClick(code);
                    }
                } else {
                    emoticonClickListener.onEmoticonClick(code);
                }
            }
        }
    };

    /**
     * Passed to the normal, chatty and thing adapters. The view tag is cast to the emoticon
     * string, and an empty tag is ignored.
     */
    public OnClickListener keywordClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String item = (String) v.getTag();
            if (TextUtils.isEmpty(item)) {
                return;
            }

            if (null != emoticonClickListener) {
                emoticonClickListener.onEmoticonClick(item);
            }
        }
    };

    /**
     * Passed to the animated set adapters. The tag string goes to onAnimatedEmoticonClick, and
     * empty tags are ignored.
     */
    public OnClickListener setClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            String item = (String) v.getTag();
            if (TextUtils.isEmpty(item)) {
                return;
            }

            if (null != emoticonClickListener) {
                emoticonClickListener.onAnimatedEmoticonClick(item);
            }

        }
    };

    /**
     * Passed to detail adapters of downloaded sets. The view tag is cast to EmoticonDetailItem,
     * and a null tag is ignored.
     */
    public OnClickListener detailClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            EmoticonDetailItem item = (EmoticonDetailItem) v.getTag();
            if (item == null) {
                return;
            }

            if (null != emoticonClickListener) {
                emoticonClickListener.onDetailEmoticonClick(item);
            }

        }
    };
}
