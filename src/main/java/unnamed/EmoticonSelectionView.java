/*
 * A panel that shows either an emoticon picker or an attachment menu in one inner container, and
 * passes picker clicks on to an EmoticonListener. The constructor wires the shortcut dispatcher
 * and the listener adapter to the same ChatInputView, then inflates the layout and shows the
 * picker. showView swaps the container's single child and builds each child view once, reusing it
 * afterwards. The attachment settings must be set before the first showView("attachMenu"), because
 * the menu is built from them at that moment.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lansabex.knox.main.emoticon.EmoticonDetailItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class EmoticonSelectionView extends FrameLayout implements EmoticonContainer.OnEmoticonClickListener {
    public static final String TAG = EmoticonSelectionView.class.getSimpleName();
    public FrameLayout container;
    public EmoticonContainer emoticonView;
    public ChatInsertMenuView attachMenuView;
    public View currentView;

    /**
     * Either "emoticon" or "attachMenu" once a view is shown, or null before then. showView uses
     * it to ignore repeated requests.
     */
    @Nullable
    public String currentType = null;

    public final ArrayList<ChatTrayItem> attachItems = new ArrayList<>();
    public boolean isSecure = false;
    public final IntFilter attachDataStore;
    public final EmoticonListener listener;

    public EmoticonSelectionView(@NonNull Context context, @NonNull ChatInputView editTextView) {
        super(context);
        attachDataStore = new ShortcutDispatcher(editTextView);
        listener = new EmoticonDetailCallbackAdapter(editTextView);
        // Called after both final fields are assigned, since initialize already builds and shows
        // the emoticon picker.
        this.initialize();
    }

    @Override
    public void onDeleteClick() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void onSettingClick() {
        if (listener != null) {
            listener.onOpenDialogA();
        }
    }

    @Override
    public void onDetailEmoticonClick(EmoticonDetailItem item) {
        if (listener != null) {
            listener.onDetailSelected(item);
        }
    }

    @Override
    public void onEmoticonClick(String keyword) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(StringUtils.forLog("onEmoticonClicked() " + keyword), TAG);
        }

        if (listener != null) {
            // The picker supplies only a keyword, so 0 is passed as the emoticon id.
            listener.onEmoticonEvent(keyword, 0);
        }
    }

    @Override
    public void onAnimatedEmoticonClick(String setId) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(StringUtils.forLog("onEmoticonClicked() " + setId), TAG);
        }

        if (listener != null) {
            // The set id is passed as onItemEvent's link argument, with 0 as the request id.
            listener.onItemEvent(setId, 0);
        }
    }

    @Override
    public void onAddClick() {
        if (listener != null) {
            listener.onOpenDialogB();
        }
    }

    public void showView(@NonNull String item) {
        // Asking for the type already shown returns at once, so the container is not rebuilt.
        if (!TextUtils.isEmpty(currentType) && currentType.equals(item)) {
            return;
        }

        if ("emoticon".equals(item)) {
            currentType = "emoticon";

            if (emoticonView == null) {
                emoticonView = new EmoticonContainer(this.getContext());
            }

            // Set on every switch, so the reused picker's clicks always come back to this view.
            emoticonView.setOnEmoticonClickListener(this);
            currentView = emoticonView;
        } else if ("attachMenu".equals(item)) {
            currentType = "attachMenu";

            if (attachMenuView == null) {
                // isSecure and the attachItems list object are handed over only here, when the
                // menu is first created. Later calls to setIsSecureForAttach don't reach a menu
                // that already exists.
                attachMenuView = new ChatInsertMenuView(this.getContext(), isSecure, attachItems, attachDataStore);
            }

            currentView = attachMenuView;
        }

        // The container holds one child at a time. For an unknown item, currentView is unchanged
        // and is removed and added back.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        container.addView(currentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public final void initialize() {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("EmoticonSelectionView.initialize()", TAG);
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view, and container must be found before showView runs.
        final View rootView = inflater.inflate(R.layout.layout_emoticon_selection_view, this, true);
        container = rootView.findViewById(R.id.fragment_container);

        this.showView("emoticon");
    }

    public void refreshAttachMenu() {
        if (attachMenuView != null) {
            attachMenuView.refresh();
        }
    }

    public void setAttachMenuList(@NonNull ArrayList<ChatTrayItem> items) {
        // Refills the same list object rather than replacing it, so the reference the menu
        // received at creation still points to it.
        attachItems.clear();
        attachItems.addAll(items);
    }

    public void setIsSecureForAttach(boolean isSecure) {
        this.isSecure = isSecure;
    }

    /**
     * Delete maps to onCancel, settings to onOpenDialogA and add to onOpenDialogB.
     */
    public interface EmoticonListener {
        void onDetailSelected(@Nullable EmoticonDetailItem emoticonDetailItem);

        void onEmoticonEvent(String keyword, int emoticonId);

        void onCancel();

        void onItemEvent(String linkUri, int requestId);

        void onOpenDialogA();

        void onOpenDialogB();
    }
}
