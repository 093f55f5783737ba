/*
 * Shows the company invite link and lets the user copy it, share it or go back. onCreateView binds
 * the views, sets this fragment as their click listener, and fills in the message with the company
 * name and the URL, both read from BuddyManager preference values. onClick ignores taps caught by
 * the click guard and reads the link back from urlView, so copy and share use whatever the view
 * currently shows.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

public class InviteMemberLinkFragment extends BaseFragment2 implements View.OnClickListener {

    /**
     * Used as the log tag when copying or sharing fails.
     */
    public final String TAG = InviteMemberLinkFragment.class.getSimpleName();

    public TextView headerTitle, inviteMessageView, urlView;
    public ImageButton backButton;
    public Button copyButton, shareButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_setting_invite_member_link, container, false);

        headerTitle = view.findViewById(com.lansabex.docviewer.R.id.header_title);
        headerTitle.setText(getString(R.string.invite_member_link));

        backButton = view.findViewById(R.id.back_icon);
        backButton.setOnClickListener(this);

        copyButton = view.findViewById(R.id.link_copy);
        copyButton.setOnClickListener(this);

        shareButton = view.findViewById(R.id.link_share);
        shareButton.setOnClickListener(this);

        inviteMessageView = view.findViewById(R.id.invite_msg2);
        // The company name preference is formatted into the invite message string.
        String inviteMsg2 = getString(R.string.settings_invite_member_msg2, (String) BuddyManager.getInstance().getValue(PrefKey.PREF_COMPANY));
        inviteMessageView.setText(inviteMsg2);

        urlView = view.findViewById(R.id.invite_url);
        urlView.setText((String) BuddyManager.getInstance().getValue(PrefKey.PREF_COMP_INVITE_URL));

        return view;
    }

    @Override
    public void onClick(View view) {
        // When the click guard reports a recent click, the tap is dropped, so a double tap neither
        // copies nor shares twice.
        if (ClickGuard.tryPostDelayed(1000L)) {
            return;
        }

        String urlLink = urlView.getText().toString();

        switch (view.getId()) {
            case R.id.link_copy:
                try {
                    // The clipboard comes from the application context, and "urlLink" is the
                    // clip's label.
                    ClipboardManager clipboard = (ClipboardManager) CommonApplication.getAppContext().getSystemService
                            (Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("urlLink", urlLink);
                    clipboard.setPrimaryClip(clip);
                    Toast toast = Toast.makeText(CommonApplication.getAppContext(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT);
                    // The toast is placed at the bottom with a vertical offset of 400 pixels.
                    toast.setGravity(Gravity.BOTTOM, 0, 400);
                    toast.show();
                } catch (Exception e) {
                    Logger2.logInfo(e.getMessage(), TAG);
                }
                break;

            case R.id.link_share:
                try {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, urlLink);
                    intent.setType("text/plain");
                    // A null chooser title lets the system use its default title.
                    startActivity(Intent.createChooser(intent, null));
                } catch (Exception e) {
                    Logger2.logInfo(e.getMessage(), TAG);
                }
                break;

            case R.id.back_icon:
                handleBackPress();
                break;
        }
    }

}
