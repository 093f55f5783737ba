package com.lansabex.mysinglesquare.main.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.squaremessenger.R;

import ezvcard.Ezvcard;
import ezvcard.VCard;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.AttachmentFileUtils;
import unnamed.AttachmentUtils;
import unnamed.ConfigKey;
import unnamed.CommonUtils;
import unnamed.ConfigManager;
import unnamed.DesktopModeChecker;
import unnamed.Logger2;
import unnamed.MediaFileUtils;
import unnamed.MediaMessageHelper;
import unnamed.ModuleManager;
import unnamed.PolicyKey2;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.ProfileRestoreHelper;
import unnamed.TenantPolicyUtil;
import unnamed.ToastUtil;

public class OuterIntentCommonActivity extends AppCompatBaseActivity {
    /**
     * Looked up from ModuleManager in onCreate only while still null; a failed lookup is logged
     * and leaves it null without stopping creation.
     */
    public ILifeCycleModule lifeCycleModule;
    /**
     * Set in onCreate before any handler runs; when true, checkAndAddUri, handleSendImage and
     * handleSendFile accept a URI whatever its extension.
     */
    public boolean isTeamsExternalUser;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lifeCycleModule == null) {
            try {
                lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, tag);
                }
            }
        }
        try {
            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();
            Logger2.logError("[[[[[[[[[intent : " + intent.toString() + "]]]]]]]]]", tag);
            // The policy value is unboxed to boolean, so a null value throws here and reaches the
            // outer catch, which restarts the app.
            boolean isSetLock = (boolean) PolicyManager.getInstance().getValue(ConfigKey.LOCK_FORCE_SETTING);
            if (!isSetLock) {
                Logger2.logError("TM_LOG not set initial Lock.", tag);
                ToastUtil.showToast(CommonApplication.getAppContext(), R.string.try_again_after_completing_initial_lock_set);
                // The shared text is dropped and the same intent is redirected to the launcher,
                // with NEW_TASK added, so the user lands on the lock setup path without the
                // message.
                intent.removeExtra(Intent.EXTRA_TEXT);
                intent.setClass(this, LauncherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                return;
            }
            isTeamsExternalUser = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
            // Dispatch by MIME type: "text/plain" goes to the text handler, any "image/..." to the
            // image handler and anything else, for example "application/pdf", to the file handler.
            // The upload policy gates only the image and file branches.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                if ("text/plain".equals(type)) {
                    Logger2.logError("TM_LOG OuterCommon - ACTION_SEND : handleSendText", tag);
                    handleSendText(intent);
                } else if (type.startsWith("image/") == true) {
                    if (checkUploadPolicy()) {
                        // checkUploadPolicy has already toasted and finished, so returning here
                        // skips the finish below.
                        return;
                    }
                    Logger2.logError("TM_LOG OuterCommon - ACTION_SEND : handleSendImage", tag);
                    handleSendImage(intent);
                } else {
                    if (checkUploadPolicy()) {
                        return;
                    }
                    Logger2.logError("TM_LOG OuterCommon - ACTION_SEND : handleSendFile", tag);
                    handleSendFile(intent);
                }
                // The single-item handlers start the launcher or toast but do not finish
                // themselves, so this activity is closed here.
                finish();
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
                if (!type.startsWith("image/")) {
                    ToastUtil.showToast(CommonApplication.getAppContext(), R.string.only_images_allows_multiple_transmission);
                    finish();
                    return;
                }
                if (checkUploadPolicy()) {
                    return;
                }
                Logger2.logError("TM_LOG OuterCommon - ACTION_SEND_MULTIPLE : handleSendMultipleImages", tag);
                // No finish follows, because the multi-image path ends in showErrorOrSend, which
                // finishes or starts the launcher itself.
                handleSendMultipleImages(intent);
            } else {
                // Any other action, including ACTION_SEND or ACTION_SEND_MULTIPLE with a null
                // type, is forwarded unchanged to the launcher.
                Logger2.logError("TM_LOG OuterCommon - start launch", tag);
                intent.setClass(this, LauncherActivity.class);
                intent.setFlags(CommonUtils.applyDexModeFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            // Any exception from the checks or handlers above kills and restarts the app instead
            // of leaving a half-handled share.
            Logger2.logError("Occured Exception: " + e, tag);
            ProfileRestoreHelper.killAndStartApp(this);
        }
    }

    public final boolean checkAndAddUri(boolean hasUnsupported, ArrayList<Uri> resultUris, Uri resultUri) {
        if (resultUri != null) {
            String extension = resultUri.toString().substring(resultUri.toString().lastIndexOf(".") + 1);
            if (isSupportedExtension(extension) || isTeamsExternalUser) {
                resultUris.add(resultUri);
            } else {
                hasUnsupported = true;
            }
        }
        return hasUnsupported;
    }

    /**
     * Null or blank text is never too long. The limit is parsed from the config string on every
     * call, and the length is counted in UTF-16 chars. For example, with a limit of 1000 a
     * 1001-char message shows the toast and returns true.
     */
    public final boolean isTextTooLong(final String msg) {
        if (msg != null && !msg.trim().equals("")) {
            int sendLimitSize = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name()));
            if (msg.length() > sendLimitSize) {
                ToastUtil.showToast(CommonApplication.getAppContext(), String.format(CommonApplication.getAppContext().getString(R.string.toast_text_max_Length_max_d), sendLimitSize));
                return true;
            }
        }
        return false;
    }

    /**
     * Checks run in a fixed priority: an error message first, then more than 10 accepted URIs,
     * then an unsupported type, and only then the launch. For example, 12 valid images with no
     * error show the "up to 10" toast, and only accepted URIs count toward that limit.
     */
    public final void showErrorOrSend(String errorMessage, boolean hasUnsupported, Intent intent, ArrayList<Uri> resultUris) {
        /**
         File size 초과 / Empty file list(because of file extension) / imagelimit 초과
         */
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtil.showToast(CommonApplication.getAppContext(), errorMessage);
            finishOrStartApp();
        } else if (resultUris.size() > 10) {
            ToastUtil.showToast(CommonApplication.getAppContext(), String.format(CommonApplication.getAppContext().getString(R.string.select_images_up_to), 10));
            finishOrStartApp();
        } else if (hasUnsupported) {
            ToastUtil.showToast(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.toast_supported_format);
            finishOrStartApp();
        } else {
            launchLauncher(intent, resultUris);
        }
    }

    /**
     * In desktop mode only this activity closes; otherwise every activity of the app is finished.
     */
    public final void finishOrStartApp() {
        if (!DesktopModeChecker.getInstance().isDesktopModeEnabled()) {
            MainApplication.finishAllActivities();
        } else {
            finish();
        }
    }

    /**
     * The cursor must already sit on a row. When the provider has no DISPLAY_NAME column,
     * currentDisplayName is returned.
     */
    public final String getDisplayName(Cursor cursor, String currentDisplayName) {
        int cursorFilename = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        String displayName = currentDisplayName;
        if (cursorFilename != -1) {
            displayName = cursor.getString(cursorFilename);
        }
        return displayName;
    }

    /**
     * sizeAtStart stands in when there is no SIZE column. Null means the size is within the limit,
     * which lets the caller test the result with TextUtils.isEmpty. For example, a 10485760-byte
     * limit is reported as 10 MB.
     */
    public final String getFileSizeError(Cursor cursor, long sizeAtStart) {
        int cursorOfSize = cursor.getColumnIndex(OpenableColumns.SIZE);
        long sizeAtEnd = sizeAtStart;
        if (cursorOfSize != -1) {
            sizeAtEnd = cursor.getLong(cursorOfSize);
        }
        String errorMessage1;
        if (sizeAtEnd > AttachmentUtils.getMaxAttachSize()) {
            // limit shown in megabytes
            errorMessage1 = CommonApplication.getAppContext().getString(R.string.maximum_file_size_exceeded,
                    AttachmentUtils.getMaxAttachSize() / 1048576L);
        } else {
            errorMessage1 = null;
        }
        return errorMessage1;
    }

    /**
     * There are three outcomes. If the copy fails (null), the result is null. If it succeeds with
     * a non-empty URI, that copy is returned. If the copied URI's string is empty, the passed
     * resultUri is returned instead.
     */
    public final Uri resolveUri(Uri uri, Uri resultUri, String displayName, String fileExt, String error) {
        Uri copiedUri = MediaFileUtils.copyContentToUri(this, uri, displayName, fileExt, error);
        resultUri = (copiedUri != null && !TextUtils.isEmpty(copiedUri.toString())) ? copiedUri : resultUri;
        return copiedUri != null ? resultUri : null;
    }

    /**
     * Each URI is handled on its own. Non-content URIs, rows that cannot be read, empty names or
     * extensions and failed copies all leave result null, so checkAndAddUri drops them without
     * setting hasUnsupported. An exception is logged and the loop moves on to the next URI.
     */
    public final void handleContentUris(ArrayList<Uri> uris, String msg, boolean hasUnsupported, Intent intent, ArrayList<Uri> resultUris) {
        Uri result;
        for (Uri uri : uris) {
            result = null;
            if (uri != null && uri.getScheme() != null && uri.getScheme().equals("content")) {
                try {
                    try (Cursor cursor = getContentResolver().query(uri, null, null, null, null)) {
                        if (cursor != null && cursor.moveToFirst()) {
                            // Only the first size error is kept, because msg is filled only while
                            // empty.
                            if (TextUtils.isEmpty(msg)) {
                                msg = getFileSizeError(cursor, 0);
                            }
                            String displayName = getDisplayName(cursor, "");
                            String fileExtension = MediaFileUtils.getFileExtension2(displayName);
                            displayName = MediaMessageHelper.getFileNameWithoutExtension(displayName);
                            // Name length is measured in bytes of the default charset, which is
                            // UTF-8 on Android: 100 Korean characters take 300 bytes and are
                            // rejected. An empty name or extension skips the URI with no message,
                            // while an over-long name overwrites msg.
                            if (TextUtils.isEmpty(displayName) || TextUtils.isEmpty(fileExtension) || displayName.getBytes().length >= 255) {
                                if (!TextUtils.isEmpty(displayName) && displayName.getBytes().length >= 255) {
                                    msg = CommonApplication.getAppContext().getString(R.string.file_name_too_long);
                                }
                            } else {
                                String failMsg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.popup_not_enough_memory);
                                result = resolveUri(uri, result, displayName, fileExtension, failMsg);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.logError(e.getMessage(), tag);
                }
            }
            hasUnsupported = checkAndAddUri(hasUnsupported, resultUris, result);
        }
        showErrorOrSend(msg, hasUnsupported, intent, resultUris);
    }

    /**
     * An unsupported attachment extension only toasts here; onCreate finishes the activity
     * afterwards. A missing EXTRA_TEXT starts nothing.
     */
    public void handleSendText(Intent intent) {
        final String extension = AttachmentUtils.getIntentFileExtension(intent);
        if (!TextUtils.isEmpty(extension) && !isSupportedExtension(extension)) {
            ToastUtil.showToast(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.toast_supported_format);
            return;
        }
        String msg = intent.getStringExtra(Intent.EXTRA_TEXT);
        Bundle bundle = intent.getExtras();
        if (msg != null) {
            // isTextTooLong has already shown the limit toast.
            if (isTextTooLong(msg)) {
                finish();
                return;
            }
            // Whitespace-only text is refused. The intent handed in by onCreate is this same
            // getIntent() object, so removing EXTRA_STREAM strips the stream from what is
            // forwarded.
            if (msg.trim() != null && !msg.trim().isEmpty()) {
                getIntent().removeExtra(Intent.EXTRA_STREAM);
                if (bundle != null) {
                    // A "key_content" extra, when present and non-null, must also contain more
                    // than whitespace.
                    if (bundle.containsKey("key_content")) {
                        String content = bundle.getString("key_content");
                        if (content != null) {
                            if (content.trim() == null || content.trim().isEmpty()) {
                                ToastUtil.showToast(CommonApplication.getAppContext(), R.string.space_characters_can_not_be_sent);
                                finish();
                                return;
                            }
                        }
                    }
                }
                intent.setClass(this, LauncherActivity.class);
                intent.setFlags(CommonUtils.applyDexModeFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                startActivity(intent);
            } else {
                ToastUtil.showToast(CommonApplication.getAppContext(), R.string.space_characters_can_not_be_sent);
                finish();
            }
        }
    }

    public void handleSendImage(Intent intent) {
        // A stored "normal" quality, in any letter case, is raised to "high" before shared images
        // are sent. The cast means a non-String value throws and reaches onCreate's catch.
        if (((String) PolicyManager.getInstance().getValue(PreferenceKey.LAST_IMAGE_QUALITY_SETTING)).equalsIgnoreCase("normal")) {
            PolicyManager.getInstance().putValue(PreferenceKey.LAST_IMAGE_QUALITY_SETTING, "high");
        }
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            Intent launchIntent = new Intent();
            // A fresh intent carries only the action, data, type and resolved stream, so the
            // original's other extras are not forwarded.
            Uri uri = resolveContentUri(imageUri, intent.getType());
            launchIntent.setAction(getIntent().getAction());
            launchIntent.setDataAndType(uri, getIntent().getType());
            launchIntent.putExtra(Intent.EXTRA_STREAM, uri);
            launchIntent.setClass(this, LauncherActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // A null URI means resolveContentUri refused or failed to copy the content and has
            // already handled any message; nothing is started then.
            if (uri != null) {
                // The extension is taken from the resolved, usually copied, URI string and not
                // from the incoming one.
                String extension = uri.toString().substring(uri.toString().lastIndexOf(".") + 1);
                if (isSupportedExtension(extension) || isTeamsExternalUser) {
                    startActivity(launchIntent);
                } else {
                    ToastUtil.showToast(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.toast_supported_format);
                }
            }

        }
    }

    public void handleSendFile(Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri != null) {
            Intent launchIntent = new Intent();
            Uri resolvedUri = resolveContentUri(uri, intent.getType());
            launchIntent.setAction(getIntent().getAction());
            launchIntent.setDataAndType(resolvedUri, getIntent().getType());
            launchIntent.putExtra(Intent.EXTRA_STREAM, resolvedUri);
            launchIntent.setClass(this, LauncherActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (resolvedUri != null) {
                String extension = resolvedUri.toString().substring(resolvedUri.toString().lastIndexOf(".") + 1);
                if (isSupportedExtension(extension) || isTeamsExternalUser) {
                    startActivity(launchIntent);
                } else {
                    ToastUtil.showToast(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.toast_supported_format);
                }
            }
        }
    }

    public void handleSendMultipleImages(Intent intent) {
        if (((String) PolicyManager.getInstance().getValue(PreferenceKey.LAST_IMAGE_QUALITY_SETTING)).equalsIgnoreCase("normal")) {
            PolicyManager.getInstance().putValue(PreferenceKey.LAST_IMAGE_QUALITY_SETTING, "high");
        }
        // launchIntent starts empty; launchLauncher fills it if every check passes.
        ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            String msg = "";
            ArrayList<Uri> resultUris = new ArrayList<Uri>();
            Intent launchIntent = new Intent();
            handleContentUris(imageUris, msg, false, launchIntent, resultUris);
        }
    }

    /**
     * Upload is allowed only when the policy value is exactly "ALL" or "MOBILE". Any other value,
     * including null, toasts, finishes and returns true, and callers must return at once.
     */
    public final boolean checkUploadPolicy() {
        if (!"ALL".equals(PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_UPLOAD_ATTACHMENT)) && !"MOBILE".equals(PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_UPLOAD_ATTACHMENT))) {
            ToastUtil.showToast(CommonApplication.getAppContext(), R.string.sharedapp_not_allowed_feature);
            finish();
            return true;
        }
        return false;
    }

    /**
     * The extension is first checked as a type-supported extension for ChatMessageType.UNKNOWN.
     * Otherwise it is matched case-insensitively against the tenant's allowed list, so "PDF"
     * matches "pdf". An empty list yields false.
     */
    public final boolean isSupportedExtension(String extension) {
        if (!AttachmentUtils.isSupportedInType(ChatMessageType.UNKNOWN, extension)) {
            ArrayList<String> list = AttachmentFileUtils.getAllowedExtensions("all", TenantPolicyUtil.getUserTenantId());
            boolean bool = false;
            for (int i = 0; i < list.size(); i++) {
                if (extension.equalsIgnoreCase(list.get(i))) {
                    bool = true;
                    break;
                }
            }
            return bool;
        }
        return true;
    }

    /**
     * Reuses the caller's intent, copying the type and action from the original share intent, so
     * the launcher receives one ACTION_SEND_MULTIPLE-style intent with the accepted URIs.
     */
    public final void launchLauncher(Intent intent, ArrayList<Uri> resultUris) {
        intent.setType(getIntent().getType());
        intent.setAction(getIntent().getAction());
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, resultUris);
        intent.setClass(this, LauncherActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Non-content URIs, queries with no row and a caught exception all return the incoming URI
     * uncopied. A null result means the file was over the size limit, its name was too long (which
     * also finishes the activity) or the copy failed. The cursor is closed in the finally block on
     * every path.
     */
    public final Uri resolveContentUri(Uri contentUri, final String contentType) {
        Cursor cursor = null;
        if (contentUri == null) {
            return null;
        } else {
            if (contentUri.getScheme() != null && contentUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                try {
                    cursor = getContentResolver().query(contentUri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String displayName = "";
                        long totalSize = 0;
                        int columnOfDisplay = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        int columnOfSize = cursor.getColumnIndex(OpenableColumns.SIZE);
                        if (columnOfDisplay != -1) {
                            displayName = cursor.getString(columnOfDisplay);
                            // A nameless vCard is given "<unknown>.vcf" so that an extension of
                            // "vcf" can be derived below.
                            if (TextUtils.isEmpty(displayName) && TextUtils.equals(contentType, "text/x-vcard")) {
                                displayName = (new StringBuffer(CommonApplication.getAppContext().getString(R.string.unknown)).append(".vcf")).toString();
                            }
                        }
                        if (columnOfSize != -1) {
                            totalSize = cursor.getLong(columnOfSize);
                        }
                        if (totalSize > AttachmentUtils.getMaxAttachSize()) {
                            // limit shown in megabytes
                            ToastUtil.showFormattedToast(CommonApplication.getAppContext(), R.string.maximum_file_size_exceeded, (AttachmentUtils.getMaxAttachSize() / 1048576L));
                            return null;
                        } else {
                            // The extension comes from the provider's display name before any
                            // vCard renaming, so a contact keeps "vcf" even after its name is
                            // replaced.
                            String fileExt = MediaFileUtils.getFileExtension2(displayName);
                            if (TextUtils.equals(contentType, "text/x-vcard")) {
                                // a shared contact is named after its formatted name
                                ContentResolver contentResolver = this.getContentResolver();
                                InputStream inputStream = null;
                                try {
                                    inputStream = contentResolver.openInputStream(contentUri);
                                    // Only the first card in the stream is read, and its formatted
                                    // name becomes the file name when present.
                                    VCard vcard = Ezvcard.parse(inputStream).first();
                                    if (vcard.getFormattedName() != null) {
                                        displayName = vcard.getFormattedName().getValue();
                                    }
                                } catch (FileNotFoundException e) {
                                    Logger2.logException(e, tag);
                                } finally {
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (IOException e) {
                                            Logger2.logException(e, tag);
                                        }
                                    }
                                }
                            }
                            displayName = MediaMessageHelper.getFileNameWithoutExtension(displayName);

                            // The content is copied only with a non-empty name and extension and a
                            // name under 255 bytes, using the same byte rule as handleContentUris.
                            if (!TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(fileExt) && displayName.getBytes().length < 255) {
                                String failMsg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.popup_not_enough_memory);
                                Uri resultcontext = MediaFileUtils.copyContentToUri(this, contentUri, displayName, fileExt, failMsg);
                                contentUri = (resultcontext != null && !TextUtils.isEmpty(resultcontext.toString())) ? resultcontext : contentUri;
                                return resultcontext != null ? contentUri : null;
                            } else if (!TextUtils.isEmpty(displayName) && displayName.getBytes().length >= 255) {
                                ToastUtil.showToast(CommonApplication.getAppContext(), R.string.file_name_too_long);
                                finish();
                                return null;
                            }
                            // An empty name or extension falls through here, and the original
                            // content URI is forwarded uncopied.
                            return contentUri;
                        }
                    } else {
                        return contentUri;
                    }
                } catch (Exception e) {
                    Logger2.logException(e, tag);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // Reached after an exception inside the query or copy has been logged, so the
                // original URI is forwarded.
                return contentUri;
            } else {
                return contentUri;
            }
        }
    }


}
