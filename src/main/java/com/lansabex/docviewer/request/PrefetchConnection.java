/*
 * Builds one prefetch request (id 1002, name req_prefetch) that can cover several documents. The
 * list constructor copies each AppParams entry into the shared CommonStaticParams and
 * ViewStaticParams singletons, then builds a RequestInfo whose target Node is read partly from
 * those singletons. The second constructor wraps a single existing RequestInfo and leaves
 * appParams null, which turns the private helpers into no-ops. onPrepare copies network settings
 * from the first entry, headers come from the first RequestInfo, and the body serializes the whole
 * list. Response and error callbacks are empty.
 */
package com.lansabex.docviewer.request;

import android.content.Context;

import com.lansabex.docviewer.apis.common.DVUtils;
import com.lansabex.docviewer.apis.data.params.AppParams;
import com.lansabex.docviewer.apis.data.params.CommonStaticParams;
import com.lansabex.docviewer.apis.data.params.NetworkStaticParams;
import com.lansabex.docviewer.apis.data.params.ViewStaticParams;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.document.model.Container2;
import com.lansabex.docviewer.document.model.Label;
import com.lansabex.docviewer.document.model.Node;
import com.lansabex.docviewer.document.model.Resource;
import com.lansabex.docviewer.document.model.Session2;
import com.lansabex.docviewer.document.model.SiteHolder;
import com.lansabex.docviewer.parser.RequestXmlBuilder;
import com.lansabex.docviewer.sitedependency.dataobject.request.ReqDOSiteBase;
import com.lansabex.docviewer.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PrefetchConnection extends RequestConnection {
    /**
     * This list holds one RequestInfo per AppParams entry, or exactly one with the second
     * constructor.
     */
    private ArrayList<RequestInfo> requestInfos = null;
    /**
     * With the second constructor this is null, and applyAppParams, addHeaders and disconnect then
     * return at once.
     */
    private ArrayList<AppParams> appParams = null;

    public PrefetchConnection(Context context,
            ArrayList<AppParams> appParamsList) throws DVException {
        super(context);
        // appParams must be assigned before buildRequestInfos, which reads this field as well as
        // its argument.
        appParams = appParamsList;
        requestInfos = buildRequestInfos(appParamsList);
        appParamsList.size();
    }

    /**
     * Copies entry index into the shared CommonStaticParams. Each later entry overwrites the
     * previous one, so after construction the singleton holds the last entry's values.
     */
    private void applyAppParams(int index) {
        if (appParams == null) {
            return;
        }
        CommonStaticParams.getInstance().setGroupId(
                appParams.get(index).mGroupId);
        CommonStaticParams.getInstance().setUserInfo(
                appParams.get(index).mUserInfo);
        CommonStaticParams.getInstance().setIndicatedSecureLevel(
                appParams.get(index).mIndicatedSecureLevel);
        CommonStaticParams.getInstance().setOriginalFileName(
                appParams.get(index).mOriginalFileName);
        CommonStaticParams.getInstance().setLanguageCode(
                appParams.get(index).mLanguageCode);
        CommonStaticParams.getInstance().setSiteType(
                appParams.get(index).mSiteType);
        CommonStaticParams.getInstance().setShowToast(
                appParams.get(index).mShowToast);
        CommonStaticParams.getInstance().setHaltOnError(
                appParams.get(index).mHaltOnError);
    }

    /**
     * Writes the first entry's tunnel, manager address and timeout settings into
     * NetworkStaticParams; onPrepare calls it.
     */
    private void addHeaders() {
        if (appParams == null) {
            return;
        }
        NetworkStaticParams.getInstance().setAppTunnelUse(
                appParams.get(0).mAppTunnelUse);
        NetworkStaticParams.getInstance().setManagerAddress(
                appParams.get(0).mManagerAddress);
        NetworkStaticParams.getInstance().setAppTunnelAddress(
                appParams.get(0).mAppTunnelAddress);
        NetworkStaticParams.getInstance().setAppTunnelPort(
                appParams.get(0).mAppTunnelPort);
        NetworkStaticParams.getInstance().setRequestTimeout(
                appParams.get(0).mRequestTimeout);
    }

    /**
     * Copies view settings into ViewStaticParams, always from entry 0, even when called during
     * iteration i.
     */
    private void disconnect() {
        if (appParams == null) {
            return;
        }
        ViewStaticParams.getInstance().setPrintType(
                appParams.get(0).mPrintType);
        ViewStaticParams.getInstance()
                .setIsTablet(appParams.get(0).mIsTablet);
        ViewStaticParams.getInstance().setIsAvailableMemo(
                appParams.get(0).mIsAvailableMemo);
        ViewStaticParams.getInstance().setIsFadeInOnStart(
                appParams.get(0).mIsFadeInOnStart);
        ViewStaticParams.getInstance().setIsHideToolBarWhileNoTouch(
                appParams.get(0).mIsHideToolBarWhileNoTouch);
    }

    public ArrayList<RequestInfo> buildRequestInfos(
            ArrayList<AppParams> arrayList) throws DVException {
        // The header list reads index 0, so the list needs at least one entry; an empty list
        // yields an empty result.
        ArrayList<RequestInfo> retList = new ArrayList<RequestInfo>();
        for (int i = 0; i < arrayList.size(); i++) {
            RequestInfo requestInfo = new RequestInfo();

            // Order matters: makeTargetInfo reads the original file name and print type that
            // applyAppParams and disconnect have just stored in the singletons.
            applyAppParams(i);
            disconnect();

            requestInfo.setIsEvaporable(appParams.get(i).mIsEvaporable);
            requestInfo.setHeader(new Session2(1002,
                    "req_prefetch"));
            makeTargetInfo(requestInfo, i);
            retList.add(requestInfo);
        }

        return retList;
    }

    /**
     * The index is stored as the resource version of the wrapped request, and its target path is
     * replaced by the shown document name.
     */
    public PrefetchConnection(Context context,
            RequestInfo requestInfoForPrefetch, int index) {
        super(context);

        appParams = null;
        requestInfos = new ArrayList<RequestInfo>();
        requestInfos.add(requestInfoForPrefetch);
        requestInfoForPrefetch.getEndPointTarget().getContainer().getResource().setVersion(index);
        requestInfoForPrefetch.getTargetInfo().setPath(requestInfoForPrefetch.getShownDocName());
    }

    @Override
    public void onPrepare() {
        // Does nothing for the second constructor, because appParams is null there.
        addHeaders();
    }

    @Override
    public void onConnected() {

    }

    /**
     * Every value here comes from the first RequestInfo or the shared params, whatever the number
     * of entries.
     */
    @Override
    public List<String[]> getHeaderList() {
        ArrayList<String[]> hl = new ArrayList<String[]>();
        hl.add(new String[] { "x-protocolVer",
                requestInfos.get(0).getHeader().getApiVersion() });
        hl.add(new String[] { "x-reqId",
                String.valueOf(1002) });
        hl.add(new String[] { "x-reqName",
                "req_prefetch" });
        hl.add(new String[] { "x-trxId",
                requestInfos.get(0).getHeader().renewSessionId() });
        hl.add(new String[] { "x-sessionId",
                requestInfos.get(0).getHeader().getRequestId() });
        hl.add(new String[] {
                "x-evaporable",
                requestInfos.get(0).getIsEvaporable() ? "Y"
                        : "N" });
        hl.add(new String[] { "x-languageCode",
                CommonStaticParams.getInstance().getLanguageCode() });
        hl.add(new String[] { "Connection",
                "Keep-Alive" });
        return hl;
    }

    @Override
    public byte[] buildBody() throws DVException {
        try {
            // All entries are serialized into a single XML body.
            RequestXmlBuilder xb = new RequestXmlBuilder(requestInfos);
            return xb.toXmlString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new DVException(300001, getContext());
        }
    }

    private void makeTargetInfo(RequestInfo requestInfoForPrefetch, int index)
            throws DVException {
        LogUtil.logv("ReqConnPrefetch", "makeRequestInfoForPrefetch");
        Node targetInfo = new Node();
        targetInfo.setKey("doc");
        targetInfo.setAlias("main");

        // The path comes from the entry itself. The url below instead uses the singleton's
        // original file name, which applyAppParams has just set to this same entry.
        targetInfo.setPath(appParams.get(index).mOriginalFileName);

        // A site object is created from the entry's site type and site rules.
        targetInfo
                .setSite(new SiteHolder(ReqDOSiteBase.CreateSite(
                        appParams.get(index).mSiteType,
                        appParams.get(index).mSiteRules, getContext())));

        targetInfo.setUrl(DVUtils.extractFileExt(
                CommonStaticParams.getInstance().getOriginalFileName())
                .toLowerCase());

        targetInfo.setHidden(true);
        targetInfo.setCaption("");
        targetInfo.setParent((Node) null);

        targetInfo.setContainer(new Container2());
        Container2 container = targetInfo.getContainer();
        // The container starts with count 0 and locked. The resource version is 1 here, though the
        // second constructor overwrites the version with its index.
        container.setCount(0);
        container.setLocked(true);

        container.setResource(new Resource());
        Resource resource = container.getResource();
        resource.setEnabled(true);
        resource.setVersion(1);
        resource.setName("output");
        resource.setNode((Node) null);

        resource.setLabel(new Label());
        Label label = resource.getLabel();
        label.setLevel(0x60);

        // Output format follows the configured print type
        switch (ViewStaticParams.getInstance().getPrintType()) {
        case 1:
            label.setText("vector");
            break;
        case 2:
            label.setText("pdfs");
            break;
        // Any print type other than 1 or 2, including 0, asks for bitmap output.
        default:
            label.setText("bitmap");
            break;
        }

        // The finished Node replaces any earlier target on the request.
        requestInfoForPrefetch.setTargetInfo(targetInfo);
    }

    /**
     * The prefetch response is ignored, and the error callbacks below report nothing.
     */
    @Override
    public void onResponse() {
    }

    @Override
    public void onErrorCode(int errorCode) {
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
    }
}
