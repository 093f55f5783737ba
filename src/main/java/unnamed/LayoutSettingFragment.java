/*
 * Lets the user pick a video-conference screen layout for one chatroom, choose what each pane of
 * it shows, and save the result. On view creation it picks a default layout from the number of VC
 * devices, wires the views, and asks the presenter in api to load the stored setup. The
 * VChatLayoutListView callbacks (onLayoutListReceived, hideProgress, finishView) each hop to the
 * UI thread before touching views. applyLayoutList is the one place that rebuilds the thumbnails
 * and the per-pane items list; it is also called with a null response whenever the layout changes
 * locally. Panes are edited through a list dialog that rejects a device already used by another
 * pane, and the confirm button sends layoutId and items through the presenter. A MessageBus
 * registration, held from onCreateView to onDestroyView, closes the screen on two event codes.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.VChatVcLayoutListResponseEntry;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.mysinglesquare.main.call.layout.view.LayoutSelectActivity;
import com.lansabex.mysinglesquare.main.popup.ListPopupDialog;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LayoutSettingFragment extends Fragment implements MessageBus.MessageReceiver, View.OnClickListener, VChatLayoutListView {
    public static final String TAG = LayoutSettingFragment.class.getSimpleName();

    public View rootView;
    public LoadingDialog loadingDialog;

    public TextView confirmText;
    public RelativeLayout backgroundLayout;
    public View divider1, divider2;
    /**
     * One thumbnail view per entry of LayoutTypes.LAYOUT_IDS, at the same index; initViews fills
     * every slot, and onClick maps a tapped slot back to its id by that index.
     */
    public View[] layoutViews = new View[LayoutTypes.LAYOUT_IDS.length];
    public RelativeLayout allLayout;
    public TextView allLabel;
    public ImageView allArrow;
    public RelativeLayout selectedLayout;
    public ImageView selectedImage;
    public RecyclerView layoutList;

    public LayoutListAdapter adapter;
    /**
     * Per-pane settings for the current layoutId, one LayoutTypeItem per pane in pane order. The
     * adapter displays this same list and saveLayout sends it, so it is cleared and refilled in
     * place, never replaced.
     */
    public final ArrayList<LayoutTypeItem> items = new ArrayList<>();
    /**
     * Read from the arguments in onCreate and kept across recreation via onSaveInstanceState; it
     * stays 0 when neither provides it.
     */
    public long chatroomId = 0;
    /**
     * Id of the layout being edited: set to a default in onCreateView, then replaced by the loaded
     * response, a tapped thumbnail, or the LayoutSelectActivity result.
     */
    public String layoutId;
    /**
     * Position of the highlighted option in the pane dialog; showLayoutSetDialog resets and
     * presets it, each row tap updates it, and the OK button reads it.
     */
    public int selectedIndex = 0;

    /**
     * Presenter built with this fragment as its VChatLayoutListView; loadLayout and saveLayout
     * both go through it.
     */
    public final ChatEventListener3 api = new VcLayoutListPresenter(LayoutSettingFragment.this);
    /**
     * Only these two codes are delivered to onReceive2, which finishes the activity for both.
     */
    public final MessageBus.MessageCodes eventFilter = new MessageBus.MessageCodes(Arrays.asList(10015, 20009));

    /**
     * Dismisses only a dialog that exists and is showing, so calling it twice, or after
     * onDestroyView has nulled the dialog, does nothing.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Skips the call when there is no activity or it is already finishing.
     */
    private void finishActivity() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * Does nothing once onDestroyView has set loadingDialog to null, or while the dialog is
     * already shown.
     */
    public final void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Shows the spinner and asks the presenter, via onChatRemoved, for the pane setup of
     * chatroomId; hideProgress is the callback that dismisses the spinner.
     */
    public final void loadLayout() {
        showLoading();
        api.onChatRemoved(chatroomId);
    }

    /**
     * Sends the current layoutId together with every pane item. Nothing is checked here, because
     * duplicates are already blocked when a pane is edited.
     */
    public final void saveLayout() {
        showLoading();
        api.onChatUpdated(chatroomId, layoutId, items);
    }

    /**
     * Sets both labels of a pane from its type string. An empty type or the auto type gives the
     * auto-select label, and the blank, loudest and bridge types map to their own labels. Any
     * other value is treated as a VC device id and labelled with that device's name. If no device
     * matches, the select label keeps its previous value.
     */
    public final void applyLayoutType(LayoutTypeItem item, String type) {
        item.setTypeLabel(type);

        if (TextUtils.isEmpty(type) || CommonApplication.getAppContext().getString(R.string.st_layout_type_auto).equals(type)) {
            item.setSelectLabel(CommonApplication.getAppContext().getString(R.string.st_layout_auto_select));
        } else if (CommonApplication.getAppContext().getString(R.string.st_layout_type_blank).equals(type)) {
            item.setSelectLabel(CommonApplication.getAppContext().getString(R.string.st_layout_blank));
        } else if (CommonApplication.getAppContext().getString(R.string.st_layout_type_loudest).equals(type)) {
            item.setSelectLabel(CommonApplication.getAppContext().getString(R.string.st_layout_speaker));
        } else if (CommonApplication.getAppContext().getString(R.string.st_layout_type_bridge).equals(type)) {
            item.setSelectLabel(CommonApplication.getAppContext().getString(R.string.st_layout_web_conference));
        } else {
            // Korean device names are used unless the region scope equals "global"; a null scope
            // also gives Korean.
            final boolean isKorean = !TextUtils.equals("global", DeviceUtil.getRegionScope());
            List<VcDevice> vcDevices = ChatMemberManager.getInstance().getVcDevices();
            for (VcDevice vcDevice : vcDevices) {
                if (TextUtils.equals(type, vcDevice.getDeviceId())) {
                    item.setSelectLabel(isKorean ? vcDevice.getKorDeviceName() : vcDevice.getEngDeviceName());
                    break;
                }
            }
        }
    }

    /**
     * Rebuilds the screen for layoutId. A non-null rsp supplies both the layout id and the pane
     * assignments. A null rsp means the layout was changed locally: the current layoutId is kept
     * and every pane starts fresh with no type, dropping earlier assignments.
     */
    private void applyLayoutList(VChatVcLayoutListResponseEntry rsp) {
        if (rsp != null) {
            layoutId = rsp.deviceLayoutId;
        }

        // 레이아웃별 썸네일 적용
        for (int i = 0; i < layoutViews.length; i++) {
            // A null preview name leaves that thumbnail unchanged; otherwise the drawable is
            // looked up by resource name in the app package.
            String layoutThumb = LayoutTypes.getPreviewName(i, layoutId);
            if (layoutThumb != null) {
                ((ImageView) layoutViews[i].findViewById(R.id.iv_layout_view)).setImageDrawable(ColorUtil.getDrawable(getContext(), getResources().getIdentifier(layoutThumb, "drawable", CommonApplication.getAppContext().getPackageName())));
            }
        }

        // 레이아웃별 메인 썸네일 적용
        String mainThumb = LayoutTypes.getMainPreviewName(layoutId);
        selectedImage.setImageDrawable(ColorUtil.getDrawable(getContext(), getResources().getIdentifier(mainThumb, "drawable", CommonApplication.getAppContext().getPackageName())));

        // Panes are recreated with indices 0 to n-1 for the layout's pane count; for example, a
        // 4-pane layout gives items 0, 1, 2 and 3.
        items.clear();
        for (int i = 0; i < LayoutTypes.getPaneCount(layoutId); i++) {
            items.add(new LayoutTypeItem(i));
        }

        if (rsp != null) {
            // Each entry's index is a decimal string naming the pane position, so "2" updates
            // items.get(2). It must parse and be below the pane count, otherwise this throws.
            for (VChatVcLayoutListResponseEntry.VChatLayoutListEntry item : rsp.paneList) {
                int index = Integer.parseInt(item.index);
                LayoutTypeItem layoutItem = items.get(index);
                layoutItem.setTypeLabel(item.type);
                applyLayoutType(layoutItem, item.type);
            }
        }

        // The adapter holds the same items list, so this one refresh shows the rebuilt panes.
        adapter.notifyDataSetChanged();

    }

    /**
     * Binds all views and listeners. It must run before loadLayout and any applyLayoutList call,
     * since those use selectedImage, layoutViews and adapter.
     */
    public final void initViews() {
        rootView.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        confirmText = rootView.findViewById(R.id.toolbar_confirm);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLayout();
            }
        });

        backgroundLayout = rootView.findViewById(R.id.layout_background);
        backgroundLayout.setBackgroundResource(R.drawable.transparent_selector);
        // Comparing bounds means relayoutPanels runs only when the background frame itself moves
        // or resizes. Passes that leave the frame unchanged, such as those started by the param
        // updates in relayoutPanels, are ignored.
        backgroundLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
                    relayoutPanels();
                }
            }
        });
        divider1 = rootView.findViewById(R.id.divider1);
        divider2 = rootView.findViewById(R.id.divider2);

        // The order here must follow LayoutTypes.LAYOUT_IDS, because slot i is treated as layout
        // LAYOUT_IDS[i]. Every slot must be filled, since the loop below dereferences each one.
        layoutViews[0] = rootView.findViewById(R.id.layout_01);
        layoutViews[1] = rootView.findViewById(R.id.layout_02_1);
        layoutViews[2] = rootView.findViewById(R.id.layout_02_2);
        layoutViews[3] = rootView.findViewById(R.id.layout_03_1);
        layoutViews[4] = rootView.findViewById(R.id.layout_03_2);
        layoutViews[5] = rootView.findViewById(R.id.layout_04_1);
        layoutViews[6] = rootView.findViewById(R.id.layout_04_2);
        layoutViews[7] = rootView.findViewById(R.id.layout_04_3);
        layoutViews[8] = rootView.findViewById(R.id.layout_05_1);
        layoutViews[9] = rootView.findViewById(R.id.layout_05_2);
        layoutViews[10] = rootView.findViewById(R.id.layout_06);
        layoutViews[11] = rootView.findViewById(R.id.layout_08_1);
        layoutViews[12] = rootView.findViewById(R.id.layout_08_2);
        layoutViews[13] = rootView.findViewById(R.id.layout_09_1);
        layoutViews[14] = rootView.findViewById(R.id.layout_09_2);
        layoutViews[15] = rootView.findViewById(R.id.layout_09_3);
        layoutViews[16] = rootView.findViewById(R.id.layout_09_4);
        layoutViews[17] = rootView.findViewById(R.id.layout_10_1);
        layoutViews[18] = rootView.findViewById(R.id.layout_10_2);
        layoutViews[19] = rootView.findViewById(R.id.layout_13);
        layoutViews[20] = rootView.findViewById(R.id.layout_16);
        layoutViews[21] = rootView.findViewById(R.id.layout_20);
        for (int i = 0; i < layoutViews.length; i++) {
            // Only layouts for which hasCount is true get a pane-count caption.
            if (LayoutTypes.hasCount(LayoutTypes.LAYOUT_IDS[i])) {
                int count = LayoutTypes.getPaneCount(LayoutTypes.LAYOUT_IDS[i]);
                TextView layoutCount = layoutViews[i].findViewById(R.id.tv_layout_count);
                layoutCount.setText(String.format(getString(R.string.st_layout_count), count));
                layoutCount.setTextColor(ColorUtil.getColor(layoutCount.getContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));
            }
            layoutViews[i].setOnClickListener(this);
            layoutViews[i].setBackgroundResource(R.drawable.view_item_selector);
        }

        allLayout = rootView.findViewById(R.id.rl_layout_all);
        allLayout.setOnClickListener(this);
        allLayout.setBackgroundResource(R.drawable.view_item_selector);

        allLabel = rootView.findViewById(R.id.tv_layout_all);
        allLabel.setTextColor(ColorUtil.getColor(allLabel.getContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));
        allArrow = rootView.findViewById(R.id.iv_layout_all);
        allArrow.setImageDrawable(ColorUtil.getDrawable(allArrow.getContext(), com.lansabex.docviewer.R.drawable.setting_next_arrow_selector));

        selectedLayout = rootView.findViewById(R.id.rl_selected_layout);
        selectedImage = rootView.findViewById(R.id.iv_selected_layout);

        layoutList = rootView.findViewById(R.id.lv_layout_setting);

        // The adapter survives view recreation of the same fragment instance and is rebound to the
        // new RecyclerView.
        if (adapter == null) {
            adapter = new LayoutListAdapter(getContext(), items);
        }
        layoutList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        layoutList.setAdapter(adapter);
        adapter.setListener(new LayoutListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(LayoutTypeItem item) {
                showLayoutSetDialog(item);
            }
        });
    }

    /**
     * Places the preview panel and the pane list for the current orientation. Portrait stacks
     * them: a full-width 222dp panel under divider1, a 1dp divider2 under that, then the list.
     * Landscape hides divider2 and sets them side by side: the panel takes half the background
     * width (1080px gives 540px) and the list fills the space to its right.
     */
    public final void relayoutPanels() {
        int orientation = getResources().getConfiguration().orientation;
        // Uses the background's current bounds, so the width is meaningful only after that view
        // has been laid out, as it is when called from the layout-change listener.
        int width = backgroundLayout.getRight() - backgroundLayout.getLeft();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPxRounded(getActivity(), 222f));
            panelParams.addRule(RelativeLayout.BELOW, divider1.getId());
            backgroundLayout.updateViewLayout(selectedLayout, panelParams);
            divider2.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPxRounded(getActivity(), 1f));
            layoutParams.addRule(RelativeLayout.BELOW, selectedLayout.getId());
            backgroundLayout.updateViewLayout(divider2, layoutParams);
            RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            listParams.addRule(RelativeLayout.BELOW, divider2.getId());
            backgroundLayout.updateViewLayout(layoutList, listParams);
            adapter.notifyDataSetChanged();
        } else {
            divider2.setVisibility(View.GONE);
            RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(width / 2, RelativeLayout.LayoutParams.MATCH_PARENT);
            panelParams.addRule(RelativeLayout.BELOW, divider1.getId());
            backgroundLayout.updateViewLayout(selectedLayout, panelParams);
            RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            listParams.addRule(RelativeLayout.BELOW, divider1.getId());
            listParams.addRule(RelativeLayout.RIGHT_OF, selectedLayout.getId());
            backgroundLayout.updateViewLayout(layoutList, listParams);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Tells whether type is already assigned to a pane other than index; auto and blank may repeat
     * and always give false. Example: with pane types [devA, devB, auto], index 2 with devA gives
     * true, while index 0 with devA gives false because a pane may keep its own type.
     */
    public final boolean isDuplicateLayout(int index, String type) {
        boolean result = false;
        if (!TextUtils.equals(type, getString(R.string.st_layout_type_auto)) && !TextUtils.equals(type, getString(R.string.st_layout_type_blank))) {
            for (int i = 0; i < items.size(); i++) {
                if (i != index && TextUtils.equals(items.get(i).getTypeLabel(), type)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Opens LayoutSelectActivity with the current layoutId only when the Wi-Fi signal check passes
     * and the call entity holds a chatroom; otherwise it shows a toast or just logs. The result
     * comes back to onActivityResult under request code 101.
     */
    public final void openLayoutSelect() {

        if (!DeviceUtils.isWifiSignalGood()) {
            CallUtils.showToast(CommonApplication.getAppContext(), R.string.popup_no_network_connection, Toast.LENGTH_SHORT);
            return;
        }

        if (CallEventListener.getInstance().getChatroomEntity() == null) {
            TestLog.logInfo("moveToLayoutSelect chatroomEntity is NULL", TAG);
            return;
        }

        Intent intent = new Intent(getActivity(), LayoutSelectActivity.class);

        // ARG 설정
        Bundle args = new Bundle();
        args.putString("ARG_VC_LAYOUT_ID", layoutId);
        intent.putExtras(args);
        startActivityForResult(intent, 101);
    }

    /**
     * Shows a single-choice list for one pane: the fixed types from the two resource arrays,
     * paired by position, followed by every selectable VC device. Each option's first constructor
     * argument is its list position. OK rejects a type already used by another pane; otherwise it
     * copies the chosen labels to that pane.
     */
    public final void showLayoutSetDialog(final LayoutTypeItem item) {

        final boolean isKorean = !TextUtils.equals("global", DeviceUtil.getRegionScope());

        // Reset first, so that if no option matches the pane's type the first entry is
        // highlighted.
        selectedIndex = 0;

        final String[] layoutTypes = getResources().getStringArray(R.array.vc_layout_set_type);
        final String[] layoutSets = getResources().getStringArray(R.array.vc_layout_set);
        final List<VcDevice> vcDevices = ChatMemberManager.getInstance().getVcDevices();

        final ArrayList<LayoutTypeItem> layoutItems = new ArrayList<>();

        // layoutSets sets the count, so vc_layout_set_type needs at least as many entries.
        for (int i = 0; i < layoutSets.length; i++) {
            layoutItems.add(new LayoutTypeItem(layoutItems.size(), layoutTypes[i], layoutSets[i]));
        }

        for (VcDevice vcDevice : vcDevices) {
            if (vcDevice.isSelectable())
                layoutItems.add(new LayoutTypeItem(layoutItems.size(), vcDevice.getDeviceId(), isKorean ? vcDevice.getKorDeviceName() : vcDevice.getEngDeviceName()));
        }

        // Preselects the option whose type equals the pane's current type; if several match, the
        // last one wins.
        for (int i = 0; i < layoutItems.size(); i++) {
            if (TextUtils.equals(item.getTypeLabel(), layoutItems.get(i).getTypeLabel())) {
                selectedIndex = i;
            }
        }

        final ListPopupDialog layoutSetDialog = new ListPopupDialog(getActivity(), getString(R.string.st_layout_display), true, selectedIndex, true, ListPopupDialog.PopupType.VC_LAYOUT_SET);
        layoutSetDialog.setListAdapter(new CheckableItemAdapter(getActivity(), layoutItems), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
            }
        });
        layoutSetDialog.setMiddleButton(getString(com.lansabex.docviewer.R.string.dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutSetDialog.dismiss();
            }
        }, true);
        layoutSetDialog.setRightButton(getString(com.lansabex.docviewer.R.string.dialog_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pane's layout type serves as its position in items, and the same number lets
                // isDuplicateLayout skip the pane itself.
                final int myLayoutType = item.getLayoutType();
                boolean isDuplicated = isDuplicateLayout(myLayoutType, layoutItems.get(selectedIndex).getTypeLabel());
                // On a clash the pane dialog stays open behind the notice, so the user can pick
                // again.
                if (isDuplicated) {
                    final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstanceWithLockScreen(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON, true);
                    dialog.setTitleResId(R.string.st_layout_duplicated_device);
                    dialog.setFooterResId(R.string.st_layout_already_selected);
                    dialog.setCancelable(false);
                    dialog.setOkButton(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.dialog_ok), (d, w) -> dialog.dismiss());
                    dialog.show(getActivity().getSupportFragmentManager(), TAG);
                } else {
                    // Both labels come from the chosen option, so device names are taken from the
                    // dialog list rather than from applyLayoutType.
                    items.get(myLayoutType).setLabels(layoutItems.get(selectedIndex).getTypeLabel(), layoutItems.get(selectedIndex).getSelectLabel());
                    adapter.notifyDataSetChanged();
                    layoutSetDialog.dismiss();
                }
            }
        }, true);
        layoutSetDialog.show(getFragmentManager(), TAG);
    }

    @Override
    public void onLayoutListReceived(final VChatVcLayoutListResponseEntry rsp) {
        // Also called with null after local layout changes; like the other callbacks below, it
        // posts to the UI thread because it touches views.
        RunOnUiThread.runOnUiThread(() -> applyLayoutList(rsp));
    }

    @Override
    public void hideProgress() {
        RunOnUiThread.runOnUiThread(() -> hideLoading());
    }

    @Override
    public void finishView() {
        RunOnUiThread.runOnUiThread(() -> finishActivity());
    }

    @Override
    public boolean isActive() {
        // Reports the view as usable only while attached to an activity and neither being removed
        // nor detached.
        return (this.isRemoving() == false && getActivity() != null && this.isDetached() == false);
    }

    @Override
    public void onReceive2(Message msg) {
        TestLog.logDebug("handleUiEvent :: " + msg.what, TAG);
        switch (msg.what) {
            case 10015:
            case 20009:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only the LayoutSelectActivity request that ends with RESULT_OK and carries an id
        // under the same key openLayoutSelect sent. The screen is then rebuilt for that layout
        // with empty panes.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("ARG_VC_LAYOUT_ID")) {
                layoutId = data.getStringExtra("ARG_VC_LAYOUT_ID");
                onLayoutListReceived(null);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A thumbnail tap selects the layout at the same index in LAYOUT_IDS. If no slot matches,
        // layoutId is unchanged but the panes are still rebuilt and cleared. The all-layouts row
        // opens the full selector instead.
        if (view.getId() != R.id.rl_layout_all) {
            for (int i = 0; i < layoutViews.length; i++) {
                View el = layoutViews[i];
                if (el.getId() == view.getId()) {
                    layoutId = LayoutTypes.LAYOUT_IDS[i];
                    break;
                }

            }
            onLayoutListReceived(null);
        } else {
            openLayoutSelect();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            chatroomId = getArguments().getLong("ARG_CHATROOM_ID", 0);
        }

        // A saved id takes precedence over the argument and defaults to 0 if absent.
        if (savedInstanceState != null) {
            chatroomId = savedInstanceState.getLong("ARG_CHATROOM_ID", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the early return below, so the subscription holds even when no
        // activity is attached; it is released in onDestroyView.
        MessageBus.register(this, eventFilter);

        rootView = inflater.inflate(R.layout.fragment_layout_setting, container, false);

        if (getActivity() == null) {
            return rootView;
        }

        loadingDialog = new LoadingDialog(getActivity());

        // The default layout depends on how many VC devices are in the call; a loaded response may
        // replace it.
        int childCount = ChatMemberManager.getInstance().getVcDevices().size();
        layoutId = LayoutTypes.getDefaultLayoutId(childCount);

        initViews();
        loadLayout();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        MessageBus.unregister(LayoutSettingFragment.this);
        super.onDestroyView();

        // Dropping the dialog reference here turns later showLoading and hideLoading calls into
        // no-ops.
        if (loadingDialog != null) {
            hideLoading();
            loadingDialog = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, where it overrides the argument value.
        outState.putLong("ARG_CHATROOM_ID", chatroomId);
    }
}
