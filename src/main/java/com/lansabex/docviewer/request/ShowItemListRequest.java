/*
 * Requests an item list and turns the reply into a pack description for a listener. The
 * constructor tags the request header, and addHeaders unpacks the zipped response body and parses
 * its packinfo.xml entry into the packInfo field. doRequest2 installs messageHandler, whose
 * complete case hands that same packInfo field to the listener, so the field is what links parsing
 * to delivery.
 */
package com.lansabex.docviewer.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lansabex.docviewer.apis.common.DVCommon;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.data.response.ResDOPackInfo;
import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.apis.network.IReqShowItemListResEvent;
import com.lansabex.docviewer.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.lansabex.docviewer.parser.XmlResponseParser;

public class ShowItemListRequest extends PackConnection
{
	// Fields
	private ResDOPackInfo packInfo = null;
	/**
	 * May be null; each handler case then does nothing.
	 */
	private final IReqShowItemListResEvent resultListener;
	
	// Cons
	public ShowItemListRequest(Context context, RequestInfo requestInfo, IReqShowItemListResEvent resultListener)
	{
		super(context, requestInfo);
		
		super.doRequest().getHeader().setType(1001);
		super.doRequest().getHeader().setName("req_showItemList");
		
		this.resultListener = resultListener;
	}

	// Custom
	private boolean isTooManyFileEntries()
	{
		// More than 100 entries counts as too many: 100 entries pass, while 101 make the complete
		// case report error 300013 in place of the list.
		return packInfo != null
				&& packInfo.getFileEntryList() != null
				&& packInfo.getFileEntryList().size() > 100;
	}

	// From PackConnection
	@Override
	public void addHeaders() throws DVException, IOException, ParseException
	{
		// Cleared first so a pack from an earlier response is never delivered when this one lacks
		// a usable packinfo.xml entry.
		packInfo = null;

		byte[] responseZipFile = this.disconnect();

		ByteArrayInputStream bais = new ByteArrayInputStream(responseZipFile);
		ZipInputStream zis = null;
		zis = new ZipInputStream(bais);

		// 전달하고 싶은 데이터를 뽑아낸다.
		while (true)
		{
			ZipEntry ze = zis.getNextEntry();
			if (ze == null)
			{
				break;
			}

			String fileName = ze.getName();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			while (true)
			{
				int len = zis.read(buffer);
				// read gives -1 at the end of the current entry, which ends the copy for this
				// entry only.
				if (len <= 0)
				{
					break;
				}
				baos.write(buffer, 0, len);
			}

			byte[] aryBytes = baos.toByteArray();

			// The match ignores case, so "PackInfo.XML" is parsed too; every other entry is read
			// and dropped.
			if (fileName.toLowerCase().equals("packinfo.xml"))
			{
				packInfo = (new XmlResponseParser(getContext())).extractPackInfo(aryBytes);
			}

			zis.closeEntry();
			baos.close();
		}

		clearResponseBody();

		// With no packinfo.xml entry, or a parse that gave null, the request fails with error
		// 300009 naming PackInfo.
		if (packInfo == null)
		{
			throw new DVException(300009, this.getContext(),
								  new String[] { "(-WHAT-)" }, new String[] { "PackInfo" });
		}
	}

	@Override
	public void doRequest2()
	{
		setHandler(messageHandler);
	}
	
	@SuppressLint("HandlerLeak")
	private final Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only message codes 0, 3 and 1 are handled; any other code is ignored.
			switch (msg.what)
			{
				case 0: // complete
				{
					if (ShowItemListRequest.this.resultListener != null)
					{
						if (isTooManyFileEntries())
						{
							ShowItemListRequest.this.resultListener
														.onError(300013, 
														DVCommon.getClientErrorMessage(300013, 
																					   ShowItemListRequest.this.getContext()));
						}
						else
						{
							ShowItemListRequest.this.resultListener.onComplete(packInfo);
						}
					}
					break;
				}
				
				case 3: // error
				{
					int code = msg.arg1;
					if (ShowItemListRequest.this.resultListener != null)
					{
						// The code comes from arg1 and the text from the "errorMessage" bundle
						// key.
						String errMsg = msg.getData().getString("errorMessage");
						LogUtil.loge("ReqConnShowItemList", "errCode = " + code + ", errMsg = " + errMsg);
						ShowItemListRequest.this.resultListener.onError(code, errMsg);
					}
					
					break;
				}
				
				case 1: // app tunnel passed
				{
					if (ShowItemListRequest.this.resultListener != null)
					{
						ShowItemListRequest.this.resultListener.onAppTunnelPassed();
					}
					
					break;
				}
				
				default:
				{
					break;
				}
			}
		}
	};
}
