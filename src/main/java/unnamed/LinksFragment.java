/*
 * Fragment that lists a channel's shared links. onCreateView reads the channel model from the
 * arguments and registers a LinkListPresenter on the message event bus. It makes a
 * LinkListPresenter2 to ask for links, binds the views, and builds an adapter over the links list.
 * Presenters fill that list through addLinkItem, clearLinks and createItem, then call refresh or
 * setEmpty, which post adapter and empty-state updates to the UI thread. A long click opens a
 * bottom sheet whose first option opens the link and whose second copies it. onDestroy unregisters
 * the presenter.
 */
package unnamed;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.browser.InternalWebActivity;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.info.sharedcontents.model.LinkItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.ListIterator;

public class LinksFragment extends BaseToolbarFragment implements LinkListAdapter.LinkListListener,
        LinkListPresenter.LinkListView, LinkListView {
    public RecyclerView recyclerView;
    public TextView itemCountText;
    public Activity activity;
    public LinkListAdapter adapter;
    /**
     * Same list instance the adapter holds, so changes show only after notifyDataSetChanged.
     */
    public ArrayList<LinkItem> links;
    public SharedContentsListener2 navigator;
    public ConstraintLayout emptyLayout;
    public ChannelInfoModel channelModel;
    public CustomLoadingView loadingView;
    public LinkListPresenter eventListener;
    public SelectionCallback channelPresenter;

    /**
     * The model is stored under "CHANNEL_MODEL" and read back in onCreateView.
     */
    public static LinksFragment newInstance(ChannelInfoModel model) {
        LinksFragment fragment = new LinksFragment();
        Bundle args = new Bundle();
        args.putParcelable("CHANNEL_MODEL", model);
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void onMenuItemClick2(MessageBottomSheetDialog dialog, LinkItem item, RecyclerView recyclerView,
                                  int position, View view) {
        // The sheet is dismissed before the guard check, so it closes even when the click is
        // dropped.
        dialog.dismiss();
        if (ClickGuard.tryPost()) {
            return;
        }
        // Positions follow the order of link_bottom_sheet_option. Any position other than 0 or 1
        // does nothing.
        if (position == 0) {
            long channelId = item.getLinkId();
            String stringValue = String.valueOf(channelId);
            // The link id's decimal string is checked with isInDmList. On a match the user sees
            // the channel-deleted popup and no navigation happens.
            if (CommonUtils2.isInDmList(stringValue)) {
                showChannelDeletedPopup();
                return;
            }
            navigator.onLinkItemClicked(item);
        }
        else if (position == 1) {
            copyLink(item);
        }
    }

    private void updateEmptyState(boolean isEmpty) {
        // Runs from a posted Runnable, so the fragment may already be detached. getString needs it
        // attached.
        if (isAdded()) {
            loadingView.hide();
            itemCountText.setText(String.format(getString(R.string.links_count), links.size()));
            if (isEmpty) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                itemCountText.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                itemCountText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPreviewRequested(String event, int position) {
        // Forwards the event and position to channelPresenter's onItemDeselected.
        channelPresenter.onItemDeselected(event, position);
    }

    @Override
    public boolean isAttached() {
        // True only when the fragment is not being removed, has a host activity, and is not
        // detached.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public LinkItem createItem(Long linkId, String url, Long creationDate, long ownerId, boolean visible, long downloadId) {
        // Passes its arguments through to createLinkItem in the same order.
        return createLinkItem(linkId, url, creationDate, ownerId, visible, downloadId);
    }

    @Override
    public void clearLinks() {
        // Does not notify the adapter; a later refresh or setEmpty must follow.
        links.clear();
    }

    @Override
    public void onLinkLongClicked(View view, LinkItem item) {
        showLinkOptions(view, item);
    }

    public void copyLink(LinkItem item) {
        // Returns without copying when checkAndBlockFunction reports true.
        if (DeviceUtil.checkAndBlockFunction(R.string.chat_view_menu_copy)) {
            return;
        }
        try {
            String m = StringUtils.normalize(item.getTitle());
            // The copied text is the normalized title with markdown stripped and every U+FEFF
            // removed. Failures are printed and ignored.
            ClipboardHelper.copyText(getContext(), MarkdownFormatter.stripMarkdown(m).replaceAll("\ufeff", ""), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showChannelDeletedPopup() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        String string = getString(com.lansabex.docviewer.R.string.channel_deleted_message_popup_title);
        String string2 = getString(com.lansabex.docviewer.R.string.channel_deleted_message_popup_content);
        DialogHelper2.showAlertDialog(childFragmentManager, string, string2);
    }

    @Override
    public LinkItem createLinkItem(Long parent, String id, Long orderId, long originalTagId, boolean apTags, long extendTime) {
        // The URL goes first and the link id second in the LinkItem constructor. orderId is
        // unboxed, so a null value throws NullPointerException.
        return new LinkItem(id, parent, this.channelModel, orderId.longValue(), originalTagId, apTags, extendTime);
    }

    public final void bindViews(View fragment) {
        // Must run before setupRecycler, which uses recyclerView.
        this.recyclerView = (RecyclerView) fragment.findViewById(R.id.drawer_list);
        TextView textView = (TextView) fragment.findViewById(R.id.empty_text);
        TextView textView2 = (TextView) fragment.findViewById(R.id.empty_text_sub);
        this.emptyLayout = (ConstraintLayout) fragment.findViewById(R.id.noRecordLL);
        textView.setText(getString(R.string.no_links_message));
        textView2.setText(getString(R.string.no_links_message_sub));
        this.itemCountText = (TextView) fragment.findViewById(R.id.all_item_count);
    }

    public void showLinkOptions(View holder, LinkItem linkItem) {
        String string = getString(R.string.link);
        final String[] stringArray = CommonApplication.getAppContext().getResources().getStringArray(R.array.link_bottom_sheet_option);
        final TypedArray obtainTypedArray = CommonApplication.getAppContext().getResources().obtainTypedArray(R.array.link_bottom_sheet_option_images);
        // One icon slot per option label. The ids are copied out so the TypedArray can be recycled
        // before the sheet binds its rows.
        final int[] iconIds = new int[stringArray.length];
        for (int i = 0; i < iconIds.length; i++) {
            iconIds[i] = obtainTypedArray.getResourceId(i, 0);
        }
        obtainTypedArray.recycle();
        final MessageBottomSheetDialog newInstance = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        newInstance.setAdapter(new DelegatingAdapter<>(stringArray.length, new DelegatingAdapter.ViewHolderDelegate() {
            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup, int i) {
                return LinkListAdapter.PresenceOptionViewHolder.create(viewGroup);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
                LinkListAdapter.PresenceOptionViewHolder presenceOptionViewHolder = (LinkListAdapter.PresenceOptionViewHolder) viewHolder;
                presenceOptionViewHolder.presenceStatusText.setText(stringArray[i]);
                presenceOptionViewHolder.mobileIcon.setImageResource(iconIds[i]);
            }
        }));
        newInstance.setTitle(string);
        // Passes the dialog along so the click handler can dismiss it.
        newInstance.setContentItem((view1, i, view2) -> onMenuItemClick2(newInstance, linkItem, view1, i, view2));
        newInstance.show(getParentFragmentManager(), string);
    }

    public void loadLinks() {
        // The wait message stays up until updateEmptyState hides it, or until onPause or
        // onDestroy.
        this.loadingView.showMessage(getString(com.lansabex.docviewer.R.string.progress_please_wait));
        SelectionCallback selectionCallback = this.channelPresenter;
        // Asks for links with the server channel id as a string and the value 100.
        selectionCallback.onItemSelected(String.valueOf(channelModel.getServerChannelId()), 100);
    }

    @Override
    public void onLinkFetched(final LinkInfo messageLink) {
        // The adapter update is posted to the UI thread through RunOnUiThread.
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinksFragment.getAdapter(LinksFragment.this).updateItem(messageLink);
            }
        });
    }

    /**
     * Static accessor used by the Runnable in onLinkFetched.
     */
    public static LinkListAdapter getAdapter(LinksFragment linksFragment) {
        return linksFragment.adapter;
    }

    public final void setupRecycler() {
        // Keeps an existing list, so items survive when the view is created again for the same
        // fragment instance.
        if (links == null) {
            this.links = new ArrayList<>();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.adapter = new LinkListAdapter(this.links, this);
        this.recyclerView.setAdapter(this.adapter);
    }

    public void setNavigator(SharedContentsListener2 navigator) {
        this.navigator = navigator;
    }

    @Override
    public void addLinkItem(LinkItem linkItem) {
        // Like clearLinks, this does not notify the adapter.
        links.add(linkItem);
    }

    @Override
    public void onItemRemoved(long itemId) {
        // Removes only the first item with a matching id. The adapter is notified and the empty
        // state is recomputed even when nothing matched.
        ListIterator listIterator = links.listIterator();
        while (true) {
            if (!listIterator.hasNext()) {
                break;
            }
            if (((LinkItem) listIterator.next()).getLinkId() == itemId) {
                listIterator.remove();
                break;
            }
        }
        adapter.notifyDataSetChanged();
        boolean isEmpty = links.size() == 0;
        setEmpty(isEmpty);
    }

    @Override
    public void onLinkClicked(View view, String link) {
        if (!link.toLowerCase().startsWith("https://") && !link.toLowerCase().startsWith("http://")) {
            link = "http://" + link;
        }
        try {
            // Any failure to launch the web activity is printed and ignored.
            startActivity(InternalWebActivity.createLaunchIntent(getHostActivity(), link));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<LinkItem> getItems() {
        return this.links;
    }

    @Override
    public void setEmpty(final boolean isEmpty) {
        // Posts to the UI thread, since updateEmptyState changes views.
        RunOnUiThread.runOnUiThread(new java.lang.Runnable() {
            @Override
            public void run() {
                updateEmptyState(isEmpty);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Captured before setupRecycler, which builds the layout manager with it.
        activity = getHostActivity();
        View view = inflater.inflate(R.layout.drawer_item_layout_v2, container, false);
        loadingView = (CustomLoadingView) view.findViewById(R.id.loading_view);
        if (getArguments() != null) {
            channelModel = (ChannelInfoModel) getArguments().getParcelable("CHANNEL_MODEL");
        }
        // An existing presenter is reused and registered again. channelPresenter, by contrast, is
        // replaced on every call.
        if (this.eventListener == null) {
            eventListener = new LinkListPresenter(this);
        }
        MessageEvents.getEventBus().register(eventListener);
        channelPresenter = new LinkListPresenter2(this);

        // This order matters: views are bound before the recycler is set up, and loadLinks runs
        // last, once loadingView and channelModel are set.
        bindViews(view);
        setupRecycler();
        loadLinks();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadingView.hide();
        // Unregisters the presenter that onCreateView registered.
        MessageEvents.getEventBus().unregister(eventListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        loadingView.hide();
    }

    @Override
    public ChannelInfoModel getChannelInfo() {
        return channelModel;
    }

    @Override
    public void refresh() {
        // Adapter refresh for presenters after addLinkItem or clearLinks, posted to the UI thread.
        RunOnUiThread.runOnUiThread(new java.lang.Runnable() {
            @Override
            public void run() {
                refreshAdapter();
            }
        });

    }
}
