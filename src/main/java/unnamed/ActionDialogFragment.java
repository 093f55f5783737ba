/*
 * Shows a full-screen dialog whose body is an ActionDialogViewTeams child fragment built from a
 * parcelable ActionDialog in the arguments, and whose OK button forwards the child's element
 * response as a slash-command action. onCreate sets the style, onCreateView inflates the layout
 * and caches the views, and onViewCreated reads the arguments, adds the child with the same Bundle
 * and wires the buttons. The OK handler reads actionDialogView, so it depends on onViewCreated
 * having created the child first.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lansabex.mysinglesquare.appmessage.component.ActionDialog;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.appmessage.view.ActionDialogViewTeams;

import org.json.JSONObject;

public class ActionDialogFragment extends BaseDialog {

    public TextView headerTextView;
    public ImageView okButton;
    public ImageView closeButton;
    public TextView titleTextView;
    public RelativeLayout buttonLayout;
    public ActionDialogViewTeams actionDialogView;

    /**
     * Used from the OK click listener; the field stays null unless onViewCreated found an
     * ActionDialog in the arguments.
     */
    public static ActionDialogViewTeams getActionDialogView(ActionDialogFragment fragment) {
        return fragment.actionDialogView;
    }

    public static void forwardElementResponse(ActionDialogFragment fragment, final JSONObject elementResponse) {
        fragment.sendSlashCommandAction(elementResponse);
    }

    /**
     * The Bundle must hold the parcelable under "key_app_message_action_dialog" for any content to
     * appear; without it onViewCreated leaves the dialog empty.
     */
    public static ActionDialogFragment newInstance(Bundle bundle) {
        ActionDialogFragment actionDialogFragment = new ActionDialogFragment();
        actionDialogFragment.setArguments(bundle);
        return actionDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so that the full-screen theme applies to
        // it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.base_singlepane_teams, container, false);
        headerTextView = root.findViewById(R.id.text_title_header);
        titleTextView = root.findViewById(R.id.textViewDialogFragementTitle);
        buttonLayout = root.findViewById(R.id.action_dialog_button_rl);
        okButton = root.findViewById(R.id.imageViewOKDialog);
        closeButton = root.findViewById(R.id.imageViewCloseDialog);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // getArguments() is dereferenced directly, so the fragment has to be created with
        // arguments, as newInstance does.
        if (getArguments().containsKey("key_app_message_action_dialog")) {
            final ActionDialog actionDialog = getArguments().getParcelable("key_app_message_action_dialog");
            if (actionDialog == null) {
                return;
            }

            titleTextView.setText(actionDialog.getTitleText());

            headerTextView.setVisibility(View.GONE);

            actionDialogView = new ActionDialogViewTeams();
            // The child gets the very same Bundle, including the action dialog key, so it can
            // build its own content from it.
            final Bundle bundle = getArguments();
            actionDialogView.setArguments(bundle);
            getChildFragmentManager().beginTransaction().add(R.id.fragment_controller, actionDialogView).commit();

            setupButtons(actionDialog);
        }
    }

    public final void sendSlashCommandAction(final JSONObject elementResponse) {
        ModuleRegistry.getInstance().getMessagingModule().postSlashCommandAction(null, 0, elementResponse);
    }

    public final void setupButtons(final ActionDialog actionDialog) {
        // When both texts are empty the OK button is hidden; the unconditional line after this
        // hides buttonLayout in every case anyway.
        if (TextUtils.isEmpty(actionDialog.getSubmitText()) && TextUtils.isEmpty(actionDialog.getDismissText())) {
            buttonLayout.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        }

        buttonLayout.setVisibility(View.GONE);

        // The OK button appears only for non-empty submit text. Its click dismisses first, then
        // reads the child's response; a null response sends nothing.
        if (!TextUtils.isEmpty(actionDialog.getSubmitText())) {
            okButton.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                    final JSONObject elementResponse = getActionDialogView(ActionDialogFragment.this).getElementResponse();
                    if (elementResponse != null) {
                        Logger2.w(elementResponse.toString(), ActionDialogFragment.class.getSimpleName());
                        forwardElementResponse(ActionDialogFragment.this, elementResponse);
                    }
                }
            });
        }

        // Close always dismisses without sending anything.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
