/*
 * Prepares and launches a document viewer activity from a fragment and turns its result into a
 * toast. Parameters are built from the current session either plainly or in the seeded form.
 * launchDocViewer stamps the attach service URL chosen from the GLD server address, converts the
 * parameters and passes them to startDocViewerActivity. handleDocViewerResult later reads the
 * returned code. isViewerSupportedExtension decides from policy which file extensions the viewer
 * may open.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.apis.data.params.AppParams;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.network.NetworkConstantCommon;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.navigation.chatroom.docviewer.KnoxReqDocActivity;

import java.util.ArrayList;
import java.util.List;

public class ChatDocViewerUtil {

    /**
     * Compares case-insensitively with "ko"; any other language, including null, yields "eng".
     */
    public static String getDocViewerLanguage() {
        return ("ko".equalsIgnoreCase(DeviceUtil.getLanguage()) ? "kor" : "eng");
    }

    /**
     * The attach service for a GLD address that no branch below names; the app's configuration file
     * (ConfigManager, DOC_PROXY_URL) may point it at another server.
     */
    public static String docProxyUrl = "https://docproxy.internal.example/dv-manager/attachService.do";

    /**
     * Matches the current GLD address case-insensitively against the PROD, STAGE and DEV constants
     * and the dstage literal. useExternalDomain selects which of the two tables of viewer service
     * addresses is searched.
     */
    public static String getAttachServiceUrl() {

        String serverAddress = HttpServerWhat.GLD.getServerAddress();
        Logger2.logWarning("GLD : "+serverAddress, "MOU");

        if (AppVariant.useExternalDomain) {
            if (NetworkConstantCommon.GLD_PROD_ADDRESS.equalsIgnoreCase(serverAddress)) {
                return "https://docproxy.external.example/dv-manager/attachService.do";

            } else if (NetworkConstantCommon.GLD_STAGE_ADDRESS.equalsIgnoreCase(serverAddress)) {
                return "https://docproxy.stage.external.example/dv-manager/attachService.do";

            } else if ("https://gld.dstage.internal.example".equalsIgnoreCase(serverAddress)) {
                return "https://docproxy.dstage.internal.example/dv-manager/attachService.do";

            } else if (NetworkConstantCommon.GLD_DEV_ADDRESS.equalsIgnoreCase(serverAddress)) {
                return "http://docproxy.dev.external.example:10080/dv-manager/attachService.do";
            }
        } else {

            if (NetworkConstantCommon.GLD_PROD_ADDRESS.equalsIgnoreCase(serverAddress)) {
                return "https://docproxy.internal.example/dv-manager/attachService.do";

            } else if (NetworkConstantCommon.GLD_STAGE_ADDRESS.equalsIgnoreCase(serverAddress)) {
                return "https://docproxy.stage.internal.example/dv-manager/attachService.do";

            } else if ("https://gld.dstage.internal.example".equalsIgnoreCase(serverAddress)) {
                return "https://docproxy.dstage.internal.example/dv-manager/attachService.do";

            } else if (NetworkConstantCommon.GLD_DEV_ADDRESS.equalsIgnoreCase(serverAddress)) {
                return "http://docproxy.dev.internal.example:10080/dv-manager/attachService.do";
            }
        }
        // Reached when the address matches none of the four entries in the chosen table.
        return docProxyUrl;
    }

    /**
     * Secure variant: uses the "v1s" path and passes token, device id and device type through
     * encryptSeededText keyed by fileId. Email and language stay plain. The seed key is derived
     * from mediaMessage with the same fileId.
     */
    public static DocViewerParams buildSecureAppParams(String fileName, String fileId, String mediaMessage) {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        String seedKey = MediaFileUtils.encryptSeededText(mediaMessage, fileId);

        DocViewerParams viewerParams = new DocViewerParams();
        viewerParams.purpose = "/file/v1s/file/" + fileId;
        viewerParams.fileName = fileName;
        viewerParams.accessToken = MediaFileUtils.encryptSeededText(lifeCycleModule.getAccessToken(), fileId);
        viewerParams.deviceId = MediaFileUtils.encryptSeededText(lifeCycleModule.getDeviceId().toString(), fileId);
        viewerParams.deviceType = MediaFileUtils.encryptSeededText("mobile", fileId);
        viewerParams.emailId = lifeCycleModule.getEmailId();
        viewerParams.language = getDocViewerLanguage();
        viewerParams.seedKey = seedKey;
        return viewerParams;
    }

    /**
     * Same fields as buildSecureAppParams but unencrypted, on the v1 path and with no seed key;
     * attachServiceUrl is left for launchDocViewer to fill.
     */
    public static DocViewerParams buildAppParams(String fileName, String fileId) {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        DocViewerParams viewerParams = new DocViewerParams();
        viewerParams.purpose = "/file/v1/file/" + fileId;
        viewerParams.fileName = fileName;
        viewerParams.accessToken = lifeCycleModule.getAccessToken();
        viewerParams.deviceId = lifeCycleModule.getDeviceId().toString();
        viewerParams.deviceType = "mobile";
        viewerParams.emailId = lifeCycleModule.getEmailId();
        viewerParams.language = getDocViewerLanguage();
        return viewerParams;
    }

    /**
     * Always overwrites attachServiceUrl, so a value set earlier by openDocViewerFromBundle or
     * openDocViewerByFileId is replaced by a fresh lookup. The sender address only feeds
     * CommonUtils.isEmailSenderValid, whose result becomes the isOnlyGateIn extra.
     */
    public static void launchDocViewer(Fragment fragment, DocViewerParams appParams, String senderEmailAddress) {
        appParams.attachServiceUrl = getAttachServiceUrl();
        startDocViewerActivity(fragment, AppParamsConverter.convert(appParams), CommonUtils.isEmailSenderValid(senderEmailAddress));
    }

    /**
     * Returns silently unless getActivity() is non-null and the fragment is added and not being removed, so
     * a late call after detaching starts nothing. The result comes back under request code 30000.
     */
    public static void startDocViewerActivity(Fragment fragment, AppParams appParams, boolean isOnlyGateIn) {
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug("showDocViewer_fragment", "ChatDocViewerUtil");
        }

        if (fragment.getActivity() == null || !fragment.isAdded() || fragment.isRemoving()) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), KnoxReqDocActivity.class);
        intent.putExtra("appParams", appParams);
        intent.putExtra("isOnlyGateIn", isOnlyGateIn);
        fragment.startActivityForResult(intent, 30000);
    }

    /**
     * Passes the item's getSenderName() and getFileName() as buildSecureAppParams' fileName and
     * fileId arguments, in that order, and getPreview() as the sender address.
     */
    public static void openDocViewerForFile(Fragment fragment, ImportantMessageItemModel importantMessageItemModel, String mediaMessage) {
        launchDocViewer(fragment, buildSecureAppParams(importantMessageItemModel.getSenderName(), importantMessageItemModel.getFileName(), mediaMessage), importantMessageItemModel.getPreview());
    }

    /**
     * Plain counterpart of openDocViewerForFile, with the same mapping of item getters to
     * arguments.
     */
    public static void openDocViewer(Fragment fragment, ImportantMessageItemModel importantMessageItemModel) {
        launchDocViewer(fragment, buildAppParams(importantMessageItemModel.getSenderName(), importantMessageItemModel.getFileName()), importantMessageItemModel.getPreview());
    }

    /**
     * Does nothing when the bundle has no "fileId". It builds the seeded parameters inline and
     * reads the file name from "originalFilename". The seed key uses the mediaMessage argument,
     * while the sender address passed on is the bundle's own "mediaMessage" string.
     */
    public static void openDocViewerFromBundle(Fragment fragment, Bundle bundle, String mediaMessage) {
        String fileId = bundle.getString("fileId");
        if (fileId != null) {
            String fileName = bundle.getString("originalFilename");
            String seedKey = MediaFileUtils.encryptSeededText(mediaMessage, fileId);

            DocViewerParams viewerParams = new DocViewerParams();
            viewerParams.purpose = "/file/v1s/file/" + fileId;
            viewerParams.fileName = fileName;
            viewerParams.accessToken = MediaFileUtils.encryptSeededText(ModuleManager.getInstance().getLifeCycleModule().getAccessToken(), fileId);
            viewerParams.deviceId = MediaFileUtils.encryptSeededText(ModuleManager.getInstance().getLifeCycleModule().getDeviceId().toString(), fileId);
            viewerParams.deviceType = MediaFileUtils.encryptSeededText("mobile", fileId);
            viewerParams.emailId = ModuleManager.getInstance().getLifeCycleModule().getEmailId();
            viewerParams.language = getDocViewerLanguage();
            viewerParams.attachServiceUrl = getAttachServiceUrl();
            viewerParams.seedKey = seedKey;
            launchDocViewer(fragment, viewerParams, bundle.getString("mediaMessage"));
        }
    }

    /**
     * Plain-parameter launch for a caller that already has the file id and name.
     */
    public static void openDocViewerByFileId(Fragment fragment, String fileId, String fileName, String senderEmailAddress) {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        DocViewerParams viewerParams = new DocViewerParams();
        viewerParams.purpose = "/file/v1/file/" + fileId;
        viewerParams.fileName = fileName;
        viewerParams.accessToken = lifeCycleModule.getAccessToken();
        viewerParams.deviceId = lifeCycleModule.getDeviceId().toString();
        viewerParams.deviceType = "mobile";
        viewerParams.emailId = lifeCycleModule.getEmailId();
        viewerParams.language = getDocViewerLanguage();
        viewerParams.attachServiceUrl = getAttachServiceUrl();
        launchDocViewer(fragment, viewerParams, senderEmailAddress);
    }

    /**
     * Keeps each known extension whose name occurs anywhere in the lowercased policy string, then
     * compares fileExt with that list ignoring case. Matching is by substring: a policy of
     * "PDF,DOCX" admits pdf, doc and docx, while fileExt "hwp" returns false. A null fileExt is
     * logged and returns false.
     */
    public static boolean isViewerSupportedExtension(String fileExt) {
        if (fileExt != null) {
            String supportedExt = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_VIEWER);
            String[] allSupportedExtFormat = {"pdf", "gul", "hwp", "ppt", "pptx", "doc", "docx", "rtf", "xls", "xlsx", "txt", "jpg", "jpeg", "bmp", "png", "gif", "zip"};
            List<String> allDocViewSupportedExtFormat = new ArrayList();
            // 17 is the length of allSupportedExtFormat.
            for (int i = 0; i < 17; i++) {
                if (supportedExt.toLowerCase().contains(allSupportedExtFormat[i])) {
                    allDocViewSupportedExtFormat.add(allSupportedExtFormat[i]);
                }
            }
            for (int j = 0; j < allDocViewSupportedExtFormat.size(); j++) {
                if (fileExt.equalsIgnoreCase(allDocViewSupportedExtFormat.get(j))) {
                    return true;
                }
            }
        } else {
            Logger2.logError("isDocViewerExt extension : " + fileExt, "ChatDocViewerUtil");
        }
        return false;
    }

    public static void handleDocViewerResult(int resultCode, Intent intent) {
        if (intent == null) {
            return;
        }

        Logger2.logDebug("onResult: " + resultCode, "ChatDocViewerUtil");

        // RESULT_OK and RESULT_CANCELED show nothing; any other code leads to exactly one toast.
        if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
            String msg;
            // Code 102 carries a path in "outputPath" and ends with a save message instead of an
            // error.
            if (resultCode == 102) {
                msg = intent.getStringExtra("outputPath");
                Toast.makeText(CommonApplication.getAppContext(), String.format("Save is succesful. ( %s )", msg), Toast.LENGTH_LONG).show();
                return;
            }

            msg = intent.getStringExtra("errorMessage");
            // A missing or empty errorMessage falls back to the DvpErrorMessages text for the
            // code, and the code is appended in brackets, so code 5 shows "<text> [5]".
            if (msg == null || msg.length() == 0) {
                msg = DvpErrorMessages.getErrorMessage(CommonApplication.getAppContext(), resultCode);
            }

            Toast.makeText(CommonApplication.getAppContext(), String.format("%s [%d]", msg, resultCode), Toast.LENGTH_LONG).show();
        }
    }
}
