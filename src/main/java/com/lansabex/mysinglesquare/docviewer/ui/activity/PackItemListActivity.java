/*
 * Shows the entries of a compound document pack as a list and opens a chosen entry in the document
 * page viewer. A tap disables the list, derives a new RequestInfo through the provider and sends a
 * page request. Its callbacks in showPageEvent and the loading dialog report back through handler
 * messages, and a 201510 message that carries a ResultInfo starts DocPageActivity. The list is
 * enabled again after errors, cancels and returns from the page activity. Halting errors and
 * results other than OK or cancel from the page activity are passed up with setResult, and the
 * activity then finishes.
 */
package com.lansabex.mysinglesquare.docviewer.ui.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansabex.docviewer.apis.common.DVCommon;
import com.lansabex.docviewer.apis.data.params.CommonStaticParams;
import com.lansabex.docviewer.apis.data.params.NetworkStaticParams;
import com.lansabex.docviewer.apis.data.params.ViewStaticParams;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.data.response.ResDOPackInfo;
import com.lansabex.docviewer.apis.data.response.ResultInfo;
import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.apis.network.IReqShowPageResEvent;
import com.lansabex.docviewer.apis.network.RequestNetwork;
import com.lansabex.docviewer.apis.provider.PackItemListProvider;

import unnamed.ColorResources;
import unnamed.DocPackAdapter;
import unnamed.DvpErrorMessages;
import unnamed.ColorUtil;
import unnamed.LoadingDialogHandler;
import unnamed.LoginHelper;
import unnamed.ResourceIds2;
import unnamed.DimenResources;
import unnamed.LayoutResources;
import unnamed.LogUtil;

/**
 * <pre>
 * PackItemListActivity.java
 * 복합 문서 목록 Activity
 *
 * </pre>
 */

public class PackItemListActivity extends ListActivity {

    public static final String TAG = PackItemListActivity.class.getSimpleName();

    /**
     * Set to this activity in onCreate and cleared in onDestroy. It is used for network setup,
     * toasts and page launches.
     */
    public Context context = null;

    /**
     * Loaded from the "requestInfo" extra and changed in place by password and print-type updates.
     * Each tap replaces it with provider.newRequestInfo(item, requestInfo), so every request is
     * built from the one before.
     */
    public RequestInfo requestInfo = null;
    public ResDOPackInfo packInfo = null;

    public RequestNetwork requestNetwork = null;

    public PackItemListProvider provider = null;

    /**
     * Loading dialog built with this activity's handler. It is shown before each request and
     * dismissed on error, on a password prompt or after the page activity starts.
     */
    public LoadingDialogHandler pageRequester = null;

    public ListView packListView = null;

    /**
     * Bound to the main looper, so every case below runs on the UI thread and can touch the list
     * and the dialog.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtil.debug(TAG, "Handler msg.what = " + msg.what);
            switch (msg.what) {
                // msg.obj holds the entered password. It is applied to the current requestInfo and
                // the same request is sent again behind the loading dialog.
                case 201500:
                    String password = (String) msg.obj;
                    DVCommon.applyPassword(requestInfo, password);
                    requestNetwork.initPageNetwork(context, requestInfo, showPageEvent);
                    pageRequester.show();
                    requestNetwork.requestNetwork();
                    break;

                case 201501:
                    setListEnabled(true);
                    break;

                case 201510:
                    ResultInfo packResultInfo = (ResultInfo) msg.obj;
                    launchDocPage(context, packResultInfo, requestInfo, pageRequester);
                    break;

                // Drops the pending request and lets the user pick another entry.
                case 201511:
                    requestNetwork.clearNetwork();
                    setListEnabled(true);
                    break;

                case 201530:
                    try {
                        // Queued copies of 201530 are removed first, so a burst of progress
                        // messages leads to one update.
                        handler.removeMessages(201530);
                        pageRequester.updateProgress();
                    } catch (NullPointerException e) {
                        Log.e("PackItemListActivity", "handleMessage e:" + e);
                    }
                    break;
            }
        }
    };

    public IReqShowPageResEvent showPageEvent = new IReqShowPageResEvent() {

        @Override
        public void onAppTunnelPassed() {
            // Moves the dialog to phase 1 once the app tunnel step succeeds.
            pageRequester.setPhase(1);
        }

        @Override
        public void onComplete(ResultInfo resultInfo) {
            LogUtil.debug(TAG, "getDocId : " + resultInfo.getDocInfo().getDocId());

            requestNetwork.clearNetwork();
            // The network is cleared first. The dialog then receives the result, which is expected
            // to come back as a 201510 message.
            pageRequester.proceedToFinish(resultInfo, -1);

        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            if (errorCode == 404004) {
                // 복합 문서 열람 요청 API 케이스
                // LIMIT이 있는 사용자에 대해 변환에 실패할 경우, LIMIT을 풀고 재변환 요청
                requestNetwork.clearNetwork();
                // The dialog is not dismissed here, so it stays up through the retry, and this
                // same listener receives the retried outcome.
                requestInfo.setPrintType((byte) 1);
                requestNetwork.initPageNetwork(context, requestInfo, this);
                requestNetwork.requestNetwork();
            } else {
                pageRequester.dismiss();
                requestNetwork.clearNetwork();
                showError(errorCode, errorMessage);
            }
        }

        @Override
        public void onPasswordRequired() {
            pageRequester.dismiss();
            requestNetwork.clearNetwork();
            // This handler is passed so that a 201500 reply carrying the password can resend the
            // request.
            LoginHelper.requestAuthentication(context, handler);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        String fileName = CommonStaticParams.getInstance().getOriginalFileName();
        if (fileName == null) { // 원본 파일이 없는 경우 self-finish
            setResult(Activity.RESULT_CANCELED, new Intent("com.lansabex.docviewer.action_finish"));
            finish();
        }

        LogUtil.info(TAG, "PackItemListActivity onCreate");

        provider = new PackItemListProvider();
        // start view implementation
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // prevent screenshots
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // requestWindowFeature above must come before setContentView, because Android throws if a
        // window feature is requested after content is set.
        setContentView(LayoutResources.dvp1_pack_item_list);
        packListView = (ListView) findViewById(android.R.id.list);

        // customizing list view layout
        View packItemListLayout = findViewById(ResourceIds2.dvp1_list_item_layout);
        packItemListLayout.setBackgroundResource(ColorResources.dvp1_list_bg_nor);

        getListView().setDivider(new ColorDrawable(ColorUtil.getColor(this, ColorResources.dvp1_list_divider)));
        // getDimension returns a float, and the cast drops the fraction, so 1.5 px becomes a 1 px
        // divider.
        final int dividerHeight = (int) getResources().getDimension(DimenResources.dvp_common_list_divider_height);
        getListView().setDividerHeight(dividerHeight);

        // create request information
        requestInfo = (RequestInfo) getIntent().getExtras().getSerializable("requestInfo");
        packInfo = (ResDOPackInfo) getIntent().getExtras().getSerializable("packInfo");

        // create network
        requestNetwork = new RequestNetwork();

        // create loading dialog
        pageRequester = LoginHelper.createRetryTask(context, handler, NetworkStaticParams.getInstance().isAppTunnelUse());

        TextView titleTextView = (TextView) findViewById(ResourceIds2.txt_attach_file_name);
        // The header shows the document name carried in the incoming requestInfo.
        titleTextView.setText(requestInfo.getShownDocName());

        ImageView backImageView = (ImageView) findViewById(ResourceIds2.img_back);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike onBackPressed, this path finishes without setting a result, so the caller
                // gets the default result and no finish action.
                requestNetwork.clearNetwork();
                finish();
            }
        });

        // customizing adapter
        DocPackAdapter adapter = new DocPackAdapter(this, packInfo);
        setListAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // Every code the handler handles is removed, so no queued message runs after the context
        // is cleared.
        handler.removeMessages(201500);
        handler.removeMessages(201501);
        handler.removeMessages(201510);
        handler.removeMessages(201511);
        handler.removeMessages(201530);

        context = null;

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        LogUtil.debug(TAG, "onBackPressed 1-1");
        // docviewer 에서 self-finish 하도록 종료 action 을 결과로 전달
        setResult(Activity.RESULT_CANCELED, new Intent("com.lansabex.docviewer.action_finish"));

        // Any request still running is cleared before finishing, so its callbacks are not expected
        // to reach a closing activity.
        requestNetwork.clearNetwork();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 문서보기 빠른 클릭 방지
        setListEnabled(true);

        LogUtil.debug(TAG, "onActivityResult 1-1 requestCode = " + requestCode + ", resultCode = "
                + resultCode);
        // OK (-1) and CANCELED (0) keep this list open. Any other code, such as 404004 set by the
        // page activity, is forwarded with its data, and this activity closes as well.
        if (resultCode != Activity.RESULT_OK && resultCode != Activity.RESULT_CANCELED) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // 문서보기 빠른 클릭 방지
        setListEnabled(false);

        ResDOPackInfo.FileEntry item = getListItem(position);

        // A rejected entry type raises DVException. showError then enables the list again unless
        // it halts, and the return skips the request.
        try {
            // check contents type in compress file
            DVCommon.checkContentsTypeInCompress(context, item.mCaption);
        } catch (DVException e) {
            showError(e.getCode(), e.getMessage());
            return;
        }

        // The current requestInfo is passed in, so settings such as a password or print type set
        // earlier can carry into the new request.
        requestInfo = provider.newRequestInfo(item, requestInfo);
        // create network
        requestNetwork.initPageNetwork(context, requestInfo, showPageEvent);
        // show loading dialog
        pageRequester.show();
        requestNetwork.requestNetwork();
    }

    /**
     * An empty or null message falls back to DvpErrorMessages for that code. A toast reads like
     * "message [404004]". When halting, the error code becomes the result code and the message
     * goes in the "errorMessage" extra. The list is enabled again even after finish.
     */
    public final void showError(final int errorCode, String errorMessage) {
        if (errorMessage == null || errorMessage.length() == 0) {
            errorMessage = DvpErrorMessages.getErrorMessage(getApplicationContext(), errorCode);
        }

        if (CommonStaticParams.getInstance().isShowToast()) {
            Toast.makeText(context, String.format("%s [%d]", errorMessage, errorCode), Toast.LENGTH_LONG).show();
        }

        if (CommonStaticParams.getInstance().isHaltOnError()) {
            Intent intent = new Intent();
            intent.putExtra("errorMessage", errorMessage);
            setResult(errorCode, intent);
            finish();
        }
        // 목록 보기 화면으로 복귀
        setListEnabled(true);
    }

    /**
     * Public and not final, so a subclass can open a different page activity from launchDocPage.
     */
    public Class<?> getPageActivityClass() {
        return DocPageActivity.class;
    }

    public final ResDOPackInfo.FileEntry getListItem(int position) {
        // The cast relies on the DocPackAdapter installed in onCreate staying the list adapter.
        return ((DocPackAdapter) getListAdapter()).getItem(position);
    }

    public final void setListEnabled(boolean enabled) {
        // The list view is null until onCreate has set the content view.
        if (packListView != null) {
            packListView.setEnabled(enabled);
        }
    }

    public final void launchDocPage(final Context context, ResultInfo resultInfo,
                               final RequestInfo requestInfo, final LoadingDialogHandler pageRequester) {
        Intent pageIntent = new Intent(context, getPageActivityClass());

        pageIntent.putExtra("requestInfo", requestInfo);
        // The image buffers go through the ViewStaticParams singleton instead of the intent
        // extras.
        ViewStaticParams.getInstance().pushImages(resultInfo.getImgBMPBuf(),
                resultInfo.getImgVectorBuf(), resultInfo.getImgThumbnailBuf());
        pageIntent.putExtra("docInfo", resultInfo.getDocInfo());
        pageIntent.putExtra("sheetInfo", resultInfo.getSheetInfo());
        pageIntent.putExtra("pageInfo", resultInfo.getPageInfo());
        pageIntent.putExtra("embeddedDoc", false);

        // The request code is only logged in onActivityResult; result handling depends on the
        // result code alone.
        startActivityForResult(pageIntent, 150911);
        // The dialog is dismissed only after the page activity has been started.
        pageRequester.dismiss();
    }

}
