/*
 * Turns a request into one that opens a single file from an archive listing: the same RequestInfo
 * is changed in place and returned, with a show-page header and a new "doc" node linked in as the
 * parent of the old target. DocPageProvider2 later climbs from the "pack" target through that
 * parent link.
 */
package com.lansabex.docviewer.providerbase;

import com.lansabex.docviewer.apis.common.DVUtils;
import com.lansabex.docviewer.apis.data.params.ViewStaticParams;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.data.response.ResDOPackInfo;
import com.lansabex.docviewer.document.model.Container2;
import com.lansabex.docviewer.document.model.Label;
import com.lansabex.docviewer.document.model.Node;
import com.lansabex.docviewer.document.model.Resource;
import com.lansabex.docviewer.util.LogUtil;

public class PackItemListProvider2
{
	private static final String TAG = "H_PackItemListProvider";

	public PackItemListProvider2()
	{
	}

	public RequestInfo H_newRequestInfo(ResDOPackInfo.FileEntry fileEntry, RequestInfo requestInfo)
	{
		LogUtil.logv("H_PackItemListProvider", "H_newRequestInfo");

		// The caption is used both as the shown name and as the source of the node's url.
		requestInfo.setShownDocName(fileEntry.mCaption);

		requestInfo.getHeader().setType(1000);
		requestInfo.getHeader().setName("req_showPage");

		// The listing node is hidden and becomes a child of the new document node, so the tree
		// grows upward.
		requestInfo.getTargetInfo().setHidden(true);

		Node newNode = new Node();
		newNode.setKey("doc");
		newNode.setAlias("compressed");
		newNode.setOrder(fileEntry.mOrderId);
		// Url is the lowercased result of DVUtils.extractFileExt on the caption.
		newNode.setUrl(DVUtils.extractFileExt(fileEntry.mCaption).toLowerCase());

		Container2 container = new Container2();
		container.setCount(0);
		container.setLocked(true);

		Resource resource = new Resource();
		resource.setVersion(1);
		resource.setName("output");
		resource.setEnabled(true);

		Label label = new Label();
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
		resource.setLabel(label);
		container.setResource(resource);
		newNode.setContainer(container);

		requestInfo.getTargetInfo().setParent(newNode);
		return requestInfo;
	}
}
