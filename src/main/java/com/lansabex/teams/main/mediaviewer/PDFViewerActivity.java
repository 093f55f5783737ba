/*
 * Opens a PDF from local storage or from a server, hands the opened content to DocumentActivity,
 * and then finishes itself. onCreate reads file metadata from the "PDFViewerData" bundle and
 * treats a filePath starting with "http" as remote. Once storage-read permission is held, either
 * at once or through onRequestPermissionsResult, it calls openPdf. Local files open through
 * createFilePDFInfo; remote files first request a download OTP, whose reply reaches
 * handleOtpResponse on the main looper through WeakActivityHandler, and then open as a stream
 * whose bytes readPdfChunkData fetches with HTTP Range requests. The shared OkHttpClient carries
 * authCallback, which on a 401 fetches a fresh OTP, stores it in streamInfo's bundle and retries
 * the request.
 */
package com.lansabex.teams.main.mediaviewer;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.ErrorResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.docviewer.activity.DocumentActivity;
import com.lansabex.docviewer.model.ContentInfo;
import com.lansabex.docviewer.model.OnOpenListener;
import com.lansabex.docviewer.model.PdfContentInfo;
import com.lansabex.docviewer.pdf.SPDFJNI;
import com.lansabex.docviewer.util.Const;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.contents.entry.FileDownloadOtpEntry;
import com.lansabex.teams.contents.entry.OTPPDFFileUploadingResponseEntry;
import com.lansabex.teams.contents.entry.OTPPDFResponseTeamsEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.main.TeamsBaseActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import unnamed.ColorUtil;
import unnamed.DeviceUtils;
import unnamed.FeatureSettings;
import unnamed.FileDownloadRepository;
import unnamed.Logger2;
import unnamed.MessageBottomSheetDialog;
import unnamed.MessageBus2;
import unnamed.ModuleRegistry;
import unnamed.TenantPolicyKey;
import unnamed.TenantPolicyManager;
import unnamed.TenantPolicyUtil;
import unnamed.ToastUtil;
import unnamed.UserInfoHelper;

/**
 * Implements OnReadChunkDataListener so the stream PDF can pull byte ranges from this activity,
 * and MessageReceiver so it gets bus messages for emmGateCodes between the subscribe in onCreate
 * and the unsubscribe in onDestroy.
 */
public class PDFViewerActivity extends TeamsBaseActivity implements PdfContentInfo.OnReadChunkDataListener, MessageBus2.MessageReceiver {

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so both sites
     * must use this same constant.
     */
    private static final int REQ_CODE_READ_EXTERNAL_STORAGE = 1234;

    // Local Pdf
    public PdfContentInfo fileInfo = null;
    // Download Pdf
    public PdfContentInfo streamInfo = null;

    /**
     * For remote files this is the base download URL that readPdfChunkData and authCallback append
     * query parameters to; for local files it is the path handed to createFilePDFInfo.
     */
    public String filePath;
    public String fileName;
    public Long fileId;
    public boolean isRemoteUrl = false;
    /**
     * Sent as the x-device-id header on every chunk request; it stays null if onCreate returns
     * early for a missing lifecycle module.
     */
    public String deviceId;
    /**
     * Used only for chunk downloads, with 15 second connect, read and write timeouts and
     * authCallback for 401 handling.
     */
    public OkHttpClient httpClient;
    public Activity activity;
    public ProgressBar loadingBar;
    /**
     * Receives the OTP reply posted by the content module and forwards it to handleOtpResponse.
     */
    public WeakActivityHandler handler;
    /**
     * Becomes true only for a positive tenantId whose watermark policy value equals "YES",
     * ignoring case.
     */
    public boolean watermarkEnabled;

    /**
     * A value of -1 means the extra was absent, because the getLong calls in onCreate use the same
     * default.
     */
    public Long channelId            = -1L;
    public Long workspaceId          = -1L;
    public Long messageId            = -1L;
    public Long fileSize             = -1L;
    public Long tenantId;

    /**
     * The bus codes this activity subscribes to; onMessage switches on the same value.
     */
    public final MessageBus2.MessageCodes emmGateCodes = new MessageBus2.MessageCodes(Arrays.asList(new Integer[]{20010}));

    static {
        // Initializes the native PDF library once, when the class loads, so it is ready before
        // openPdf or openServerPdfFile creates any PdfContentInfo.
        SPDFJNI.initLibraryWrap(400, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before setContentView so the layout inflates with the transparent,
        // action-bar-free style.
        super.onCreate(savedInstanceState);
        setTheme(R.style.Theme_AppCompat_Transparent_NoActionBar);
        setContentView(R.layout.activity_pdfviewer);
        // Kept so the anonymous listeners below can use the activity as the Context for Intents
        // and Toasts.
        activity = this;

        loadingBar = findViewById(R.id.loading);

        handler = new WeakActivityHandler(this);
        // authCallback is a field initializer, so it already exists when onCreate builds the
        // client here.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .authenticator(authCallback)
                .build();

        ITeamsLifeCycleModule module = ModuleRegistry.getInstance().getLifecycleModule();
        // Without a lifecycle module the method returns here, so no file is opened and no bus
        // subscription is made.
        if (null == module) return;

        deviceId = String.valueOf(module.getDeviceId());

        Intent intent = getIntent();

        if (intent.hasExtra("PDFViewerData"))
        {
            Bundle data = intent.getBundleExtra("PDFViewerData");

            if(null != data)
            {
                // Each value is trimmed, so surrounding whitespace never reaches the "http" test
                // or the URL built later.
                if(null != data.getString("filePath"))
                {
                    filePath = data.getString("filePath").trim();
                }

                if(null != data.getString("fileName"))
                {
                    fileName = data.getString("fileName").trim();
                }

                // Missing keys fall back to -1; for example, a bundle without "messageID" leaves
                // messageId at -1.
                fileId      = data.getLong("fileEspID", -1);
                channelId   = data.getLong("serverChannelID", -1);
                workspaceId = data.getLong("workspaceID", -1);
                messageId   = data.getLong("messageID", -1);
                fileSize    = data.getLong("fileSize", -1);
                tenantId    = data.getLong("tenantId", -1);
            }

            // The policy is looked up only for a positive tenant id, so the -1 default leaves the
            // watermark off.
            if (tenantId > 0) {
                String properties = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.APPLY_WATER_MARK_TO_FILE_VIEWER.getCode(), tenantId);
                if ((properties != null) && properties.equalsIgnoreCase("YES")) {
                    watermarkEnabled = true;
                }
            }

            isRemoteUrl = (filePath.toLowerCase().startsWith("http"));
        }
        else
        {
            // Without the "PDFViewerData" extra there is nothing to open, so the activity
            // finishes.
            finish();
        }

        // If permission is missing, openPdf is deferred until the user answers the request in
        // onRequestPermissionsResult.
        if (ColorUtil.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, REQ_CODE_READ_EXTERNAL_STORAGE);
        }
        else
        {
            openPdf();
        }

        // Subscribes last, after the open has started; onDestroy removes the subscription.
        MessageBus2.subscribe(this, emmGateCodes);
    }

    @Override
    public void onMessage(Message msg)
    {
        // The only handled code just logs; any other code is ignored.
        switch (msg.what)
        {
            case 20010:
                Log.e("PDFViewer", "handleUiEvent UI_EVENT_EMM_TRIGGER_GATE");
                break;
        }
    }

    /**
     * Declared static so it holds no hidden reference to the activity. The weak reference lets a
     * destroyed activity be collected, and an OTP reply that arrives after that is dropped.
     * Because it uses the main looper, handleOtpResponse runs on the UI thread, where it can show
     * dialogs.
     */
    public static class WeakActivityHandler extends Handler
    {
        public final WeakReference<PDFViewerActivity> activityRef;

        public WeakActivityHandler(PDFViewerActivity activity)
        {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            PDFViewerActivity activity = activityRef.get();
            if (activity != null) activity.handleOtpResponse(msg);
        }
    }

    @Override
    public void onDestroy()
    {
        // Unsubscribes before super.onDestroy so the bus stops delivering to this activity while
        // it is torn down.
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // An empty grantResults array, which Android gives when the request is cancelled, is
        // treated as a denial: a toast is shown and the activity finishes. A grant for any other
        // request code opens nothing.
        if( (grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) )
        {
            switch(requestCode)
            {
                case REQ_CODE_READ_EXTERNAL_STORAGE: openPdf(); break;
            }
        }
        else
        {
            Toast.makeText(activity, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * @brief openPdf: requests a download OTP for a remote file, opens a local file directly.
     */
    public void openPdf()
    {
        // Remote files need a download OTP before any bytes can be read; local files open at once.
        if( isRemoteUrl )
        {
            requestDownloadOtp(messageId, workspaceId, channelId, fileId);
        }
        else
        {
            // Local Pdf convert
            fileInfo = PdfContentInfo.createFilePDFInfo(fileName, filePath);

            // The spinner stays visible until one of the open callbacks below hides it.
            loadingBar.setVisibility(View.VISIBLE);

            // The download button listener only logs the click.
            fileInfo.setOnDownloadButtonClickListener(new ContentInfo.OnDownloadButtonClickListener() {
                @Override
                public void onClickDownloadButton() {
                    Logger2.log("onClickDownloadButton", "PDFViewer");
                }
            });

            // On success the content is passed to DocumentActivity by its content id, and this
            // activity finishes so it leaves the back stack. EXTRA_SECURE is the inverse of the
            // screen-capture setting. The download button depends on the tenant policy for the
            // file's tenant and the user's tenant.
            fileInfo.open(new OnOpenListener() {
                @Override
                public void successToOpen(ContentInfo contentInfo, int totalPage) {
                    loadingBar.setVisibility(View.GONE);
                    Intent intent = new Intent(activity, DocumentActivity.class);
                    intent.putExtra("EXTRA_SECURE", !FeatureSettings.isScreenCaptureEnabled());
                    intent.putExtra("ARGUMENT_CONTENT_ID", contentInfo.getContentId());
                    intent.putExtra("ARGUMENT_SHOW_DOWNLOAD_BUTTON", TenantPolicyUtil.isDownloadAllowed(tenantId, TenantPolicyUtil.getUserTenantId()));
                    intent.putExtra("ARGUMENT_DOWNLOAD_PATH", filePath);

                    // The remaining metadata passes through unchanged, including -1 for any value
                    // the caller did not supply.
                    intent.putExtra("ARGUMENT_FILE_NAME", fileName);
                    intent.putExtra("ARGUMENT_CHANNEL_ID", channelId);
                    intent.putExtra("ARGUMENT_WORKSPACE_ID", workspaceId);
                    intent.putExtra("ARGUMENT_FILE_ID", fileId);
                    intent.putExtra("ARGUMENT_MESSAGE_ID", messageId);
                    intent.putExtra("ARGUMENT_FILE_SIZE", fileSize);

                    // When the tenant policy asks for a watermark, the current user's display name
                    // is used as its text.
                    if (watermarkEnabled) {
                        intent.putExtra("ARGUMENT_WATERMARK_TEXT", UserInfoHelper.getInstance().getMyDisplayName());
                    }

                    startActivity(intent);

                    finish();
                }

                @Override
                public void failToOpen(ContentInfo contentInfo, Const.ErrorCode errorCode) {
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(activity, getString(R.string.file_viewer_does_not_support_it), Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }
    }

    /**
     * @brief requestDownloadOtp: requests a download OTP for the server PDF.
     */
    public final void requestDownloadOtp(long messageId, long workspaceId, long channelId, Long fileId)
    {
        showProgress(getString(com.lansabex.docviewer.R.string.progress_please_wait));

        FileDownloadRepository repository = ModuleRegistry.getInstance().getContentModule();
        FileDownloadOtpEntry fileDownloadOtpEntry = new FileDownloadOtpEntry();
        fileDownloadOtpEntry.messageId = messageId;
        fileDownloadOtpEntry.workspaceId = workspaceId;
        fileDownloadOtpEntry.channelId = channelId;

        List<Long> fileIdList = new ArrayList<>();
        fileIdList.add(fileId);

        // When the network is offline, the request is not sent; a toast is shown and the activity
        // finishes.
        if(DeviceUtils.isNetworkAvailable())
        {
            // The second argument comes back as msg.what on the handler, and handleOtpResponse
            // switches on the same value, so the two must match.
            repository.requestFileDownloadingPDFOTP(messageId, 2132, fileDownloadOtpEntry, fileId, handler);
        }
        else
        {
            ToastUtil.showToast(this, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            finish();
        }
    }

    /**
     * @brief handleOtpResponse
     */
    public final void handleOtpResponse(Message msg) {
        // msg.obj is cast before the switch, so every message delivered here must carry a
        // BlueHttpTextResponseEntry.
        BlueHttpTextResponseEntry responseObj = (BlueHttpTextResponseEntry)msg.obj;
        switch (msg.what)
        {
            case 2132:
                // Success needs both a completed connection and a SUCCESS result code; anything
                // else goes to the error dialog path.
                if( responseObj.isConnectionSuccess() && (responseObj.getHttpResultCode() == HttpResultCode.SUCCESS))
                {
                    resetState();
                    // The OTP details sit in the result of the parsed upload-response object and
                    // are handed to openServerPdfFile.
                    OTPPDFResponseTeamsEntry responseEntry = ((OTPPDFFileUploadingResponseEntry) responseObj.getHttpResponseObject()).result;
                    openServerPdfFile(responseEntry);
                }
                else
                {
                    try
                    {
                        // A missing error body also leads to the cannot-run dialog.
                        if(responseObj.getHttpResponseErrorObject() != null)
                        {
                            // The error body is expected to be a JSON string. A parse failure
                            // lands in the catch below and shows the generic cannot-run message.
                            JSONObject jObj = new JSONObject((String)responseObj.getHttpResponseErrorObject());
                            // The parsed JSON is logged pretty-printed with an indent of 2.
                            Log.e("debugtest", "errorResponseEntry : " + jObj.toString(2));
                            ErrorResponseEntry errorResponseEntry = ErrorResponseEntry.newInstance(jObj);
                            Log.e("PDFViewer", "errorResponseEntry : " + errorResponseEntry.getMessage());

                            // CN-40009 and CN-40011 both show the not-supported text, and CN-40010
                            // shows the converting text. Other codes show the cannot-run text.
                            if(TextUtils.equals(errorResponseEntry.getErrorCode(), "CN-40009"))
                                showErrorDialog(getString(com.lansabex.docviewer.R.string.file_viewer_error_title), getString(com.lansabex.docviewer.R.string.file_viewer_not_support));
                            else if(TextUtils.equals(errorResponseEntry.getErrorCode(), "CN-40010"))
                                showErrorDialog(getString(com.lansabex.docviewer.R.string.file_viewer_error_title), getString(com.lansabex.docviewer.R.string.file_viewer_converting));
                            else if(TextUtils.equals(errorResponseEntry.getErrorCode(), "CN-40011"))
                                showErrorDialog(getString(com.lansabex.docviewer.R.string.file_viewer_error_title), getString(com.lansabex.docviewer.R.string.file_viewer_not_support));
                            else
                                showErrorDialog(getString(com.lansabex.docviewer.R.string.file_viewer_error_title), getString(com.lansabex.docviewer.R.string.file_viewer_cannot_run));
                        }
                        else
                        {
                            // Every error dialog ends the activity when OK is tapped, because of
                            // the listener set in showErrorDialog.
                            showErrorDialog(getString(com.lansabex.docviewer.R.string.file_viewer_error_title), getString(com.lansabex.docviewer.R.string.file_viewer_cannot_run));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        showErrorDialog(getString(com.lansabex.docviewer.R.string.file_viewer_error_title), getString(com.lansabex.docviewer.R.string.file_viewer_cannot_run));
                    }
                }
                break;
        }
    }

    /**
     * @brief openServerPdfFile
     */
    public void openServerPdfFile(OTPPDFResponseTeamsEntry responseEntry)
    {
        // Any exception while setting up the stream finishes the activity rather than leaving it
        // half-opened.
        try
        {
            Logger2.log("openServerPDFFile " + responseEntry.toString(), "PDFViewer");
            // This local name is the server's file name for the stream content, while
            // DocumentActivity later gets the name from the intent through the field.
            String fileName = responseEntry.fileNm;
            Long PDFFileSize = responseEntry.pdfFileSize;

            // The stream PDF needs its total length up front, so a reply without pdfFileSize
            // closes the viewer.
            if (PDFFileSize == null)
            {
                finish();
                return;
            }

            // readPdfChunkData and authCallback read the URL and OTP from this bundle by these
            // exact keys, and authCallback rewrites "otpKey" in place.
            Bundle bundle = new Bundle();
            bundle.putString("DOWNLOAD_URL", filePath);
            bundle.putString("otpKey", responseEntry.otpKey);

            // Passing this activity as the chunk listener makes the PDF library call
            // readPdfChunkData for each byte range it needs.
            streamInfo = PdfContentInfo.createStreamPDFInfo(fileId.toString(), fileName, PDFFileSize, bundle, null, this);

            loadingBar.setVisibility(View.VISIBLE);

            streamInfo.setOnDownloadButtonClickListener(new ContentInfo.OnDownloadButtonClickListener() {
                @Override
                public void onClickDownloadButton() {
                    Logger2.log("onClickDownloadButton", "PDFViewer");
                }
            });

            // Matches the local success path, except that the name sent on comes from the field,
            // not the server's name.
            streamInfo.open(new OnOpenListener() {
                @Override
                public void successToOpen(ContentInfo contentInfo, int totalPage)
                {
                    loadingBar.setVisibility(View.GONE);
                    Intent intent = new Intent(activity, DocumentActivity.class);
                    intent.putExtra("EXTRA_SECURE", !FeatureSettings.isScreenCaptureEnabled());
                    intent.putExtra("ARGUMENT_CONTENT_ID", contentInfo.getContentId());
                    intent.putExtra("ARGUMENT_SHOW_DOWNLOAD_BUTTON", TenantPolicyUtil.isDownloadAllowed(tenantId, TenantPolicyUtil.getUserTenantId()));
                    intent.putExtra("ARGUMENT_DOWNLOAD_PATH", filePath);
                    // Uses the name from the launching intent, not the local name taken from the
                    // server.
                    intent.putExtra("ARGUMENT_FILE_NAME", PDFViewerActivity.this.fileName);
                    intent.putExtra("ARGUMENT_CHANNEL_ID", channelId);
                    intent.putExtra("ARGUMENT_WORKSPACE_ID", workspaceId);
                    intent.putExtra("ARGUMENT_FILE_ID", fileId);
                    intent.putExtra("ARGUMENT_MESSAGE_ID", messageId);
                    intent.putExtra("ARGUMENT_FILE_SIZE", fileSize);

                    if (watermarkEnabled) {
                        intent.putExtra("ARGUMENT_WATERMARK_TEXT", UserInfoHelper.getInstance().getMyDisplayName());
                    }

                    startActivity(intent);

                    finish();
                }

                @Override
                public void failToOpen(ContentInfo contentInfo, Const.ErrorCode errorCode) {
                    loadingBar.setVisibility(View.GONE);
                    Toast.makeText(activity, getString(R.string.file_viewer_does_not_support_it), Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
            finish();
        }
    }

    public final void showProgress(String msg)
    {
    }

    public final void resetState()
    {
    }

    @Override
    public byte[] readPdfChunkData(PdfContentInfo fileInfo, long start, long size)
    {
        // The URL and OTP are read from the content's bundle on every call, so a key refreshed by
        // authCallback applies to later chunks.
        Bundle bundle = fileInfo.getBundle();
        String downloadUrl = bundle.getString("DOWNLOAD_URL");
        String otpKey = bundle.getString("otpKey");

        try
        {
            // The Range end is inclusive: start 0 with size 1024 gives "bytes=0-1023".
            Request messageEntity = new Request.Builder()
                    .addHeader("Range", "bytes=" + start + "-" + (start + size - 1))
                    .addHeader("Cache-Control", "no-cache")
                    .addHeader("Content-Type", "application/octet-stream")
                    .addHeader("x-device-id", deviceId)
                    .addHeader("tenant", "examplecorp")
                    .addHeader("repository", "file_repository")
                    .addHeader("app", TeamsNetworkConstantCommon.getHeaderAppValue())
                    .url(downloadUrl + "?responseAs=pdf&otpKey=" + otpKey)
                    .build();

            // execute runs synchronously and blocks the calling thread until a response arrives or
            // a 15 second timeout passes. A 401 first goes through authCallback, which may retry
            // with a new OTP.
            Response response = httpClient.newCall(messageEntity).execute();

            Log.d("readPdfChunkData", "response code : " + response.code());

            // Any non-2xx status closes the response and throws, landing in the catch below.
            if (!response.isSuccessful())
            {
                response.close();
                throw new IOException("Unexpected response code : " + response.code());
            }

            // bytes() reads the whole body into memory and closes it.
            byte[] responseArray = response.body().bytes();
            Log.d("readPdfChunkData", "Download chunk size : " + responseArray.length);

            // A length mismatch is only logged; the bytes received are still returned to the PDF
            // library.
            if(size != responseArray.length)
            {
                Log.e("readPdfChunkData", "CRITICAL ERROR (Response size error)!!!" +  size + " / " + responseArray.length);
            }

            return responseArray;
        }
        catch (Exception e)
        {
            Log.d("readPdfChunkData", "Exception : " + e);
            // On any failure, including a timeout, a one-byte array is returned to the caller
            // instead of the requested range.
            return new byte[1];
        }
    }

    // On 401 the OTP key is refreshed and the request is retried with the new key
    public final Authenticator authCallback = new Authenticator()
    {
        // OkHttp calls this on the request's own thread when a response asks for authentication.
        // That is why the blocking get() below is used and UI work is posted with runOnUiThread.
        @Override
        public Request authenticate(Route request, Response response) {

            try {
                if (response.code() == 401) {
                    Log.e("PDFViewer", ":: authenticate : Refresh OTP");

                    FileDownloadRepository repository = ModuleRegistry.getInstance().getContentModule();
                    FileDownloadOtpEntry fileDownloadOtpEntry = new FileDownloadOtpEntry();
                    fileDownloadOtpEntry.messageId = messageId;
                    fileDownloadOtpEntry.workspaceId = workspaceId;
                    fileDownloadOtpEntry.channelId = channelId;

                    // Waits on get() for the reply instead of posting to a handler, because
                    // authenticate must return the retry request before it exits.
                    BlueHttpTextResponseEntry responseEntry = repository.requestFileDownloadingPDFOTP(messageId, 0, fileDownloadOtpEntry, fileId, null).get();
                    if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
                        OTPPDFResponseTeamsEntry responseTeamsEntry = ((OTPPDFFileUploadingResponseEntry) responseEntry.getHttpResponseObject()).result;

                        String otpKey = responseTeamsEntry.otpKey;
                        String downloadUrl;

                        // streamInfo is set in openServerPdfFile before any chunk request can run,
                        // so it exists whenever a chunk download reaches this point.
                        Bundle bundle = streamInfo.getBundle();
                        downloadUrl = bundle.getString("DOWNLOAD_URL");
                        // The new key is stored in the bundle so that later readPdfChunkData calls
                        // build their URL with it.
                        bundle.putString("otpKey", otpKey);

                        // newBuilder keeps the original headers, including Range, and replaces
                        // only the URL. Returning null elsewhere makes OkHttp give back the failed
                        // response, which readPdfChunkData then treats as unsuccessful.
                        return response.request().newBuilder()
                                .url(downloadUrl + "?responseAs=pdf" + "&otpKey=" + otpKey)
                                .build();
                    } else {
                        Log.e("PDFViewer", ":: authenticate : Fail to refresh OTP" + " response.code() : " + responseEntry.getHttpResultCode());
                        return null;
                    }
                } else if (response.code() != 200) {

                    // Any other status shows an unavailable toast on the UI thread and finishes,
                    // and no retry is attempted.
                    Log.e("PDFViewer", ":: authenticate : response.code() : " + response.code());
                    runOnUiThread(() -> ToastUtil.showToast(PDFViewerActivity.this, R.string.msg_id_unavailable));
                    finish();
                }
            } catch (Exception e) {
                // Exceptions are only logged; execution falls through to return null, so the
                // request is not retried.
                Log.w("PDFViewer", "Exception : " + e.getMessage());
            }

            return null;
        }
    };

    /**
     * Shows a bottom sheet that cannot be cancelled and does not lock the screen. Its only way out
     * is the OK button, which finishes the activity. The body text goes into the footer, and
     * "PDFViewer" is the fragment tag.
     */
    public void showErrorDialog(String title, String body)
    {


        MessageBottomSheetDialog messageBottomSheetDialog =  MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        messageBottomSheetDialog.setTitle(title);
        messageBottomSheetDialog.setFooterText(body);
        messageBottomSheetDialog.setCheckButtonRes(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        messageBottomSheetDialog.setLockScreenFlag(false);
        messageBottomSheetDialog.setScrollable(false);
        messageBottomSheetDialog.setCancelable(false);
        messageBottomSheetDialog.show(getSupportFragmentManager(), "PDFViewer");
    }
}
