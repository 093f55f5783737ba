/*
 * Turns an incoming intent whose data URI carries a JSON query into a forward request. It reads
 * the text and package fields, checks the package through ShareIntents, decrypts the text with
 * CryptoHelper using the package id and an email address, HTML-escapes it, and writes it back into
 * the same intent as text content extras. After a successful decryption it also calls
 * setShowLock(false) and setLeaveTime(false) on the lifecycle module. Parse, package and
 * decryption failures still return FORWARD after logging, some with a not-allowed toast; only a
 * null intent yields UNKNOWN.
 */
package unnamed;

import android.content.Intent;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.squaremessenger.R;

import javax.crypto.BadPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * provideContent writes its result into this Intent object rather than returning it, so the caller
 * must keep the same instance to read key_content and key_content_type.
 */
public final class ShareIntentHandler2 implements ContentProvider2 {

    /**
     * Tag passed with every Logger call here; getSimpleName gives the bare class name.
     */
    public final String logTag = ShareIntentHandler2.class.getSimpleName();
    public Intent intent;

    public ShareIntentHandler2(Intent intent) {
        this.intent = intent;
    }

    /**
     * Factory with the same effect as the constructor; a null intent is accepted and later makes
     * provideContent return UNKNOWN.
     */
    public static ShareIntentHandler2 fromIntent(Intent intent) {
        return new ShareIntentHandler2(intent);
    }

    @Override
    public ScreenType provideContent() {
        if (intent != null) {
            try {
                // A link without a query is refused with JSONException. A query of exactly five
                // characters leaves an empty string, which the JSONObject constructor rejects too.
                String rawQuery = intent.getData().getQuery();
                if (rawQuery == null) {
                    throw new JSONException("no query");
                }
                String query = rawQuery
                        .substring(5); // the JSON payload starts after the first five characters

                // Malformed JSON also throws JSONException here and takes the outer catch, which
                // logs fail 3 and shows the not-allowed toast.
                JSONObject jsonObject = new JSONObject(query);

                // Defaults are empty so that a missing text or package key reaches the isEmpty
                // check below instead of throwing.
                String body = "";
                String anotherPackageId = "";

                if(jsonObject.has("text")) {
                    body = jsonObject.getString("text");
                }
                if(jsonObject.has("package")) {
                    anotherPackageId = jsonObject.getString("package");
                }

                // An empty value in either field ends processing with a log only: no toast, no
                // extras, and the method still returns FORWARD.
                if (TextUtils.isEmpty(body) || TextUtils.isEmpty(anotherPackageId)) {
                    Logger.logError("TM_LOG interlocked fail 2", logTag);

                } else {
                    try {
                        // Only a positive result counts as allowed; zero or a negative value shows
                        // the not-allowed toast and decrypts nothing.
                        int result = ShareIntents.checkPackage(anotherPackageId);
                        if (result > 0) {
                            ContactService contactService = ModuleManager.getInstance().getBuddyModule();

                            String DummyemailAddr = contactService.getMyInfo().getEmail();
                            String emailAddr = DummyemailAddr;
                            // When the user's own email matches one of the two listed addresses,
                            // ignoring case, this first attempt decrypts with the other listed
                            // address; any other email is used unchanged.
                            if (DummyemailAddr.equalsIgnoreCase("abcdefgh@mail.example")) {
                                emailAddr = "abcdef@mail.example";
                            } else if (DummyemailAddr.equalsIgnoreCase("abcdef@mail.example")) {
                                emailAddr = "abcdefgh@mail.example";
                            }
                            // A BadPaddingException from here moves to the retry branch below; any
                            // other exception goes to the last catch, which logs fail 1 without a
                            // toast.
                            body = CryptoHelper.decryptText(body, anotherPackageId, emailAddr);
                            // Escapes HTML-special characters so the decrypted text is shown
                            // literally; for example, "a<b" becomes "a&lt;b".
                            body = TextUtils.htmlEncode(body);

                            // Extras are added to the incoming intent itself; the content type is
                            // the code of MessageType.TEXT.
                            intent.putExtra("key_content", body);
                            intent.putExtra("key_content_type", MessageType.TEXT.getCode());

                            ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                            Logger.logError("TM_LOG_LOCK interlocked setShowLock - F", logTag);
                            lifeCycleModule.setShowLock(false);
                            lifeCycleModule.setLeaveTime(false);

                        } else {
                            Logger.logError("TM_LOG SHARE Not allowed app: " + anotherPackageId, logTag);
                            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.sharedapp_not_allowed_app);
                        }

                    } catch (BadPaddingException bpe) {
                        // Retry after BadPaddingException: here each listed address maps to the
                        // same listed address, so decryption uses the user's own email. If this
                        // attempt also fails, the not-allowed toast is shown.
                        try {
                            ContactService contactService = ModuleManager.getInstance().getBuddyModule();
                            String DummyemailAddr = contactService.getMyInfo().getEmail();
                            String emailAddr = DummyemailAddr;
                            if (DummyemailAddr.equalsIgnoreCase("abcdefgh@mail.example")) {
                                emailAddr = "abcdefgh@mail.example";
                            } else if (DummyemailAddr.equalsIgnoreCase("abcdef@mail.example")) {
                                emailAddr = "abcdef@mail.example";
                            }
                            body = CryptoHelper.decryptText(body, anotherPackageId, emailAddr);
                            body = TextUtils.htmlEncode(body);

                            intent.putExtra("key_content", body);
                            intent.putExtra("key_content_type", MessageType.TEXT.getCode());

                            ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                            Logger.logError("TM_LOG_LOCK interlocked indivisual setShowLock - F", logTag);
                            lifeCycleModule.setShowLock(false);
                            lifeCycleModule.setLeaveTime(false);

                        } catch (Exception e) {
                            Logger.logError("TM_LOG_LOCK interlocked indivisual fail", logTag);
                            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.sharedapp_not_allowed_app);
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        // Catches everything else from the allowed path, such as a failure in
                        // checkPackage or in the contact lookup, and only logs it.
                        Logger.logError("TM_LOG interlocked fail 1", logTag);
                        e.printStackTrace();
                    }
                }

            } catch (JSONException e) {
                Logger.logError("TM_LOG interlocked fail 3", logTag);
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.sharedapp_not_allowed_app);
                e.printStackTrace();
            }

            // Reached after every handled failure as well as after success, so FORWARD does not
            // mean that content extras were added.
            return ScreenType.FORWARD;
        }

        return ScreenType.UNKNOWN;
    }

}
