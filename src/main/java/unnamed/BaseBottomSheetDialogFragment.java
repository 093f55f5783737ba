package unnamed;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Base of the app's bottom-sheet dialogs (invitation policy, approver search, on-boarding menu,
 * progress). getHostContext is the hosting activity, null once the dialog is detached, so
 * subclasses use it as their "still showing" check.
 */
public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    public Context getHostContext() {
        return getActivity();
    }
}
