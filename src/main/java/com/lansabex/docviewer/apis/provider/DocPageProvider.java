/*
 * Public facade over DocPageProvider2. Each method forwards its arguments and return value
 * unchanged to the superclass method of the same name prefixed with H_. This class declares no
 * fields, so the page, sheet, embedded-document, memo and request state it exposes is held in the
 * superclass. The methods are setters and getters for that state, queries about the document,
 * device and print type, and request operations for embedded documents, page combining and memo
 * combining. initRequestData takes the document, sheet and page responses together with the page
 * event, and getRequestInfo returns the request info.
 */
package com.lansabex.docviewer.apis.provider;

import android.content.Context;

import com.lansabex.docviewer.apis.data.DocPageItem;
import com.lansabex.docviewer.apis.data.DocPagesCacheCtrl;
import com.lansabex.docviewer.apis.data.EmbeddedDocumentInfo;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.data.response.ResDODocInfo;
import com.lansabex.docviewer.apis.data.response.ResDOPageInfo;
import com.lansabex.docviewer.apis.data.response.ResDOSheetInfo;
import com.lansabex.docviewer.apis.network.IReqCombinePagesAndSendResEvent;
import com.lansabex.docviewer.apis.network.IReqCombinePagesResEvent;
import com.lansabex.docviewer.apis.network.IReqShowPageResEvent;
import com.lansabex.docviewer.memo.PageJobList;
import com.lansabex.docviewer.providerbase.DocPageProvider2;

import java.util.ArrayList;
import java.util.List;

public class DocPageProvider extends DocPageProvider2 {
    /**
     * The flag goes to H_setRequestWaiting, and isRequestWaiting reads H_isRequestWaiting, so this
     * class keeps no copy of its own.
     */
    public void setRequestWaiting(boolean is_requestWaiting) {
        super.H_setRequestWaiting(is_requestWaiting);
    }

    public boolean isRequestWaiting() {
        return super.H_isRequestWaiting();
    }

    public DocPagesCacheCtrl getDocPagesCacheCtrl() {
        return super.H_getDocPagesCacheCtrl();
    }

    public void set1stPageItem(DocPageItem docPageItem) {
        super.H_set1stPageItem(docPageItem);
    }

    public DocPageItem get1stPageItem() {
        return super.H_get1stPageItem();
    }

    public boolean isDocPageAvailableMemo() {
        return super.H_isDocPageAvailableMemo();
    }

    public PageJobList getPageJobList() {
        return super.H_getPageJobList();
    }

    public boolean isTablet() {
        return super.H_isTablet();
    }

    public byte getPrintType() {
        return super.H_getPrintType();
    }

    public void clearMemo() {
        super.H_clearMemo();
    }

    public boolean isInEmbeddedDoc() {
        return super.H_isInEmbeddedDoc();
    }

    public boolean isInRequestingEmbeddedDoc() {
        return super.H_isInRequestingEmbeddedDoc();
    }

    /**
     * The ResDOPageInfo reference is passed as given, with no copy or null check made at this
     * level.
     */
    public void setCurrentPageInfo(ResDOPageInfo resPageInfo) {
        super.H_setCurrentPageInfo(resPageInfo);
    }

    public ResDOPageInfo getCurrentPageInfo() {
        return super.H_getCurrentPageInfo();
    }

    public int getCurrentPage() {
        return super.H_getCurrentPage();
    }

    /**
     * The page number is not checked here against getNumPages or any other range before it is
     * forwarded.
     */
    public void setCurrentPage(int currentPageNumber) {
        super.H_setCurrentPage(currentPageNumber);
    }

    public int getRequestedPageNum() {
        return super.H_getRequestedPageNum();
    }

    /**
     * The requested page is set separately from the current page, and each has its own H_ setter
     * and getter.
     */
    public void setRequestedPageNum(int requestedPageNum) {
        super.H_setRequestedPageNum(requestedPageNum);
    }

    public void setEmbeddedDocumentInfos(ArrayList<EmbeddedDocumentInfo> embeddedDocumentInfos) {
        super.H_setEmbeddedDocumentInfos(embeddedDocumentInfos);
    }

    public ArrayList<EmbeddedDocumentInfo> getEmbeddedDocumentInfos() {
        return super.H_getEmbeddedDocumentInfos();
    }

    public void setInRequestingEmbeddedDoc(boolean requestingEmbeddedDoc) {
        super.H_setInRequestingEmbeddedDoc(requestingEmbeddedDoc);
    }

    public void setNumPages(int numPages) {
        super.H_setNumPages(numPages);
    }

    public int getNumPages() {
        return super.H_getNumPages();
    }

    /**
     * Sheet indexes, current and requested alike, are forwarded without a range check at this
     * level.
     */
    public void setCurrentSheetIndex(int currentSheetIndex) {
        super.H_setCurrentSheetIndex(currentSheetIndex);
    }

    public int getCurrentSheetIndex() {
        return super.H_getCurrentSheetIndex();
    }

    public void setRequestedSheetIndex(int requestedSheetIndex) {
        super.H_setRequestedSheetIndex(requestedSheetIndex);
    }

    public int getRequestedSheetIndex() {
        return super.H_getRequestedSheetIndex();
    }

    public boolean isMultiSheet() {
        return super.H_isMultiSheet();
    }

    public int getDepth() {
        return super.H_getDepth();
    }

    public String getDocId() {
        return super.H_getDocId();
    }

    public ResDODocInfo getDocInfo() {
        return super.H_getDocInfo();
    }

    /**
     * The page number and embedded document id go to H_openEmbeddedDoc in the same order, and
     * nothing is returned.
     */
    public void openEmbeddedDoc(int pageNumber, String embeddedDocId) {
        super.H_openEmbeddedDoc(pageNumber, embeddedDocId);
    }

    public boolean isAvailableCombinedPDF() {
        return super.H_isAvailableCombinedPDF();
    }

    /**
     * This overload takes an explicit output directory and an IReqCombinePagesAndSendResEvent
     * callback, whose onComplete receives a message rather than a file path.
     */
    public void requestCombinePages(Context ctx, List<Integer> targetList, final String outputDirPath, IReqCombinePagesAndSendResEvent callback) {
        super.H_requestCombinePages(ctx, targetList, outputDirPath, callback);
    }

    /**
     * The embedded request info is read through its own H_ getter, separate from getRequestInfo.
     */
    public RequestInfo getRequestInfoEmbedded() {
        return super.H_getRequestInfoEmbedded();
    }

    /**
     * This overload has no output directory parameter. Its callback type,
     * IReqCombinePagesResEvent, declares getOutputDirPath alongside onComplete for the combined
     * file path and onError.
     */
    public void requestCombinePages(final Context ctx, List<Integer> targetList, final IReqCombinePagesResEvent callback) {
        super.H_requestCombinePages(ctx, targetList, callback);
    }

    /**
     * Only a context and callback are given, with no page list, unlike both requestCombinePages
     * overloads.
     */
    public void requestCombineMemo(Context ctx, final IReqCombinePagesResEvent callback) {
        super.H_requestCombineMemo(ctx, callback);
    }

    /**
     * All seven arguments, including the shouldPrepareRequestAnnotationMemo flag and the page
     * event, are forwarded in order to H_initRequestData.
     */
    public void initRequestData(Context ctx, RequestInfo thisRequestInfo, ResDODocInfo resDocInfo, ResDOSheetInfo resSheetInfo, ResDOPageInfo resPageInfo, boolean shouldPrepareRequestAnnotationMemo, IReqShowPageResEvent event) {
        super.H_initRequestData(ctx, thisRequestInfo, resDocInfo, resSheetInfo, resPageInfo, shouldPrepareRequestAnnotationMemo, event);
    }

    public RequestInfo getRequestInfo() {
        return super.H_getRequestInfo();
    }
}
