/*
 * Hands the current copy text to one approved calling app and then closes straight away. The
 * caller's package is compared with a name chosen by AppVariant, and only a match gets a result: a
 * JSON object with the current time and the CopyPasteEditText text, encrypted by CryptoHelper
 * using this app's package name and an address derived from the user's email. Any failure is
 * logged and leaves the result unset, and finish runs on every path.
 */
package com.lansabex.mysinglesquare.main.link;

import android.content.Intent;
import android.os.Bundle;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;

import java.security.InvalidKeyException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppVariant;
import unnamed.BuildFlavor;
import unnamed.CryptoHelper;
import unnamed.Logger2;
import unnamed.ModuleManager;

public class LinkOuterActivity extends AppCompatBaseActivity {
    public static final String TAG = "LinkOuterActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String pkgName = "com.lansabex.squaremail.ui";
        if (AppVariant.useMmsPackage) {
            pkgName = "com.lansabex.mms.ui";
        }

        // getCallingActivity is null unless the activity was started for a result, so a plain
        // launch returns nothing.
        if (getCallingActivity() != null && getCallingActivity().getPackageName().equals(pkgName)) {
            String copyText = CopyPasteEditText.getEditText();

            JSONObject json = new JSONObject();

            try {
                json.put("time", System.currentTimeMillis());

                json.put("copy", copyText);

                String myEmail = ModuleManager.getInstance().getBuddyModule().getMyInfo().getEmail();

                // A null email throws inside toCompanyEmail; the generic catch logs it and no
                // result is set.
                String encryptData = CryptoHelper.encryptText(json.toString(), "com.lansabex.mysinglesquare", toCompanyEmail(myEmail));

                Intent intent = new Intent();
                intent.putExtra("data", encryptData);
                intent.putExtra("appID", BuildFlavor.getVariantValue());
                setResult(RESULT_OK, intent);
            } catch (InvalidKeyException e) {
                Logger2.logError("InvalidKeyException", TAG);
            } catch (JSONException e) {
                Logger2.logError("JSONException " + e, TAG);
            } catch (Exception e) {
                Logger2.logError("Exception " + e, TAG);
            }
        }
        finish();
    }

    public final String toCompanyEmail(String email) {
        Logger2.logError("checkUserInfo()", TAG);
        String[] emails = email.split("@");
        if (emails.length > 1) {
            return emails[0] + "@corp.example";
        }
        return "";
    }
}
