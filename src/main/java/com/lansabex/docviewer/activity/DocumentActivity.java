/*
 * Hosts one full-screen document fragment, sets window security from the launching intent, and
 * shows an error dialog when a matching event arrives. onCreate registers for events, applies
 * window flags, stores the content id and adds the fragment with the intent's extras.
 * handleUiEvent compares each event's arg1 with that stored id. onDestroy unregisters the
 * receiver.
 */
package com.lansabex.docviewer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lansabex.docviewer.R;
import com.lansabex.docviewer.util.DocEventHandler;
import com.lansabex.docviewer.view.DocViewerErrorDialog;

import java.util.Arrays;

public class DocumentActivity extends AppCompatActivity implements DocEventHandler.Callback {

    // 70091: event asking to show the load failure dialog
    private final DocEventHandler.EventFilter mEventFilter =
            new DocEventHandler.EventFilter(Arrays.asList(70091));

    /**
     * Stays -1 until onCreate reads ARGUMENT_CONTENT_ID, which also defaults to -1 when the extra
     * is absent.
     */
    private int mContentId = -1;

    public static final String EXTRA_SECURE = "EXTRA_SECURE";

    @Override
    public void handleUiEvent(int eventId, Message message) {
        switch (eventId) {
            case 70091:
                // Only events whose arg1 equals this activity's content id open the dialog, so
                // failures for other content are ignored.
                if (mContentId == message.arg1) {
                    DocViewerErrorDialog dialog = new DocViewerErrorDialog();
                    // commitAllowingStateLoss lets the dialog be added even after the activity
                    // state is saved, where a plain commit would throw.
                    getSupportFragmentManager().beginTransaction().add(dialog, "ERROR").commitAllowingStateLoss();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before mContentId is read, so an event arriving that early is
        // compared against -1.
        DocEventHandler.registerReceiver(this, mEventFilter);
        Intent intent = getIntent();
        try {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The extra defaults to true, so screen capture is blocked unless the caller passes
            // false explicitly.
            if (intent.getBooleanExtra(EXTRA_SECURE, true)) {
                params.flags |= WindowManager.LayoutParams.FLAG_SECURE;
            } else {
                params.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;
            }
            getWindow().setAttributes(params);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } catch (Exception e) {
            // A failure here is only printed; the layout and fragment are still set up.
            e.printStackTrace();
        }
        setContentView(R.layout.activity_document);
        mContentId = intent.getIntExtra("ARGUMENT_CONTENT_ID", -1);
        Fragment fragment = new DocumentFragment();
        // All intent extras become the fragment's arguments, which is how DocumentFragment
        // receives its ARGUMENT_* keys.
        fragment.setArguments(intent.getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_fragment_fullscreen_area, fragment, "DocumentFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches this activity while it is being
        // torn down.
        DocEventHandler.unregisterReceiver(this);
        super.onDestroy();
    }
}
