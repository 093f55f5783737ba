/*
 * Drives a popup list of app entries that can be filtered by typed text. appList holds every app
 * and is set on the UI thread by updateAppListOnUi. allItems holds entries across categories, and
 * categoryItems holds one category's entries behind a header built by createHeaderItem. filter
 * reads searchText, set by setSearchText, and chooses appList for a single word or categoryItems
 * once the text has a space. It then sets the adapter's items, reports emptiness to the callback
 * and toggles the shadow view. Clicks in the adapter feed back into this model, so setCallback and
 * createAdapter must run before filter is used.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SlashCommandListModel extends MentionMemberList<MessageItem> {
    /**
     * Chooses the fragment factory in showSlashDialog and the rule used by
     * shouldShowAllAppsButton.
     */
    public final boolean isChannel;
    /**
     * primaryId, secondaryId and extraKey are passed to BotAppWebViewFragment and can be replaced
     * through updateParams.
     */
    public long primaryId;
    public long secondaryId;
    public String extraKey;

    /**
     * Created lazily by createAdapter. filter uses it without a null check, while the other
     * callers check for null.
     */
    public SlashCommandAdapter adapter;
    /**
     * Stored lowercased by setSearchText; a space in it switches filter to multi-word mode.
     */
    public CharSequence searchText = "";

    /**
     * After filterByCategory, the adapter holds this same list object, so clearing it also empties
     * what the adapter shows.
     */
    public final ArrayList<MessageItem> categoryItems = new ArrayList();
    public final ArrayList<MessageItem> allItems = new ArrayList();
    /**
     * After updateAppList, the adapter's items are this same object.
     */
    public final ArrayList<MessageItem> appList = new ArrayList();
    public SlashCommandCallback callback;



    public SlashCommandListModel(Context context, boolean isChannel, long primaryId, long secondaryId, String extraKey) {
        super(context);
        this.isChannel = isChannel;
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.extraKey = extraKey;
    }

    /**
     * Types 0 and 1 count. Type 2 is bound with the directory icon and opens the header callback
     * when clicked.
     */
    public static boolean isSelectable(MessageItem appCommandItem) {
        return appCommandItem.getItemType() == 1 || appCommandItem.getItemType() == 0;
    }

    public class SlashCommandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<MessageItem> items;

        /**
         * Copies appList into a new list, so the adapter does not share appList until
         * updateAppList hands it over.
         */
        public SlashCommandAdapter() {
            if (appList != null) {
                items = new ArrayList<>();
                this.items.addAll(appList);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is the header layout, and everything else uses the item layout.
            if (viewType == 0) {
                return new HeaderViewHolder(LayoutInflater.from(getContext()).
                        inflate(R.layout.layout_slash_command_header, parent, false));
            } else {
                return new ItemViewHolder(LayoutInflater.from(getContext()).
                        inflate(R.layout.layout_slash_command_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
            MessageItem item = items.get(position);
            int viewItemType = getItemViewType(position);
            // getItemViewType gives 0 only for a type-1 item at position 0, so the cast below
            // matches the holder created for that type.
            if (viewItemType == 0) {

                HeaderViewHolder headerViewHolder = (HeaderViewHolder) baseHolder;
                HeaderViewHolder.getTitleView(headerViewHolder).setText(item.getDescription());
                String headerUrl = item.getProfileImageUrl();
                // The icon comes from the URL when one exists. Otherwise, when offline and the
                // name is known, a bundled icon is used, and in all other cases the default
                // drawable.
                if (!TextUtils.isEmpty(headerUrl)) {
                    Log.d("AppCommand", "header url is " + headerUrl);
                    AppIconLoader.loadAppIcon(HeaderViewHolder.getIconView(headerViewHolder), headerUrl, R.drawable.icn_app_default);
                } else if (!DeviceUtils.isNetworkAvailable() && AppIconLoader.isKnownAppName(item.getName())) {
                    Log.d("AppCommand", "header default app is " + item.getName());
                    HeaderViewHolder.getIconView(headerViewHolder).setImageResource(AppIconLoader.getAppIconResource(item.getName()));
                } else {
                    HeaderViewHolder.getIconView(headerViewHolder).setImageResource(R.drawable.icn_app_default);
                }

                HeaderViewHolder.getMarginView(headerViewHolder).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            } else {
                ItemViewHolder itemViewHolder = (ItemViewHolder) baseHolder;

                // The all-apps header appears only on a first row of type 0.
                if (position == 0 && item.getItemType() == 0) {
                    ItemViewHolder.getExtraMarginView(itemViewHolder).setVisibility(View.VISIBLE);

                    ItemViewHolder.getAllAppsHeader(itemViewHolder).setVisibility(View.VISIBLE);
                    // The count is items.size(), which includes every row in the list; with 12
                    // rows the app_count string is formatted with 12.
                    ItemViewHolder.getAllAppsCountView(itemViewHolder).setText(
                            String.format(CommonUtils.getStringSafe(ItemViewHolder.getAllAppsCountView(itemViewHolder).getContext(), R.string.app_count), items.size())
                    );
                    ItemViewHolder.getGoToAppsView(itemViewHolder).setOnClickListener(this::onHeaderClick);

                    if (shouldShowAllAppsButton(isChannel)) {
                        ItemViewHolder.getGoToAppsView(itemViewHolder).setVisibility(View.VISIBLE);
                    } else {
                        ItemViewHolder.getGoToAppsView(itemViewHolder).setVisibility(View.GONE);
                    }
                } else {
                    // Holders are recycled, so the header views are hidden again here or a reused
                    // first-row holder would keep showing them.
                    ItemViewHolder.getExtraMarginView(itemViewHolder).setVisibility(View.GONE);
                    ItemViewHolder.getAllAppsHeader(itemViewHolder).setVisibility(View.GONE);
                }

                // Type 1 hides the icon. Type 2 shows the directory icon with 8 px padding and
                // hides the sample. Other types clear the padding, which a recycled type-2 holder
                // may still carry.
                if (item.getItemType() == 1) {
                    ItemViewHolder.getIconParent(itemViewHolder).setVisibility(View.GONE);
                } else if (item.getItemType() == 2) {
                    ItemViewHolder.getIconParent(itemViewHolder).setVisibility(View.VISIBLE);
                    ItemViewHolder.getIcon(itemViewHolder).setVisibility(View.VISIBLE);
                    ItemViewHolder.getIcon(itemViewHolder).setImageResource(R.drawable.ic_app_directory);
                    ItemViewHolder.getIcon(itemViewHolder).setPadding(8, 8, 8, 8);
                    ItemViewHolder.getSampleView(itemViewHolder).setVisibility(View.INVISIBLE);
                } else {
                    ItemViewHolder.getIconParent(itemViewHolder).setVisibility(View.VISIBLE);
                    ItemViewHolder.getIcon(itemViewHolder).setVisibility(View.VISIBLE);
                    ItemViewHolder.getIcon(itemViewHolder).setPadding(0, 0, 0, 0);
                    String url = item.getProfileImageUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Log.d("AppCommand", "url is " + item.getName());
                        AppIconLoader.loadAppIcon(ItemViewHolder.getIcon(itemViewHolder), url, R.drawable.icn_app_default);
                    } else if (!DeviceUtils.isNetworkAvailable() && AppIconLoader.isKnownAppName(item.getName())) {
                        Log.e("AppCommand", "default app is " + item.getName());
                        ItemViewHolder.getIcon(itemViewHolder).setImageResource(AppIconLoader.getAppIconResource(item.getName()));
                    } else {
                        ItemViewHolder.getIcon(itemViewHolder).setImageResource(R.drawable.icn_app_default);
                    }
                }

                ItemViewHolder.getNameView(itemViewHolder).setText(item.getName());
                ItemViewHolder.getHintView(itemViewHolder).setText(item.getDescription());

                if (!TextUtils.isEmpty(item.getSampleQuery())) {
                    ItemViewHolder.getSampleView(itemViewHolder).setText(item.getSampleQuery());
                    ItemViewHolder.getSampleView(itemViewHolder).setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the row height the same with or without a
                    // sample.
                    ItemViewHolder.getSampleView(itemViewHolder).setVisibility(View.INVISIBLE);
                }

                // The listener is bound again on each bind so that it captures this position's
                // current item.
                ItemViewHolder.getItemView(itemViewHolder).setOnClickListener(v -> this.onItemClick(item, v));
            }
        }

        private void onHeaderClick(View view) {
            if (callback != null) {
                callback.onHeaderClicked();
            }

        }

        private void onItemClick(MessageItem item, View view) {
            // A type-1 click replaces the list with the appList entries whose name contains the
            // clicked name. For example, clicking "Poll" keeps "Poll" and "Quick Poll".
            if (item.getItemType() == 1) {
                notifyItemSelected(item);
                adapter.setItems(filterByKeyword(appList, item.getName().toLowerCase()));
                adapter.notifyDataSetChanged();
            } else if (item.getItemType() == 2) {
                // Unlike onHeaderClick, this branch calls callback without a null check.
                callback.onHeaderClicked();
            } else {
                notifyItemSelected(item);
                // Clears the old category before the callback, which is expected to load a new one
                // through filterByCategory.
                categoryItems.clear();
                callback.onCategorySelected(item.getCategoryId());
            }
        }

        @Override
        public int getItemCount() {
            return isItemsEmpty() ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // For example, [type 1, type 0] gives view types 0 and 1, while a type-1 item at
            // position 2 gets 1.
            return items.get(position).getItemType() == 1 && position == 0 ? 0 : 1;
        }

        public List<MessageItem> getData() {
            Log.e("AppCommand", "SlashCommandModel getData " + items.toString());
            return items;
        }

        public class HeaderViewHolder extends RecyclerView.ViewHolder {
            public final TextView titleView;
            public final ImageView iconView;

            public final View marginView;

            public HeaderViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.textView);
                iconView = view.findViewById(R.id.imageView);
                TextView descriptionView = view.findViewById(R.id.textView2);
                marginView = view.findViewById(R.id.slash_command_header_margin_view_bottom);
            }

            public static TextView getTitleView(HeaderViewHolder holder) {
                return holder.titleView;
            }

            public static ImageView getIconView(HeaderViewHolder holder) {
                return holder.iconView;
            }

            public static View getMarginView(HeaderViewHolder holder) {
                return holder.marginView;
            }
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public final TextView nameView;
            public final TextView hintView;
            public final TextView sampleView;

            public final ImageView iconView;
            public final View extraMarginView;
            public final View iconParent;
            public final View itemView;
            public final View bottomMarginView;
            public final LinearLayout allAppsHeader;
            public final TextView allAppsCountView;
            public final TextView goToAppsView;

            public ItemViewHolder(View view) {
                super(view);
                itemView = view;
                nameView = view.findViewById(R.id.commandname);
                hintView = view.findViewById(R.id.commandhint);
                sampleView = view.findViewById(R.id.sample_query);
                iconView = view.findViewById(R.id.commandImage);
                extraMarginView = view.findViewById(R.id.extraMarginView);
                iconParent = view.findViewById(R.id.ll_img_parent_view);
                bottomMarginView = view.findViewById(R.id.slash_command_margin_view_bottom);
                allAppsHeader = view.findViewById(R.id.all_apps_header);
                allAppsCountView = view.findViewById(R.id.all_apps_header_count);
                goToAppsView = view.findViewById(R.id.go_to_apps);
            }

            public static View getIconParent(ItemViewHolder holder) { return holder.iconParent; }

            public static ImageView getIcon(ItemViewHolder holder) { return holder.iconView; }

            public static TextView getSampleView(ItemViewHolder holder) { return holder.sampleView; }

            public static TextView getNameView(ItemViewHolder holder) { return holder.nameView; }

            public static TextView getHintView(ItemViewHolder holder) { return holder.hintView; }

            public static View getItemView(ItemViewHolder holder) { return holder.itemView; }

            public static View getExtraMarginView(ItemViewHolder holder) { return holder.extraMarginView; }

            public static LinearLayout getAllAppsHeader(ItemViewHolder holder) { return holder.allAppsHeader; }

            public static TextView getAllAppsCountView(ItemViewHolder holder) { return holder.allAppsCountView; }

            public static TextView getGoToAppsView(ItemViewHolder holder) { return holder.goToAppsView; }
        }

        /**
         * Only item names are lowercased, so the keyword must already be lowercase for the match
         * to ignore case. A null name throws.
         */
        public final List<MessageItem> filterByKeyword(List<MessageItem> items, String keyword) {
            List<MessageItem> temp = new ArrayList<>();

            for (MessageItem item : items) {
                if (item.getName().toLowerCase().contains(keyword)) {
                    temp.add(item);
                }
            }

            return temp;
        }

        /**
         * For a channel only the feature gate matters. Otherwise the user must also be neither
         * external nor a non-regular member.
         */
        public final boolean shouldShowAllAppsButton(boolean isChannel) {
            if (isChannel) {
                return FeatureGate.usesAppDirectory();
            } else {
                return !CommonUtils2.isExternalUser() && !CommonUtils2.isNonRegularMember() && FeatureGate.usesAppDirectory();
            }
        }

        public final boolean isItemsEmpty() {
            return items == null || items.isEmpty();
        }

        public void setItems(List<MessageItem> items) {
            this.items = items;
        }
    }

    public ArrayList<MessageItem> getAppList() {
        return this.appList;
    }

    /**
     * Returns the first case-insensitive match, or null when there is none; name must be non-null.
     */
    public final MessageItem findByName(String name) {
        for (MessageItem item : this.appList) {
            if (name.equalsIgnoreCase(item.getName())) {
                return item;
            }
        }
        return null;
    }

    public ArrayList<MessageItem> getCategoryItems() {
        return this.categoryItems;
    }

    /**
     * Forgets the current category, so a multi-word filter no longer searches within it.
     */
    public void clearCategoryFilter() {
        this.categoryItems.clear();
    }

    public List<MessageItem> getAdapterData() {
        // Returns the adapter's live list, or a fresh empty list when no adapter exists yet.
        return this.adapter != null ? this.adapter.getData() : new ArrayList<>();
    }

    public final MessageItem createHeaderItem(String key) {
        MessageItem headlineAppCommand = findByName(key);
        MessageItem headerItem = new MessageItem();
        // The description is key with its first letter upper-cased, so "poll" becomes "Poll". An
        // empty key throws from substring.
        headerItem.setType(0).setGroupId(1).setDescription(key.substring(0, 1).toUpperCase() + key.substring(1));
            // When an app with that name exists, its name and image URL are copied so the header
            // can show its icon.
            if (headlineAppCommand != null) {
                headerItem.setAppName(headlineAppCommand.getName()).setProfileImageUrl(headlineAppCommand.getProfileImageUrl());
            }
        return headerItem;
    }

    public void showSlashDialog(Context context) {
        // The network check comes first; a poor Wi-Fi signal shows a toast and nothing is opened.
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(context, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }

        // isChannel true calls newChatroomInstance with primaryId and extraKey, and false calls
        // newChannelInstance with all three values.
        BotAppWebViewFragment botAppWebViewFragment = isChannel ?
                BotAppWebViewFragment.newChatroomInstance(primaryId, extraKey) :
                BotAppWebViewFragment.newChannelInstance(primaryId, secondaryId, extraKey);
        // The fragment is handed on only when the context is a ChatContainer, and otherwise it is
        // dropped.
        if (context instanceof ChatContainer) {
            ((ChatContainer) context).onItemMoved(botAppWebViewFragment);
        }
    }

    public interface SlashCommandCallback {
        void onHeaderClicked();
        void onCategorySelected(int key);
        void onEmptyStateChanged(boolean hasItems);
    }

    public final boolean hasVisibleApps(List<MessageItem> items) {
        // True when at least one item is type 0 or 1; an empty list or one holding only type-2
        // entries gives false.
        return !items.stream()
                .filter(item -> isSelectable(item))
                .collect(Collectors.toList())
                .isEmpty();
    }

    public final boolean hasMultiWordQuery() {
        // Any space counts, so "/poll " is multi-word even with an empty second word.
        return searchText.toString().contains(" ");
    }

    public void setCallback(SlashCommandCallback callback) {
        this.callback = callback;
    }

    public void setSearchText(CharSequence searchText) {
        // Lowercased here, so the search-text checks elsewhere in this class never deal with upper
        // case.
        this.searchText = searchText.toString().toLowerCase();
    }

    public void filterByCategory(int key) {
        this.categoryItems.clear();

        // Matches on category id; header items from earlier calls were cleared just above.
        for(MessageItem item : allItems) {
            if (item.getCategoryId() == key) {
                categoryItems.add(item);
            }
        }

        // Nothing is shown for an empty category or before the adapter exists, but categoryItems
        // still keeps the matches.
        if (!categoryItems.isEmpty() && this.adapter != null) {
            String[] filterTexts;
            // With a newline, the first word comes after the last '/', so "hi\n/poll x" gives
            // "poll". Otherwise the first character is dropped, so "/poll create" gives "poll".
            // searchText must be non-empty here, since substring(1) throws on an empty string.
            if (searchText.toString().contains("\n")) {
                int sIndex = searchText.toString().lastIndexOf('/');
                filterTexts = searchText.toString().substring(sIndex + 1).split(" ");
            } else {
                filterTexts = searchText.toString().substring(1).toLowerCase().split(" ");
            }

            // The header goes to index 0, which is where the adapter draws it.
            categoryItems.add(0, createHeaderItem(filterTexts[0]));
            this.adapter.setItems(categoryItems);
            this.adapter.notifyDataSetChanged();
        }
    }

    public void setAllItems(List<MessageItem> allItems) {
        this.allItems.clear();
        // The entries are copied, so later changes to the caller's list do not reach allItems.
        this.allItems.addAll(allItems);
    }

    public void updateAppListOnUi(List<MessageItem> list) {
        // Posted to the UI thread because updateAppList changes the adapter and calls
        // notifyDataSetChanged.
        RunOnUiThread.runOnUiThread(() -> updateAppList(list));
    }

    private void updateAppList(List<MessageItem> list) {
        appList.clear();
        appList.addAll(list);

        if (adapter != null) {
            Log.e("AppCommand", "mAppList" + appList.size());
            adapter.setItems(appList);
            adapter.notifyDataSetChanged();
        }
    }

    public void clearAdapterData() {
        if (!(adapter == null)) {
            adapter.setItems(new ArrayList<>());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The result equals assigning all three values; the checks only skip assignments that would
     * change nothing.
     */
    public void updateParams(long primaryId, long secondaryId, String extraKey) {
        if (this.primaryId != primaryId) {
            this.primaryId = primaryId;
        }

        if (this.secondaryId != secondaryId) {
            this.secondaryId = secondaryId;
        }

        if (!TextUtils.equals(this.extraKey, extraKey)) {
            this.extraKey = extraKey;
        }
    }

    @Override
    public MentionAdapter.Params createLayoutParams() {
        MentionAdapter.Params params = new MentionAdapter.Params();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 193 dp is converted to pixels for the current display density, while the width wraps its
        // content.
        params.height = (int) DeviceUtils.dpToPx(193f);
        return params;
    }

    @Override
    public void filter(CharSequence query) {
        // Does nothing until a callback is set. The adapter is not checked, so createAdapter must
        // already have run.
        if (appList != null && allItems != null && categoryItems != null && callback != null) {
            boolean hasMultiWordQuery = hasMultiWordQuery();
            // The mode comes from searchText, not from query, so the two must be kept in step by
            // the caller.
            List<MessageItem> temp = (hasMultiWordQuery ? this.categoryItems : this.appList);
            // An empty query shows the whole source list without filtering.
            if (TextUtils.isEmpty(query)) {
                this.adapter.setItems(temp);
            } else {
                // A source list whose only item has category id -1 is left as it is, and the
                // empty-state and shadow updates are skipped as well.
                if (query == null || temp.size() == 1 && temp.get(0).getCategoryId() == -1) {
                    return;
                }
                List<MessageItem> filteredChannels = new ArrayList();
                String filterText = query.toString().toLowerCase();
                String[] filterTexts = filterText.split(" ");

                for (MessageItem item : temp) {
                    if (hasMultiWordQuery) {
                        // In multi-word mode, the first word must equal the item's keyword
                        // ignoring case, and a second word, if present, must appear in the name;
                        // words after the second are ignored. For example, "poll cr" keeps an item
                        // with keyword "poll" named "Create poll".
                        if (filterTexts.length > 0 && filterTexts[0].equalsIgnoreCase(item.getKeyword())) {
                            if (filterTexts.length == 1) {
                                filteredChannels.add(item);
                            } else if (filterTexts.length > 1 && item.getName().toLowerCase().contains(filterTexts[1])) {
                                filteredChannels.add(item);
                            }
                        }
                    } else if (item.getName().toLowerCase().contains(filterText)) {
                        filteredChannels.add(item);
                    }
                }

                // The header is added only when there are matches, so an empty result stays empty.
                if (hasMultiWordQuery && filteredChannels.size() > 0) {
                    filteredChannels.add(0, createHeaderItem(filterTexts[0]));
                }

                this.adapter.setItems(filteredChannels);
            }
            // The argument means the list has items, so false is sent for an empty list.
            if (this.adapter.getData().isEmpty()) {
                this.callback.onEmptyStateChanged(false);
            } else {
                this.callback.onEmptyStateChanged(true);
            }

            // The shadow shows only when at least one row is selectable; a list holding only
            // type-2 entries hides it.
            if (this.adapter.getData() != null &&
                    this.adapter.getData().size() > 0 &&
                    this.hasVisibleApps(this.adapter.getData())) {
                if (this.getShadowView() != null) {
                    this.getShadowView().setVisibility(View.VISIBLE);
                }
            } else {
                if (this.getShadowView() != null) {
                    this.getShadowView().setVisibility(View.GONE);
                }
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Created once and reused, so every caller shares this adapter and its items.
        if (adapter == null) {
            adapter = new SlashCommandAdapter();
        }
        return adapter;
    }

    @Override
    public boolean onKeyEvent(KeyEvent keyEvent) {
        // Never consumes key events.
        return false;
    }
}
