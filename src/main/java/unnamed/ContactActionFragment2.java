/*
 * Fragment that acts on the contact held in its ResultViewModel: it places phone calls, opens an
 * email chooser and checks whether the contact is the signed-in user. A call first needs the
 * CALL_PHONE permission. If the FMC app is installed, launchFmc stores the number in
 * pendingNumber, sets fmcLoading and starts the FMC activity through fmcLauncher. onFmcResult then
 * clears the flag and dials the stored number. Without the FMC app the number is dialled at once.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.lifecycle.ViewModelProvider;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.util.PermissionHelper;
import com.lansabex.squaremessenger.R;

public class ContactActionFragment2 extends BaseFragment2 {
    public static final String TAG = ContactActionFragment2.class.getSimpleName();

    public ResultViewModel viewModel;
    public ActivityResultLauncher<Intent> fmcLauncher;

    /**
     * True from the FMC launch until its result arrives, so a second launch is refused while one
     * is in flight.
     */
    public boolean fmcLoading = false;
    /**
     * Number that onFmcResult dials once the FMC activity returns; it is set by launchFmc before
     * the launch.
     */
    public String pendingNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        viewModel = new ViewModelProvider(this).get(ResultViewModel.class);
        // The launcher is registered in onCreate because AndroidX requires registration before the
        // fragment reaches STARTED.
        fmcLauncher = registerForActivityResult(new StartActivityForResultContract(), result -> onFmcResult(result));
    }

    private void onFmcResult(ActivityResult result) {
        fmcLoading = false;
        Logger2.logWarning("ActivityResult - REQUEST_CODE_FMC : " + result.getResultCode(), TAG);
        // Every result code except RESULT_CANCELED, including custom codes, goes on to dial the
        // pending number.
        if (result.getResultCode() != Activity.RESULT_CANCELED) {
            ContactUtils.callContact(this, pendingNumber);
        }
    }

    public void callNumber(String phone) {
        // When the permission is not granted, this method does nothing further.
        if (PermissionHelper.grantPermission2(getHostActivity(),
                PermissionHelper.PermissionType.CALL_PHONE,
                2)) {
            if (ContactUtils.isFmcInstalled(CommonApplication.getAppContext())) {
                launchFmc(phone);
            } else {
                ContactUtils.callContact(this, phone);
            }
        }
    }

    public void sendEmail() {
        String email;
        // A null or empty email becomes "", so the chooser still opens, with no recipient filled
        // in.
        if (TextUtils.isEmpty(getCurrentItem().getEmail())) email = "";
        else email = getCurrentItem().getEmail();

        if (email != null) {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking for a handler first means a device with no mail app shows a toast instead
            // of failing in startActivity.
            if (ContactUtils.isIntentResolvable(CommonApplication.getAppContext(), intent)) {
                startActivity(Intent.createChooser(intent, getString(R.string.email_intent_chooser_title)));
            } else {
                ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.intent_no_proper_application_exist);
            }
        }
    }

    public boolean isMyProfile() {
        String myUserId = String.valueOf(ModuleManager.getInstance().getBuddyModule().getMyUserId());
        if (!TextUtils.isEmpty(myUserId) && getCurrentItem() != null) {
            // The comparison ignores case. The result is false when there is no current item.
            return myUserId.equalsIgnoreCase(getCurrentItem().getUserId());
        }

        return false;
    }

    public final void launchFmc(String phoneNumber) {
        Logger2.logError("requestToFMC ", TAG);
        // An empty number returns here, before pendingNumber or the loading flag are touched.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        // This is stored before the checks below, so a refused launch still replaces the number a
        // pending result will dial.
        pendingNumber = phoneNumber;

        Intent fmcIntent = ContactUtils.buildFmcRequestIntent(phoneNumber);
        // A null intent and a request already in flight both end in the same "already loading"
        // toast.
        if (fmcIntent != null && !fmcLoading) {
            fmcLoading = true;
            fmcLauncher.launch(fmcIntent);
            Logger2.logWarning("startActivity to FMC", TAG);
        } else {
            ToastUtil.showStringResToast(CommonApplication.getAppContext(), R.string.contact_fmc_already_loading);
        }
    }

    public ContactProfile getCurrentItem() {
        // This is null until the view model's results have been set.
        return viewModel.getResults().getValue();
    }
}
