package unnamed;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.KeyEvent;
import android.view.ViewGroup;

/**
 * Content of a suggestion popup (MentionPopup): builds the popup's view, filters it by the query
 * that the popup's policy reads from the input, and reports the item the user picks.
 */
public abstract class MentionAdapter<T> {

    public interface SelectionListener<T> {
        void onItemSelected(T item);
    }

    /**
     * Size of the popup. width and height take ViewGroup.LayoutParams constants or pixels; a
     * height in pixels caps the content's own height, and the room above the anchor caps both.
     */
    public static class Params {
        public int width = ViewGroup.LayoutParams.MATCH_PARENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public final Context context;

    public MentionAdapter(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * Called each time the popup opens.
     */
    public abstract ViewGroup createContentView();

    public abstract void setItemSelectedListener(SelectionListener<T> listener);

    /**
     * The popup re-measures itself when the observer is told of a change.
     */
    public abstract void registerDataSetObserver(DataSetObserver observer);

    /**
     * Called with the text typed after the trigger, each time it changes while the popup is open.
     */
    public abstract void filter(CharSequence query);

    public Params createLayoutParams() {
        return new Params();
    }

    /**
     * True when the key was used by the popup.
     */
    public boolean onKeyEvent(KeyEvent keyEvent) {
        return false;
    }

    /**
     * Called after the popup has opened.
     */
    public void dispose() {
    }

    /**
     * Called after the popup has closed; the content view is not used again.
     */
    public void release() {
    }
}
