/*
 * Builds two bottom-sheet dialogs: a list of reject messages and a free-text status editor. In the
 * list, an item whose getPages() is 1 shows as a plain text row, and tapping it picks its title.
 * Any other item shows as an action row, and tapping it leads to onCancel. In the editor, send is
 * enabled only for text that is not all whitespace, and the whole custom view goes to the caller's
 * click listener.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class RejectMessageDialogs {

    /**
     * Character limit on the status editor's input, applied through a LengthFilter.
     */
    private static int maxLength = 50;

    /**
     * Every tap dismisses the dialog first, before the listener hears anything, whichever kind of
     * row was tapped.
     */
    private static void onRejectItemClick(final MessageBottomSheetDialog dialog,
                                          final ArrayList<PageInfo2> items,
                                          final RejectSelectionListener listener,
                                          RecyclerView view, int position,
                                          View v) {
        dialog.dismiss();

        // For example, an item with pages 1 and title "Busy" calls onSelected("Busy"), while an
        // item with pages 2 calls onCancel().
        if (items.get(position).getPages() == 1) {
            listener.onSelected(items.get(position).getTitle());
        } else {
            listener.onCancel();
        }
    }

    /**
     * The view type uses the same pages test as the click handler, so each row's look matches what
     * tapping it does: type 1 is a text row, type 2 an action row.
     */
    private static class RejectMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final String TAG = "gv5$d";

        Context context;
        ArrayList<PageInfo2> items;

        public RejectMessageAdapter(Context context, ArrayList<PageInfo2> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            // A null list counts as having no rows.
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (items.get(position).getPages() == 1)
                return 1;
            else
                return 2;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // Every view type other than 1 gets the action-row layout.
            if (viewType == 1) {
                return new TextViewHolder(inflater.inflate(R.layout.layout_dialog_list_recycler_only_text, parent, false));
            } else {
                return new ActionViewHolder(inflater.inflate(R.layout.sample_dialog_list_row, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Logger2.logDebug("onBindViewHolder() "+position, TAG);
            // Binding goes by holder class, not view type. Both give the same result because only
            // type 1 creates a TextViewHolder.
            if (holder instanceof TextViewHolder) {
                ((TextViewHolder) holder).bindText(items.get(position));
            } else {
                ((ActionViewHolder) holder).bindAction();
            }
        }

        private class TextViewHolder extends RecyclerView.ViewHolder {

            TextView text;

            public TextViewHolder(final View view) {
                super(view);
                text = view.findViewById(R.id.layout_dialog_list_recycler_only_text_text);
            }

            void bindText(PageInfo2 item) {
                text.setText(item.getTitle());
            }

        }

        private class ActionViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;

            public ActionViewHolder(final View view) {
                super(view);
                icon = view.findViewById(R.id.sample_dialog_item_icon);
                title = view.findViewById(R.id.sample_dialog_item_title);
            }

            /**
             * The action row always shows the same edit icon and new-reject-message label,
             * whatever the item holds.
             */
            void bindAction() {
                icon.setImageDrawable(context.getDrawable(com.lansabex.docviewer.R.drawable.ic_icn_menu_list_edit));
                title.setText(context.getString(R.string.new_reject_msg));
            }
        }
    }

    /**
     * onSelected gets the tapped text row's title; onCancel is called for any other row.
     */
    public interface RejectSelectionListener {
        public void onSelected(String message);

        public void onCancel();
    }


    /**
     * The same items list feeds both the adapter and the click handler, so a tapped position
     * indexes the same entry in both.
     */
    public static void showRejectMessageDialog(final FragmentManager fragmentManager,
                                               final Context context,
                                               final ArrayList<PageInfo2> items,
                                               final RejectSelectionListener listener) {
        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        dialog.setTitleResId(R.string.send_a_reject_msg);
        dialog.setAdapter(new RejectMessageAdapter(context, items));
        // The lambda only forwards the tapped RecyclerView, position and view, along with the
        // captured dialog, items and listener.
        dialog.setContentItem((recyclerView, position, v) -> {
            onRejectItemClick(dialog, items, listener, recyclerView, position, v);
        });

        dialog.show(fragmentManager, "rejectMsg");
    }

    static public void showEditStatusDialog(FragmentManager fm, Context context, View.OnClickListener clickListener) {

        // Custom body with a button footer. The positive button starts disabled because the input
        // box starts empty.
        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.DISABLED);

        // The title string also serves as the fragment tag when the dialog is shown.
        String titleTxt = context.getString(R.string.reject_messages_title);

        final View parentView = View.inflate(context, R.layout.layout_edit_status_dialog, null);

        final TextView duplicatedNameView = parentView.findViewById(R.id.status_edit_alert_duplicated_name);
        final TextView inputLimitTextView = parentView.findViewById(R.id.status_edit_alert_limit_text);
        final EditText inputBox = parentView.findViewById(R.id.status_edit_alert_input_box);
        final View inputBoxUnderLine = parentView.findViewById(R.id.status_edit_alert_input_underline);
        String okBtnTxt = context.getString(R.string.bubble_menu_send);

        // The LengthFilter cuts input longer than maxLength. Pasting 60 characters keeps the first
        // 50.
        inputBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // The limit text and the duplicate-name alert are hidden here and never shown again by
        // this method.
        inputLimitTextView.setVisibility(View.GONE);

        duplicatedNameView.setVisibility(View.GONE);

        dialog.setTitle(titleTxt);
        inputBox.setHint(context.getString(R.string.chat_enter_message_hint));
        inputBox.requestFocus();
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();

				// "" is disabled; "   " has length 3 but trims to empty, so it stays disabled; "
				// hi" turns the button blue.
				if (s.length() > 0) {
					if (!TextUtils.isEmpty(content.trim())) {
                        dialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.BLUE);
                    } else {
						dialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.DISABLED);
                    }
                } else {
                    dialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.DISABLED);
                }

                // The underline follows the raw length, so whitespace-only text still gets the
                // text-present colour even though send stays disabled.
                updateUnderlineColor(s);

            }

            private void updateUnderlineColor(Editable s) {
                if (s.length() == 0) { // 기본 언더라인 색
                    inputBoxUnderLine.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(),
                            com.lansabex.docviewer.R.color.color_a5a5a5));
                } else { // 텍스트가 있을경우 무조건 언더라인 색
                    inputBoxUnderLine.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(),
                            com.lansabex.docviewer.R.color.color_111111_EAEAEA));
                }
            }
        });

        dialog.setOkButton(okBtnTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The whole custom view is handed over, so the listener can find the input box
                // inside it by id.
                clickListener.onClick(parentView);
                // This dialog is the DialogInterface parameter, not the outer dialog variable,
                // which the parameter hides.
                dialog.cancel();
            }
        });

        dialog.setLockScreenFlag(false);
        dialog.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The custom view must be attached before show so the body is displayed.
        dialog.setCustomView(parentView);
        dialog.show(fm, titleTxt);
    }
}
