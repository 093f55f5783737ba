/*
 * Screen for editing a sub task's text. It reads the starting text from its arguments, places a
 * TextEntryWatcher in the frame layout and receives each edit through onTextChanged, which keeps
 * currentText and a byte counter up to date. Saving posts the text on MessageBus2 and pops the
 * fragment; closing first asks for confirmation in a bottom sheet dialog.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansabex.squaremessenger.R;

public class EditSubTaskFragment extends BaseFragment2 implements TextEntryWatcher.TextChangeListener, View.OnClickListener {

    public LayoutBindingBase binding;

    // Maximum length shown in the byte counter
    public int maxLength = 300;

    /**
     * Latest text reported by the watcher; null until the first onTextChanged call.
     */
    public String currentText;

    /**
     * Starting text from the arguments, also the fallback when nothing has been typed.
     */
    public String beforeText;

    public static EditSubTaskFragment newInstance(Bundle b) {
        EditSubTaskFragment _instance = new EditSubTaskFragment();
        _instance.setArguments(b);
        return _instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ((LayoutBindingBase) DataBindingUtil.inflate(inflater, R.layout.edit_sub_task_layout, container, false));
        return binding.getRoot();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }


    public final void setupViews() {
        binding.secondTextView.setOnClickListener(this);
        binding.imageView.setOnClickListener(this);
        // Arguments must be read before the watcher is built so that it starts with beforeText.
        readArguments();
        binding.thirdTextView.setText(R.string.add_sub_task);
        TextEntryWatcher etw = new TextEntryWatcher(getContext(), beforeText, this, false);
        binding.frameLayout.addView(etw);

    }

    public final void readArguments() {
        Bundle b = getArguments();
        if (b != null) {
            beforeText = b.getString("BEFORE_TEXT_SUB_TASK");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cross_icon:
                // A true result from the guard drops the tap.
                if (ClickGuard.tryPostDelayed(1000L)) {
                    return;
                }
                showLeaveDialog();
                break;
            case R.id.save_txt:
                if (ClickGuard.tryPostDelayed(1000L)) {
                    return;
                }
                // If no text was reported, the starting text is sent unchanged, so saving without
                // edits returns the original value.
                String saveText = currentText;
                if (TextUtils.isEmpty(currentText)) {
                    saveText = beforeText;
                }
                MessageBus2.sendWithObj(11012, saveText);
                getParentFragmentManager().popBackStack();
                break;
        }

    }


    public final void showLeaveDialog() {
        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(R.string.leave);
        dialog.setScrollable(false);
        dialog.setFooterResId(R.string.task_leave_message);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        // The check button confirms leaving; the positive button, labelled cancel, only closes the
        // dialog.
        dialog.setCheckButtonRes(R.string.leave, (dialogInt, i) -> onLeaveConfirmed(dialog, dialogInt, i));
        dialog.setPositiveButton(R.string.cancel, (dialogInt, i) -> dismissDialog(dialog, dialogInt, i));
        dialog.show(getParentFragmentManager(), "showLeaveConfirmPopup");
    }

    /**
     * Pops this fragment off the back stack, then closes the dialog.
     */
    private void onLeaveConfirmed(MessageBottomSheetDialog dialog, DialogInterface dialogInt, int i) {
        getParentFragmentManager().popBackStack();
        dialog.dismiss();
    }

    public static void dismissDialog(MessageBottomSheetDialog dialog, DialogInterface dialogInt, int i) {
        dialog.dismiss();
    }

    @Override
    public void onTextChanged(String text, String startText) {
        // An empty edit falls back to the starting text, so currentText is empty only when both
        // are empty.
        if (TextUtils.isEmpty(text)) {
            currentText = startText;
        } else {
            currentText = text;
        }

        if (!TextUtils.isEmpty(currentText)) {
            // The counter shows byte length in the platform's default charset, not character
            // count: "abc" shows "3/300", while under UTF-8 each character outside ASCII counts as
            // several bytes.
            binding.firstTextView.setText(
                    currentText.getBytes().length + "/" + maxLength);
        } else {
            binding.firstTextView.setText("");
        }
    }
}
