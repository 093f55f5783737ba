/*
 * Lists memo groups and lets the user create, rename and delete them through MemoDialogs, passing
 * each confirmed action to a MemoGroupPresenter that onCreateView creates and starts with onRetry.
 * The presenter answers through the ItemListView methods, most of which run their work via
 * RunOnUiThread to update the list, show toasts or drive the loading view. The groups list is
 * shared with the adapter and changed in place; after each replace or refresh the memo sync flag
 * is set and an event posted. Row 0 is treated as the default group.
 */
package com.lansabex.mysinglesquare.main.memo.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseFragment2;
import unnamed.CommonUtils;
import unnamed.ForwardActionCallback;
import unnamed.ItemInfo;
import unnamed.ItemListView;
import unnamed.Logger2;
import unnamed.MemoGroupPresenter;
import unnamed.MemoPreferenceHolder;
import unnamed.MemoSetting;
import unnamed.MessagingEvents;
import unnamed.ToastUtil;

public class MemoGroupManageFragment extends BaseFragment2 implements
    MemoGroupAdapter.GroupActionListener, View.OnClickListener,
    ItemListView {

  private final String TAG = MemoGroupManageFragment.class.getSimpleName();
  private RecyclerView groupList;
  private ImageView createButton;
  private ImageButton backButton;
  private CustomLoadingView loadingView;
  private MemoGroupAdapter adapter;
  private List<ItemInfo> groups;
  private ForwardActionCallback presenter;

  private void refreshGroupList() {
    adapter.notifyDataSetChanged();
    notifyGroupsChanged();
  }

  private void hideLoadingView() {
    loadingView.hide();
  }

  /**
   * Replaces the contents rather than the list so the adapter's reference stays valid; before
   * onCreateView the list is null and the call only logs.
   */
  private void replaceGroups(List<ItemInfo> groups) {
    if (this.groups == null) {
      Logger2.logError("MEMO_GROUP_MATCH :: data is null", TAG);
      return;
    }
    this.groups.clear();
    this.groups.addAll(groups);
    adapter.notifyDataSetChanged();
    notifyGroupsChanged();
  }

  /**
   * With shouldCallSuper the resource is a format string that receives arg; otherwise arg is
   * prefixed, e.g. "Work" and a resource reading "deleted" give "Work deleted".
   */
  private void showFormattedToast(boolean shouldCallSuper, int resId, String arg) {
    String toastMessage;

    if (shouldCallSuper) {
      toastMessage = "" + String.format(CommonUtils.getStringSafe(getHostActivity(), resId), arg);
    } else {
      toastMessage = arg + " " + CommonUtils.getStringSafe(getContext(), resId);
    }

    ToastUtil.showToastIfNotDuplicate(getContext(), toastMessage);

  }

  @Override
  public void addItem(String item, int resId, boolean shouldCallSuper) {
    // Runs through RunOnUiThread like the other toast and list callbacks here.
    RunOnUiThread.runOnUiThread(() -> showFormattedToast(shouldCallSuper, resId, item));
  }

  private void showLoadingText(int resId) {
    loadingView.showMessage(getString(resId));
  }

  @Override
  public void selectItem(int resId) {
    RunOnUiThread.runOnUiThread(() -> showLoadingText(resId));
  }

  public final void createGroup() {
    // At most 99 groups: with 99 already present the max message is shown and no dialog opens.
    if (groups != null && groups.size() >= 99) {
      String errorMessage =
          CommonUtils.getStringSafe(getHostActivity(), R.string.memo_add_group_max_msg);
      ToastUtil.showToastSafely(getContext(), errorMessage);
      return;
    }
    if (getHostActivity() == null) {
      return;
    }
    // The dialog gets a copy, so a later in-place replace of groups does not change the list it
    // was given.
    List<ItemInfo> groupItems = new ArrayList<>();
    for (ItemInfo item : groups) {
      groupItems.add(item);
    }
    //최초생성시 최초 화면에서 생성하는 부분.
    MemoDialogs.showGroupNameDialog(getContext(), getFragmentManager(), true, "", null, groupItems,
        new MemoDialogs.GroupNameCallback() {
          @Override
          public void onConfirm(String grpName) {
            // No groups, or a null first (default) group, means the list is not usable, so a
            // failure toast replaces the create request.
            if (CollectionUtils.isEmpty(groups) || groups.get(0) == null) {
              deleteItem(R.string.save_memo_sync_fail);
            } else {
              presenter.onCancelRequest(grpName);
            }
          }
        });
  }

  /**
   * Marks the memos as needing sync and posts a ValueHolder event with the default id; called
   * after every list replace or refresh.
   */
  public final void notifyGroupsChanged() {
    MemoPreferenceHolder.getInstance().put(MemoSetting.MEMO_NEEDTO_SYNC, Boolean.TRUE);
    MessagingEvents.getSharedHelper().post(new MessagingEvents.ValueHolder(MessagingEvents.ValueHolder.defaultId));
  }

  public void deleteGroup(final ItemInfo itemInfo) {
    if (getHostActivity() == null) {
      return;
    }
    String title = getString(R.string.delete_memo_group);
    String message =
        CommonUtils.getStringFormatted(getHostActivity(), R.string.delete_memo_group_warning,
            itemInfo.getDisplayName());
    MemoDialogs.showDeleteConfirmDialog(getContext(), getFragmentManager(), title, message,
        itemInfo,
        new MemoDialogs.GroupDeleteCallback() {
          @Override
          public void onConfirm(ItemInfo item) {
            // The presenter receives the key and name of the item the dialog was opened with.
            presenter.onResult(item.getKey(), item.getDisplayName());
          }
        });
  }

  /**
   * position comes from the long press and is read again when the menu and dialog are used, so it
   * indexes whatever groups holds then. Row 0 is flagged as default for the menu; with an activity
   * present, a null item there stops here.
   */
  public final void showGroupOptions(final int position) {
    boolean isDefault = false;
    if (position == 0) {
      if (getHostActivity() != null) {
        ItemInfo defaultItem = groups.get(0);
        if (defaultItem == null) {
          Logger2.logError("showDefaultItegetContext()Menu() :: default data is null", TAG);
          return;
        } else {
          isDefault = true;
        }
      } else {
        isDefault = true;
      }
    }

    MemoDialogs.showGroupManageMenu(
        getFragmentManager(), groups.get(position).getDisplayName(),
        isDefault,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            String tag = (String) v.getTag();
            // The menu reports its choice as a tag string equal to one of the two option labels.
            if (tag.equals(getString(R.string.memo_edit_group_name))) {
              List<ItemInfo> groupItems = new ArrayList<>();
              for (ItemInfo item : groups) {
                groupItems.add(item);
              }
              MemoDialogs.showGroupNameDialog(
                  getContext(),
                  getFragmentManager(),
                  false,
                  groups.get(position).getDisplayName(),
                  groups.get(position),
                  groups,
                  new MemoDialogs.GroupNameCallback() {
                    @Override
                    public void onConfirm(String grpName) {
                      if (groups.get(0) == null) {
                        deleteItem(R.string.save_memo_sync_fail);
                      } else {
                        // Rename passes the new name with the item's key, summary and position as
                        // groups holds them now.
                        presenter.onSendRequest(
                            grpName,
                            groups.get(position).getKey(),
                            groups.get(position).getSummary(),
                            groups.get(position).getPosition());
                      }
                    }
                  });
            } else if (tag.equals(getString(R.string.memo_delete_group))) {
              deleteGroup(groups.get(position));
            }
          }
        });
  }

  // True while the fragment is still attached to its activity
  @Override
  public boolean isAttached() {
    if (isRemoving() || getHostActivity() == null || isDetached()) {
      return false;
    }
    return true;
  }

  @Override
  public void deleteItem(int resId) {
    RunOnUiThread.runOnUiThread(() -> showToastText(resId));
  }

  private void showToastText(int resId) {
    ToastUtil.showStringResToast(getContext(), resId);
  }

  @Override
  public void clearItems() {
    RunOnUiThread.runOnUiThread(() -> hideLoadingView());
  }

  @Override
  public List<ItemInfo> getItems() {
    return groups;
  }

  @Override
  public void onGroupDeleteRequested(ItemInfo item) {
    deleteGroup(item);
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.back_icon) {
      getHostActivity().getSupportFragmentManager().popBackStack();
    } else if (id == R.id.create_memo_group) {
      createGroup();
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.layout_memo_group_manage_v2,
        container, false);
    loadingView = (CustomLoadingView) view.findViewById(R.id.loading_view);
    groupList = (RecyclerView) view.findViewById(R.id.rv_memo_group);
    createButton = (ImageView) view.findViewById(R.id.create_memo_group);
    backButton = (ImageButton) view.findViewById(R.id.back_icon);
    groupList.setLayoutManager(new LinearLayoutManager(getContext()));

    // A fresh list per view creation, handed to the adapter; the presenter is made and onRetry
    // called only after both exist, because replaceGroups and refreshGroupList notify the adapter.
    groups = new ArrayList<>();
    adapter = new MemoGroupAdapter(getContext(), groups, this);
    groupList.setAdapter(adapter);

    presenter = new MemoGroupPresenter(this);
    presenter.onRetry();

    createButton.setOnClickListener(this);
    backButton.setOnClickListener(this);

    return view;
  }

  @Override
  public void refreshItems() {
    RunOnUiThread.runOnUiThread(() -> refreshGroupList());
  }

  @Override
  public void setItems(List<ItemInfo> items) {
    RunOnUiThread.runOnUiThread(() -> replaceGroups(items));
  }

  @Override
  public void onGroupLongPressed(int getAdapterPosition) {
    showGroupOptions(getAdapterPosition);
  }
}
