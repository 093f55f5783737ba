/*
 * Lets the user pick external users or phone-book contacts to invite, searching a list and capping
 * the total at a maximum count, then hands the chosen list back to the parent fragment manager.
 * newInstance packs the starting list, the cap and the phone-book flag into the arguments.
 * onCreate builds the presenter and reads those arguments before onCreateView, which builds the
 * adapter and starts loading through loadContacts once READ_CONTACTS is granted. The three lists
 * are handed out by reference through the view getters, and showExternalUsers, showEmptyState and
 * dismissDialog post their work to the UI thread. Confirming returns invitedList under
 * "member_data_list" with the result key "bundle" and pops this fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.mysinglesquare.util.PermissionHelper;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.repo.phonebook.model.ExternalUserItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ExternalPhoneBookListFragment extends BaseFragment2 implements View.OnClickListener, ExternalUserListView {

    public static final String TAG = ExternalPhoneBookListFragment.class.getSimpleName();

    public ExternalUserListAdapter adapter;
    public ExternalPhoneBookPresenter presenter;
    public ArrayList<ExternalUserItem> selectedInvited;
    /**
     * Default cap. readArguments replaces it only when the invited-list key is present, which
     * newInstance always writes.
     */
    public int maxCount = 600;
    public int selectedCount = 0;
    /**
     * Boxed flag read from the arguments; loadContacts loads phone-book contacts when it is true
     * and external users when it is false.
     */
    public Boolean isPhoneBookType;
    public SearchBoxBinding binding;

    /**
     * Replaced as a whole each time showExternalUsers runs.
     */
    public final List<ExternalUserItem> selectedItems = new ArrayList<>();
    /**
     * Backing list of the adapter; updateSearchResultsView picks the empty state from its size.
     */
    public final List<ExternalUserItem> searchResults = new ArrayList<>();
    /**
     * Starts as the passed-in invited list, is checked against maxCount when selecting, and is the
     * list the confirm click returns.
     */
    public final List<ExternalUserItem> invitedList = new ArrayList<>();

    public static ExternalPhoneBookListFragment newInstance(final ArrayList<ExternalUserItem> invitedList, final int maxCount, boolean isPhoneBookType) {
        final ExternalPhoneBookListFragment fragment = new ExternalPhoneBookListFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("KEY_SELECTED_INVITED_LIST", invitedList);
        bundle.putInt("KEY_SELECTED_INVITED_MAX_CNT", maxCount);
        bundle.putBoolean("KEY_PHONE_BOOK_TYPE", isPhoneBookType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * While the search box has text, back clears the search and returns false instead of
     * delegating; with an empty box, back passes to the base fragment.
     */
    @Override
    public boolean handleBackPress() {
        if (binding.searchBox.getText().length() > 0) {
            clearSearch();

            return false;
        }

        return super.handleBackPress();
    }

    /**
     * Recounts through presenter.countSelectedItems on the UI thread, which also refreshes the
     * title and confirm control.
     */
    @Override
    public void dismissDialog() {
        RunOnUiThread.runOnUiThread(this::refreshSelectedCount);
    }

    public final void readArguments() {
        final Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey("KEY_SELECTED_INVITED_LIST")) {
                selectedInvited = bundle.getParcelableArrayList("KEY_SELECTED_INVITED_LIST");
                maxCount = bundle.getInt("KEY_SELECTED_INVITED_MAX_CNT", 600);
            }

            if (bundle.containsKey("KEY_PHONE_BOOK_TYPE")) {
                isPhoneBookType = bundle.getBoolean("KEY_PHONE_BOOK_TYPE", true);
            }
        }
    }

    @Override
    public boolean isActive() {
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public void showEmptyState() {
        RunOnUiThread.runOnUiThread(this::updateSearchResultsView);
    }

    @Override
    public List<ExternalUserItem> getSelectedExternalUsers() {
        return selectedItems;
    }

    @Override
    public List<ExternalUserItem> getFilteredExternalUsers() {
        return invitedList;
    }

    @Override
    public List<ExternalUserItem> getExternalUserList() {
        return searchResults;
    }

    @Override
    public void showExternalUsers(List<ExternalUserItem> users) {
        RunOnUiThread.runOnUiThread(() -> setSelectedItems(users));
    }

    /**
     * Request code 1002 marks the return from the app settings opened by openAppSettings. Loading
     * is retried only if READ_CONTACTS is now granted; otherwise nothing happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1002) {
            if (PermissionHelper.isPermissionGranted2(PermissionHelper.PermissionType.READ_CONTACTS)) {
                loadContacts(isPhoneBookType);
            }
        }
    }

    /**
     * Loads only when grantPermissionForFragment returns true. Request code 1000 ties any
     * permission prompt to onRequestPermissionsResult, which calls back here once the permission
     * is granted. Phone-book mode passes selectedItems to the presenter.
     */
    public final void loadContacts(boolean isPhoneTy) {

        if (PermissionHelper.grantPermissionForFragment(this, PermissionHelper.PermissionType.READ_CONTACTS, 1000)) {

            if (isPhoneTy) {
                presenter.loadPhoneBookContacts(selectedItems);
            } else {
                presenter.loadExternalUsers();
            }
        }
    }

    /**
     * With no results, the empty-state view shows the message with "%s" replaced by the trimmed
     * search text, so a search of "  kim " shows "kim".
     */
    public final void updateSearchResultsView() {
        adapter.notifyDataSetChanged();

        if (searchResults.size() > 0) {
            binding.includedBinding.getRoot().setVisibility(View.GONE);
            binding.resultList.setVisibility(View.VISIBLE);
        } else {
            binding.resultList.setVisibility(View.GONE);
            binding.includedBinding.getRoot().setVisibility(View.VISIBLE);

            binding.includedBinding.primaryTextView.setText(getString(R.string.no_search_result_for_keyword)
                    .replace("%s", binding.searchBox.getText().toString().trim()));
        }
    }

    /**
     * subtitleText serves as the confirm control: it is blue, enabled and clickable only while
     * selectedCount is above zero.
     */
    public final void updateConfirmButton() {

        if (selectedCount > 0) {
            binding.subtitleText.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()), R.color.color_2a82f0_559bf3));
            binding.subtitleText.setClickable(true);
            binding.subtitleText.setEnabled(true);
            binding.subtitleText.setOnClickListener(this);

        } else {
            binding.subtitleText.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_a5a5a5_797979));
            binding.subtitleText.setClickable(false);
            binding.subtitleText.setEnabled(false);
        }
    }

    /**
     * tv_Ok copies invitedList into a new list, so later changes to invitedList do not reach the
     * delivered bundle. tv_search_with_new_keyword empties the box and asks the presenter to start
     * over.
     */
    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.tv_Ok) {
            final ArrayList<ExternalUserItem> memberItems = new ArrayList<>(invitedList);
            final Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("member_data_list", memberItems);
            getParentFragmentManager().setFragmentResult("bundle", bundle);
            dismissFragment();
        } else if (view.getId() == R.id.imageViewCloseDialog) {
            Logger2.logWarning("close button click", TAG);
            dismissFragment();
        } else if (view.getId() == R.id.searchIcon) {
            search();
        } else if (view.getId() == R.id.tv_search_with_new_keyword) {
            binding.searchBox.setText("");
            presenter.startNewSearch();
        }
    }

    /**
     * The box and the adapter keyword are both emptied before the presenter resets, so the adapter
     * keyword matches the empty box.
     */
    public final void clearSearch() {
        binding.searchBox.setText("");
        adapter.setKeyword("");

        presenter.resetSearch();
    }

    /**
     * The adapter keyword is set before the presenter searches with the same text.
     */
    public final void search() {
        adapter.setKeyword(binding.searchBox.getText().toString());

        presenter.search(binding.searchBox.getText().toString());
    }

    /**
     * Toggles one item. Deselecting always goes through the presenter. Selecting is refused with a
     * toast when one more item would exceed maxCount, judged by the invitedList size: with
     * maxCount 600 and 600 invited, 601 > 600, so the toast names 600. The count is reread from
     * the presenter either way.
     */
    private void onItemSelected(final ExternalUserItem item, int pos) {

        if (item.isSelected()) {
            presenter.removeSelectedItem(item);
            adapter.notifyDataSetChanged();
        } else {
            if (invitedList.size() + 1 > maxCount) {
                String toastMessage = String.format(getString(R.string.it_exceeds_the_available_numbers), maxCount);
                ToastUtil.showToastSafely(getContext(),toastMessage);

            } else {
                presenter.addSelectedItem(item, pos);
                adapter.notifyDataSetChanged();
            }
        }

        selectedCount = presenter.getSelectedCount();
        updateTitle();
    }

    /**
     * The title shows the count only when it is above zero; the confirm control is then refreshed
     * so the two stay in step.
     */
    public final void updateTitle() {
        if (selectedCount > 0) {
            binding.titleText.setText(getString(R.string.title_phone_book_view_with_count, selectedCount));
        } else {
            binding.titleText.setText(getString(R.string.title_phone_book_view));
        }

        updateConfirmButton();
    }

    public final void refreshSelectedCount() {
        selectedCount = presenter.countSelectedItems();
        updateTitle();
    }

    /**
     * Relies on onCreate having set presenter and isPhoneBookType, because loadContacts runs here.
     * The adapter reads searchResults and reports taps to onItemSelected.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_external_phone_book_list, container, false);
        binding.includedBinding.secondaryTextView.setOnClickListener(this);

        adapter = new ExternalUserListAdapter(Objects.requireNonNull(getContext()), searchResults, this::onItemSelected);

        binding.resultList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        binding.resultList.setAdapter(adapter);

        binding.subtitleText.setOnClickListener(this);
        binding.clearButton.setOnClickListener(this);

        binding.searchBox.setMaxLength(50);
        binding.searchBox.setOnEditorActionListener(this::onSearchEditorAction);

        binding.searchBox.setClearButtonClickListener(this::onClearSearchClick);

        loadContacts(isPhoneBookType);

        return binding.getRoot();
    }

    /**
     * Order matters: the presenter is built and the arguments read before the invited list is
     * copied into invitedList, and before onCreateView loads contacts.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ExternalPhoneBookPresenter(this);
        readArguments();

        if (selectedInvited != null) {
            invitedList.addAll(selectedInvited);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void dismissFragment() {
        getParentFragmentManager().popBackStackImmediate();
    }

    private void setSelectedItems(List<ExternalUserItem> items) {
        selectedItems.clear();
        selectedItems.addAll(items);
    }

    /**
     * The permission counts as granted only if no result is PERMISSION_DENIED. For example,
     * [GRANTED, DENIED] shows the settings dialog, and an empty result array counts as granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1000) {
            boolean isGranted = true;

            for (int state : grantResults) {
                if (state == PackageManager.PERMISSION_DENIED) {
                    isGranted = false;
                    break;
                }
            }

            if (!isGranted) {
                showPermissionDialog();
            } else {
                loadContacts(isPhoneBookType);
            }
        }
    }

    /**
     * Any exception while building or showing the dialog, such as from a null context, is logged
     * and no dialog appears. Cancel only dismisses; the settings button goes to openAppSettings.
     */
    public final void showPermissionDialog() {
        try {
            final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dialog.setTitle(getString(R.string.invite_permission_title));
            dialog.setFooterText(HtmlTextFormatter.format(getString(R.string.invite_permission_content), ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_111111_EAEAEA)));
            dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
            dialog.setCheckButtonRes(R.string.go_to_settings, this::openAppSettings);
            dialog.setPositiveButton(R.string.btn_cancel, ExternalPhoneBookListFragment::dismissOnCancel);
            dialog.show(getParentFragmentManager(), TAG);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
        }
    }

    /**
     * Dismisses the dialog and opens the system details page for this app's package.
     */
    private void openAppSettings(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        final Uri uri = Uri.fromParts("package", AppVariant.getPackageName(), null);
        intent.setData(uri);
        // Started from this fragment with 1002, the code onActivityResult checks.
        startActivityForResult(intent, 1002);
    }

    public static void dismissOnCancel(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Consumes every IME search action. Input of at least 3 characters after trimming hides the
     * keyboard and searches; shorter input such as " ab " only shows a deduplicated toast. Other
     * actions return false and go on to default handling.
     */
    private boolean onSearchEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (binding.searchBox.getText().toString().trim().length() >= 3) {
                FragmentActivity activity = Objects.requireNonNull(getHostActivity());
                CommonUtils.hideKeyboardForFocus((Activity) activity);
                search();
            } else {
                ToastUtil.showResToastDedup(getContext(), R.string.minimum_char_error_msg);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hides the empty-state view first, because clearSearch does not touch it.
     */
    private void onClearSearchClick(View clearButton) {
        binding.includedBinding.getRoot().setVisibility(View.GONE);
        clearSearch();
    }
}
