/*
 * Forwards emoticon panel events to the held ChatInputView: selection shows a detail, emoticon
 * events append text, item events replace text, and cancel acts as a delete key. Two events build
 * a settings or add-emoticon fragment and pass it to the host Activity through ListActionCallback.
 */
package unnamed;

import android.app.Activity;

import com.lansabex.knox.main.emoticon.EmoticonDetailItem;

/**
 * Adapter implementing the EmoticonDetailCallback interface by delegating
 * the methods to the ChatInputView held by this adapter
 */
public class EmoticonDetailCallbackAdapter implements EmoticonSelectionView.EmoticonListener {

    public final ChatInputView delegate;

    public EmoticonDetailCallbackAdapter(ChatInputView delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onDetailSelected(EmoticonDetailItem item) {
        delegate.showEmoticonDetail(item);
    }

    @Override
    public void onEmoticonEvent(String src, int filterType) {
        delegate.appendText(src, filterType);
    }

    @Override
    public void onCancel() {
        delegate.onDeleteKey();
    }

    @Override
    public void onItemEvent(String src, int filterType) {
        delegate.replaceText(src, filterType);
    }

    @Override
    public void onOpenDialogA() {
        EmoticonSettingFragment fragment = new EmoticonSettingFragment();
        // The cast requires the input view's context to be an Activity. If that Activity does not
        // implement ListActionCallback, the fragment is built and then dropped without being
        // shown.
        Activity activity = (Activity) delegate.getContext();
        if (activity instanceof ListActionCallback)
            ((ListActionCallback) activity).onItemMoved(fragment);
    }

    @Override
    public void onOpenDialogB() {
        AddEmoticonFragment fragment = new AddEmoticonFragment();
        Activity activity = (Activity) delegate.getContext();
        if (activity instanceof ListActionCallback)
            ((ListActionCallback) activity).onItemMoved(fragment);
    }
}
