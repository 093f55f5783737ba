/*
 * Requests a single page image as a thumbnail and hands it to a page listener. start installs
 * messageHandler. When the response arrives, onResponse calls notifyResult, which reads the reply
 * headers, picks one message code, reads and if needed decrypts the body, builds a ResultInfo and
 * posts the message to the handler, which then calls the listener. onPrepare resets the per-reply
 * flags, while getHeaderList and buildBody describe the outgoing request. The contents id from a
 * reply is kept in a shared singleton and sent back on later requests.
 */
package com.lansabex.docviewer.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.lansabex.docviewer.apis.common.DVCommon;
import com.lansabex.docviewer.apis.data.params.CommonStaticParams;
import com.lansabex.docviewer.apis.data.params.NetworkStaticParams;
import com.lansabex.docviewer.apis.data.params.ViewStaticParams;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.data.response.ResultInfo;
import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.apis.network.IReqShowPageResEvent;
import com.lansabex.docviewer.util.AESDVCipher;
import com.lansabex.docviewer.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;

import com.lansabex.docviewer.parser.RequestXmlBuilder;

public class ThumbnailRequest extends RequestConnection
{
	// Fields
	private IReqShowPageResEvent resultListener = null;
	/**
	 * Null until start runs and again after a cancel message; while it is null, no message is
	 * sent.
	 */
	private Handler handler = null;
	/**
	 * These three flags are set from the reply headers by notifyResult and reset by onPrepare.
	 */
	private int errorCode = 0;
	private boolean hasError = false;
	private boolean invalidPassword = false;
	private ResultInfo result = null;
	/**
	 * Body bytes of the last successful reply, either raw or decrypted.
	 */
	private byte[] imageBuf = null;
	private RequestInfo requestInfo;

	// Cons
	public ThumbnailRequest(Context context, RequestInfo requestInfo, IReqShowPageResEvent resultListener)
	{
		super(context);
		this.requestInfo = requestInfo;
		this.resultListener = resultListener;
		// The type and name are written into the caller's RequestInfo header, which getHeaderList
		// later reads.
		requestInfo.getHeader().setType(1004);
		requestInfo.getHeader().setName("req_showElement");
	}

	// Custom
	private boolean isTooManySheets()
	{
		// Above 100 sheet entries, the complete case reports error 300014 in place of the result.
		return result != null
				&& result.getDocInfo() != null
				&& result.getDocInfo().getSheetEntryList() != null
				&& result.getDocInfo().getSheetEntryList().size() > 100;
	}

	private void notifyResult() throws DVException, IOException
	{
		LogUtil.logv("ReqConnShowElement", "notifyResult");
		
		// No handler means start has not run yet or a cancel has cleared it. Nothing is read or
		// delivered.
		if (handler == null)
		{
			return;
		}
		
		Message msg;
		
		// A reply without x-returnCode is rejected with error 300008; any value other than "S"
		// marks an error.
		String returnCode = this.getConnection().getHeaderField("x-returnCode");
		if (returnCode == null)
		{
			throw new DVException(300008, this.getContext());
		}
		if (!returnCode.equals("S"))
		{
			hasError = true;
		}

		// An absent or unreadable x-errorCode gives 0.
		errorCode = getConnection().getHeaderFieldInt("x-errorCode", 0);

		try
		{
			String invalidPasswordString = this.getConnection().getHeaderField(
					"x-invalidPassword");
			// Any exception while reading or comparing the header counts as a valid password.
			invalidPassword = (invalidPasswordString.equals("Y"));
		}
		catch (Exception e)
		{
			invalidPassword = false;
		}
		
		String errorStr = "";
		try
		{
			String strErrStr = this.getConnection().getHeaderField("x-errorString");
			if (strErrStr.length() > 0)
			{
				// The error text arrives Base64-encoded as UTF-8; if the header is missing or does
				// not decode, errorStr stays empty.
				byte[] byteErrStr = Base64.decode(strErrStr, Base64.DEFAULT);
				errorStr = new String(byteErrStr, "UTF-8");
			}
		}
		catch (Exception e)
		{
		}

		try
		{
			String headerEvaporable = this.getConnection().getHeaderField(
					"x-evaporable");
			// The reply decides the evaporable flag, which getHeaderList sends back as
			// x-evaporable on the next request.
			this.requestInfo.setIsEvaporable(headerEvaporable
					.equals("Y"));
		}
		catch (Exception e)
		{
			this.requestInfo.setIsEvaporable(false);
		}

		try
		{
			String contentsId = this.getConnection().getHeaderField(
					"x-contentsId");
			if ((contentsId != null) && (contentsId.length() > 0))
			{
				// Stored in the shared CommonStaticParams only when not cancelled; getHeaderList
				// adds it to later requests.
				if (!cancelled)
				{
					CommonStaticParams.getInstance().setContentsId(contentsId);
				}
			}
		}
		catch (Exception e)
		{
		}

		msg = new Message();
		// The message code is chosen in this order: cancel, then password required, then error,
		// then success.
		if (cancelled)
		{
			LogUtil.logw("ReqConnShowElement", "Planned To Cancel.");
			msg.what = 4;
		}
		else if (invalidPassword)
		{
			LogUtil.logw("ReqConnShowElement", "msg.what = MSG_PASSWORD_REQUIRED");
			msg.what = 2;
		}
		else
		{
			// An error is posted only when the return code is not "S" and x-errorCode is non-zero;
			// a non-"S" reply with code 0 falls through, and its body is read as an image.
			if (hasError && errorCode != 0)
			{
				fillErrorMessage(msg, this.errorCode, errorStr);
			}
			else
			{
				// Built fresh for each reply and stored in the field only at the end of this
				// branch.
				ResultInfo result = new ResultInfo();

				// Plain transfer
				if (NetworkStaticParams.getInstance().getTransMethod() == 0)
				{
					// With transfer method 0, the body is copied unchanged in 4096-byte reads
					// until read returns -1.
					InputStream is = null;
					ByteArrayOutputStream bos;

					byte[] buf = new byte[4096];

					is = this.getConnection().getInputStream();
					bos = new ByteArrayOutputStream();

					int readOne;
					while ((readOne = is.read(buf)) != -1)
					{
						bos.write(buf, 0, readOne);
					}

					is.close();
					imageBuf = bos.toByteArray();
					bos.close();
				}
				// AES Decryption
				else
				{
					InputStream is = null;
					ByteArrayOutputStream bos;
					Cipher cipher = null;

					byte[] buf = new byte[4096];

					is = this.getConnection().getInputStream();
					bos = new ByteArrayOutputStream();

					// The cipher is built from the reply's x-trxId through AESDVCipher; each of
					// its setup failures becomes error 300008.
					String trxId = this.getConnection().getHeaderField(
							"x-trxId");

					try
					{
						cipher = AESDVCipher.getCipher(trxId);
					}
					catch (NoSuchAlgorithmException e)
					{
						throw new DVException(300008,
								this.getContext());
					}
					catch (NoSuchPaddingException e)
					{
						throw new DVException(300008,
								this.getContext());
					}
					catch (InvalidKeyException e)
					{
						throw new DVException(300008,
								this.getContext());
					}
					catch (InvalidAlgorithmParameterException e)
					{
						throw new DVException(300008,
								this.getContext());
					}

					CipherOutputStream os = new CipherOutputStream(bos, cipher);

					int readOne;
					while ((readOne = is.read(buf)) != -1)
					{
						os.write(buf, 0, readOne);
					}

					is.close();
					bos.flush();

					// Closing the cipher stream finishes the cipher and writes its last block into
					// bos, so the bytes are taken only after this close.
					os.close();
					imageBuf = bos.toByteArray();
					bos.close();
				}

				msg.what = 0;

				// The page number is the requested resource's version, not a value from the reply.
				result.setPageNum(this.requestInfo.getEndPointTarget().getContainer().getResource()
						.getVersion());
				// When JPEG thumbnails are supported, the bytes go into the thumbnail buffer;
				// otherwise they go into the bitmap buffer.
				if (ViewStaticParams.getInstance().isSupportsJPEGThumbnail())
				{
					result.setImgThumbnailBuf(imageBuf);
				}
				else
				{
					result.setImgBMPBuf(imageBuf);
				}
				result.setRequestType(ResultInfo.REQ_PAGE_THUMBNAIL);
				this.result = result;
			}
		}

		// The error, password and cancel cases send the message without touching the result field.
		handler.sendMessage(msg);
	}
	
	// From RequestConnection
	@Override
	public byte[] buildBody() throws DVException
	{
		// The request body is the XML built from requestInfo, encoded as UTF-8; an encoding
		// failure becomes error 300001.
		String dataXmlString = (new RequestXmlBuilder(requestInfo)).toXmlString();
		byte[] buffer;
		try
		{
			buffer = dataXmlString.getBytes("UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new DVException(300001, this.getContext());
		}

		return buffer;
	}
	
	@Override
	public void onConnected()
	{
	}
	
	@Override
	public void onResponse() throws DVException
	{
		try
		{
			// Any exception from notifyResult, including a DVException with its own code, is
			// logged and rethrown as error 300008.
			this.notifyResult();
		}
		catch (Exception e)
		{
			LogUtil.loge("ReqConnShowElement", "Connection error", e);
			throw new DVException(300008, this.getContext());
		}
	}
	
	@Override
	public void onPrepare()
	{
		// Clears the flags so values from an earlier reply do not carry over when the instance is
		// reused.
		errorCode = 0;
		hasError = false;
		invalidPassword = false;
	}

	@Override
	public void start()
	{
		super.start();
		LogUtil.logv("ReqConnShowElement", "request: " + requestInfo.getEndPointTarget().getContainer().getResource().getVersion());
		
		requestInfo.getEndPointTarget().getContainer().getResource().getVersion();

		// Until this handler is set, notifyResult returns without posting anything.
		setHandler(messageHandler);
	}

	@Override
	public List<String[]> getHeaderList()
	{
		List<String[]> headerList = new ArrayList<String[]>();
		headerList.add(new String[] { "x-protocolVer", requestInfo.getHeader().getApiVersion() });
		headerList.add(new String[] { "x-reqId", String.valueOf(requestInfo.getHeader().getType()) });
		headerList.add(new String[] { "x-reqName", requestInfo.getHeader().getName() });
		// x-trxId carries the value from renewSessionId; notifyResult uses the reply's own x-trxId
		// to build the cipher.
		headerList.add(new String[] { "x-trxId", requestInfo.getHeader().renewSessionId() });
		headerList.add(new String[] { "x-sessionId", requestInfo.getHeader().getRequestId() });
		headerList.add(new String[] { "x-evaporable", requestInfo.getIsEvaporable() ? "Y" : "N" });
		headerList.add(new String[] { "x-languageCode", CommonStaticParams.getInstance().getLanguageCode() });
		headerList.add(new String[] { "x-transMethod", String.valueOf(NetworkStaticParams.getInstance().getTransMethod()) });
		// The stored contents id is added only when it is non-null and non-empty.
		if (CommonStaticParams.getInstance().getContentsId() != null
				&& CommonStaticParams.getInstance().getContentsId().length() > 0)
		{
			headerList.add(new String[] { "x-contentsId", CommonStaticParams.getInstance().getContentsId() });
		}
		headerList.add(new String[] { "Connection", "Keep-Alive" });
		return headerList;
	}
	
	private void setHandler(Handler handler)
	{
		this.handler = handler;
	}
	
	private void fillDefaultErrorMessage(Message msg, int errCode)
	{
		// Looks up the client message text for the code, then fills the message as an error.
		String errorMessage = DVCommon.getClientErrorMessage(errCode, this.getContext());
		fillErrorMessage(msg, errCode, errorMessage);
	}

	private void fillErrorMessage(Message msg, int errCode, String errorMessage)
	{
		// Code 3 selects the error case of messageHandler, which reads arg1 and the "errorMessage"
		// key set here.
		msg.what = 3;
		msg.arg1 = errCode;
		Bundle data = new Bundle();
		data.putString("errorMessage", errorMessage);
		msg.setData(data);
	}
	
	@Override
	public void onErrorCode(int errorCode)
	{
		// Skipped when no handler is installed, so failures after a cancel send nothing.
		if (handler != null)
		{
			Message msg = new Message();
			fillDefaultErrorMessage(msg, errorCode);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(int errorCode, String errorMessage)
	{
		if (handler != null)
		{
			Message msg = new Message();
			fillErrorMessage(msg, errorCode, errorMessage);
			handler.sendMessage(msg);
		}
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
						if (isTooManySheets())
						{
							resultListener.onError(300014, 
										DVCommon.getClientErrorMessage(300014, 
																	   getContext()));
						}
						else
						{
							LogUtil.logv("ReqConnShowElement", "request: " + result.getPageNum());
							
							resultListener.onComplete(result);
						}
					}
					else
					{
						LogUtil.logw("ReqConnShowElement", "MSG_COMPLETE: mReqShowPageResEvent == null");
					}
					break;
				}

				case 3: // error
				{
					int code = msg.arg1;
					if (resultListener != null)
					{
						String errMsg = msg.getData().getString("errorMessage");
						LogUtil.loge("ReqConnShowElement", "errCode = " + code + ", errMsg = " + errMsg);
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
						LogUtil.logw("ReqConnShowElement", "MSG_PASSWORD_REQUIRED: mReqShowPageResEvent == null");
					}

					break;
				}
				
				// Dropping the handler makes later onErrorCode and onError calls send nothing.
				// The listener is not told about the cancel.
				case 4: // cancel
				{
					LogUtil.logv("ReqConnShowElement", "MSG_CANCEL");
					setHandler(null);
					break;
				}

				default:
					break;
			}
		}
	};
}
