/*
 * Settings screen for quick replies. onCreateView inflates the binding and then runs setupViews,
 * which loads the option labels and the stored option index and wires the clicks. Tapping the
 * option row opens a bottom-sheet list. Picking an entry updates the label, saves the index, posts
 * message 20009 and closes the sheet. Tapping the list header swaps in the message list fragment,
 * and the empty view's button pops the back stack.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class QuickReplySettingFragment extends BaseToolbarFragment {
    public ListPanelBinding binding;
    public String[] sendingOptions;
    public int selectedOption = 0;

    /**
     * The chosen position is used both as the array index for the label and as the stored
     * preference value, so it must lie within sendingOptions.
     */
    private void onOptionSelected(MessageBottomSheetDialog sheetDialog, RecyclerView recyclerView, int position, View view) {
        selectedOption = position;
        binding.memberList.detailLabel.setText(sendingOptions[selectedOption]);
        PolicyManager.getInstance().putValue(PreferenceKey.QUICK_REPLY_SENDING_OPTION, selectedOption);
        MessageBus2.sendEmpty(20009);
        sheetDialog.dismiss();
    }

    private void onSendingOptionClicked(View view) {
        showSendingOptionDialog();
    }

    private void onMessageListClicked(View view) {
        replaceChildFragment(R.id.quick_reply_setting_fragment_container, new QuickReplyMsgListFragment());
    }

    private void onBackClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    public final void showSendingOptionDialog() {
        if (ClickGuard.tryPost()) return;
        // Without a host activity no dialog is shown.
        if (getHostActivity() == null) return;
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.RECYCLER,
                MessageBottomSheetDialog.FooterType.NONE);
        dialog.setTitleResId(R.string.sending_option);

        ChatFilterAdapter adapter = new ChatFilterAdapter(sendingOptions);
        // Preselects the currently stored option in the list.
        adapter.setSelectedPosition(selectedOption);
        dialog.setAdapter(adapter);

        // The lambda captures this dialog, so a selection can dismiss the sheet it came from.
        dialog.setContentItem((recyclerView, position, view) -> onOptionSelected(dialog, recyclerView, position, view));

        dialog.show(getChildFragmentManager(), getToolbarTitle());
    }

    public final void setupViews() {
        sendingOptions = getResources().getStringArray(R.array.setting_quick_reply_sending_option);
        // The stored value is cast to int and used directly as an index into sendingOptions, so a
        // stored value outside the array's range throws.
        selectedOption = (int)PolicyManager.getInstance().getValue(PreferenceKey.QUICK_REPLY_SENDING_OPTION);
        binding.memberList.divider.setVisibility(View.GONE);
        binding.memberList.titleLabel.setText(R.string.sending_option);
        binding.memberList.detailLabel.setMaxLines(2);
        binding.memberList.detailLabel.setText(sendingOptions[selectedOption]);
        binding.memberList.contentLayout.setOnClickListener(this::onSendingOptionClicked);

        binding.listHeader.labelView.setText(R.string.message_list);
        binding.listHeader.layoutRoot.setOnClickListener(this::onMessageListClicked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to View.NO_ID when there is no parent container.
        containerId = container != null ? container.getId() : View.NO_ID;
        // Inflate the layout for this fragment
        binding = (ListPanelBinding) DataBindingUtil.inflate(inflater, R.layout.layout_quick_reply_setting, container, false);
        binding.emptyView.titleView.setText(getString(R.string.quick_reply));
        binding.emptyView.button.setOnClickListener(this::onBackClicked);
        // setupViews reads binding, so it must run after the inflate above.
        setupViews();
        return binding.getRoot();
    }
}
