/*
 * Drives a slash-command suggestion popup on a text input. A SpanTrigger watches for '/', a
 * SlashCommandListModel supplies the items, and clicking an item swaps the typed span for the
 * item's bolded name and records it as the selected app. attachInput must run before showProgress.
 * The first showProgress builds the model and popup; later calls only push new parameters into the
 * model. Category filtering applies only while the input holds a single slash followed by the
 * selected app's name.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.lansabex.common.CommonApplication;

import java.util.ArrayList;
import java.util.List;

public class AppCommandHelper
        implements ComposerView, SlashCommandListModel.SlashCommandCallback, SlashCommandListView {

    /**
     * Created in attachInput and notified first on every showProgress call, so showProgress needs
     * attachInput to have run.
     */
    public StateListener appCommandPresenter;
    /**
     * Set when a popup item is clicked; isExactCommandTyped compares the typed text against its
     * name.
     */
    public MessageItem selectedApp = null;
    public EditText inputField;
    public View anchorView;
    /**
     * Typed as a MentionAdapter, but this class always casts it to SlashCommandListModel; it stays
     * null until the first showProgress.
     */
    public MentionAdapter<MessageItem> dataSource;
    public SpanEditor commandSpan;
    public MentionPopup<MessageItem> suggestionHandler;
    /**
     * Becomes true on a popup click and is what hasSelection reports; nothing here resets it to
     * false.
     */
    public boolean enabled = false;
    public Context context;

    public AppCommandHelper(Context context) {
        this.context = context;
    }

    /**
     * Stores the views the popup builder later reads, so this must come before the first
     * showProgress.
     */
    @Override
    public void attachInput(EditText inputField, View anchorView) {
        this.appCommandPresenter = new SlashCommandListPresenter(this);
        this.inputField = inputField;
        this.anchorView = anchorView;
    }

    @Override
    public void clearInput() {
        if (suggestionHandler != null) {
            suggestionHandler.dismiss();
        }
    }

    // Invoked by the span trigger's listener
    private void autoCompleteIfExact(Spannable spannable) {
        SlashCommandListModel adapter = (SlashCommandListModel) dataSource;
        List<MessageItem> filtered = adapter.getAdapterData();

        if (filtered.size() == 1) {
            MessageItem onlyItem = filtered.get(0);
            String inputText = spannable.toString().replace("/", "").trim();
            if (onlyItem.getItemType() == 0) {
                String itemName = onlyItem.getName();
                boolean equalsFold = inputText.equalsIgnoreCase(itemName);
                if (equalsFold) {
                    // Trigger selection as if the user picked it from the list
                    suggestionHandler.selectItem(this.inputField, onlyItem);
                    onCategorySelected(onlyItem.getCategoryId());
                }
            }
        }
    }

    /**
     * Resets the composer in four steps: dismiss the popup, empty the text, hide the keyboard
     * through the application's input method service, then drop the model's data.
     */
    @Override
    public void onHeaderClicked() {
        clearInput();

        if (this.inputField != null) {
            this.inputField.setText("");

            InputMethodManager imm = (InputMethodManager) CommonApplication.getInstance()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        if (this.dataSource != null) {
            ((SlashCommandListModel) this.dataSource).clearAdapterData();
        }
    }


    public final Context getContext() {
        return context;
    }

    @Override
    public void setSendEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * While loading, the '/' trigger is paused so typing does not open suggestions.
     */
    @Override
    public void setLoading(boolean enableLoading) {
        if (commandSpan != null) {
            ((SpanTrigger) commandSpan).setPaused(enableLoading);
        }
    }

    /**
     * The presenter is told of the state before the model is created or updated.
     */
    @Override
    public void showProgress(boolean isLoading,
                             long accountId,
                             long conversationPushId,
                             String text) {

        this.appCommandPresenter.onStateChanged(isLoading, accountId);

        setAppList(isLoading, accountId, conversationPushId, text);
    }

    @Override
    public MessageItem getSelectedItem() {
        return selectedApp;
    }

    /**
     * The first list becomes the displayed app list and the second the full item set; both are
     * ignored until the model exists.
     */
    @Override
    public void updateLists(ArrayList<MessageItem> categories,
                            ArrayList<MessageItem> categoryItems) {
        if (dataSource != null) {
            ((SlashCommandListModel) dataSource).updateAppListOnUi(categories);
            ((SlashCommandListModel) dataSource).setAllItems(categoryItems);
        }
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
    }

    @Override
    public ArrayList<MessageItem> getSelectedItems() {
        return ((SlashCommandListModel) dataSource).getAppList();
    }

    /**
     * Valid only when the first word after the leading slash names an app and the second word
     * names a category item, both matched case-insensitively after trimming.
     */
    @Override
    public boolean containsItem(String text) {
        text = text.trim();
        String appCommand = text.replaceFirst("/", "").trim();

        String[] parms;
        String app = "";
        String category = "";

        boolean isValid = false;

        // The limit of 3 parts means that for "/weather today now" the app is "weather", the
        // category is "today", and "now" lands in parms[2] and is never read.
        if ((parms = appCommand.split("\\s+", 3)) != null) {
            if (parms.length >= 1) {
                app = parms[0];
            }
            if (parms.length >= 2) {
                category = parms[1];
            }
        }

        List<MessageItem> appList = ((SlashCommandListModel) dataSource).getAppList();
        for (MessageItem msgItem : appList) {
            if (app.trim().equalsIgnoreCase(msgItem.getName().trim())) {
                List<MessageItem> categoryList = ((SlashCommandListModel) dataSource).getCategoryItems();
                for (MessageItem item : categoryList) {
                    if (category.trim().equalsIgnoreCase(item.getName().trim())) {
                        isValid = true;
                        break;
                    }
                }
            }

            if (isValid == true) {
                break;
            }
        }

        return isValid;
    }

    @Override
    public boolean hasSelection() {
        return enabled;
    }

    @Override
    public void onCategorySelected(int type) {
        submitSelection(type);
    }

    @Override
    public void setHint(CharSequence hintText) {
        if (this.dataSource != null) {
            ((SlashCommandListModel) this.dataSource).setSearchText(hintText);
        }
    }

    /**
     * The first call creates the model and then builds the popup, which takes the model as its
     * adapter, so that order must hold. Later calls only log an empty app list and forward the new
     * parameters.
     */
    public final void setAppList(boolean isLoading,
                                 long accountId,
                                 long pushId,
                                 String text) {

        if (this.dataSource == null) {
            this.dataSource = new SlashCommandListModel(getContext(),
                    isLoading,
                    accountId,
                    pushId,
                    text);
            setupSpanAndSuggestions();
            ((SlashCommandListModel) this.dataSource).setCallback(this);
        } else {
            ArrayList<MessageItem> list = ((SlashCommandListModel) this.dataSource).getAppList();
            if (list == null || list.isEmpty()) {
                Log.e("AppCommand", "AppList is Empty");
            }

            updateAppList(isLoading, accountId, pushId, text);
        }
    }

    public void setSelectedApp(MessageItem slashItem) {
        this.selectedApp = slashItem;
    }

    /**
     * Needs exactly one '/' and exactly one piece after it; "hi /weather" splits into ["hi ",
     * "weather"] and matches. "weather/" splits into one piece, because trailing empty strings are
     * dropped, and fails.
     */
    public final boolean isExactCommandTyped() {
        if (selectedApp != null && selectedApp.getItemType() == 0) {
            String inputText = inputField.getText().toString();
            if (inputText.contains("/") && inputText.indexOf('/') == inputText.lastIndexOf('/')) {
                String[] split = inputText.split("/");
                // exactly one command after the single slash
                if (split.length == 2) {
                    if (split[1].trim().equalsIgnoreCase(selectedApp.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * When the typed text is not exactly the selected command, the category filter is cleared
     * rather than applied.
     */
    public final void submitSelection(int type) {
        if (!isExactCommandTyped()) {
            // Not an exact command: reset the category filter
            if (dataSource != null) {
                ((SlashCommandListModel) dataSource).clearCategoryFilter();
            }
            return;
        }
        if (dataSource != null) {
            ((SlashCommandListModel) dataSource).filterByCategory(type);
        }
    }

    /**
     * Requires inputField, anchorView and dataSource to be set, since the popup builder reads all
     * three.
     */
    public final void setupSpanAndSuggestions() {
        this.commandSpan = new SpanTrigger('/');
        MentionSuggestionCallback<MessageItem> callback = new MentionSuggestionCallback<MessageItem>() {
            @Override
            public boolean onItemClicked(Editable editable, MessageItem item) {
                int spanRange[] = SpanTrigger.findSpanRange(editable);
                // With no '/' span in the text, the click is reported as not consumed.
                if (spanRange == null) {
                    return false;
                }

                int startIndex = spanRange[0];
                int endIndex = spanRange[1];

                String replacement;
                // Type-0 items get a trailing space after the name; other items are inserted bare.
                if (item.getItemType() == 0) {
                    replacement = item.getName() + " ";
                } else {
                    replacement = item.getName();
                }
                // Replace span text with the clicked item name
                editable.replace(startIndex, endIndex, replacement);

                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                // The bold covers the whole replacement, including any trailing space;
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge unbolded.
                editable.setSpan(boldSpan, startIndex, startIndex + replacement.length(), Editable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setSendEnabled(true);
                setSelectedApp(item);
                return true;
            }

            @Override
            public void onVisibilityChanged(boolean visible) {

            }
        };

        suggestionHandler = MentionPopup.<MessageItem>forInput(this.inputField)
                .elevation(0F)
                .anchor(this.anchorView)
                .policy(this.commandSpan)
                .adapter(dataSource)
                .callback(callback)
                .build();

        ((SpanTrigger) commandSpan).setListener((spannable) -> {
            // Each change the trigger reports is checked for an exact single match.
            autoCompleteIfExact(spannable);
        });
    }

    /**
     * Does nothing before the model exists, because setAppList creates it on the first call
     * instead.
     */
    public void updateAppList(boolean isLoading, long accountId, long pushId, String text) {
        if (this.dataSource != null) {
            ((SlashCommandListModel) this.dataSource).updateParams(accountId, pushId, text);
        }
    }
}
