/*
 * Runs a document request from the AppParams in the launching intent and opens a viewer for the
 * result. onCreate copies those params into three singleton parameter holders, builds a
 * RequestInfo and prepares a RequestNetwork, and onStart sends the request while a loading dialog
 * is shown. Two listener objects take the network answers: completed results go to the loading
 * dialog, errors finish the activity with the error code, and a password prompt is handed to
 * LoginHelper. Messages on the main-thread handler resume the request with a password, cancel,
 * update progress, or pass a result to dispatchResult. dispatchResult opens a page or pack-list
 * activity, whose result is passed back to the caller unchanged.
 */
package com.lansabex.mysinglesquare.docviewer.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;

import com.lansabex.docviewer.apis.common.DVCommon;
import com.lansabex.docviewer.apis.data.params.AppParams;
import com.lansabex.docviewer.apis.data.params.CommonStaticParams;
import com.lansabex.docviewer.apis.data.params.NetworkStaticParams;
import com.lansabex.docviewer.apis.data.params.ViewStaticParams;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.data.response.ResDOPackInfo;
import com.lansabex.docviewer.apis.data.response.ResultInfo;
import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.apis.network.IReqShowItemListResEvent;
import com.lansabex.docviewer.apis.network.IReqShowPageResEvent;
import com.lansabex.docviewer.apis.network.RequestNetwork;
import com.lansabex.docviewer.apis.provider.ReqDocProvider;

import unnamed.LoadingDialogHandler;
import unnamed.DvpErrorMessages;
import unnamed.LoginHelper;
import unnamed.LogUtil;

public class ReqDocActivity extends Activity
{
    public static final String logTag = ReqDocActivity.class.getSimpleName();

    /**
     * Set to this in onCreate and cleared in onDestroy; the handler and listeners pass it on to
     * helpers and intents.
     */
    public Context mActivityContext = null;
    /**
     * Replaced by buildRequestInfo on create and on the print-type retry, and sent to either child
     * activity as the "requestInfo" extra.
     */
    public RequestInfo mRequestInfo = null;
    /**
     * Each path that ends a request calls clearNetwork, and each restart calls initReqNetwork
     * again before requestNetwork.
     */
    public RequestNetwork mRequestNetwork = null;
    public LoadingDialogHandler mLoadingView = null;

    /**
     * Read from the "appParams" extra in onCreate; the 404004 retry changes its mPrintType in
     * place.
     */
    public AppParams mAppParams = null;

    /**
     * Must exist before buildRequestInfo runs, because that method calls newRequestInfo on it.
     */
    public ReqDocProvider docProvider = null;

    /**
     * Bound to the main looper, so message handling and the UI calls in it run on the main thread
     * whichever thread posts the message.
     */
    public final Handler mMessageHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            LogUtil.d(logTag, "Handler msg.what = " + msg.what);
            switch (msg.what)
            {
                // The message object is the password string; it is applied to the current request
                // info, and the network is initialized again with the same listeners because
                // onPasswordRequired cleared it.
                case 201500:
                    String password = (String)msg.obj;
                    DVCommon.applyPassword(mRequestInfo, password);
                    mRequestNetwork.initReqNetwork(mActivityContext, mRequestInfo, mShowPageEvent, mShowItemListEvent);
                    mLoadingView.show();
                    mRequestNetwork.requestNetwork();
                    break;
                case 201501:
                    ReqDocActivity.this.setResult(Activity.RESULT_CANCELED, new Intent("com.lansabex.docviewer.action_finish"));
                    ReqDocActivity.this.finish();
                    break;
                // msg.obj is a result object; dispatchResult picks the screen by its type.
                case 201510:
                    dispatchResult(mActivityContext, msg.obj, mAppParams);
                    break;
                // Unlike 201501, this case also clears the network before cancelling.
                case 201511:
                    mRequestNetwork.clearNetwork();
                    ReqDocActivity.this.setResult(Activity.RESULT_CANCELED, new Intent("com.lansabex.docviewer.action_finish"));
                    ReqDocActivity.this.finish();
                    break;
                case 201530 :
                    try
                    {
                        // Queued duplicates of this message are dropped first, so one update runs
                        // however many were posted; a NullPointerException here is only logged.
                        mMessageHandler.removeMessages(201530);
                        mLoadingView.updateProgress();
                    }
                    catch (NullPointerException e)
                    {
                        LogUtil.d(logTag, "DVConstants.MSG.PROGRESS_BAR = " + e);
                    }
                    break;
                default:
                    break;
            }
        }
        ;
    };

    /**
     * Listener for the page request; on completion the network is cleared before the result goes
     * to the loading dialog.
     */
    public IReqShowPageResEvent mShowPageEvent = new IReqShowPageResEvent()
    {
        @Override
        public void onComplete(ResultInfo resultInfo)
        {
            LogUtil.d(logTag, "IReqShowPageResEvent onComplete ");
            mRequestNetwork.clearNetwork();
            mLoadingView.proceedToFinish(resultInfo, -1);
        }

        @Override
        public void onError(int code, String errMsg)
        {
            try
            {
                LogUtil.d(logTag, "IReqShowPageResEvent onError: " + errMsg);

                // Code 404004 starts one more request with print type 1 and sets no result:
                // rebuilding the request info resets and re-applies every static holder, and this
                // same listener is registered again. If the new request also returns 404004, the
                // same retry runs again.
                if (code == 404004)
                {
                    mRequestNetwork.clearNetwork();
                    mAppParams.mPrintType = 1;
                    mRequestInfo = buildRequestInfo(mActivityContext, mAppParams);
                    mRequestNetwork.initReqNetwork(ReqDocActivity.this,
                        mRequestInfo, this, mShowItemListEvent);
                    mRequestNetwork.requestNetwork();
                    return;
                }

                // A null or empty message is replaced by the text that DvpErrorMessages gives for
                // the code.
                if (errMsg == null || errMsg.length() == 0)
                {
                    errMsg = DvpErrorMessages
                        .getErrorMessage(getApplicationContext(), code);
                }

                mLoadingView.dismiss();
                mRequestNetwork.clearNetwork();

                Intent intent = new Intent();
                intent.putExtra("errorMessage", errMsg);
                // The error code itself becomes the activity result code, with the message in the
                // "errorMessage" extra.
                ReqDocActivity.this.setResult(code, intent);
                ReqDocActivity.this.finish();
            }
            catch (NullPointerException e)
            {
                // A NullPointerException is only logged, so the activity stays open without a
                // result.
                LogUtil.d(logTag, "onError Exception: " + e);
            }
            catch (DVException e)
            {
                // Thrown by buildRequestInfo during the 404004 retry; its code and message go to
                // DVCommon.raiseError.
                LogUtil.d(logTag, "DVException = " + e);
                DVCommon.raiseError(mActivityContext, e.getCode(), e.getMessage());
            }
        }

        @Override
        public void onPasswordRequired()
        {
            // The dialog and network are torn down, and the handler is passed to LoginHelper; the
            // handler's 201500 case expects the password string and 201501 cancels.
            LogUtil.d(logTag, "IReqShowPageResEvent onPasswordRequired ");
            mLoadingView.dismiss();
            mRequestNetwork.clearNetwork();
            LoginHelper.requestAuthentication(mActivityContext, mMessageHandler);
        }

        @Override
        public void onAppTunnelPassed()
        {
            LogUtil.d(logTag, "IReqShowPageResEvent onAppTunnelPassed ");
            // Moves the loading dialog to phase 1 once the tunnel step passes.
            mLoadingView.setPhase(1);
        }
    };

    /**
     * Listener for pack item lists; unlike the page listener, its onError neither clears the
     * network nor fills in an empty message.
     */
    public IReqShowItemListResEvent mShowItemListEvent = new IReqShowItemListResEvent()
    {
        @Override
        public void onComplete(ResDOPackInfo resDOPackInfo)
        {
            LogUtil.d(logTag, "IReqShowItemListResEvent onComplete ");
            mRequestNetwork.clearNetwork();
            mLoadingView.proceedToFinish(resDOPackInfo, -1);
        }

        @Override
        public void onError(int code, String errMsg)
        {
            try
            {
                LogUtil.d(logTag, "IReqShowItemListResEvent onError: "
                    + errMsg);
                mLoadingView.dismiss();

                Intent intent = new Intent();
                intent.putExtra("errorMessage", errMsg);
                ReqDocActivity.this.setResult(code, intent);
                ReqDocActivity.this.finish();
            }
            catch (NullPointerException e)
            {
                LogUtil.d(logTag, "mReqShowItemListResEvent Exception = " + e);
            }
        }

        @Override
        public void onAppTunnelPassed()
        {
            LogUtil.d(logTag, "IReqShowItemListResEvent onAppTunnelPassed ");
            mLoadingView.setPhase(1);
        }
    };

    /**
     * The three image buffers are not put into the intent but pushed into the ViewStaticParams
     * singleton; document, sheet and page info go as extras, with embeddedDoc set to false.
     */
    public Intent createDocPageIntent(Context context, ResultInfo resultInfo)
    {
        Intent intent = new Intent(context, getDocPageActivityClass());
        intent.putExtra("requestInfo", mRequestInfo);
        ViewStaticParams.getInstance()
            .pushImages(resultInfo.getImgBMPBuf(), resultInfo.getImgVectorBuf(), resultInfo.getImgThumbnailBuf());
        intent.putExtra("docInfo", resultInfo.getDocInfo());
        intent.putExtra("sheetInfo", resultInfo.getSheetInfo());
        intent.putExtra("pageInfo", resultInfo.getPageInfo());
        intent.putExtra("embeddedDoc", false);
        return intent;
    }

    /**
     * Not final, so a subclass can swap the page viewer; createDocPageIntent uses it.
     */
    public Class<?> getDocPageActivityClass()
    {
        return DocPageActivity.class;
    }

    /**
     * Not final either; openPackItemList uses it for the pack list screen.
     */
    public Class<?> getPackItemListActivityClass()
    {
        return PackItemListActivity.class;
    }

    /**
     * Both child request codes, 150911 and 150912, are handled alike: the child's result code and
     * data are passed back to this activity's caller, then this activity finishes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(logTag, "ReqDocActivity onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        ReqDocActivity.this.setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        LogUtil.i(logTag, "ReqDocActivity onBackPressed");
        // Back press cancels with a plain "finish" action intent and clears the network.
        ReqDocActivity.this.setResult(Activity.RESULT_CANCELED, new Intent("finish"));
        mRequestNetwork.clearNetwork();
        ReqDocActivity.this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Steps are ordered: params are read and checked first, docProvider is created before
        // buildRequestInfo uses it, and the loading view is made after buildRequestInfo because it
        // reads the tunnel flag that applyNetworkParams sets. No request is sent here; onStart
        // sends it.
        super.onCreate(savedInstanceState);
        mActivityContext = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LogUtil.i(logTag, "ReqDocActivity onCreate");

        try
        {
            mAppParams = (AppParams)getIntent().getExtras().getSerializable("appParams");

            DVCommon.checkContentsType(mActivityContext, mAppParams.mOriginalFileName);
            docProvider = new ReqDocProvider();
            mRequestInfo = buildRequestInfo(mActivityContext, mAppParams);

            LogUtil.d(logTag, "onCreate 1-1 mAppParams.mOriginalFileName = "
                + mAppParams.mOriginalFileName + ", NetworkStaticParams.getInstance().isAppTunnelUse() = "
                + NetworkStaticParams.getInstance().isAppTunnelUse());

            mLoadingView = this.createLoadingView(mActivityContext, mMessageHandler);

            mRequestNetwork = new RequestNetwork();
            mRequestNetwork.initReqNetwork(mActivityContext, mRequestInfo, mShowPageEvent, mShowItemListEvent);
        }
        catch (DVException e)
        {
            // A DVException passes its own code and message to raiseError.
            LogUtil.d(logTag, "DVException = " + e);
            DVCommon.raiseError(mActivityContext, e.getCode(), e.getMessage());
            return;
        }
        catch (Exception e)
        {
            // Any other exception, such as a missing extras bundle, is reported with the fixed
            // code 300000.
            LogUtil.d(logTag, "Exception = " + e);
            DVCommon.raiseError(mActivityContext, 300000);
            return;
        }
    }

    @Override
    public void onDestroy()
    {
        LogUtil.i(logTag, "ReqDocActivity onDestroy");
        // Every message code the handler knows is removed, so none runs after the context field is
        // cleared.
        mMessageHandler.removeMessages(201500);
        mMessageHandler.removeMessages(201501);
        mMessageHandler.removeMessages(201510);
        mMessageHandler.removeMessages(201511);
        mMessageHandler.removeMessages(201530);
        mActivityContext = null;
        super.onDestroy();
    }

    @Override
    public void onStart()
    {
        LogUtil.i(logTag, "ReqDocActivity onStart");
        // The request is sent only if none is running, so a second onStart during a request does
        // not send it again.
        if (!mRequestNetwork.isRequesting())
        {
            mLoadingView.show();
            mRequestNetwork.requestNetwork();
        }
        super.onStart();
    }

    /**
     * Copies the common user and site fields into the CommonStaticParams singleton.
     */
    public final void applyCommonParams(AppParams appParams)
    {
        CommonStaticParams.getInstance().setGroupId(appParams.mGroupId);
        CommonStaticParams.getInstance().setUserInfo(appParams.mUserInfo);
        CommonStaticParams.getInstance().setIndicatedSecureLevel(appParams.mIndicatedSecureLevel);
        CommonStaticParams.getInstance().setOriginalFileName(appParams.mOriginalFileName);
        CommonStaticParams.getInstance().setLanguageCode(appParams.mLanguageCode);
        CommonStaticParams.getInstance().setSiteType(appParams.mSiteType);
        CommonStaticParams.getInstance().setShowToast(appParams.mShowToast);
        CommonStaticParams.getInstance().setHaltOnError(appParams.mHaltOnError);
    }

    /**
     * resetStaticParams runs first, so the three apply methods write into the holders after
     * removeInstance; the request info is then made by docProvider from the context and params.
     */
    public final RequestInfo buildRequestInfo(final Context context, final AppParams appParams) throws DVException
    {
        resetStaticParams();
        applyNetworkParams(appParams);
        applyCommonParams(appParams);
        applyViewParams(appParams);
        return docProvider.newRequestInfo(context, appParams);
    }

    public final LoadingDialogHandler createLoadingView(Context context, Handler handler)
    {
        // The tunnel flag read here is the one applyNetworkParams stored, so buildRequestInfo must
        // run first.
        return LoginHelper.createRetryTask(context, handler, NetworkStaticParams.getInstance().isAppTunnelUse());
    }

    public final void applyNetworkParams(AppParams appParams)
    {
        NetworkStaticParams.getInstance().setAppTunnelUse(appParams.mAppTunnelUse);
        NetworkStaticParams.getInstance().setManagerAddress(appParams.mManagerAddress);
        NetworkStaticParams.getInstance().setAppTunnelAddress(appParams.mAppTunnelAddress);
        NetworkStaticParams.getInstance().setAppTunnelPort(appParams.mAppTunnelPort);
        NetworkStaticParams.getInstance().setTransMethod(appParams.mTransMethod);

        LogUtil.d(logTag, "initNetworkParams 1-1 getManagerAddress() = "
            + NetworkStaticParams.getInstance().getManagerAddress() + ", getAppTunnelPort() = "
            + NetworkStaticParams.getInstance().getAppTunnelPort() + ", getAppTunnelAddress() = "
            + NetworkStaticParams.getInstance().getAppTunnelAddress());
    }

    public final void applyViewParams(AppParams appParams)
    {
        // JPEG thumbnail support is always set to false whatever the params say.
        ViewStaticParams.getInstance().setPrintType(appParams.mPrintType);
        ViewStaticParams.getInstance().setIsTablet(appParams.mIsTablet);
        ViewStaticParams.getInstance().setIsAvailableMemo(appParams.mIsAvailableMemo);
        ViewStaticParams.getInstance().setIsFadeInOnStart(appParams.mIsFadeInOnStart);
        ViewStaticParams.getInstance().setIsHideToolBarWhileNoTouch(appParams.mIsHideToolBarWhileNoTouch);
        ViewStaticParams.getInstance().setIsSupportsJPEGThumbnail(false);

        // The thick glyph width is used only when mApplyThickGlyph is set; for example, with the
        // flag false and mThickGlyphWidth 1.5 the width stored is 0.0.
        if (appParams.mApplyThickGlyph)
        {
            ViewStaticParams.getInstance().setThickGlyphWidth(appParams.mThickGlyphWidth);
        }
        else
        {
            ViewStaticParams.getInstance().setThickGlyphWidth(0.0);
        }
    }

    public final void resetStaticParams()
    {
        // Each holder is first fetched through getInstance and then has removeInstance called on
        // it.
        NetworkStaticParams.getInstance().removeInstance();
        CommonStaticParams.getInstance().removeInstance();
        ViewStaticParams.getInstance().removeInstance();
    }

    /**
     * The context is cast to Activity to start the page viewer with request code 150911; the
     * dialog is dismissed after the launch.
     */
    public void openDocPage(Context context, ResultInfo resultInfo)
    {
        ((Activity)context).startActivityForResult(createDocPageIntent(context, resultInfo), 150911);
        mLoadingView.dismiss();
    }

    public final void dispatchResult(Context context, Object result, AppParams appParams)
    {
        // Pack info is checked first. A result of any other type is ignored without a result or
        // finish.
        if (result instanceof ResDOPackInfo)
        {
            openPackItemList(context, (ResDOPackInfo)result, appParams);
        }
        else if (result instanceof ResultInfo)
        {
            openDocPage(context, (ResultInfo)result);
        }
    }

    /**
     * Starts from this activity with request code 150912 and passes the whole AppParams as
     * "attachmentInfo" beside the pack info.
     */
    public final void openPackItemList(Context context, ResDOPackInfo resDOPackInfo, AppParams appParams)
    {
        Intent intent = new Intent(context, getPackItemListActivityClass());
        intent.putExtra("requestInfo", mRequestInfo);
        intent.putExtra("packInfo", resDOPackInfo);
        intent.putExtra("attachmentInfo", appParams);
        startActivityForResult(intent, 150912);

        mLoadingView.dismiss();
    }
}
