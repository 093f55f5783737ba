/*
 * Requests one page of a document and delivers it, with its document, sheet and page details, to a
 * listener. The constructor tags the request header. addHeaders unzips the response body, sorts
 * each entry by name or extension into a fresh ResultInfo, publishes it in the result field and
 * then checks that the required parts are present. doRequest2 installs messageHandler, which
 * reports that result, an error, a password request, a tunnel pass or a cancel.
 */
package com.lansabex.docviewer.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lansabex.docviewer.apis.common.DVCommon;
import com.lansabex.docviewer.apis.common.DVUtils;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.data.response.ResultInfo;
import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.apis.network.IReqShowPageResEvent;
import com.lansabex.docviewer.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import com.lansabex.docviewer.parser.XmlResponseParser;

public class ShowPageRequest extends PackConnection
{
	// Fields
	private static String thumbSuffix = ".thumb.jpeg";
	private IReqShowPageResEvent resultListener = null;
	/**
	 * Set by addHeaders and read by the complete case of messageHandler.
	 */
	private ResultInfo result = null;
	
	// Cons
	public ShowPageRequest(Context context, RequestInfo requestInfo, IReqShowPageResEvent resultListener)
	{
		super(context, requestInfo);

		super.doRequest().getHeader().setType(1000);
		super.doRequest().getHeader().setName("req_showPage");

		this.resultListener = resultListener;
	}
	
	// Custom
	private boolean isTooManySheets()
	{
		return result != null
				&& result.getDocInfo() != null
				&& result.getDocInfo().getSheetEntryList() != null
				&& result.getDocInfo().getSheetEntryList().size() > 100;
	}
	
	private boolean isThumbnailEntry(String fileName)
	{
		// A name no longer than the suffix, such as ".thumb.jpeg" itself, is not a thumbnail;
		// "5.thumb.jpeg" is.
		if (fileName.length() <= ShowPageRequest.thumbSuffix.length())
		{
			return false;
		}

		if (ShowPageRequest.thumbSuffix.equals(fileName.substring(
				fileName.length() - ShowPageRequest.thumbSuffix.length(),
				fileName.length())))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	// Override PackConnection
	@Override
	public void addHeaders() throws DVException, IOException, ParserConfigurationException, SAXException
	{
		// Cleared first so that a failure before the new result is published leaves nothing from
		// an earlier response.
		result = null;
		
		byte[] responseZipFile = this.disconnect();

		ByteArrayInputStream bais = new ByteArrayInputStream(responseZipFile);
		ZipInputStream zis = null;
		zis = new ZipInputStream(bais);
		
		// This local shadows the field until it is published after the loop.
		ResultInfo result = new ResultInfo();

		// 전달하고 싶은 데이터를 뽑아낸다.
		while (true)
		{
			// next file entry
			ZipEntry ze = zis.getNextEntry();
			if (ze == null)
			{
				break;
			}

			String fileName = ze.getName();
			
			ByteArrayOutputStream biff = new ByteArrayOutputStream();
			
			byte[] buffer = new byte[1024];
			
			while (true)
			{
				int len;
				len = zis.read(buffer);
				if (len <= 0)
				{
					break;
				}
				biff.write(buffer, 0, len);
			}

			String fileExt = DVUtils.extractFileExt(fileName).toLowerCase();
			byte[] aryBytes = biff.toByteArray();

			XmlResponseParser xmlParser = new XmlResponseParser(getContext());

			// The specific XML names are tested before the generic xml branch, so only other .xml
			// entries become the page info.
			if (fileName.toLowerCase().equals("docinfo.xml"))
			{
				result.setDocInfo(xmlParser.extractDocInfo(aryBytes));
			}
			else if (fileName.toLowerCase().equals("sheetinfo.xml"))
			{
				result.setSheetInfo(xmlParser.extractSheetInfo(aryBytes));
			}
			else if (isThumbnailEntry(fileName))
			{
				// Thumbnail names are caught before the image-extension branch, so "5.thumb.jpeg"
				// never reaches that branch's parseInt, which would get "5.thumb".
				result.setImgThumbnailBuf(aryBytes);
			}
			else if (fileExt.equals("png") || fileExt.equals("jpg") || fileExt.equals("jpeg"))
			{
				result.setImgBMPBuf(aryBytes);
				// Drops the last dot and the extension, for example "12.png" gives 12. Names must be a
				// number plus a dot and an extension, or parseInt throws.
				result.setPageNum(Integer.parseInt(fileName.substring(0, fileName.lastIndexOf('.'))));
			}
			else if (fileExt.equals("vif") || fileExt.equals("pdf"))
			{
				result.setImgVectorBuf(aryBytes);
				// Cuts off the last four characters, a dot plus a three-letter extension, so
				// "7.vif" or "7.pdf" gives 7.
				result.setPageNum(Integer.parseInt(fileName.substring(0, fileName.length() - 4)));
			}
			else if (fileExt.equals("xml"))
			{
				result.setPageInfo(xmlParser.extractPageInfo(aryBytes));
			}

			zis.closeEntry();
			biff.close();
		}// while

		clearResponseBody();
		// Published before the checks, so when a check throws, the field still holds the partial
		// result.
		this.result = result;

		if (result.getDocInfo() == null)
		{
			throw new DVException(300009, this.getContext(),
									new String[] { "(-WHAT-)" }, new String[] { "DocInfo" });
		}
		else if (result.getSheetInfo() == null)
		{
			throw new DVException(300009, this.getContext(),
									new String[] { "(-WHAT-)" }, new String[] { "SheetInfo" });
		}
		else if (result.getPageInfo() == null)
		{
			throw new DVException(300009, this.getContext(),
									new String[] { "(-WHAT-)" }, new String[] { "PageInfo" });
		}
		else if (result.getImgBMPBuf() == null)
		{
			throw new DVException(300009, this.getContext(),
					new String[] { "(-WHAT-)" }, new String[] { "BMP Image" });
		}
		else if (result.getImgVectorBuf() == null && !result.getPageInfo().getPrintType().toLowerCase().equals("bitmap"))
		{
			// A missing vector image is accepted only when the page's print type is "bitmap", in
			// any letter case; PageInfo was checked just above, so getPrintType is reached only
			// with a page info present.
			throw new DVException(300009, this.getContext(),
					new String[] { "(-WHAT-)" }, new String[] { "VIF Image" });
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
			switch (msg.what) 
			{
				case 0: // complete
				{
					if (resultListener != null)
					{
						// More than 100 sheet entries reports error 300014 in place of the page.
						if (isTooManySheets())
						{
							resultListener.onError(300014, 
										DVCommon.getClientErrorMessage(300014, 
																	   getContext()));
						}
						else
						{
							// Marks the result as a whole-page reply before it reaches the
							// listener.
							result.setRequestType(ResultInfo.REQ_PAGE_WHOLE_INFO);
							resultListener.onComplete(result);
						}
					}
					else
					{
						LogUtil.logw("ReqConnShowPage", "MSG_COMPLETE: mReqShowPageResEvent == null");
					}
					break;
				}
				
				case 3: // error
				{
					int code = msg.arg1;
					if (resultListener != null)
					{
						// The code comes from arg1 and the text from the "errorMessage" bundle
						// key.
						String errMsg = msg.getData().getString("errorMessage");
						LogUtil.loge("ReqConnShowPage", "errCode = " + code + ", errMsg = " + errMsg);
						resultListener.onError(code, errMsg);
					}
					break;
				}
				
				case 1: // app tunnel passed
				{
					if (resultListener != null)
					{
						resultListener.onAppTunnelPassed();
					}
					break;
				}
				
				case 2: // password required
				{
					if (resultListener != null)
					{
						resultListener.onPasswordRequired();
					}
					else
					{
						LogUtil.logw("ReqConnShowPage", "MSG_PASSWORD_REQUIRED: mReqShowPageResEvent == null");
					}
					break;
				}
				
				case 4: // cancel
				{
					LogUtil.loge("ReqConnShowPage", "MSG_CANCEL");
					// Detaches this handler; the listener is not told about the cancel.
					setHandler(null);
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
