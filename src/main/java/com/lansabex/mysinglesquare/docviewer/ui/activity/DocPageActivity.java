/*
 * Runs a paged document viewer around a DocView, using a DocPageProvider and its page cache for
 * document state. It builds the toolbar, sheet tabs, thumbnail grid, embedded-document button and,
 * when the document allows memos, a memo toolbar. Page moves go through requestPage. A cached page
 * is shown at once; otherwise the wanted page number is recorded and a waiting dialog opens.
 * networkEventListener.onComplete then stores each reply in the cache and calls showPageOnView
 * only when the reply's page matches the recorded one. Sheet changes, embedded documents and memo
 * saving share that listener, steered by sheetChanging, embeddedOpenPending, memoEnabled and the
 * provider's request flags. onCreate has to call initRequestData before initViews, because every
 * setup step reads the provider.
 */
package com.lansabex.mysinglesquare.docviewer.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansabex.docviewer.apis.common.DVCommon;
import com.lansabex.docviewer.apis.common.DVConstants;
import com.lansabex.docviewer.apis.common.DVUtils;
import com.lansabex.docviewer.apis.common.PrefHelper;
import com.lansabex.docviewer.apis.data.DocPageItem;
import com.lansabex.docviewer.apis.data.DocPagesCacheCtrl;
import com.lansabex.docviewer.apis.data.EmbeddedDocumentInfo;
import com.lansabex.docviewer.apis.data.HyperlinkInfo;
import com.lansabex.docviewer.apis.data.HyperlinkManager;
import com.lansabex.docviewer.apis.data.params.CommonStaticParams;
import com.lansabex.docviewer.apis.data.params.ViewStaticParams;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.data.response.ResDODocInfo;
import com.lansabex.docviewer.apis.data.response.ResDOPageInfo;
import com.lansabex.docviewer.apis.data.response.ResDOSheetInfo;
import com.lansabex.docviewer.apis.data.response.ResultInfo;
import com.lansabex.docviewer.apis.memo.MemoSaveManager;
import com.lansabex.docviewer.apis.network.IReqShowPageResEvent;
import com.lansabex.docviewer.apis.network.RequestNetwork;
import com.lansabex.docviewer.apis.provider.DocPageProvider;
import com.lansabex.docviewer.apis.view.DocView;
import com.lansabex.docviewer.apis.view.IAnimationListener;
import com.lansabex.docviewer.apis.view.IDocViewContainer;
import com.lansabex.docviewer.apis.view.IDocViewMemoListener;
import com.lansabex.mysinglesquare.docviewer.ui.dialog.MemoEraserSettingDialog;
import com.lansabex.mysinglesquare.docviewer.ui.dialog.MemoPenSettingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import unnamed.ColorResources;
import unnamed.DimenResources;
import unnamed.LayoutResIds2;
import unnamed.RectDrawer;
import unnamed.DateFormatter;
import unnamed.LayoutResIds;
import unnamed.DrawableResources2;
import unnamed.DeviceUtils;
import unnamed.DvpErrorMessages;
import unnamed.EmbeddedDocumentDialog;
import unnamed.StringResIds;
import unnamed.ColorUtil;
import unnamed.ResourceIds2;
import unnamed.PageSelectDialog;
import unnamed.DialogHolder;
import unnamed.PagePreviewAdapter;
import unnamed.LogUtil;
import unnamed.HyperlinkListDialog;
import com.lansabex.docviewer.util.ViewUtil;
import unnamed.DownloadCallback;

public class DocPageActivity extends Activity implements IAnimationListener, IDocViewContainer, DownloadCallback, IDocViewMemoListener {
    public static final String TAG = "DocPageActivity";
    /**
     * Tablets bind an ImageView here and phones a RelativeLayout with a drawn background.
     * updateEmbeddedDocButton and setToolbarVisible show it only when the current page is cached
     * with embedded documents, the toolbar is visible and this viewer is not itself inside an
     * embedded document.
     */
    public View embeddedDocButton = null;
    /**
     * Stays null on tablets, so each place that writes the count checks for null first.
     */
    public TextView embeddedDocCountText = null;
    /**
     * Set by tryToOpenEmbeddedDoc when a page download is still running. embeddedOrderId and
     * embeddedDocType hold the target until onComplete sees that download finish and starts the
     * embedded request.
     */
    public boolean embeddedOpenPending = false;
    public int embeddedOrderId = 0;
    public String embeddedDocType = "";
    public FrameLayout zoomImageLayout = null;
    public ImageView preMoveButton = null;
    public ImageView nextMoveButton = null;
    public TextView currentPageText = null;
    public TextView totalPageText = null;
    public RelativeLayout toolBarLayout = null;
    public DocPageProvider docPageProvider = null;
    public DocView docView = null;
    /**
     * Set by changeSheet. Cleared in onComplete once the cache has no downloading page left, or in
     * applySheetIndex when a request fails. While it is set, a matching reply also updates the
     * page count and rebuilds the thumbnail adapter.
     */
    public boolean sheetChanging = false;
    public RequestNetwork requestNetwork = null;
    /**
     * Id of the managed progress dialog last shown through showDialogById, or -1 when none is
     * shown. Id 1 comes from requestPage, 2 from changeSheet, 3 from saveMemoPage and 4 from
     * tryToOpenEmbeddedDoc. dismissDialogById removes whichever id is stored here.
     */
    public int dialogId = -1;
    public RelativeLayout thumbnailLayout = null;
    public EditText currentPageEdit = null;
    public EditText thumbnailPageEdit = null;
    public TextView thumbnailTotalPage = null;
    public ImageView thumbnailPreMoveButton = null;
    public ImageView thumbnailNextMoveButton = null;
    public ImageView menuButton = null;
    public ImageView fadeWallView = null;
    public RelativeLayout sheetLayout = null;
    /**
     * Loaded from the "minimap" preference in setupMinimapState. toggleMinimap flips it and writes
     * it back, so the choice carries over to later viewers.
     */
    public boolean minimapEnabled = false;
    public Context context = null;
    public boolean memoEnabled = false;
    public RelativeLayout memoToolLayout = null;
    public ImageView penButton = null;
    public FrameLayout penColorFrame = null;
    public ImageView eraserButton = null;
    public ImageView undoButton = null;
    public ImageView toggleModeButton = null;
    public Drawable moveOnDrawable = null;
    public Drawable moveOffDrawable = null;
    /**
     * Created anew by each saveMemoPage call. Whenever memoEnabled is true and this is non-null,
     * onComplete hands page replies to it instead of the display path.
     */
    public MemoSaveManager memoSaveManager = null;
    public TextView memoCurrentPageText = null;
    public TextView memoTotalPageText = null;
    public ImageView memoPreMoveButton = null;
    public ImageView memoNextMoveButton = null;
    public GradientDrawable penColorDrawable = null;
    /**
     * Set while a pen or eraser settings activity or a memo save is starting, and checked so a
     * second one is not opened. onActivityResult clears it when a settings activity returns.
     */
    public boolean memoDialogOpen = false;
    public GridView thumbnailGridView = null;
    public PagePreviewAdapter thumbnailAdapter = null;
    /**
     * Last non-network error code seen by onError. onCreate and onPasswordRequired reset it to 0.
     * A successful reply does not reset it, so the same code reported twice finishes the viewer
     * even if pages loaded in between.
     */
    public int errorCode = 0;
    /**
     * Runs three message codes on the main thread. 201520 pushes the grid's visible range to the
     * cache as 1-based pages and refreshes the adapter. 201521 opens the embedded document at list
     * index arg1. 201522 hides the toolbar. onDestroy removes pending messages and nulls the
     * field.
     */
    public Handler uiHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 201520:
                    // Grid positions start at 0 and pages at 1. For example, visible positions 0
                    // to 5 ask the cache for previews of pages 1 to 6.
                    DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl().setPreviewPagesRange(DocPageActivity.this.thumbnailGridView.getFirstVisiblePosition() + 1, DocPageActivity.this.thumbnailGridView.getLastVisiblePosition() + 1);
                    DocPageActivity.this.thumbnailAdapter.notifyDataSetChanged();
                    break;
                case 201521: {
                    LogUtil.d(DocPageActivity.TAG, "Handler DVUIConstants.MSG.DV_OPEN_EMBEDDED_DOC 1-1 ");
                    // arg1 is the row tapped in showEmbeddedDocMenu. It indexes the provider's
                    // embedded info list, which updateEmbeddedDocButton last filled for the
                    // current page.
                    int orderID = DocPageActivity.this.docPageProvider.getEmbeddedDocumentInfos().get(message.arg1).getOrderID();
                    String contentsType = DocPageActivity.this.docPageProvider.getEmbeddedDocumentInfos().get(message.arg1).getContentsType();
                    DocPageActivity.this.tryToOpenEmbeddedDoc(orderID, contentsType);
                    break;
                }
                case 201522:
                    // Posted with a delay by hideToolBarAfterDelay. The visibility check skips the
                    // hide when the toolbar is already gone.
                    if (DocPageActivity.this.isToolVisible()) {
                        DocPageActivity.this.setToolbarVisible(false);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    });
    /**
     * Receives replies from RequestNetwork and from MemoSaveManager. Each callback first returns
     * if docPageProvider is null, which onDestroy sets when memo is enabled.
     */
    public IReqShowPageResEvent networkEventListener = new IReqShowPageResEvent() {
        // Used after a sheet change. It rebuilds the embedded button for the current page and
        // moves the cache's page number to the current page only when the cache reports
        // downloading page 0.
        public final void refreshEmbeddedDocButton() {
            if (DocPageActivity.this.docPageProvider == null) {
                return;
            }
            DocPageActivity.this.updateEmbeddedDocButton(DocPageActivity.this.isToolVisible(), DocPageActivity.this.docPageProvider.getEmbeddedDocumentInfos(), DocPageActivity.this.docPageProvider.getCurrentPage(), DocPageActivity.this.embeddedDocButton, DocPageActivity.this.embeddedDocCountText, DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl());
            if (DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl().getDownloadingPage() == 0) {
                DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl().setPageNum(DocPageActivity.this.docPageProvider.getCurrentPage());
            }
        }

        // A sheet change alters the page count, so the old adapter releases its resources. A new
        // adapter sized by getNumPages() replaces it, and message 201520 requests previews for the
        // range now visible.
        public final void recreateThumbnailAdapter() {
            if (DocPageActivity.this.docPageProvider == null) {
                return;
            }
            DocPageActivity.this.thumbnailAdapter.releaseResources();
            DocPageActivity.this.thumbnailAdapter = new PagePreviewAdapter(DocPageActivity.this.context, DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl(), DocPageActivity.this.getNumPages(), DocPageActivity.this.docPageProvider.isTablet());
            DocPageActivity.this.thumbnailGridView.setAdapter(DocPageActivity.this.thumbnailAdapter);
            DocPageActivity.this.uiHandler.sendEmptyMessage(201520);
        }

        @Override
        public void onComplete(ResultInfo resultInfo) {
            LogUtil.d(DocPageActivity.TAG, "IReqShowPageResEvent onComplete");
            if (DocPageActivity.this.docPageProvider == null) {
                return;
            }
            // A thumbnail reply only fills the preview cache and refreshes the grid. It leaves
            // request state, the current page and dialogs untouched.
            if (resultInfo.getRequestType() == ResultInfo.REQ_PAGE_THUMBNAIL) {
                DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl().onShowElementComplete(DocPageActivity.this.docPageProvider.getDocId(), DocPageActivity.this.docPageProvider.getRequestedSheetIndex(), resultInfo.getPageNum(), resultInfo.getImgBMPBuf());
                DocPageActivity.this.thumbnailAdapter.notifyDataSetChanged();
                return;
            }
            // The cache's in-flight request is cleared before the reply is routed down any of the
            // branches below.
            DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl().resetRequest();
            // The download that an embedded open was waiting for has ended. This reply is not
            // shown; the embedded request starts with the same listener and the embedded request
            // info.
            if (DocPageActivity.this.embeddedOpenPending) {
                DocPageActivity.this.embeddedOpenPending = false;
                DocPageActivity.this.docPageProvider.openEmbeddedDoc(DocPageActivity.this.embeddedOrderId, DocPageActivity.this.embeddedDocType);
                DocPageActivity.this.requestNetwork.initPageNetwork(DocPageActivity.this.context, DocPageActivity.this.docPageProvider.getRequestInfoEmbedded(), DocPageActivity.this.networkEventListener);
                DocPageActivity.this.requestNetwork.requestNetwork();
                return;
            }
            // This reply is the embedded document itself. The network is cleared, the flag drops,
            // and a child viewer is started with the reply's data.
            if (DocPageActivity.this.docPageProvider.isInRequestingEmbeddedDoc()) {
                DocPageActivity.this.requestNetwork.clearNetwork();
                DocPageActivity.this.docPageProvider.setInRequestingEmbeddedDoc(false);
                DocPageActivity.this.startEmbeddedDocIntent(DocPageActivity.this.context, resultInfo);
                return;
            }
            ResDODocInfo docInfo = resultInfo.getDocInfo();
            ResDOSheetInfo sheetInfo = resultInfo.getSheetInfo();
            ResDOPageInfo pageInfo = resultInfo.getPageInfo();
            int pageNum = resultInfo.getPageNum();
            // The page's print type string becomes the byte code that the memo manager and the
            // cache take.
            byte printTypeFromString = DVConstants.getPrintTypeFromString(resultInfo.getPageInfo().getPrintType());
            byte[] imgBMPBuf = resultInfo.getImgBMPBuf();
            byte[] imgVectorBuf = resultInfo.getImgVectorBuf();
            // During a memo save, replies belong to MemoSaveManager and bypass the cache and the
            // view.
            if (DocPageActivity.this.memoEnabled && DocPageActivity.this.memoSaveManager != null) {
                DocPageActivity.this.memoSaveManager.notifyReceivingComplete(printTypeFromString, pageNum, resultInfo.getPageInfo().getWidth(), resultInfo.getPageInfo().getHeight(), imgBMPBuf, imgVectorBuf);
                return;
            }
            // Stores the bitmap, vector data, thumbnail, page info and sheet page count under the
            // requested sheet index, and passes sheetChanging along with them.
            DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl().onShowPageComplete(DocPageActivity.this.docPageProvider.getDocId(), DocPageActivity.this.docPageProvider.getRequestedSheetIndex(), printTypeFromString, pageNum, imgBMPBuf, imgVectorBuf, resultInfo.getImgThumbnailBuf(), sheetInfo.getNumPages(), pageInfo, DocPageActivity.this.sheetChanging);
            // Embedded entries are split into three parallel arrays in which index i describes one
            // entry, then stored against this page. Two entries give arrays of length 2.
            if (resultInfo.getPageInfo() != null && resultInfo.getPageInfo().getEmbeddedEntryList().size() > 0) {
                int[] orderIds = new int[resultInfo.getPageInfo().getEmbeddedEntryList().size()];
                String[] docTypes = new String[resultInfo.getPageInfo().getEmbeddedEntryList().size()];
                String[] fileNames = new String[resultInfo.getPageInfo().getEmbeddedEntryList().size()];
                for (int i = 0; i < resultInfo.getPageInfo().getEmbeddedEntryList().size(); i++) {
                    orderIds[i] = resultInfo.getPageInfo().getEmbeddedEntryList().get(i).getOrderId();
                    docTypes[i] = resultInfo.getPageInfo().getEmbeddedEntryList().get(i).getDocType();
                    fileNames[i] = resultInfo.getPageInfo().getEmbeddedEntryList().get(i).getFileName();
                }
                DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl().setEmbeddedDocInfo(pageNum, orderIds, docTypes, fileNames);
            }
            // Hyperlink entries are converted to HyperlinkInfo objects and cached per page.
            // showHyperlinkListDialog reads them back by index.
            if (resultInfo.getPageInfo() != null && resultInfo.getPageInfo().getHyperlinkEntryList().size() > 0) {
                ArrayList<HyperlinkInfo> hyperlinkList = new ArrayList<>();
                HyperlinkManager.moveHyperlinkList(resultInfo.getPageInfo().getHyperlinkEntryList(), hyperlinkList);
                DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl().setHyperLinkDocInfo(pageNum, hyperlinkList);
            }
            // Only a reply for the document id this viewer shows updates the current sheet and
            // page. A reply for another id is cached above but not displayed.
            if (DocPageActivity.this.docPageProvider.getDocId().equals(docInfo.getDocId())) {
                DocPageActivity.this.docPageProvider.setCurrentSheetIndex(DocPageActivity.this.docPageProvider.getRequestedSheetIndex());
                // Passed to showPageOnView when print type 0 and a sheet change are both in
                // effect.
                boolean fromSheetChange = DocPageActivity.this.docPageProvider.getPrintType() == 0 && DocPageActivity.this.sheetChanging;
                // requestPage records the wanted page, or -1 when the page came from cache. A
                // reply for any other page, such as a background fetch or a page the user has
                // left, is stored but does not replace the view.
                if (DocPageActivity.this.docPageProvider.getRequestedPageNum() == pageNum) {
                    DocPageActivity.this.docPageProvider.setCurrentPage(pageNum);
                    DocPageActivity.this.docPageProvider.setRequestWaiting(false);
                    DocPageActivity.this.showPageOnView(pageNum, fromSheetChange);
                    // The first page of a new sheet carries that sheet's page count, so labels,
                    // input limits and the thumbnail adapter are rebuilt here.
                    if (DocPageActivity.this.sheetChanging) {
                        DocPageActivity.this.onDocInfoComplete(sheetInfo.getNumPages());
                        recreateThumbnailAdapter();
                    }
                    // Only dialog 1 (page wait) or 2 (sheet change) is closed here. A memo save or
                    // embedded open dialog stays up.
                    int shownDialogId = DocPageActivity.this.dialogId;
                    if (shownDialogId == 1 || shownDialogId == 2) {
                        DocPageActivity.this.dismissDialogById(DocPageActivity.this.context);
                    }
                }
                // While the cache still has downloads for the new sheet, sheetChanging stays true
                // and every reply repeats this block. The flag clears when the last pending
                // download has arrived.
                if (DocPageActivity.this.docPageProvider.getPrintType() == 0 && DocPageActivity.this.sheetChanging) {
                    refreshEmbeddedDocButton();
                    DocPageActivity.this.docPageProvider.setRequestWaiting(false);
                    if (!DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl().downloadingPageExist()) {
                        DocPageActivity.this.sheetChanging = false;
                    }
                }
            }
            // Runs for every non-thumbnail reply that gets this far, including replies for another
            // document id.
            DocPageActivity.this.thumbnailAdapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int code, String message) {
            if (DocPageActivity.this.docPageProvider == null) {
                return;
            }
            // The network session is stopped before the error is handled.
            DocPageActivity.this.requestNetwork.clearNetwork();
            // A null or empty message is replaced by the text that DvpErrorMessages gives for the
            // code.
            if (message == null || message.length() == 0) {
                message = DvpErrorMessages.getErrorMessage(DocPageActivity.this.getApplicationContext(), code);
            }
            // With halt-on-error configured, the error code becomes the activity result and the
            // message goes in the errorMessage extra. No request state is reset first.
            if (CommonStaticParams.getInstance().isHaltOnError()) {
                Intent intent = new Intent();
                intent.putExtra("errorMessage", message);
                DocPageActivity.this.setResult(code, intent);
                DocPageActivity.this.finish();
                return;
            }
            // Network-type codes get a short toast and every other code a long one.
            if (CommonStaticParams.getInstance().isShowToast()) {
                switch (code) {
                    case DVConstants.ERROR.M_CONNECTION_ERROR:
                    case DVConstants.ERROR.M_INVALID_RESPONSE:
                    case DVConstants.ERROR.M_REQUEST_TIME_OUT:
                    case DVConstants.ERROR.M_NOT_NETWORK_DEVICE_ACTIVATED:
                        Toast.makeText(DocPageActivity.this.context, message, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(DocPageActivity.this.context, message, Toast.LENGTH_LONG).show();
                        break;
                }
            }
            // Request state is unwound in order: queue emptied, in-flight request cleared, dialog
            // removed, waiting flag off. The requested page is set to -1, so no later reply
            // matches it in onComplete.
            DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl().clearRequestPagesQueue();
            DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl().resetRequest();
            DocPageActivity.this.dismissDialogById(DocPageActivity.this.context);
            DocPageActivity.this.docPageProvider.setRequestWaiting(false);
            DocPageActivity.this.docPageProvider.setRequestedPageNum(-1);
            // The four network codes mark a connection error in the cache and end the viewer at
            // once. Any other code gets one retry through applySheetIndex, which asks for the
            // current page again.
            switch (code) {
                case DVConstants.ERROR.M_CONNECTION_ERROR:
                case DVConstants.ERROR.M_INVALID_RESPONSE:
                case DVConstants.ERROR.M_REQUEST_TIME_OUT:
                case DVConstants.ERROR.M_NOT_NETWORK_DEVICE_ACTIVATED:
                    DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl().setOnConnectionError();
                    DocPageActivity.this.finishWithErrorResult(code, message);
                    return;
                default:
                    // the same error twice in a row ends the viewer
                    if (DocPageActivity.this.errorCode == code) {
                        DocPageActivity.this.finishWithErrorResult(code, message);
                        return;
                    }
                    // Example: code 5 retries once, and a second 5 finishes the viewer. Codes 5
                    // then 7 retry twice, because each new code replaces the stored one.
                    DocPageActivity.this.errorCode = code;
                    DocPageActivity.this.applySheetIndex();
                    return;
            }
        }

        @Override
        public void onPasswordRequired() {
            if (DocPageActivity.this.docPageProvider == null) {
                return;
            }
            DocPageActivity.this.errorCode = 0;
            DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl().resetRequest();
            DocPageActivity.this.dismissDialogById(DocPageActivity.this.context);
            Toast.makeText(DocPageActivity.this.context, StringResIds.dvp1_msg_not_support_password_in_embedded, Toast.LENGTH_SHORT).show();
            DocPageActivity.this.applySheetIndex();
        }

        @Override
        public void onAppTunnelPassed() {
        }
    };
    /**
     * Shared by currentPageEdit and thumbnailPageEdit, which exist only on tablets.
     */
    public TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // The done and next actions, and both Enter keys, submit the typed page.
            // Returning false lets the default IME handling continue.
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || keyEvent.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                // An empty field or an out-of-range number restores the labels to the current page
                // and shows the not-exist toast. With 12 pages, 0 or 13 is rejected and 7 requests
                // page 7.
                if (textView.getText().toString() != null && !textView.getText().toString().equals("")) {
                    int parseInt = Integer.parseInt(textView.getText().toString());
                    if (parseInt >= 1 && parseInt <= DocPageActivity.this.getNumPages()) {
                        // The thumbnail panel closes before the jump, so the page view is not
                        // covered when the page is shown.
                        if (DocPageActivity.this.thumbnailLayout.getVisibility() == View.VISIBLE) {
                            DocPageActivity.this.hideThumbnailList();
                        }
                        DocPageActivity.this.requestPage(DocPageActivity.this.docView, parseInt, DVConstants.PAGE_MOVE.PAGENUM);
                    } else {
                        DocPageActivity.this.updatePageLabels(DocPageActivity.this.docPageProvider.getCurrentPage());
                        Toast.makeText(DocPageActivity.this.context, StringResIds.dvp1_page_is_not_exist, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    DocPageActivity.this.updatePageLabels(DocPageActivity.this.docPageProvider.getCurrentPage());
                    Toast.makeText(DocPageActivity.this.context, StringResIds.dvp1_page_is_not_exist, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        }
    };
    /**
     * When connectivity comes back while the thumbnail panel is open, previews for the visible
     * grid range are requested again. onCreate registers this receiver and onDestroy unregisters
     * it.
     */
    public final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") && !intent.getBooleanExtra("noConnectivity", false) && DeviceUtils.isNetworkAvailable() && DocPageActivity.this.thumbnailLayout.getVisibility() == View.VISIBLE) {
                DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl().setPreviewPagesRange(DocPageActivity.this.thumbnailGridView.getFirstVisiblePosition() + 1, DocPageActivity.this.thumbnailGridView.getLastVisiblePosition() + 1);
                DocPageActivity.this.thumbnailAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Indexed by sheet index. inflateSheetTabs fills it and highlightSheetTab repaints it. It
     * stays null when the sheet bar is not built.
     */
    public ViewGroup[] sheetItemViews = null;

    /**
     * The setup order matters. setupToolbar creates menuButton before setupThumbnailList reads its
     * visibility. setupDocView creates docView before setupMemoTools reads its pen color and
     * before setupMinimapState uses it. The label updates at the end need views made by the steps
     * before them.
     */
    private void initViews() {
        ResDODocInfo docInfo = this.docPageProvider.getDocInfo();
        setupFadeWall();
        setupToolbar();
        setupSheetTabs(docInfo.getSheetEntryList());
        setupDocView();
        setupEmbeddedButton();
        setupThumbnailList();
        if (this.memoEnabled) {
            setupMemoTools();
        }
        setupMinimapState();
        updatePageLabels(this.docPageProvider.getCurrentPage());
        this.totalPageText.setText(String.valueOf(getNumPages()));
        if (this.memoEnabled) {
            this.memoTotalPageText.setText(String.valueOf(getNumPages()));
        }
        if (this.docPageProvider.isTablet()) {
            this.thumbnailTotalPage.setText(String.valueOf(getNumPages()));
        }
        updateNavigationState(this.docPageProvider.isTablet(), this.docPageProvider.getCurrentPage());
    }

    /**
     * RESULT_OK with the finish action. Pending page requests and the network are cancelled
     * before finish so no reply arrives after the activity ends.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK, new Intent("com.lansabex.docviewer.action_finish"));
        if (this.docPageProvider.getDepth() == 0) {
            this.docPageProvider.getRequestInfo().getIsEvaporable();
        }
        this.docPageProvider.getDocPagesCacheCtrl().clearRequestPagesQueue();
        this.docPageProvider.getDocPagesCacheCtrl().cancelRequest();
        this.requestNetwork.clearNetwork();
        finish();
    }

    /**
     * The sheet bar gets a drawn background: a fill in the tab background color plus a divider
     * line along its top edge. Tabs are built and the bar shown only for a multi-sheet document
     * with pages, starting on sheet 0; otherwise the bar stays GONE.
     */
    public final void setupSheetTabs(ArrayList<ResDODocInfo.SheetEntry> sheetEntries) {
        this.sheetLayout = (RelativeLayout) findViewById(ResourceIds2.rl_sheet);
        this.sheetLayout.setVisibility(View.GONE);
        Drawable sheetBackground = new Drawable() {
            @Override
            public int getOpacity() {
                return 0;
            }

            @Override
            public void draw(Canvas canvas) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ColorUtil.getColor(DocPageActivity.this, ColorResources.dvp1_tab_sheet_background));
                canvas.drawRect(0.0f, 0.0f, (float) canvas.getWidth(), (float) canvas.getHeight(), paint);
                paint.setStyle(Paint.Style.STROKE);
                // The dimension is cut to whole pixels before it becomes the stroke width.
                paint.setStrokeWidth((float) ((int) DocPageActivity.this.getResources().getDimension(DimenResources.dvp1_tab_sheet_upper_line_width)));
                paint.setColor(ColorUtil.getColor(DocPageActivity.this, ColorResources.dvp1_tab_sheet_divider));
                canvas.drawLine(0.0f, 0.0f, (float) canvas.getWidth(), 0.0f, paint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(ColorFilter colorFilter) {
            }
        };
        ViewUtil.setBackground(this.sheetLayout, sheetBackground);
        if (hasMultipleSheets(this.docPageProvider.getNumPages())) {
            this.docPageProvider.setRequestedSheetIndex(0);
            inflateSheetTabs(this.context, this.sheetLayout, sheetEntries);
            this.sheetLayout.setVisibility(View.VISIBLE);
            return;
        }
        this.sheetLayout.setVisibility(View.GONE);
    }

    /**
     * The panel starts GONE. When the menu button is GONE, the grid button is moved to the right
     * edge of its parent.
     */
    public final void setupThumbnailList() {
        this.thumbnailLayout = (RelativeLayout) findViewById(ResourceIds2.rl_thumbnail_list);
        this.thumbnailLayout.setBackgroundColor(ColorUtil.getColor(this, ColorResources.dvp1_view_bg));
        this.thumbnailLayout.setVisibility(View.GONE);
        ImageView imageView = (ImageView) findViewById(ResourceIds2.img_grid_view);
        ImageView imageView2 = this.menuButton;
        if (imageView2 != null && imageView2.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageView.setLayoutParams(layoutParams);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel does not open while a page slide animation is running.
                if (!DocPageActivity.this.docView.isInAnimation()) {
                    DocPageActivity.this.showThumbnailPanel();
                }
            }
        });
        ((ImageView) findViewById(ResourceIds2.img_doc_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DocPageActivity.this.hideThumbnailList();
            }
        });
        this.thumbnailGridView = (GridView) findViewById(ResourceIds2.gv_thumbnail_list);
        this.thumbnailAdapter = new PagePreviewAdapter(this.context, this.docPageProvider.getDocPagesCacheCtrl(), getNumPages(), this.docPageProvider.isTablet());
        this.thumbnailGridView.setAdapter(this.thumbnailAdapter);
        this.thumbnailGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // The visible range goes to the cache only when scrolling has stopped; onScroll
                // does nothing during the scroll.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    DocPageActivity.this.docPageProvider.getDocPagesCacheCtrl().setPreviewPagesRange(DocPageActivity.this.thumbnailGridView.getFirstVisiblePosition() + 1, DocPageActivity.this.thumbnailGridView.getLastVisiblePosition() + 1);
                    DocPageActivity.this.thumbnailAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        this.thumbnailGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                DocPageActivity.this.hideThumbnailList();
                // position + 1 turns the grid cell into a page number, so the third cell opens
                // page 3.
                DocPageActivity.this.requestPage(DocPageActivity.this.docView, position + 1, DVConstants.PAGE_MOVE.PAGENUM);
            }
        });
        // Landscape gets three columns. onConfigurationChanged applies the
        // same rule on rotation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.thumbnailGridView.setNumColumns(3);
        } else {
            this.thumbnailGridView.setNumColumns(2);
        }
        // On tablets the panel has its own page field, arrows and menu. The length filter limits
        // input to as many digits as the page count has, for example 3 digits for 250 pages.
        if (this.docPageProvider.isTablet()) {
            this.thumbnailTotalPage = (TextView) findViewById(ResourceIds2.txt_thumbnail_total_page);
            this.thumbnailPageEdit = (EditText) findViewById(ResourceIds2.edt_thumbnail_current_page);
            this.thumbnailPageEdit.setOnEditorActionListener(this.editorActionListener);
            this.thumbnailPageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(getNumPages()).length())});
            this.thumbnailPreMoveButton = (ImageView) findViewById(ResourceIds2.img_thumbnail_pre_move);
            this.thumbnailPreMoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DocPageActivity.this.hideThumbnailList();
                    DocPageActivity.this.movePrevPageOnView();
                }
            });
            this.thumbnailNextMoveButton = (ImageView) findViewById(ResourceIds2.img_thumbnail_next_move);
            this.thumbnailNextMoveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DocPageActivity.this.hideThumbnailList();
                    DocPageActivity.this.moveNextPageOnView();
                }
            });
            ((ImageView) findViewById(ResourceIds2.img_thumbnail_menu)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // This panel menu shows only the minimap item. Its title is switched between
                    // show and hide only when memo is enabled and the memo bar is hidden;
                    // otherwise it keeps the title from the menu resource.
                    PopupMenu popupMenu = new PopupMenu(DocPageActivity.this.context, view);
                    popupMenu.getMenuInflater().inflate(LayoutResIds.dvp1_attach_view_menu, popupMenu.getMenu());
                    MenuItem memoItem = popupMenu.getMenu().findItem(ResourceIds2.attach_view_memo_and_reply);
                    MenuItem pageMoveItem = popupMenu.getMenu().findItem(ResourceIds2.attach_view_page_move);
                    MenuItem minimapItem = popupMenu.getMenu().findItem(ResourceIds2.attach_view_minimap);
                    minimapItem.setVisible(true);
                    pageMoveItem.setVisible(false);
                    memoItem.setVisible(false);
                    if (DocPageActivity.this.memoEnabled && DocPageActivity.this.memoToolLayout.getVisibility() != View.VISIBLE) {
                        if (DocPageActivity.this.isMinimapEnable()) {
                            minimapItem.setTitle(DocPageActivity.this.getResources().getString(StringResIds.dvp1_option_menu_hide_minimap));
                        } else {
                            minimapItem.setTitle(DocPageActivity.this.getResources().getString(StringResIds.dvp1_option_menu_show_minimap));
                        }
                    }
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            DocPageActivity.this.handleAttachMenu(menuItem);
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        }
    }

    /**
     * The pageCount test keeps a document with no pages from getting tabs even when the provider
     * reports several sheets.
     */
    public final boolean hasMultipleSheets(int pageCount) {
        return this.docPageProvider.isMultiSheet() && pageCount > 0;
    }

    /**
     * Tabs are built from the last sheet to the first. Tablets insert each at position 0 of a
     * LinearLayout, so the row reads sheet 0 first. Phones place each in a RelativeLayout at an
     * absolute left margin. Because views added later draw on top, lower-index tabs are drawn over
     * the tabs they overlap.
     */
    public final void inflateSheetTabs(Context context, RelativeLayout relativeLayout, ArrayList<ResDODocInfo.SheetEntry> sheetEntries) {
        ViewGroup viewGroup;
        if (this.docPageProvider.isTablet()) {
            viewGroup = (LinearLayout) relativeLayout.findViewById(ResourceIds2.ll_tab_sheets);
        } else {
            viewGroup = (RelativeLayout) relativeLayout.findViewById(ResourceIds2.ll_tab_sheets);
        }
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        this.sheetItemViews = new ViewGroup[sheetEntries.size()];
        for (int sheetIndex = sheetEntries.size() - 1; sheetIndex >= 0; sheetIndex--) {
            ViewGroup sheetItem = (ViewGroup) layoutInflater.inflate(this.docPageProvider.isTablet() ? LayoutResIds2.dvp1_sheet_item_tablet : LayoutResIds2.dvp1_sheet_item, null);
            this.sheetItemViews[sheetIndex] = sheetItem;
            // Sheet 0 starts selected, matching setRequestedSheetIndex(0) in setupSheetTabs.
            sheetItem.setSelected(sheetIndex == 0);
            if (!this.docPageProvider.isTablet()) {
                sheetItem.findViewById(ResourceIds2.layout_sheet_item).setBackgroundResource(DrawableResources2.dvp1_item_tab_sheet_selector);
            }
            TextView textView = (TextView) sheetItem.findViewById(ResourceIds2.txt_sheet_name);
            textView.setText(sheetEntries.get(sheetIndex).getCaption());
            textView.setTextColor(sheetIndex == 0 ? ColorUtil.getColor(this, ColorResources.dvp1_tab_sheet_text_sel) : ColorUtil.getColor(this, ColorResources.dvp1_tab_sheet_text_nor));
            // The tag carries the sheet index to the shared click listener, which reads it back
            // from the clicked view.
            sheetItem.setTag(Integer.valueOf(sheetIndex));
            sheetItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while a request is waiting or a slide is running, so a
                    // sheet change does not start over an unfinished page load.
                    if (!DocPageActivity.this.docPageProvider.isRequestWaiting()) {
                        if (!DocPageActivity.this.docView.isInAnimation()) {
                            DocPageActivity.this.changeSheet(DocPageActivity.this.context, ((Integer) view.getTag()).intValue(), DocPageActivity.this.isToolVisible(), DocPageActivity.this.embeddedDocButton, DocPageActivity.this.embeddedDocCountText, DocPageActivity.this.sheetItemViews, ResourceIds2.txt_sheet_name);
                        }
                    }
                }
            });
            if (this.docPageProvider.isTablet()) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                if (sheetIndex < this.docPageProvider.getDocInfo().getSheetEntryList().size() - 1) {
                    // Each tablet tab except the last gets a negative right margin of 7 density
                    // units to overlap its neighbour; at density 2 that is -14 pixels.
                    layoutParams.rightMargin = (int) (getResources().getDisplayMetrics().density * -7.0f);
                }
                viewGroup.addView(sheetItem, 0, (ViewGroup.LayoutParams) layoutParams);
            } else {
                float dimension = getResources().getDimension(DimenResources.dvp1_tab_sheet_layout_width);
                float dimension2 = getResources().getDimension(DimenResources.dvp1_tab_sheet_layout_height);
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) dimension, (int) dimension2);
                // Each tab is shifted by the tab width minus the overlap. With width 100, overlap
                // 20 and sheet index 2, the left margin is 2 × 80 = 160 pixels.
                layoutParams2.leftMargin = (int) (((float) sheetIndex) * (dimension - getResources().getDimension(DimenResources.dvp1_tab_sheet_overlap_width)));
                viewGroup.addView(sheetItem, (ViewGroup.LayoutParams) layoutParams2);
            }
        }
    }

    /**
     * Ends the viewer with the error code as result code and the text in the errorMessage extra.
     * onRaiseError and the halt-on-error branch build the same shape of result.
     */
    public final void finishWithErrorResult(int resultCode, String errorMessage) {
        Intent intent = new Intent();
        intent.putExtra("errorMessage", errorMessage);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * No range check happens here. The arrow buttons rely on updateNavigationState disabling
     * previous on page 1 and next on the last page.
     */
    public final void movePrevPageOnView() {
        if (!this.docView.isInAnimation()) {
            requestPage(this.docView, this.docPageProvider.getCurrentPage() - 1, DVConstants.PAGE_MOVE.PRE);
        }
    }

    public final void moveNextPageOnView() {
        if (!this.docView.isInAnimation()) {
            requestPage(this.docView, this.docPageProvider.getCurrentPage() + 1, DVConstants.PAGE_MOVE.NEXT);
        }
    }

    /**
     * Returns true when the page came straight from the cache and is already shown, and false when
     * a network request was started. The requested number is cleared to -1 first, so a stale
     * completion can never match. It is set again only when a request is really needed.
     */
    public final boolean requestPage(DocView docView2, int pageNum, int moveType) {
        docView2.onNewPageRequest(moveType);
        // A direct jump leaves memo drawing mode, so strokes are not drawn over a different
        // page.
        if (this.memoEnabled && moveType == DVConstants.PAGE_MOVE.PAGENUM && docView2.isMemoMode()) {
            setMemoModeEnabled(false);
        }
        boolean shownFromCache = true;
        this.docPageProvider.setRequestedPageNum(-1);
        // A page missing from the cache disables navigation and shows dialog 1. When the reply
        // arrives, showPageOnView calls updateNavigationState, which turns navigation back on.
        if (this.docPageProvider.getDocPagesCacheCtrl().isNeedToRequestPage(pageNum)) {
            disableNavigation();
            this.docPageProvider.setRequestedPageNum(pageNum);
            showDialogById(this.context, 1);
            shownFromCache = false;
        } else {
            this.docPageProvider.setCurrentPage(pageNum);
            showPageOnView(this.docPageProvider.getCurrentPage(), false);
        }
        // The cache is told the new page number in both branches.
        this.docPageProvider.getDocPagesCacheCtrl().setPageNum(pageNum);
        return shownFromCache;
    }

    /**
     * Called when a child embedded viewer returns. The view is restored, the cache is reset with
     * newDoc, and the parent's current page is requested again through requestPage.
     */
    public final void resetToParentDoc() {
        this.docView.restoreView();
        this.docPageProvider.getDocPagesCacheCtrl().newDoc();
        this.docPageProvider.setRequestedPageNum(this.docPageProvider.getCurrentPage());
        requestPage(this.docView, this.docPageProvider.getRequestedPageNum(), DVConstants.PAGE_MOVE.PAGENUM);
    }

    /**
     * Recovery path after a failed or refused request. During a sheet change, the tabs, cache and
     * requested sheet fall back to the current sheet. Then the waiting and embedded flags clear
     * and the current page is requested again, from the cache if it is held.
     */
    public final void applySheetIndex() {
        if (this.sheetChanging) {
            highlightSheetTab(this.context, this.docPageProvider.getCurrentSheetIndex(), this.sheetItemViews, ResourceIds2.txt_sheet_name);
            this.docPageProvider.getDocPagesCacheCtrl().setSheetIndex(this.docPageProvider.getCurrentSheetIndex());
            this.sheetChanging = false;
            this.docPageProvider.setRequestedSheetIndex(this.docPageProvider.getCurrentSheetIndex());
        }
        this.docPageProvider.setRequestWaiting(false);
        this.docPageProvider.setInRequestingEmbeddedDoc(false);
        this.docView.onNewPageRequest(DVConstants.PAGE_MOVE.PAGENUM);
        requestPage(this.docView, this.docPageProvider.getCurrentPage(), DVConstants.PAGE_MOVE.PAGENUM);
    }

    /**
     * Runs only if the view agrees to save and no memo dialog is open. Without a page job list it
     * backs out and clears the flag. Otherwise the output folder is the save path plus the
     * original file name, an underscore, a twelve-digit yyMMddHHmmss timestamp and a slash, and
     * dialog 3 shows while the save runs.
     */
    public final void saveMemoPage() {
        if (this.docView.prepareToSaveMemo() && !this.memoDialogOpen) {
            this.memoDialogOpen = true;
            if (this.docPageProvider.getPageJobList() == null) {
                this.memoDialogOpen = false;
                return;
            }
            showDialogById(this.context, 3);
            this.memoSaveManager = new MemoSaveManager(this.context, this.docPageProvider.getRequestInfo(), this.networkEventListener, ViewStaticParams.getInstance().getSaveMemoPagePath() + String.format("%s_%s/", new Object[]{CommonStaticParams.getInstance().getOriginalFileName(), DateFormatter.formatDate(new Date(System.currentTimeMillis()), new SimpleDateFormat("yyMMddHHmmss", Locale.KOREAN))}), this.docPageProvider.getPageJobList(), this.docPageProvider.getDocPagesCacheCtrl(), this, false, "", this.docView);
            this.memoSaveManager.run();
        }
    }

    public final void setContentLayout(boolean isTablet, Context context2) {
        if (isTablet) {
            setContentView(LayoutResIds2.dvp1_activity_doc_page_tab);
        } else {
            setContentView(LayoutResIds2.dvp1_activity_doc_page);
        }
    }

    /**
     * On tablets the number goes into both editable page fields, on phones into the text label,
     * and in either case into the memo bar label when memo is on. Only text changes; the
     * provider's current page is left alone.
     */
    public final void updatePageLabels(int pageNum) {
        String str = TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("setControlPageNum: ");
        stringBuilder.append(pageNum);
        LogUtil.d(str, stringBuilder.toString());
        if (this.docPageProvider.isTablet()) {
            this.currentPageEdit.setText(String.valueOf(pageNum));
            this.thumbnailPageEdit.setText(String.valueOf(pageNum));
            if (this.memoEnabled) {
                this.memoCurrentPageText.setText(String.valueOf(pageNum));
                return;
            }
            return;
        }
        this.currentPageText.setText(String.valueOf(pageNum));
        if (this.memoEnabled) {
            this.memoCurrentPageText.setText(String.valueOf(pageNum));
        }
    }

    /**
     * The tablet toggle button shows its "move" look while memo drawing is off. With memo off the
     * toggle tab is highlighted; with it on, the current draw mode's tab is.
     */
    public final void setMemoModeEnabled(boolean enabled) {
        if (!enabled) {
            if (this.docPageProvider.isTablet()) {
                this.toggleModeButton.setImageResource(DrawableResources2.dvp1_screencapture_move_tablet_on_selector);
                ViewUtil.setBackground(this.toggleModeButton, this.moveOnDrawable);
            }
        } else if (this.docPageProvider.isTablet()) {
            this.toggleModeButton.setImageResource(DrawableResources2.dvp1_screencapture_move_tablet_selector);
            ViewUtil.setBackground(this.toggleModeButton, this.moveOffDrawable);
        }
        this.docView.setMemoMode(enabled);
        if (enabled) {
            selectDrawModeTab(this.docView.getDrawMode());
        } else {
            selectDrawModeTab(DVConstants.DrawMode.SCREEN_MOVE);
        }
    }

    public void setMinimapEnabled(boolean enabled) {
        this.minimapEnabled = enabled;
    }

    /**
     * The display step shared by cache hits and network replies. It sets the current page,
     * refreshes labels, gives the view the bitmap read from the cache, then updates the embedded
     * button and arrow states. The page must already be in the cache, which is why onComplete
     * stores the reply first.
     */
    public final void showPageOnView(int pageNum, boolean z) {
        String str = TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("setPage: ");
        stringBuilder.append(pageNum);
        LogUtil.d(str, stringBuilder.toString());
        this.docPageProvider.setCurrentPage(pageNum);
        updatePageLabels(this.docPageProvider.getCurrentPage());
        this.docView.showPage(this.docPageProvider.getDocPagesCacheCtrl().getBitmapImage(pageNum), this.docPageProvider.getPrintType(), z);
        updateEmbeddedDocButton(isToolVisible(), this.docPageProvider.getEmbeddedDocumentInfos(), this.docPageProvider.getCurrentPage(), this.embeddedDocButton, this.embeddedDocCountText, this.docPageProvider.getDocPagesCacheCtrl());
        updateNavigationState(this.docPageProvider.isTablet(), this.docPageProvider.getCurrentPage());
    }

    /**
     * Locks every page-move control while a page loads or a slide runs. updateNavigationState
     * turns them back on.
     */
    public final void disableNavigation() {
        this.preMoveButton.setEnabled(false);
        if (this.memoEnabled) {
            this.memoPreMoveButton.setEnabled(false);
            this.memoNextMoveButton.setEnabled(false);
        }
        this.nextMoveButton.setEnabled(false);
        if (this.docPageProvider.isTablet()) {
            this.currentPageEdit.setEnabled(false);
            this.thumbnailPageEdit.setEnabled(false);
        }
    }

    /**
     * On page 1 of 5, previous is off and next is on; on page 5 only previous is on. Tablet page
     * fields are re-enabled whatever the page.
     */
    public final void updateNavigationState(boolean isTablet, int pageNum) {
        this.preMoveButton.setEnabled(pageNum > 1);
        boolean nextEnabled = false;
        if (this.memoEnabled) {
            this.memoPreMoveButton.setEnabled(pageNum > 1);
            this.memoNextMoveButton.setEnabled(pageNum < getNumPages());
        }
        ImageView imageView = this.nextMoveButton;
        if (pageNum < getNumPages()) {
            nextEnabled = true;
        }
        imageView.setEnabled(nextEnabled);
        if (isTablet) {
            this.currentPageEdit.setEnabled(true);
            this.thumbnailPageEdit.setEnabled(true);
        }
    }

    /**
     * Each draw mode highlights its own tab. Tablets do not use these selected states.
     */
    public final void selectDrawModeTab(int drawMode) {
        if (this.docPageProvider.isTablet()) {
            return;
        }
        this.penButton.setSelected(drawMode == DVConstants.DrawMode.PEN);
        this.eraserButton.setSelected(drawMode == DVConstants.DrawMode.ERASER);
        this.toggleModeButton.setSelected(drawMode == DVConstants.DrawMode.SCREEN_MOVE);
    }

    /**
     * The screen stays on while a document is open.
     */
    public final void setupWindowFlags(Window window) {
        // RGB_565 uses 16 bits per pixel for the window surface, half the size of a 32-bit format.
        window.setFormat(PixelFormat.RGB_565);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The panel becomes INVISIBLE, not GONE. Showing the toolbar through setToolbarVisible also
     * restarts its auto-hide timer.
     */
    public final void hideThumbnailList() {
        this.thumbnailLayout.setVisibility(View.INVISIBLE);
        setToolbarVisible(true);
    }

    /**
     * Image buffers are handed over through ViewStaticParams.pushImages, and the request, doc,
     * sheet and page info travel as extras with embeddedDoc set. getActivityClass picks the
     * activity to launch. Request code 150913 brings control back to resetToParentDoc in
     * onActivityResult.
     */
    public final void startEmbeddedDocIntent(Context context2, ResultInfo resultInfo) {
        dismissDialogById(context2);
        Intent intent = new Intent(context2, getActivityClass());
        intent.putExtra("requestInfo", this.docPageProvider.getRequestInfoEmbedded());
        ViewStaticParams.getInstance().pushImages(resultInfo.getImgBMPBuf(), resultInfo.getImgVectorBuf(), resultInfo.getImgThumbnailBuf());
        intent.putExtra("docInfo", resultInfo.getDocInfo());
        intent.putExtra("sheetInfo", resultInfo.getSheetInfo());
        intent.putExtra("pageInfo", resultInfo.getPageInfo());
        intent.putExtra("embeddedDoc", true);
        ((Activity) context2).startActivityForResult(intent, 150913);
    }

    /**
     * The listener needs the dialog that the same call creates, so DialogHolder receives the
     * dialog afterwards and the listener reads it at click time. The click only dismisses the
     * dialog and posts message 201521 with the row position.
     */
    public final void showEmbeddedDocMenu(ArrayList<EmbeddedDocumentInfo> embeddedInfos) {
        final DialogHolder dialogHolder = new DialogHolder();
        dialogHolder.setDialog(EmbeddedDocumentDialog.showEmbeddedDocumentList(this.context, embeddedInfos, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (dialogHolder.getDialog() != null) {
                    dialogHolder.getDialog().dismiss();
                }
                Message message = new Message();
                message.what = 201521;
                message.arg1 = position;
                DocPageActivity.this.uiHandler.sendMessage(message);
            }
        }));
    }

    /**
     * The memo session starts in pen mode, with the main toolbar hidden and the memo bar shown.
     */
    public final void enterMemoMode() {
        this.docView.initMemoMode();
        this.docView.setDrawMode(DVConstants.DrawMode.PEN);
        this.memoToolLayout.setVisibility(View.VISIBLE);
        setToolbarVisible(false);
        setMemoModeEnabled(true);
    }

    /**
     * A pending auto-hide is cancelled so the toolbar stays while the page dialog is open.
     * onCancelled restarts the timer.
     */
    public final void openPageMoveDialog() {
        this.uiHandler.removeMessages(201522);
        PageSelectDialog.showPageDialog(this.context, this, this);
    }

    @Override
    public void onCancelled() {
        hideToolBarWithDelay();
    }

    /**
     * The current page's cell is selected (page 5 selects position 4), the toolbar is hidden, and
     * 201520 is posted so previews load for the range now visible.
     */
    public final void showThumbnailPanel() {
        this.thumbnailLayout.setVisibility(View.VISIBLE);
        this.toolBarLayout.setVisibility(View.INVISIBLE);
        this.thumbnailGridView.setSelection(this.docPageProvider.getCurrentPage() - 1);
        if (this.docPageProvider.isTablet()) {
            ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.thumbnailPageEdit.getWindowToken(), 0);
        }
        Message message = new Message();
        message.what = 201520;
        this.uiHandler.sendMessage(message);
    }

    @Override
    public void onProgress(int pageNum) {
        if (pageNum < 1 || pageNum > getNumPages()) {
            Toast.makeText(this.context, StringResIds.dvp1_page_is_not_exist, Toast.LENGTH_SHORT).show();
            return;
        }
        updatePageLabels(pageNum);
        this.docPageProvider.setCurrentPage(pageNum);
        requestPage(this.docView, pageNum, DVConstants.PAGE_MOVE.PAGENUM);
        updateNavigationState(this.docPageProvider.isTablet(), this.docPageProvider.getCurrentPage());
    }

    /**
     * The new state is saved under "minimap" for setupMinimapState to read on the next start. The
     * frame size is recomputed only when turning the minimap on, and the toast shows only when
     * docView.isPageFit(true) is true.
     */
    public final void toggleMinimap() {
        setMinimapEnabled(!isMinimapEnable());
        new PrefHelper(this.context).putBoolean("minimap", isMinimapEnable());
        if (isMinimapEnable()) {
            this.docView.calculateMinimapFrameSize((int) getResources().getDimension(DimenResources.dvp1_minimap_left_margin), (int) getResources().getDimension(DimenResources.dvp1_minimap_bottom_margin));
        }
        this.docView.update();
        if (isMinimapEnable() && this.docView.isPageFit(true)) {
            Toast.makeText(this.context, getResources().getString(StringResIds.dvp1_msg_minimap_enabled), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both branches suspend the view and show dialog 4. Without a running download, the embedded
     * request starts at once through the provider's embedded request info.
     */
    public final void tryToOpenEmbeddedDoc(int orderId, String docType) {
        String str2 = TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("tryToOpenEmbeddedDoc 1-1 orderId = ");
        stringBuilder.append(orderId);
        stringBuilder.append(", docType = ");
        stringBuilder.append(docType);
        LogUtil.d(str2, stringBuilder.toString());
        this.docView.suspendView();
        showDialogById(this.context, 4);
        this.embeddedOpenPending = false;
        if (!this.docPageProvider.getDocPagesCacheCtrl().downloadingPageExist()) {
            this.docPageProvider.openEmbeddedDoc(orderId, docType);
            this.requestNetwork.initPageNetwork(this.context, this.docPageProvider.getRequestInfoEmbedded(), this.networkEventListener);
            this.requestNetwork.requestNetwork();
            return;
        }
        // a page is still downloading: open the embedded document once it completes
        this.docPageProvider.getDocPagesCacheCtrl().clear();
        this.embeddedOpenPending = true;
        this.embeddedOrderId = orderId;
        this.embeddedDocType = docType;
    }

    /**
     * Choosing the sheet already shown does nothing. Otherwise the tab is highlighted, the cache
     * is cleared and set to page 1 of a one-page sheet, and page 1 is recorded as requested.
     * onComplete later applies the real page count through onDocInfoComplete.
     */
    public final void changeSheet(Context context2, int sheetIndex, boolean toolVisible, View embeddedButton, TextView countText, ViewGroup[] sheetTabs, int sheetNameId) {
        if (this.docPageProvider.getCurrentSheetIndex() != sheetIndex) {
            highlightSheetTab(context2, sheetIndex, sheetTabs, sheetNameId);
            this.docPageProvider.setRequestedSheetIndex(sheetIndex);
            this.sheetChanging = true;
            showDialogById(context2, 2);
            this.docPageProvider.getDocPagesCacheCtrl().clear();
            this.docPageProvider.getDocPagesCacheCtrl().setSheetIndex(sheetIndex);
            this.docPageProvider.getDocPagesCacheCtrl().setNumPages(1);
            this.docPageProvider.getDocPagesCacheCtrl().setPageNum(1);
            this.docPageProvider.setRequestedPageNum(1);
            updateEmbeddedDocButton(toolVisible, this.docPageProvider.getEmbeddedDocumentInfos(), this.docPageProvider.getCurrentPage(), embeddedButton, countText, this.docPageProvider.getDocPagesCacheCtrl());
        }
    }

    /**
     * The shared info list is cleared first. If the page is not cached, the list stays empty and
     * the button keeps its current visibility. Otherwise the list is refilled from the cached
     * item, and the button shows with its count only when there is at least one entry, the toolbar
     * is visible and this is not an embedded viewer.
     */
    public final void updateEmbeddedDocButton(boolean toolVisible, ArrayList<EmbeddedDocumentInfo> embeddedInfos, int pageNum, View embeddedButton, TextView countText, DocPagesCacheCtrl docPagesCacheCtrl) {
        embeddedInfos.clear();
        DocPageItem item = docPagesCacheCtrl.getItem(pageNum);
        if (item == null) {
            return;
        }
        int embeddedDocumentCnt = 0;
        try {
            embeddedDocumentCnt = item.getEmbeddedDocumentCnt();
            for (int index = 0; index < embeddedDocumentCnt; index++) {
                embeddedInfos.add(item.getEmbeddedDocumentInfo(index));
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "checkEmbeddedDocItems e:" + e);
        }
        if (embeddedDocumentCnt > 0 && toolVisible && !this.docPageProvider.isInEmbeddedDoc()) {
            embeddedButton.setVisibility(View.VISIBLE);
            if (countText != null) {
                countText.setText(Integer.toString(embeddedDocumentCnt));
            }
        } else {
            embeddedButton.setVisibility(View.GONE);
        }
    }

    public void clearMemo() {
        this.docView.clearMemo();
    }

    @Override
    public DocPageItem getCurrentPageItem() {
        return this.docPageProvider.getDocPagesCacheCtrl().getItem(this.docPageProvider.getCurrentPage());
    }

    @Override
    public int getCurrentPageNum() {
        return this.docPageProvider.getCurrentPage();
    }

    @Override
    public int getNumPages() {
        return this.docPageProvider.getNumPages();
    }

    @Override
    public double getSharpness() {
        return this.docView.getSharpness();
    }

    /**
     * Reached when a progress dialog is cancelled. A running memo save is cancelled, and the
     * viewer ends with RESULT_CANCELED and the finish action.
     */
    public final void cancelAndFinish() {
        if (this.memoEnabled) {
            MemoSaveManager memoSaveManager2 = this.memoSaveManager;
            if (memoSaveManager2 != null) {
                memoSaveManager2.doCancel();
            }
        }
        setResult(Activity.RESULT_CANCELED, new Intent("com.lansabex.docviewer.action_finish"));
        finish();
    }

    @Override
    public void hideToolBarWithDelay() {
        hideToolBarAfterDelay(5000);
    }

    @Override
    public boolean isMemoToolsVisible() {
        return this.memoEnabled && this.memoToolLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isMinimapEnable() {
        return this.minimapEnabled;
    }

    @Override
    public boolean isToolVisible() {
        return this.toolBarLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Routes the shared attach-menu items: page move closes the thumbnail panel first, memo needs
     * memo enabled, and minimap toggles.
     */
    public final void handleAttachMenu(MenuItem menuItem) {
        if (menuItem.getItemId() == ResourceIds2.attach_view_page_move) {
            if (this.thumbnailLayout.getVisibility() == View.VISIBLE) {
                hideThumbnailList();
            }
            openPageMoveDialog();
        } else if (menuItem.getItemId() == ResourceIds2.attach_view_memo_and_reply) {
            if (this.memoEnabled) {
                enterMemoMode();
            }
        } else if (menuItem.getItemId() == ResourceIds2.attach_view_minimap) {
            toggleMinimap();
        }
    }

    /**
     * removeDialog discards the managed dialog, so the next showDialog with that id builds it
     * again through onCreateDialog, which sets the waiting flag again.
     */
    public final void dismissDialogById(Context context2) {
        int shownDialogId = this.dialogId;
        if (shownDialogId != -1) {
            ((Activity) context2).removeDialog(shownDialogId);
            this.dialogId = -1;
        }
    }

    /**
     * The id is stored before showing, so a later dismissDialogById can find it. Showing a second
     * id replaces the stored one.
     */
    public final void showDialogById(Context context2, int id) {
        this.dialogId = id;
        ((Activity) context2).showDialog(id);
    }

    /**
     * A sheet's page count is applied only during a sheet change and only when it differs. The
     * input filters are rebuilt, so going from 9 to 120 pages allows three digits.
     */
    public final void onDocInfoComplete(int numPages) {
        if (getNumPages() != numPages && this.sheetChanging) {
            LogUtil.d(TAG, "docInfoComplete");
            this.docPageProvider.setNumPages(numPages);
            this.totalPageText.setText(String.valueOf(getNumPages()));
            if (this.memoEnabled) {
                this.memoTotalPageText.setText(String.valueOf(getNumPages()));
            }
            this.docPageProvider.getDocPagesCacheCtrl().setNumPages(getNumPages());
            updateNavigationState(this.docPageProvider.isTablet(), this.docPageProvider.getCurrentPage());
            if (this.docPageProvider.isTablet()) {
                this.thumbnailTotalPage.setText(String.valueOf(getNumPages()));
                this.currentPageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(getNumPages()).length())});
                this.thumbnailPageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(getNumPages()).length())});
            }
        }
    }

    /**
     * The wall starts at the 0.7 alpha set in setupFadeWall and fades to 0 over 1.5 seconds with
     * an accelerating curve. When the animation ends it is set GONE.
     */
    public final void fadeInWall() {
        this.docView.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 0.0f);
        alphaAnimation.setInterpolator(new AccelerateInterpolator(0.8f));
        alphaAnimation.setDuration(1500);
        alphaAnimation.setStartOffset(0);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                DocPageActivity.this.fadeWallView.clearAnimation();
                DocPageActivity.this.fadeWallView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        this.fadeWallView.startAnimation(alphaAnimation);
        this.fadeWallView.setVisibility(View.INVISIBLE);
    }

    /**
     * Marks one tab selected and recolours every tab's name to match. An index outside the array
     * leaves all tabs unselected.
     */
    public final void highlightSheetTab(Context context2, int selectedIndex, ViewGroup[] sheetTabs, int sheetNameId) {
        boolean selected;
        int index = 0;
        while (index < sheetTabs.length) {
            selected = selectedIndex == index;
            sheetTabs[index].setSelected(selected);
            ((TextView) sheetTabs[index].findViewById(sheetNameId)).setTextColor(selected ? ColorUtil.getColor(this, ColorResources.dvp1_tab_sheet_text_sel) : ColorUtil.getColor(this, ColorResources.dvp1_tab_sheet_text_nor));
            index++;
        }
    }

    /**
     * Request 150913 is the child embedded viewer, 150914 the pen settings activity, 150915 the
     * eraser settings activity, and 150916 a result carrying a searchPage extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        String str = TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onActivityResult 1-1 requestCode = ");
        stringBuilder.append(requestCode);
        stringBuilder.append(", resultCode = ");
        stringBuilder.append(resultCode);
        LogUtil.i(str, stringBuilder.toString());
        switch (requestCode) {
            case 150913:
                LogUtil.i(str, "DocPageActivity onActivityResult 1-2 DVUIConstants.ACTIVITY_REQCODE.DV_EMBEDDED_DOCPAGE");
                resetToParentDoc();
                break;
            case 150914:
                this.memoDialogOpen = false;
                if (this.memoEnabled) {
                    // Missing extras default to width 1 and color 0. The pen swatch drawable takes
                    // the view's resulting color.
                    this.docView.setMemoPenWidth(intent.getIntExtra("freedeaw_dialog_width", 1));
                    this.docView.setMemoPenColor(intent.getIntExtra("freedraw_dialog_color", 0));
                    this.penColorDrawable.setColor(this.docView.getMemoPenColor());
                }
                break;
            case 150915:
                this.memoDialogOpen = false;
                if (this.memoEnabled) {
                    this.docView.setMemoEraserWidth(intent.getIntExtra("freedeaw_dialog_width", 1));
                    // The eraser activity can also ask to wipe the whole memo through the clear
                    // flag.
                    if (intent.getBooleanExtra("freedeaw_dialog_clear", false)) {
                        clearMemo();
                    }
                }
                break;
            case 150916: {
                // searchPage defaults to 1. Values outside the page range only show a toast.
                int searchPage = intent.getIntExtra("searchPage", 1);
                if (searchPage >= 1 && searchPage <= getNumPages()) {
                    updatePageLabels(searchPage);
                    this.docPageProvider.setCurrentPage(searchPage);
                    requestPage(this.docView, searchPage, DVConstants.PAGE_MOVE.PAGENUM);
                    updateNavigationState(this.docPageProvider.isTablet(), this.docPageProvider.getCurrentPage());
                    break;
                }
                Toast.makeText(this.context, StringResIds.dvp1_page_is_not_exist, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (this.thumbnailLayout != null && this.thumbnailGridView != null) {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.thumbnailGridView.setNumColumns(3);
            } else {
                this.thumbnailGridView.setNumColumns(2);
            }
            if (this.thumbnailLayout.getVisibility() == View.VISIBLE) {
                this.thumbnailGridView.setSelection(getCurrentPageNum() - 1);
                Message message = new Message();
                message.what = 201520;
                this.uiHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        this.context = this;
        super.onCreate(bundle);
        // Without an original file name the activity is finished with RESULT_CANCELED and the
        // finish action.
        if (CommonStaticParams.getInstance().getOriginalFileName() == null) {
            setResult(Activity.RESULT_CANCELED, new Intent("com.lansabex.docviewer.action_finish"));
            finish();
        }
        // requestWindowFeature has to run before setContentView, which happens in
        // setContentLayout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentLayout(ViewStaticParams.getInstance().isTablet(), this.context);
        String str = TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DocPageActivity onCreate isTablet = ");
        stringBuilder.append(ViewStaticParams.getInstance().isTablet());
        LogUtil.d(str, stringBuilder.toString());
        this.docPageProvider = new DocPageProvider();
        this.requestNetwork = new RequestNetwork();
        // These extras have the same keys startEmbeddedDocIntent writes, so a child embedded
        // viewer starts through this same path.
        RequestInfo requestInfo = (RequestInfo) getIntent().getExtras().getSerializable("requestInfo");
        ResDODocInfo resDODocInfo = (ResDODocInfo) getIntent().getExtras().getSerializable("docInfo");
        ResDOSheetInfo resDOSheetInfo = (ResDOSheetInfo) getIntent().getExtras().getSerializable("sheetInfo");
        ResDOPageInfo resDOPageInfo = (ResDOPageInfo) getIntent().getExtras().getSerializable("pageInfo");
        boolean isEmbeddedDoc = getIntent().getExtras().getBoolean("embeddedDoc");
        this.docPageProvider.initRequestData(this, requestInfo, resDODocInfo, resDOSheetInfo, resDOPageInfo, isEmbeddedDoc, this.networkEventListener);
        // memoEnabled has to be known before initViews, because memo tools and memo labels are
        // built only when it is true.
        this.memoEnabled = this.docPageProvider.isDocPageAvailableMemo();
        this.errorCode = 0;
        setupWindowFlags(getWindow());
        initViews();
        if (ViewStaticParams.getInstance().isFadeInOnStart()) {
            fadeInWall();
        }
        // The first auto-hide waits 7 seconds; later ones use the 5-second delay from
        // hideToolBarWithDelay.
        hideToolBarAfterDelay(7000);
        registerReceiver(this.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    public Dialog onCreateDialog(int id) {
        if (id == 1 || id == 2 || id == 3 || id == 4) {
            this.docPageProvider.setRequestWaiting(true);
            ProgressDialog progressDialog = new ProgressDialog(this);
            if (id != 3) {
                progressDialog.setMessage(getResources().getString(StringResIds.dvp1_dialog_waiting_doc));
            } else if (this.memoEnabled) {
                progressDialog.setMessage(getResources().getString(StringResIds.dvp1_saving_memo_page_image));
            }
            progressDialog.setIndeterminate(true);
            // The dialog is cancellable by back but not by an outside touch. Cancelling removes it
            // and ends the viewer through cancelAndFinish.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    try {
                        DocPageActivity.this.dismissDialogById(DocPageActivity.this.context);
                        DocPageActivity.this.dialogId = -1;
                    } catch (Exception e) {
                        String tag = DocPageActivity.TAG;
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("onCreateDialog e:");
                        stringBuilder.append(e);
                        Log.e(tag, stringBuilder.toString());
                    }
                    DocPageActivity.this.cancelAndFinish();
                }
            });
            return progressDialog;
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onDestroy() {
        String str = TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onDestroy mInEmbeddedDoc = ");
        stringBuilder.append(this.docPageProvider.isInEmbeddedDoc());
        LogUtil.d(str, stringBuilder.toString());
        try {
            unregisterReceiver(this.connectivityReceiver);
            if (this.uiHandler != null) {
                this.uiHandler.removeMessages(201520);
                this.uiHandler.removeMessages(201521);
                this.uiHandler.removeMessages(201522);
                this.uiHandler = null;
            }
            if (this.thumbnailAdapter != null) {
                this.thumbnailAdapter.releaseResources();
            }
            if (this.docPageProvider.getDocPagesCacheCtrl() != null) {
                this.docPageProvider.getDocPagesCacheCtrl().close(true);
            }
            this.requestNetwork.clearNetwork();
            this.docView.uninit(!this.docPageProvider.isInEmbeddedDoc());
            this.docView = null;
            if (this.memoEnabled) {
                this.docPageProvider.clearMemo();
                this.docPageProvider = null;
            }
            this.context = null;
            DVUtils.recursiveRecycle(getWindow().getDecorView());
        } catch (NullPointerException e) {
            Log.e(TAG, "onDestroy e:" + e);
        }
        super.onDestroy();
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        boolean pageTurned;
        if (this.docPageProvider.isRequestWaiting() || this.docView.isInAnimation() || this.docView.isPreparingNewPage()) {
            if (this.docPageProvider.isRequestWaiting()) {
                LogUtil.d(TAG, "mDocPageProvider.isRequestWaiting()");
            }
            if (this.docView.isInAnimation()) {
                LogUtil.d(TAG, "mDocPageProvider.isInAnimation()");
            }
            if (!this.docView.isPreparingNewPage()) {
                LogUtil.d(TAG, "mSurfaceView.isPreparingNewPage()");
            }
            return false;
        }
        int dx = Math.abs(((int) motionEvent2.getX()) - ((int) motionEvent.getX()));
        int dy = Math.abs(((int) motionEvent2.getY()) - ((int) motionEvent.getY()));
        // The fling must be mostly horizontal: at least 240 pixels across and at least half the
        // vertical distance. dx 300 with dy 500 passes (300 ≥ 250); dx 300 with dy 700 fails.
        if (dx < 240 || dx < dy / 2) {
            return false;
        }
        boolean canTurn = false;
        // A start x greater than the end x is a right-to-left swipe, which moves to the next page
        // unless the viewer is already on the last page.
        if (((int) motionEvent.getX()) - ((int) motionEvent2.getX()) > 0) {
            if (this.docPageProvider.getCurrentPage() >= getNumPages()) {
                return false;
            }
            // The page turns when isInboundRight() is false or isPageFit(true) is true. Otherwise
            // the method returns false and the gesture is not treated as a page turn.
            if (!this.docView.isInboundRight() || this.docView.isPageFit(true) || this.docView.isPageFit(true)) {
                canTurn = true;
            }
            pageTurned = canTurn;
            if (pageTurned) {
                requestPage(this.docView, this.docPageProvider.getCurrentPage() + 1, DVConstants.PAGE_MOVE.NEXT);
            }
        } else {
            if (this.docPageProvider.getCurrentPage() <= 1) {
                return false;
            }
            // Mirror of the forward case: the page turns back when isInboundLeft() is false or the
            // page fits, and not on page 1.
            if (!this.docView.isInboundLeft() || this.docView.isPageFit(true) || this.docView.isPageFit(true)) {
                canTurn = true;
            }
            pageTurned = canTurn;
            if (pageTurned) {
                requestPage(this.docView, this.docPageProvider.getCurrentPage() - 1, DVConstants.PAGE_MOVE.PRE);
            }
        }
        return pageTurned;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        String str = TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onKeyUp 1-1 keyCode = ");
        stringBuilder.append(keyCode);
        stringBuilder.append(", event.getAction() = ");
        stringBuilder.append(keyEvent.getAction());
        LogUtil.d(str, stringBuilder.toString());
        // While the memo tools are open the back key closes them instead of reaching
        // onBackPressed, which would finish the viewer.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.memoEnabled || this.memoToolLayout.getVisibility() != View.VISIBLE) {
            return super.onKeyUp(keyCode, keyEvent);
        }
        exitMemoMode();
        return true;
    }

    @Override
    public void onLongClick() {
    }

    @Override
    public void onMemoAction(int i) {
    }

    @Override
    public void onMemoPagesOverflow() {
    }

    @Override
    public void onRaiseError(int clientErrorCode) {
        String clientErrorMessage = DVCommon.getClientErrorMessage(clientErrorCode, this);
        Intent intent = new Intent();
        intent.putExtra("errorMessage", clientErrorMessage);
        setResult(clientErrorCode, intent);
        finish();
    }

    /**
     * Request code 100 matches the storage permission request made by the save button. Only a
     * granted result goes on to save.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // An empty grantResults array, which Android gives when the request is interrupted, is
            // treated as denied.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), StringResIds.dvp1_msg_required_write_storage_permission, Toast.LENGTH_LONG).show();
            } else {
                saveMemoPage();
            }
        }
    }

    @Override
    public void onRestart() {
        LogUtil.d(TAG, "onRestart");
        if (CommonStaticParams.getInstance().getOriginalFileName() == null || this.docView == null || this.docView.isTerminated()) {
            setResult(Activity.RESULT_CANCELED, new Intent("com.lansabex.docviewer.action_finish"));
            finish();
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume");
        if (CommonStaticParams.getInstance().getOriginalFileName() == null || this.docView == null || this.docView.isTerminated()) {
            setResult(Activity.RESULT_CANCELED, new Intent("com.lansabex.docviewer.action_finish"));
            finish();
        }
        super.onResume();
    }

    @Override
    public void onUserInteraction() {
        hideToolBarWithDelay();
        super.onUserInteraction();
    }

    /**
     * Tablets reserve a fixed 50 only when sheet tabs show. Phones reserve the bottom menu height,
     * plus the sheet bar height when tabs show. setupDocView passes the result to the view.
     */
    public final int computeScreenBottomMargin() {
        int dimension;
        if (ViewStaticParams.getInstance().isTablet()) {
            return hasMultipleSheets(this.docPageProvider.getNumPages()) ? 50 : 0;
        } else {
            dimension = (int) getResources().getDimension(DimenResources.dvp1_conrol_ll_bottom_menu_height);
            if (hasMultipleSheets(this.docPageProvider.getNumPages())) {
                dimension += (int) getResources().getDimension(DimenResources.dvp1_conrol_rl_sheet_height);
            }
            return dimension;
        }
    }

    /**
     * Subclasses can override this to choose the activity that startEmbeddedDocIntent launches.
     */
    public Class<?> getActivityClass() {
        return DocPageActivity.class;
    }

    /**
     * Maps a contents type to its toolbar icon. Related types share an icon, for example both Word
     * formats, and any unlisted type gets the generic icon.
     */
    public final int getDocTypeIcon(Context context2, int contentsType) {
        switch (contentsType) {
            case DVConstants.DOC_TYPE.HTML:
            case DVConstants.DOC_TYPE.MHT:
                return DrawableResources2.dvp1_email_icon_html_thumb;
            case DVConstants.DOC_TYPE.EML:
                return DrawableResources2.dvp1_email_icon_email_thumb;
            case DVConstants.DOC_TYPE.TEXT:
                return DrawableResources2.dvp1_email_icon_txt_thumb;
            case DVConstants.DOC_TYPE.MS_WORD:
            case DVConstants.DOC_TYPE.MS_WORD_2007:
                return DrawableResources2.dvp1_email_icon_doc_thumb;
            case DVConstants.DOC_TYPE.MS_EXCEL:
            case DVConstants.DOC_TYPE.MS_EXCEL_2007:
                return DrawableResources2.dvp1_email_icon_xls_thumb;
            case DVConstants.DOC_TYPE.MS_POWERPOINT:
            case DVConstants.DOC_TYPE.MS_POWERPOINT_2007:
                return DrawableResources2.dvp1_email_icon_ppt_thumb;
            case DVConstants.DOC_TYPE.ACROBAT_PDF:
                return DrawableResources2.dvp1_email_icon_pdf_thumb;
            case DVConstants.DOC_TYPE.JUNGUM:
                return DrawableResources2.dvp1_email_icon_jungeum_global;
            case DVConstants.DOC_TYPE.BMP:
            case DVConstants.DOC_TYPE.GIF:
            case DVConstants.DOC_TYPE.PNG:
            case DVConstants.DOC_TYPE.JPG:
            case DVConstants.DOC_TYPE.TIF:
                return DrawableResources2.dvp1_email_icon_image_thumb;
            case DVConstants.DOC_TYPE.HAANGUL:
                return DrawableResources2.dvp1_email_icon_hwp;
            default:
                return DrawableResources2.dvp1_email_icon_etc_thumb;
        }
    }

    /**
     * Fully closes the memo session: drawing off, main toolbar back, memo bar hidden, then
     * clearMemoJob and finMemoMode. setMemoModeEnabled(false) only switches to move mode and
     * leaves the memo bar open.
     */
    public final void exitMemoMode() {
        this.docView.setMemoMode(false);
        setToolbarVisible(true);
        this.memoToolLayout.setVisibility(View.GONE);
        this.docView.clearMemoJob();
        this.docView.finMemoMode();
    }

    @Override
    public void setToolbarVisible(boolean visible) {
        if (visible) {
            this.toolBarLayout.setVisibility(View.VISIBLE);
            if (this.docPageProvider.getCurrentPageInfo() != null && isToolVisible()) {
                DocPageItem item = this.docPageProvider.getDocPagesCacheCtrl().getItem(this.docPageProvider.getCurrentPage());
                // A cached page with no embedded documents leaves the button's visibility as it
                // was.
                int embeddedDocumentCnt = (item == null || item.getEmbeddedDocumentCnt() <= 0) ? 0 : item.getEmbeddedDocumentCnt();
                if (embeddedDocumentCnt > 0) {
                    this.embeddedDocButton.setVisibility(!this.docPageProvider.isInEmbeddedDoc() ? View.VISIBLE : View.GONE);
                    if (this.embeddedDocCountText != null) {
                        this.embeddedDocCountText.setText(Integer.toString(embeddedDocumentCnt));
                    }
                }
            } else {
                this.embeddedDocButton.setVisibility(View.GONE);
            }
            if (this.docPageProvider.isTablet()) {
                ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.currentPageEdit.getWindowToken(), 0);
            }
            hideToolBarWithDelay();
        } else {
            this.toolBarLayout.setVisibility(View.GONE);
            this.embeddedDocButton.setVisibility(View.GONE);
        }
        if (isMinimapEnable()) {
            this.docView.calculateMinimapFrameSize((int) getResources().getDimension(DimenResources.dvp1_minimap_left_margin), (int) getResources().getDimension(DimenResources.dvp1_minimap_bottom_margin));
            this.docView.update();
        }
    }

    @Override
    public void onLoadHyperlinkList(ArrayList<HyperlinkInfo> arrayList) {
    }

    @Override
    public void showHyperlinkListDialog(ArrayList<Integer> linkIndexes) {
        DocPageItem item = this.docPageProvider.getDocPagesCacheCtrl().getItem(this.docPageProvider.getCurrentPage());
        final ArrayList hyperlinkInfos = new ArrayList();
        for (int i = 0; i < linkIndexes.size(); i++) {
            hyperlinkInfos.add(item.getDocHyperlinkInfo(linkIndexes.get(i).intValue()));
        }
        final DialogHolder dialogHolder = new DialogHolder();
        dialogHolder.setDialog(HyperlinkListDialog.showHyperlinkList(this.context, hyperlinkInfos, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (dialogHolder.getDialog() != null) {
                    dialogHolder.getDialog().dismiss();
                }
                HyperlinkInfo hyperlinkInfo = (HyperlinkInfo) hyperlinkInfos.get(position);
                if (hyperlinkInfo != null) {
                    HyperlinkManager.openUri(DocPageActivity.this.context, hyperlinkInfo.getLinkUrl(), DocPageActivity.this.context.getString(StringResIds.dvp1_valid_activity_not_found));
                }
            }
        }));
    }

    @Override
    public void slideAnimationEnded() {
        if (this.docPageProvider != null) {
            updateNavigationState(this.docPageProvider.isTablet(), this.docPageProvider.getCurrentPage());
        }
    }

    @Override
    public void slideAnimationStarted() {
        if (this.docPageProvider != null) {
            disableNavigation();
        }
    }

    @Override
    public void switchToolbarVisible() {
        boolean toolbarShown = true;
        if (this.toolBarLayout.getVisibility() != View.VISIBLE) {
            toolbarShown = false;
        }
        setToolbarVisible(!toolbarShown);
    }

    public void hideToolBarAfterDelay(int delay) {
        // Runs only when hiding the toolbar on inactivity is configured. Removing first keeps at
        // most one pending hide message.
        if (ViewStaticParams.getInstance().isHideToolBarWhileNoTouch()) {
            this.uiHandler.removeMessages(201522);
            this.uiHandler.sendEmptyMessageDelayed(201522, delay);
        }
    }

    /**
     * Binds the toolbar for the tablet or phone layout. Tablets get an editable page field limited
     * to the page count's digits and a doc-type icon; phones get a text label, back buttons and
     * two extra menu rows. The menu button shows only when memo is available, is hidden inside an
     * embedded document, and otherwise opens the attach menu.
     */
    public final void setupToolbar() {
        this.toolBarLayout = (RelativeLayout) findViewById(ResourceIds2.rl_tool_base);
        // Below API level 11 the toolbar starts hidden.
        if (Build.VERSION.SDK_INT < 11) {
            this.toolBarLayout.setVisibility(View.GONE);
        } else {
            this.toolBarLayout.setVisibility(View.VISIBLE);
        }
        ViewGroup viewGroup = (ViewGroup) findViewById(ResourceIds2.ll_status_bar);
        if (this.docPageProvider.isTablet()) {
            this.currentPageEdit = (EditText) findViewById(ResourceIds2.edt_current_page);
            this.currentPageEdit.setOnEditorActionListener(this.editorActionListener);
            this.currentPageEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(getNumPages()).length())});
            ((ImageView) findViewById(ResourceIds2.img_doc_type)).setImageResource(getDocTypeIcon(this.context, this.docPageProvider.getRequestInfo().getContentsType()));
        } else {
            this.currentPageText = (TextView) findViewById(ResourceIds2.txt_current_page);
            this.currentPageText.setTextColor(ColorUtil.getColor(this, ColorResources.dvp1_navigation_text));
            ((ImageView) findViewById(ResourceIds2.img_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DocPageActivity.this.finishWithResult();
                }
            });
        }
        this.menuButton = (ImageView) findViewById(ResourceIds2.img_menu);
        if (this.memoEnabled) {
            this.menuButton.setVisibility(this.docPageProvider.isDocPageAvailableMemo() ? View.VISIBLE : View.GONE);
        } else {
            this.menuButton.setVisibility(View.GONE);
        }
        if (this.docPageProvider.isInEmbeddedDoc()) {
            this.menuButton.setVisibility(View.GONE);
        } else {
            this.menuButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    PopupMenu popupMenu = new PopupMenu(DocPageActivity.this.context, view);
                    popupMenu.getMenuInflater().inflate(LayoutResIds.dvp1_attach_view_menu, popupMenu.getMenu());
                    MenuItem memoItem = popupMenu.getMenu().findItem(ResourceIds2.attach_view_memo_and_reply);
                    MenuItem pageMoveItem = popupMenu.getMenu().findItem(ResourceIds2.attach_view_page_move);
                    MenuItem minimapItem = popupMenu.getMenu().findItem(ResourceIds2.attach_view_minimap);
                    if (DocPageActivity.this.memoEnabled) {
                        memoItem.setVisible(DocPageActivity.this.docPageProvider.isDocPageAvailableMemo());
                    } else {
                        memoItem.setVisible(false);
                    }
                    boolean minimapItemVisible = true;
                    // Page move appears only on tablets, and there only without memo or while the
                    // memo bar is open. Minimap appears only on tablets when the memo bar is not
                    // open.
                    pageMoveItem.setVisible(DocPageActivity.this.docPageProvider.isTablet() && (!DocPageActivity.this.memoEnabled || DocPageActivity.this.memoToolLayout.getVisibility() == View.VISIBLE));
                    if (!DocPageActivity.this.docPageProvider.isTablet()) {
                        minimapItemVisible = false;
                    } else if (DocPageActivity.this.memoEnabled && DocPageActivity.this.memoToolLayout.getVisibility() == View.VISIBLE) {
                        minimapItemVisible = false;
                    }
                    minimapItem.setVisible(minimapItemVisible);
                    if (DocPageActivity.this.isMinimapEnable()) {
                        minimapItem.setTitle(DocPageActivity.this.getResources().getString(StringResIds.dvp1_option_menu_hide_minimap));
                    } else {
                        minimapItem.setTitle(DocPageActivity.this.getResources().getString(StringResIds.dvp1_option_menu_show_minimap));
                    }
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            DocPageActivity.this.handleAttachMenu(menuItem);
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        }
        this.totalPageText = (TextView) findViewById(ResourceIds2.txt_total_page);
        this.totalPageText.setTextColor(ColorUtil.getColor(this, ColorResources.dvp1_navigation_text));
        ((TextView) findViewById(ResourceIds2.txt_split_page)).setTextColor(ColorUtil.getColor(this, ColorResources.dvp1_navigation_text));
        viewGroup.setVisibility(View.VISIBLE);
        // Consuming every touch stops taps on the status bar from passing through to views
        // underneath.
        viewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        ((LinearLayout) findViewById(ResourceIds2.layout_page_move)).setBackgroundColor(ColorUtil.getColor(this, ColorResources.dvp1_navigation_bg_color));
        this.preMoveButton = (ImageView) findViewById(ResourceIds2.img_pre_move);
        this.preMoveButton.setImageResource(DrawableResources2.dvp1_title_left_selector);
        this.preMoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DocPageActivity.this.movePrevPageOnView();
            }
        });
        this.nextMoveButton = (ImageView) findViewById(ResourceIds2.img_next_move);
        this.nextMoveButton.setImageResource(DrawableResources2.dvp1_title_right_selector);
        this.nextMoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DocPageActivity.this.moveNextPageOnView();
            }
        });
        TextView textView = (TextView) findViewById(ResourceIds2.txt_attach_file_name);
        // Selecting the name views lets a marquee run if the layout sets one.
        textView.setSelected(true);
        textView.setText(this.docPageProvider.getRequestInfo().getShownDocName());
        TextView textView2 = (TextView) findViewById(ResourceIds2.txt_attach_file_name_2);
        textView2.setSelected(true);
        textView2.setText(this.docPageProvider.getRequestInfo().getShownDocName());
        if (!this.docPageProvider.isTablet()) {
            ((LinearLayout) findViewById(ResourceIds2.ll_page)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DocPageActivity.this.openPageMoveDialog();
                }
            });
            ((ImageView) findViewById(ResourceIds2.img_back_2)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DocPageActivity.this.finishWithResult();
                }
            });
        }
        if (!this.docPageProvider.isTablet()) {
            ((RelativeLayout) findViewById(ResourceIds2.rl_menu_1)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DocPageActivity.this.openPageMoveDialog();
                }
            });
            ((RelativeLayout) findViewById(ResourceIds2.rl_menu_2)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The phone's second menu row toggles the minimap and then relabels itself
                    // with the new state.
                    DocPageActivity.this.toggleMinimap();
                    ((TextView) DocPageActivity.this.findViewById(ResourceIds2.txt_menu_2)).setText(DocPageActivity.this.isMinimapEnable() ? DocPageActivity.this.getResources().getString(StringResIds.dvp1_option_menu_hide_minimap) : DocPageActivity.this.getResources().getString(StringResIds.dvp1_option_menu_show_minimap));
                }
            });
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * The view is created in code and seeded with the cached first page's bitmap and the print
     * type. It is registered for animation, container and, with memo, memo callbacks before it is
     * added to the zoom frame. Its bottom margin comes from computeScreenBottomMargin.
     */
    public final void setupDocView() {
        this.zoomImageLayout = (FrameLayout) findViewById(ResourceIds2.fl_zoom_image_layout);
        this.docView = new DocView(this.context);
        this.docView.setBackgroundColor(ColorUtil.getColor(this, ColorResources.dvp1_view_bg));
        this.docView.setThickGlyphWidth(ViewStaticParams.getInstance().getThickGlyphWidth());
        this.docView.initDocView(this.docPageProvider.getDocPagesCacheCtrl().getBitmapImage(1), this.docPageProvider.getPrintType());
        if (this.memoEnabled) {
            this.docView.setMemoJobList(this.docPageProvider.getPageJobList());
        }
        this.docView.setFocusable(true);
        this.docView.setAnimationListener(this);
        this.docView.setDocViewContainer(this);
        if (this.memoEnabled) {
            this.docView.setDocViewMemoListener(this);
        }
        this.zoomImageLayout.addView(this.docView);
        this.docView.setScreenBottomMargin(computeScreenBottomMargin());
    }

    /**
     * Gives the provider a fresh info list, which updateEmbeddedDocButton refills per page. Phones
     * draw a bordered background for the button whose fill goes from grey 250 to 192 while
     * pressed. The touch listener invalidates on each event so that redraw happens, and returns
     * false so the click still fires.
     */
    public final void setupEmbeddedButton() {
        ArrayList<EmbeddedDocumentInfo> arrayList = new ArrayList<>();
        this.docPageProvider.setEmbeddedDocumentInfos(arrayList);
        if (this.docPageProvider.isTablet()) {
            this.embeddedDocButton = (ImageView) findViewById(ResourceIds2.img_embedded_doc);
            this.embeddedDocCountText = null;
        } else {
            this.embeddedDocButton = (RelativeLayout) findViewById(ResourceIds2.rl_embedded_doc);
            this.embeddedDocCountText = (TextView) findViewById(ResourceIds2.txt_embedded_doc_count);
            Drawable buttonBackground = new Drawable() {
                @Override
                public int getOpacity() {
                    return 0;
                }

                @Override
                public void draw(Canvas canvas) {
                    int grey = 250;
                    if (DocPageActivity.this.embeddedDocButton.isPressed()) {
                        grey = 192;
                    }
                    RectDrawer.drawBorderedRect(canvas, Color.rgb(grey, grey, grey), Color.argb(77, 0, 0, 0), DocPageActivity.this.getResources().getDimension(DimenResources.dvp1_btn_round_rect_width));
                }

                @Override
                public void setAlpha(int alpha) {
                }

                @Override
                public void setColorFilter(ColorFilter colorFilter) {
                }
            };
            this.embeddedDocButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    view.invalidate();
                    return false;
                }
            });
            ViewUtil.setBackground(this.embeddedDocButton, buttonBackground);
        }
        findViewById(ResourceIds2.img_embedded_doc).setBackgroundResource(DrawableResources2.dvp1_ic_embedded_doc);
        this.embeddedDocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.invalidate();
                DocPageActivity.this.showEmbeddedDocMenu(DocPageActivity.this.docPageProvider.getEmbeddedDocumentInfos());
            }
        });
        // A first-page item held by the provider is moved into the cache as page 1 and then
        // dropped, so the button can reflect page 1 right away.
        if (this.docPageProvider.get1stPageItem() != null) {
            this.docPageProvider.getDocPagesCacheCtrl().setEmbeddedDocInfo(1, this.docPageProvider.get1stPageItem());
            this.docPageProvider.set1stPageItem(null);
        }
        updateEmbeddedDocButton(isToolVisible(), this.docPageProvider.getEmbeddedDocumentInfos(), this.docPageProvider.getCurrentPage(), this.embeddedDocButton, this.embeddedDocCountText, this.docPageProvider.getDocPagesCacheCtrl());
    }

    /**
     * With fade-in on, the wall starts at 0.7 alpha for fadeInWall to animate; otherwise it is
     * GONE from the start.
     */
    public final void setupFadeWall() {
        this.fadeWallView = (ImageView) findViewById(ResourceIds2.img_fade_wall);
        if (ViewStaticParams.getInstance().isFadeInOnStart()) {
            this.fadeWallView.setAlpha(0.7f);
        } else {
            this.fadeWallView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the memo bar. Tapping pen or eraser while another mode is active switches to it.
     * Tapping the active one opens its settings activity (150914 or 150915) unless a memo dialog
     * is already open. Either way, memo drawing turns on if it was off.
     */
    public final void setupMemoTools() {
        this.memoSaveManager = null;
        this.memoDialogOpen = false;
        this.penColorDrawable = (GradientDrawable) getResources().getDrawable(DrawableResources2.dvp1_shape_rect);
        // Both memo top bars consume touches so they do not reach the page view below.
        findViewById(ResourceIds2.rl_thumbnail_list_top_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        if (this.docPageProvider.isTablet()) {
            this.moveOnDrawable = getResources().getDrawable(DrawableResources2.dvp1_snote_ic_area_bg_focus_selector);
            this.moveOffDrawable = getResources().getDrawable(DrawableResources2.dvp1_snote_ic_area_bg_01_selector);
        } else {
            this.moveOnDrawable = getResources().getDrawable(DrawableResources2.dvp1_bodyicon_bg_move_press);
            this.moveOffDrawable = getResources().getDrawable(DrawableResources2.dvp1_bodyicon_bg_move);
        }
        this.memoToolLayout = (RelativeLayout) findViewById(ResourceIds2.rl_tool_memo);
        this.memoToolLayout.setVisibility(View.GONE);
        findViewById(ResourceIds2.rl_memo_bar).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        if (this.docPageProvider.isTablet()) {
            findViewById(ResourceIds2.ll_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DocPageActivity.this.exitMemoMode();
                }
            });
        } else {
            findViewById(ResourceIds2.img_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DocPageActivity.this.exitMemoMode();
                }
            });
        }
        this.toggleModeButton = (ImageView) findViewById(ResourceIds2.img_toggle_mode);
        this.toggleModeButton.setOnClickListener(new View.OnClickListener() {
            // The toggle button returns to move mode but keeps the memo bar open.
            @Override
            public void onClick(View view) {
                if (!DocPageActivity.this.docView.isInAnimation()) {
                    DocPageActivity.this.setMemoModeEnabled(false);
                }
            }
        });
        this.penButton = (ImageView) findViewById(ResourceIds2.img_pen);
        this.penButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DocPageActivity.this.docView.isInAnimation()) {
                    if (!DocPageActivity.this.docView.isMemoMode() || DocPageActivity.this.docView.getDrawMode() != DVConstants.DrawMode.PEN) {
                        DocPageActivity.this.docView.setDrawMode(DVConstants.DrawMode.PEN);
                        DocPageActivity.this.selectDrawModeTab(DVConstants.DrawMode.PEN);
                    } else if (!DocPageActivity.this.memoDialogOpen) {
                        DocPageActivity.this.memoDialogOpen = true;
                        Intent intent = new Intent(DocPageActivity.this.context, MemoPenSettingDialog.class);
                        intent.putExtra("freedeaw_dialog_width", DocPageActivity.this.docView.getMemoPenWidth());
                        intent.putExtra("freedraw_dialog_color", DocPageActivity.this.docView.getMemoPenColor());
                        DocPageActivity.this.startActivityForResult(intent, 150914);
                    } else {
                        // A settings activity is already open, so nothing changes, not even the
                        // memo mode.
                        return;
                    }
                    if (!DocPageActivity.this.docView.isMemoMode()) {
                        DocPageActivity.this.setMemoModeEnabled(true);
                    }
                }
            }
        });
        this.penColorFrame = (FrameLayout) findViewById(ResourceIds2.fl_pen_color);
        if (this.docView != null) {
            this.penColorDrawable.setColor(this.docView.getMemoPenColor());
        } else {
            // Red is used only when no view exists yet.
            this.penColorDrawable.setColor(Color.RED);
        }
        ViewUtil.setBackground(this.penColorFrame, this.penColorDrawable);
        this.eraserButton = (ImageView) findViewById(ResourceIds2.img_eraser);
        this.docPageProvider.isTablet();
        this.eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DocPageActivity.this.docView.isInAnimation()) {
                    if (!DocPageActivity.this.docView.isMemoMode() || DocPageActivity.this.docView.getDrawMode() != DVConstants.DrawMode.ERASER) {
                        DocPageActivity.this.docView.setDrawMode(DVConstants.DrawMode.ERASER);
                        DocPageActivity.this.selectDrawModeTab(DVConstants.DrawMode.ERASER);
                    } else if (!DocPageActivity.this.memoDialogOpen) {
                        DocPageActivity.this.memoDialogOpen = true;
                        Intent intent = new Intent(DocPageActivity.this.context, MemoEraserSettingDialog.class);
                        intent.putExtra("freedeaw_dialog_width", DocPageActivity.this.docView.getMemoEraserWidth());
                        DocPageActivity.this.startActivityForResult(intent, 150915);
                    } else {
                        return;
                    }
                    if (!DocPageActivity.this.docView.isMemoMode()) {
                        DocPageActivity.this.setMemoModeEnabled(true);
                    }
                }
            }
        });
        this.undoButton = (ImageView) findViewById(ResourceIds2.img_undo);
        this.undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DocPageActivity.this.docView.isInAnimation()) {
                    DocPageActivity.this.docView.undoMemo();
                }
            }
        });
        (this.docPageProvider.isTablet() ? findViewById(ResourceIds2.ll_save) : findViewById(ResourceIds2.img_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API level 23 no runtime check is needed. Otherwise a missing write
                // permission is requested with code 100, and onRequestPermissionsResult saves once
                // it is granted.
                if (Build.VERSION.SDK_INT < 23 || DocPageActivity.this.getApplicationContext().checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    DocPageActivity.this.saveMemoPage();
                } else {
                    DocPageActivity.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
                }
            }
        });
        this.memoCurrentPageText = (TextView) findViewById(ResourceIds2.txt_current_page_memo);
        this.memoTotalPageText = (TextView) findViewById(ResourceIds2.txt_total_page_memo);
        this.memoCurrentPageText.setTextColor(ColorUtil.getColor(this, ColorResources.dvp1_navigation_text));
        this.memoTotalPageText.setTextColor(ColorUtil.getColor(this, ColorResources.dvp1_navigation_text));
        ((TextView) findViewById(ResourceIds2.txt_split_page_memo)).setTextColor(ColorUtil.getColor(this, ColorResources.dvp1_navigation_text));
        ((LinearLayout) findViewById(ResourceIds2.layout_page_move_memo)).setBackgroundColor(ColorUtil.getColor(this, ColorResources.dvp1_navigation_bg_color));
        this.memoPreMoveButton = (ImageView) findViewById(ResourceIds2.img_pre_move_memo);
        this.memoPreMoveButton.setImageResource(DrawableResources2.dvp1_title_left_selector);
        this.memoPreMoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The memo arrows switch to move mode first and then step the page.
                DocPageActivity.this.setMemoModeEnabled(false);
                DocPageActivity.this.movePrevPageOnView();
            }
        });
        // The memo arrows start in the page 1 state: previous off, and next on only when there is
        // more than one page.
        this.memoPreMoveButton.setEnabled(false);
        this.memoNextMoveButton = (ImageView) findViewById(ResourceIds2.img_next_move_memo);
        this.memoNextMoveButton.setImageResource(DrawableResources2.dvp1_title_right_selector);
        this.memoNextMoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DocPageActivity.this.setMemoModeEnabled(false);
                DocPageActivity.this.moveNextPageOnView();
            }
        });
        this.memoNextMoveButton.setEnabled(getNumPages() > 1);
        if (this.docPageProvider.isTablet()) {
            ((ImageView) findViewById(ResourceIds2.img_thumbnail_doc_type)).setImageResource(getDocTypeIcon(this.context, this.docPageProvider.getRequestInfo().getContentsType()));
        }
        // On phones the pen tab starts highlighted; tablets skip tab selection.
        selectDrawModeTab(DVConstants.DrawMode.PEN);
    }

    /**
     * Restores the saved minimap choice, computes the frame when the minimap is on, and redraws
     * the view. On phones the second menu row's label is set to match.
     */
    public final void setupMinimapState() {
        setMinimapEnabled(new PrefHelper(this.context).getBoolean("minimap"));
        if (isMinimapEnable()) {
            this.docView.calculateMinimapFrameSize((int) getResources().getDimension(DimenResources.dvp1_minimap_left_margin), (int) getResources().getDimension(DimenResources.dvp1_minimap_bottom_margin));
        }
        this.docView.update();
        if (!this.docPageProvider.isTablet()) {
            ((TextView) findViewById(ResourceIds2.txt_menu_2)).setText(isMinimapEnable() ? getResources().getString(StringResIds.dvp1_option_menu_hide_minimap) : getResources().getString(StringResIds.dvp1_option_menu_show_minimap));
        }
    }
}
