/*
 * Binds a video preview layout with a caption editor to a VideoPreviewFragment and routes six
 * clickable views to fragment methods. The constructor maps the inflated views into a 19-slot
 * array, passes them to the base class, and makes one CallbackListener per clickable view, each
 * carrying an id from 1 to 6. executeBindings attaches those listeners on the first rebind. Each
 * click comes back through onClick, which looks up the view model current at that moment and calls
 * the matching method. mDirtyFlags, guarded by synchronizing on the binding, records what needs
 * rebinding between setViewModel, invalidateAll and executeBindings.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public class WorkspaceBinding extends BoundViewBase implements CallbackListener.ClickCallback {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that have no binding expression to slots 7 to 18 of the bindings array; slot 0
     * is the root, and slots 1 to 6 hold the six views that get click listeners.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    /**
     * Bit 0x1 marks a changed view model and bit 0x2 a full rebind; the -1 start value is replaced
     * with 0x2 by invalidateAll at the end of the constructor.
     */
    public long mDirtyFlags = -1L;
    public final RelativeLayout mRoot;
    public final View.OnClickListener mCallback5;
    public final View.OnClickListener mCallback3;
    public final View.OnClickListener mCallback6;
    public final View.OnClickListener mCallback4;
    public final View.OnClickListener mCallback2;
    public final View.OnClickListener mCallback1;

    static {
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar, 7);
        sViewsWithIds.put(com.lansabex.docviewer.R.id.toolbar_container, 8);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_category_title_view, 9);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.divider_buttons_layout, 10);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.buttons_layout, 11);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.preview_view, 12);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_caption_input_view, 13);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.rl_caption_close_view, 14);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.captionScroll, 15);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.progress_container, 16);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.progress_view, 17);
        sViewsWithIds.put(com.lansabex.docviewer.R.id.progress_text, 18);
    }

    public WorkspaceBinding(DataBindingComponent bindingComponent, View root) {
        // 19 is the slot count: the root, the six listener views and the twelve ids listed above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    public WorkspaceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.ScrollView) bindings[15]
                , (android.view.View) bindings[10]
                , (android.widget.ImageButton) bindings[3]
                , (android.widget.ImageView) bindings[4]
                , (android.widget.ImageView) bindings[12]
                , (android.widget.LinearLayout) bindings[16]
                , (android.widget.TextView) bindings[18]
                , (android.widget.ProgressBar) bindings[17]
                , (android.widget.RelativeLayout) bindings[14]
                , (android.widget.RelativeLayout) bindings[13]
                , (android.widget.ImageButton) bindings[2]
                , (androidx.appcompat.widget.Toolbar) bindings[7]
                , (android.widget.ImageButton) bindings[1]
                , (android.widget.TextView) bindings[9]
                , (android.widget.RelativeLayout) bindings[8]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[5]
        );
        this.addCaptionButton.setTag(null);
        this.captionResetImage.setTag(null);
        this.mRoot = (android.widget.RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        this.sendButton.setTag(null);
        this.backButton.setTag(null);
        this.captionPreviewText.setTag(null);
        this.captionDoneText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new CallbackListener(this, 5);
        mCallback3 = new CallbackListener(this, 3);
        mCallback6 = new CallbackListener(this, 6);
        mCallback4 = new CallbackListener(this, 4);
        mCallback2 = new CallbackListener(this, 2);
        mCallback1 = new CallbackListener(this, 1);
        // Schedules the first rebind, which is when the click listeners get attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending view-model bit is dropped; executeBindings
            // never acts on bit 0x1 alone, so nothing is lost.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The views need no update here, because the listeners read the field at click time; 34 is the
     * same variable id that setVariable accepts.
     */
    public void setViewModel(VideoPreviewFragment ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    /**
     * No observable fields are bound, so field changes never trigger a rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Source ids map as follows: 1 is the back button to handleBackPress, 2 the send button to
     * submitPreviews, 3 the add-caption button to onAddCaptionClicked, 4 the caption reset image
     * to resetCaptionView, 5 the caption done text to saveCaptionText, and 6 the caption preview
     * text to openCaptionEditor.
     */
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        switch (sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                VideoPreviewFragment viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                // The field is copied into a local once, so a concurrent setViewModel cannot make
                // it null between the check and the call; a click before any view model is set
                // does nothing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.handleBackPress();
                }
                break;
            }
            case 2: {
                // viewModel
                VideoPreviewFragment viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.submitPreviews();
                }
                break;
            }
            case 3: {
                // viewModel
                VideoPreviewFragment viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onAddCaptionClicked();
                }
                break;
            }
            case 4: {
                // viewModel
                VideoPreviewFragment viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.resetCaptionView();
                }
                break;
            }
            case 5: {
                // viewModel
                VideoPreviewFragment viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.saveCaptionText();
                }
                break;
            }
            case 6: {
                // viewModel
                VideoPreviewFragment viewModel = this.viewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.openCaptionEditor();
                }
                break;
            }
            // Ids outside 1 to 6 are ignored.
            default:
                break;
        }
    }

    /**
     * Flags are copied and cleared under the lock, so changes made while binding trigger a later
     * pass instead of being lost.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }



        // Only the full-rebind bit attaches listeners; a view-model change alone clears the flags
        // without touching any view, e.g. a setViewModel after the first pass leaves dirtyFlags at
        // 0x1 and nothing runs.
        if ((dirtyFlags & 0x2L) != 0) {

            this.addCaptionButton.setOnClickListener(mCallback3);
            this.captionResetImage.setOnClickListener(mCallback4);
            this.sendButton.setOnClickListener(mCallback2);
            this.backButton.setOnClickListener(mCallback1);
            this.captionPreviewText.setOnClickListener(mCallback6);
            this.captionDoneText.setOnClickListener(mCallback5);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
    //end

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 34 is the view model; any other id returns false, and a value that is not a
        // VideoPreviewFragment throws ClassCastException.
        if (34 == variableId) {
            setViewModel((VideoPreviewFragment) variable);
            return true;
        }
        return false;
    }
}
