/*
 * Settings screen for workspace notifications showing a mention checkbox and three radio buttons.
 * onCreateView inflates the layout, looks up and wires the views in bindViews, fetches the policy
 * provider, then seeds the checkbox from the stored show-mentioned-me policy, so bindPreferences
 * must run after both bindViews and the provider lookup. Clicks on the checkbox's row toggle it,
 * and the back icon forwards to the host activity's back handling.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

public class WorkspaceSettingsFragment extends BaseToolbarFragment implements
    CheckBox.OnCheckedChangeListener, View.OnClickListener {

  public ViewGroup rootView;

  public CheckBox mentionMeCheckBox;
  public RadioButton allMessagesRadio, newMessageRadio;

  public LinearLayout checkBoxContainer;
  public RadioButton mentionedRadio;
  public ImageView backIcon;
  public TextView headerTitle;

  public TeamsPolicyProvider preferences;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    // Records the container's id, or -1 when inflated without a parent.
    this.containerId = viewGroup == null ? -1 : viewGroup.getId();
    // Inflated without attaching, since the fragment framework adds the returned view itself.
    rootView = (ViewGroup) inflater.inflate(R.layout.layout_workspace_settings, viewGroup, false);

    bindViews();
    preferences = TeamsPolicyProvider.getInstance();
    bindPreferences();

    return rootView;
  }

  public final void bindViews() {
    mentionMeCheckBox = (CheckBox) rootView.findViewById(R.id.mentionMeCB);

    allMessagesRadio = (RadioButton) rootView.findViewById(R.id.newAllMsgCB);
    newMessageRadio = (RadioButton) rootView.findViewById(R.id.newMsgCB);

    checkBoxContainer = (LinearLayout) rootView.findViewById(R.id.llCheckBox);
    mentionedRadio = (RadioButton) rootView.findViewById(R.id.metionedCB);

    // If the inflated layout lacks this id, findViewById returns null and the setText below
    // throws.
    headerTitle = (TextView) rootView.findViewById(com.lansabex.docviewer.R.id.header_title);
    headerTitle.setText(getString(R.string.settings_workspace));

    backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
    backIcon.setOnClickListener(this);

    checkBoxContainer.setOnClickListener(this);

    mentionMeCheckBox.setOnCheckedChangeListener(this);

    allMessagesRadio.setOnCheckedChangeListener(this);
    newMessageRadio.setOnCheckedChangeListener(this);
    mentionedRadio.setOnCheckedChangeListener(this);
  }

  public final void bindPreferences() {
    // The policy is unboxed from Boolean, so a null value throws NullPointerException; the
    // checked-change listener is already attached, so this also reaches onCheckedChanged.
    mentionMeCheckBox.setChecked((Boolean) preferences.getPolicy(PolicyKey.PREF_WS_SETTINGS_SHOW_MENTIONED_ME));
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.llCheckBox) {
      // Tapping anywhere on the row flips the checkbox, so the whole row works as its touch
      // target.
      mentionMeCheckBox.setChecked(!mentionMeCheckBox.isChecked());
    } else if (id == R.id.back_icon) {
      getHostActivity().onBackPressed();
    }
  }
}
