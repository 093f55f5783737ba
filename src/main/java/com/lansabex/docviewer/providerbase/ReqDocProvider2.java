/*
 * Builds the first RequestInfo for a file from AppParams. The header is chosen from the file's
 * content type, and that header then decides which target shape is built: a "pack" node for an
 * item list, or a full "doc" node with container, resource and label for a page view.
 * H_newRequestInfo is the only entry point and calls the other methods in that order.
 */
package com.lansabex.docviewer.providerbase;

import android.content.Context;

import com.lansabex.docviewer.apis.common.DVCommon;
import com.lansabex.docviewer.apis.common.DVUtils;
import com.lansabex.docviewer.apis.data.params.AppParams;
import com.lansabex.docviewer.apis.data.params.CommonStaticParams;
import com.lansabex.docviewer.apis.data.params.ViewStaticParams;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.document.model.Container2;
import com.lansabex.docviewer.document.model.Label;
import com.lansabex.docviewer.document.model.Node;
import com.lansabex.docviewer.document.model.Resource;
import com.lansabex.docviewer.document.model.Session2;
import com.lansabex.docviewer.document.model.SiteHolder;
import com.lansabex.docviewer.sitedependency.dataobject.request.ReqDOSiteBase;
import com.lansabex.docviewer.util.LogUtil;

public class ReqDocProvider2
{
	private static final String TAG = "H_ReqDocProvider";

	/**
	 * Content types 800 and 801 give an item-list header of type 1001; every other type gives a
	 * show-page header of type 1000.
	 */
	private Session2 makeHeader(String originalFileName)
	{
		LogUtil.logv("H_ReqDocProvider", "makeHeader");
		Session2 requestHeader = null;

		int contentType = DVCommon.getContentType(originalFileName);
		if ((contentType == 800) || (contentType == 801)) {
			requestHeader = new Session2(1001, "req_showItemList");
		} else {
			requestHeader = new Session2(1000, "req_showPage");
		}
		return requestHeader;
	}

	/**
	 * An item-list target only needs its site and url; it gets no container, unlike the show-page
	 * target.
	 */
	private void makeRequestInfoForShowItemList(Context context, RequestInfo requestInfo, AppParams appParams) throws DVException
	{
		LogUtil.logv("H_ReqDocProvider", "makeRequestInfoForShowItemList");

		Node targetInfo = new Node();
		targetInfo.setKey("pack");
		targetInfo.setAlias("main");

		SiteHolder siteHolder = new SiteHolder(ReqDOSiteBase.CreateSite(appParams.mSiteType, appParams.mSiteRules, context));
		targetInfo.setSite(siteHolder);

		// The url comes from CommonStaticParams' original file name, not from appParams.
		String fileExt = DVUtils.extractFileExt(CommonStaticParams.getInstance().getOriginalFileName());
		targetInfo.setUrl(fileExt.toLowerCase());

		requestInfo.setTargetInfo(targetInfo);
	}

	/**
	 * Builds the target in the same shape that DocPageProvider2 walks: a hidden "doc" node whose
	 * locked container holds an enabled "output" resource at version 1, with no nested node.
	 */
	private void makeRequestInfoForShowPage(Context context, RequestInfo requestInfo, AppParams appParams) throws DVException
	{
		LogUtil.logv("H_ReqDocProvider", "makeRequestInfoForShowPage");

		Node targetInfo = new Node();
		targetInfo.setKey("doc");
		targetInfo.setAlias("main");

		SiteHolder siteHolder = new SiteHolder(ReqDOSiteBase.CreateSite(appParams.mSiteType, appParams.mSiteRules, context));
		targetInfo.setSite(siteHolder);

		String fileExt = DVUtils.extractFileExt(CommonStaticParams.getInstance().getOriginalFileName());
		targetInfo.setUrl(fileExt.toLowerCase());

		targetInfo.setHidden(true);
		targetInfo.setCaption("");
		targetInfo.setParent(null);

		targetInfo.setContainer(new Container2());
		Container2 container = targetInfo.getContainer();

		container.setCount(0);
		container.setLocked(true);
		container.setResource(new Resource());
		Resource resource = container.getResource();

		resource.setEnabled(true);
		resource.setVersion(1);
		resource.setName("output");
		resource.setNode(null);

		resource.setLabel(new Label());
		Label label = resource.getLabel();

		// The label text names the print type taken from ViewStaticParams: 1 gives "vector", 2
		// gives "pdfs", and any other value gives "bitmap".
		label.setLevel(96);
		byte printType = ViewStaticParams.getInstance().getPrintType();
		switch (printType)
		{
		case 1:
			label.setText("vector");

			break;
		case 2:
			label.setText("pdfs");

			break;
		default:
			label.setText("bitmap");
		}
		requestInfo.setTargetInfo(targetInfo);
	}

	/**
	 * makeHeader returns only types 1000 and 1001, so one of the two builders always sets the
	 * target. Either builder can throw DVException while the site is being created.
	 */
	public RequestInfo H_newRequestInfo(Context context, AppParams appParams) throws DVException
	{
		LogUtil.logv("H_ReqDocProvider", "H_newRequestInfo");

		RequestInfo requestInfo = new RequestInfo();
		requestInfo.setIsEvaporable(appParams.mIsEvaporable);
		requestInfo.setHeader(makeHeader(appParams.mOriginalFileName));
		requestInfo.setShownDocName(appParams.mOriginalFileName);
		switch (requestInfo.getHeader().getType())
		{
		case 1000:
			makeRequestInfoForShowPage(context, requestInfo, appParams);

			break;
		case 1001:
			makeRequestInfoForShowItemList(context, requestInfo, appParams);
		}

		return requestInfo;
	}
}
