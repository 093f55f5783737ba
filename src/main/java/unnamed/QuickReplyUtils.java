/*
 * Builds the quick reply bottom sheets: listing the stored messages, adding or editing one,
 * confirming a deletion and choosing from a fixed option list. Messages are kept in settings as
 * JSON string arrays, one for Korean and one for every other language. loadQuickReplyMessages
 * picks the array by the default language and parseMessageArray decodes it; saveQuickReplyMessages
 * writes both arrays back. Each show method builds a MessageBottomSheetDialog and attaches either
 * a custom view or a DelegatingAdapter of view holders. Button and row clicks are routed through
 * the static handlers, which dismiss the dialog and notify the caller's listener.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class QuickReplyUtils {

    /**
     * Row holder for one quick reply text, used by the list in showQuickReplySheet.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        public TextView message;

        public MessageViewHolder(View v) {
            super(v);
            message = (TextView)v.findViewById(R.id.tv_message);
        }

        public void bindMessage(String content) {
            message.setText(content);
        }
    }

    public static String getRejectMessage(View view) {
        // Reads the edit field of the add or edit layout and trims it, so the saved message has no
        // leading or trailing whitespace.
        return ((CopyPasteEditText) view.findViewById(R.id.et_reject_message)).getText().toString().trim();
    }

    public static View createEmptyView(Context context) {
        // Reuses the empty-state layout but hides its second title and its add button.
        View view = View.inflate(context, R.layout.layout_quick_reply_message_empty_view, null);
        view.findViewById(R.id.title2).setVisibility(View.GONE);
        view.findViewById(R.id.button_add_mesage).setVisibility(View.GONE);
        return view;
    }

    public static List<String> loadQuickReplyMessages() {
        // Every default language other than "ko" reads the English setting; for example, a French
        // locale also gets the English list.
        return parseMessageArray(Locale.getDefault().getLanguage().compareTo("ko") != 0
                ? (String) SettingsCategory.getInstance().get(SettingKey.SETTING_QUICK_REPLY_MESSAGE_EN)
                : (String) SettingsCategory.getInstance().get(SettingKey.SETTING_QUICK_REPLY_MESSAGE_KOR));
    }

    /**
     * Null or malformed JSON yields an empty list, because the JSONArray is built before any
     * element is added. Items that are not strings are converted by optString.
     */
    public static ArrayList<String> parseMessageArray(String json) {
        ArrayList<String> arr = new ArrayList<>();
        if (json != null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    arr.add(jsonArray.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr;
    }

    public static void applyLimitErrorStyle(View lineView, TextView errorView, TextView countView) {
        lineView.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color));
        errorView.setText(com.lansabex.squaremessenger.R.string.character_limit_exceeded);
        errorView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color));
        errorView.setVisibility(View.VISIBLE);
        countView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_edit_text_error_color));
    }

    public static void postLimitError(View lineView, TextView errorView, TextView countView, int maxLimit) {
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one, such as the UI thread. Posting also delays the restyle until the
        // current edit's afterTextChanged has run; otherwise that method would reset the colors
        // the restyle sets.
        new Handler().post(() -> applyLimitErrorStyle(lineView, errorView, countView));
    }

    public static void onSaveClicked(SaveListener listener, View customView, int mode, int index, DialogInterface dialog, int which) {
        // The listener gets the trimmed text before the dialog is dismissed; onDeleteClicked does
        // the opposite and dismisses first.
        listener.onSave(getRejectMessage(customView),mode, index);
        dialog.dismiss();
    }

    public static void dismissOnClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onDeleteClicked(DeleteListener listener, DialogInterface dialog, int which) {
        dialog.dismiss();
        listener.onDelete();
    }

    public static void dismissOnCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onStringOptionClicked(MessageBottomSheetDialog dialog, String[] options, View.OnClickListener listener, RecyclerView recyclerView, int position, View view) {
        dialog.dismiss();
        // The chosen label goes into the clicked view's tag, so the listener reads it with getTag.
        // The dialog is dismissed before the listener runs.
        String selectedValue = options[position].toString();
        view.setTag(selectedValue);
        listener.onClick(view);
    }

    public static void onListOptionClicked(List list, View.OnClickListener listener, MessageBottomSheetDialog dialog, RecyclerView recyclerView, int position, View view) {
        // The same tag hand-off as onStringOptionClicked, but here the dialog is dismissed only
        // after the listener returns.
        Object selectedValue = list.get(position);
        view.setTag(selectedValue);
        listener.onClick(view);
        dialog.dismiss();
    }

    /**
     * Receives the trimmed message together with the mode and index that were passed to
     * showAddEditDialog.
     */
    public interface SaveListener {
        void onSave(String message, int mode, int index);
    }

    public interface DeleteListener {
        void onDelete();
    }


    /**
     * Row holder for the option sheet, holding an icon and a label.
     */
    public static class PresenceOptionViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView statusView;

        public PresenceOptionViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.mobile_icon);
            statusView = itemView.findViewById(R.id.presence_status_mobile);
        }

        public static PresenceOptionViewHolder create(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.bottom_sheet_presence_option_item,parent ,false);
            return new PresenceOptionViewHolder(root);
        }
    }

    /**
     * Turns each list into a JSON array string and stores both under their settings keys, the
     * reverse of parseMessageArray. Both keys are rewritten on every call, so callers must pass
     * the full English and Korean lists.
     */
    public static void saveQuickReplyMessages(ArrayList<String> en, ArrayList<String> ko) {
        int i;
        JSONArray enArray = new JSONArray();
        for (i=0; i<en.size(); i++)
            enArray.put(en.get(i));
        JSONArray koArray = new JSONArray();
        for (i=0; i<ko.size(); i++)
            koArray.put(ko.get(i));
        SettingsCategory.getInstance().put(
                SettingKey.SETTING_QUICK_REPLY_MESSAGE_EN,enArray.toString());
        SettingsCategory.getInstance().put(
                SettingKey.SETTING_QUICK_REPLY_MESSAGE_KOR,koArray.toString());
    }


    /**
     * Mode 1 preloads initialMessage and uses the edit title; any other mode starts with an empty
     * field and the add title. replaceIndex is not used here and is handed back through
     * SaveListener when the positive button is pressed.
     */
    public static void showAddEditDialog(int mode, String initialMessage, int replaceIndex, FragmentManager fm, Context context, SaveListener listener) {
        MessageBottomSheetDialog replyAddDialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.CUSTOM,
                MessageBottomSheetDialog.FooterType.BUTTON
        );
        replyAddDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.DISABLED);
        String dialogTitle = context.getString(R.string.add_quick_reply_message);
        View customView = View.inflate(context, R.layout.layout_add_reject_message, null);
        TextView countView = customView.findViewById(R.id.count);
        TextView errorView = customView.findViewById(R.id.error_text_view);
        View lineView = customView.findViewById(R.id.underline);
        CopyPasteEditText editTextView = customView.findViewById(R.id.et_reject_message);
        // This first filter array is replaced by the setFilters call further down, which keeps the
        // same 250 cap and adds the reporting filter.
        editTextView.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(250)});
        if (mode == 1) { // edit
            editTextView.setText(initialMessage);
            // Moves the cursor to the end of the preloaded text and shows its length in the
            // counter; for example, a 12-character message shows "12/250". initialMessage must not
            // be null in this mode.
            editTextView.setSelection(initialMessage.length());
            countView.setText("" + initialMessage.length() + "/250");
            dialogTitle = context.getString(R.string.edit_quick_reply_message);
        } else {  // add
            countView.setText( "" + 0 +  "/250");
        }
        // One listener is shared by the field's max-length callback and by InputLengthFilter, so
        // both paths post the same error styling.
        LengthFilterWithListener.LengthListener limitErrorStrategy = (maxLength) ->
                postLimitError(lineView, errorView, countView, maxLength);

        editTextView.setOnMaxLengthListener(limitErrorStrategy);
        editTextView.setMaxLength(250);
        // LengthFilter keeps at most 250 characters; for example, pasting 300 characters into an
        // empty field keeps the first 250.
        editTextView.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(250),
                new InputLengthFilter(context,250 ,limitErrorStrategy)});

        // Set to INVISIBLE rather than GONE, so the error line keeps its space and the layout does
        // not shift when it appears.
        errorView.setVisibility(View.INVISIBLE);
        replyAddDialog.setTitle(dialogTitle);
        // 입력창 텍스트 컬러 적용
        editTextView.setTextColor(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_111111_eaeaea));
        editTextView.requestFocus();
        editTextView.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                String message = s.toString();
                if (mode == 1) {
                    // In edit mode, text that is unchanged or only whitespace disables the
                    // positive button. In add mode, any text with a non-blank character enables
                    // it.
                    if (message.equals(initialMessage) ||  TextUtils.isEmpty(message.trim())) {
                        replyAddDialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.DISABLED);
                    } else {
                        replyAddDialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.BLUE);
                    }
                } else {
                    if (s.length() > 0 &&  !TextUtils.isEmpty(message.trim())) {
                        replyAddDialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.BLUE);
                    } else {
                        replyAddDialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, MessageBottomSheetDialog.ButtonColor.DISABLED);
                    }
                }
                // The filters cap the field at 250 characters, so this reset runs after every
                // edit. When the limit listener fires during the same edit, its posted restyle
                // runs after this reset and shows the error again.
                if (s.length() <= 250) {
                    lineView.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_cccccc));
                    countView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_cccccc));
                    errorView.setVisibility(View.INVISIBLE);
                }
                countView.setText( "" + s.length() +  "/250");
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        customView.setTag(new Bundle());
        // Only mode 0 gets the add label; every other mode, including 1, gets the edit label.
        String positiveStr = context.getString((mode == 0) ? R.string.dialog_add : R.string.edit);
        replyAddDialog.setOkButton(positiveStr,
                (DialogInterface dialog, int which) ->onSaveClicked(listener, customView, mode,replaceIndex, dialog, which));
        replyAddDialog.setLockScreenFlag(false);
        replyAddDialog.setNegativeButton(context.getString(R.string.cancel), (DialogInterface dialog, final int which) ->
                dismissOnClick(dialog, which));
        replyAddDialog.setCustomView(customView);
        replyAddDialog.show(fm, dialogTitle);
    }

    public static void showDeleteConfirm(FragmentManager fm, Context context, DeleteListener listener) {
        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.CUSTOM,
                MessageBottomSheetDialog.FooterType.BUTTON
        );
        // A red delete button dismisses the sheet first and then calls DeleteListener; cancel only
        // dismisses.
        bottomSheetDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
        String title = CommonUtils.getStringSafe(context, com.lansabex.squaremessenger.R.string.chat_room_message_delete_popup_title_message_delete);
        String text = CommonUtils.getStringSafe(context, com.lansabex.squaremessenger.R.string.chat_room_message_delete_popup_content_message_delete_2);
        bottomSheetDialog.setTitle(title);
        View customView = View.inflate(context, R.layout.bottom_sheet_remove_workspace_v2, null);
        ((TextView) customView.findViewById(R.id.textview_text)).setText(text);
        bottomSheetDialog.setOkButton(context.getString(R.string.delete), (DialogInterface dialog, int which) ->
                onDeleteClicked(listener, dialog, which));
        bottomSheetDialog.setScrollable(false);
        bottomSheetDialog.setNegativeButton(context.getString(R.string.cancel), (DialogInterface dialog, final int which) ->
                dismissOnCancel(dialog, which));
        bottomSheetDialog.setCustomView(customView);
        bottomSheetDialog.show(fm, title);
    }

    public static void showMessageListSheet(FragmentManager fm, String title, View.OnClickListener listener) {
        // Labels and icons come from two parallel resource arrays read at the same index. An icon
        // entry that is missing resolves to id 0.
        String[] options = CommonApplication.getAppContext().getResources().
                getStringArray(R.array.quick_message_list_bottom_sheet_option);
        TypedArray iconArray = CommonApplication.getAppContext().getResources().
                obtainTypedArray(R.array.quick_message_list_bottom_sheet_option_images);
        int[] iconIds = new int[options.length];
        for (int i = 0; i < iconIds.length; i++) {
            iconIds[i] = iconArray.getResourceId(i, 0);
        }
        // The TypedArray is recycled once its ids are copied into iconIds, so the adapter only
        // reads the int array.
        iconArray.recycle();

        MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER,
                MessageBottomSheetDialog.FooterType.NONE);

        // The adapter is sized by the number of labels and binds the label and icon for each
        // position.
        DelegatingAdapter adapter = new DelegatingAdapter(options.length,new DelegatingAdapter.ViewHolderDelegate() {

            @Override
            public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
                return QuickReplyUtils.PresenceOptionViewHolder.create(parent, viewType);
            }

            @Override
            public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
                QuickReplyUtils.PresenceOptionViewHolder item = (QuickReplyUtils.PresenceOptionViewHolder)holder;
                item.statusView.setText(options[position]);
                item.iconView.setImageResource(iconIds[position]);
            }
        });

        bottomSheetDialog.setAdapter(adapter);
        bottomSheetDialog.setTitleResId(R.string.message_list);
        bottomSheetDialog.setContentItem((RecyclerView recyclerView, int position, View view) ->
                onStringOptionClicked(bottomSheetDialog, options, listener, recyclerView, position, view));

        bottomSheetDialog.show(fm, title);
    }

    public static void showQuickReplySheet(Context context, FragmentManager fm, String title, View.OnClickListener listener) {
        List<String> messages = loadQuickReplyMessages();
        MessageBottomSheetDialog bottomSheetDialog;
        // With no saved messages, the sheet shows the empty-state view instead of a list and sets
        // no row click handler.
        if (messages.size() == 0) {
            bottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM,
                    MessageBottomSheetDialog.FooterType.NONE);
            View item_view = QuickReplyUtils.createEmptyView(context);
            bottomSheetDialog.setCustomView(item_view);
        } else {
            bottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER,
                    MessageBottomSheetDialog.FooterType.NONE);
            // Rows are bound from the list loaded when the sheet opens, so later changes to the
            // settings do not reach a sheet that is already showing.
            DelegatingAdapter adapter = new DelegatingAdapter(messages.size(),new DelegatingAdapter.ViewHolderDelegate() {
                @Override
                public RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType) {
                    View item_view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.layout_chat_workspace_select_quick_reply_item, parent, false);
                    return new QuickReplyUtils.MessageViewHolder(item_view);
                }

                @Override
                public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    QuickReplyUtils.MessageViewHolder item = (QuickReplyUtils.MessageViewHolder)holder;
                    item.bindMessage(messages.get(position));
                }
            });

            bottomSheetDialog.setAdapter(adapter);
            MessageBottomSheetDialog listDialog = bottomSheetDialog;
            bottomSheetDialog.setContentItem((RecyclerView recyclerView, int position, View view) ->
                    onListOptionClicked(messages, listener, listDialog, recyclerView, position,view ));
        }
        bottomSheetDialog.setTitle(title);
        bottomSheetDialog.show(fm, title);
    }
}
