/*
 * Sends a combine request with header type 1010 and saves a successful response as output.zip in
 * the listener's output directory. When the transfer method is not 0, the bytes pass through a
 * cipher on the way to the file. RequestConnection drives it from a worker thread through
 * getHeaderList, buildBody and onResponse or the error hooks. Each result is posted as a Handler
 * message (what 0 with the file path, what 1 with code and message) and delivered to listener on
 * the thread that built this object.
 */
package com.lansabex.docviewer.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.lansabex.docviewer.apis.common.DVCommon;
import com.lansabex.docviewer.apis.data.params.CommonStaticParams;
import com.lansabex.docviewer.apis.data.params.NetworkStaticParams;
import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.apis.network.IReqCombinePagesResEvent;
import com.lansabex.docviewer.parser.RequestXmlBuilder;
import com.lansabex.docviewer.util.AESDVCipher;
import com.lansabex.docviewer.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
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

public class CombinePagesConnection extends RequestConnection {

	private RequestInfo requestInfo;
	private IReqCombinePagesResEvent listener = null;

	public CombinePagesConnection(Context context, RequestInfo reqInfo, IReqCombinePagesResEvent listener) {
		super(context);

		this.requestInfo = reqInfo;
		this.listener = listener;

		// Type and name are written into the caller's RequestInfo header before any request is
		// built.
		requestInfo.getHeader().setType(1010);
		requestInfo.getHeader().setName("req_combineMemo");
	}

	@Override
	public List<String[]> getHeaderList() {

		final List<String[]> list = new ArrayList<String[]>();

		list.add(new String[] { "x-protocolVer", requestInfo.getHeader().getApiVersion() });
		list.add(new String[] { "x-reqId", String.valueOf(requestInfo.getHeader().getType()) });
		list.add(new String[] { "x-reqName", requestInfo.getHeader().getName() });
		list.add(new String[] { "x-trxId", requestInfo.getHeader().renewSessionId() });
		list.add(new String[] { "x-sessionId", requestInfo.getHeader().getRequestId() });
		list.add(new String[] { "x-languageCode", CommonStaticParams.getInstance().getLanguageCode() });
		list.add(new String[] { "x-contentsId", CommonStaticParams.getInstance().getContentsId() });

		list.add(new String[] { "x-evaporable", (requestInfo.getIsEvaporable() ? "Y" : "N") });
		// x-transMethod comes from the same singleton that saveZipFile reads to decide whether to
		// use the cipher.
		list.add(new String[] { "x-transMethod", String.valueOf(NetworkStaticParams.getInstance().getTransMethod()) });
		list.add(new String[] { "Connection", "Keep-Alive" });

		return list;
	}

	@Override
	public byte[] buildBody() throws DVException {

		try {
			return new RequestXmlBuilder(requestInfo).toXmlString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new DVException(300001, getContext());
		}
	}

	@Override
	public void onPrepare() {}

	@Override
	public void onResponse() throws DVException, IOException {

		// A missing x-returnCode throws DVException 300008, which doRequest turns into onError and
		// so into an error message for the listener.
		final String resultCode = getConnection().getHeaderField("x-returnCode");
		if(resultCode == null){
			throw new DVException(300008,getContext());
		}

		if (!resultCode.equals("S")) {
			final int errorCode = getConnection().getHeaderFieldInt("x-errorCode", 0);

			String errorMsg = getConnection().getHeaderField("x-errorString");
			// The optional x-errorString is decoded from Base64 as UTF-8; when absent or empty the
			// message is empty, and a missing x-errorCode gives 0.
			errorMsg = (errorMsg != null && errorMsg.length() > 0 ? new String(Base64.decode(errorMsg, 0), "UTF-8") : "");

			sendError(errorCode, errorMsg);
		} else {
			saveZipFile();
		}
	}

	@Override
	public void onConnected() {}

	@Override
	public void onErrorCode(int errorCode) {

		sendError(errorCode, DVCommon.getClientErrorMessage(errorCode, getContext()));
	}

	@Override
	public void onError(int errorCode, String errorMessage) {

		sendError(errorCode, errorMessage);
	}

	private void saveZipFile() throws DVException, IOException {

		int len = -1;
		final byte[] buf = new byte[0x1000];

		final String outputDirPath = listener.getOutputDirPath();

		// The whole output directory is deleted and recreated on each success, so only the new
		// output.zip remains in it.
		if (FileUtil.fileExists(outputDirPath))
			FileUtil.rmdir(outputDirPath);

		FileUtil.mkDirs(outputDirPath);

		final String outputPath = outputDirPath +"/" + "output.zip";
		final File zipFile = new File(outputPath);

		// 전송 방식이 0이면 그대로 저장하고, 아니면 x-trxId로 만든 Cipher를 거쳐 저장한다.
		if (NetworkStaticParams.getInstance().getTransMethod() == 0) {

			try (final InputStream input = this.getConnection().getInputStream();
					final FileOutputStream output = new FileOutputStream(zipFile)) {

				while ((len = input.read(buf)) != -1) {
					output.write(buf, 0, len);
				}

				output.flush();
			}

		} else {

			// The cipher is built from the response's x-trxId header; if AESDVCipher cannot build
			// it, the request fails with 300008.
			final String trxId = getConnection().getHeaderField("x-trxId");

			final Cipher cipher;
			try {
				cipher = AESDVCipher.getCipher(trxId);
			} catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException e) {
				throw new DVException(300008, getContext());
			}

			// Closing cipherOutput (first of the three) writes the cipher's final block and also closes
			// output; without it the file is incomplete.
			try (final InputStream input = getConnection().getInputStream();
					final FileOutputStream output = new FileOutputStream(zipFile);
					final CipherOutputStream cipherOutput = new CipherOutputStream(output, cipher)) {

				while ((len = input.read(buf)) != -1) {
					cipherOutput.write(buf, 0, len);
				}

				output.flush();
			}
		}

		// Called only when both copies finish; an IOException mid-copy skips it, and doRequest
		// then reports 300001 unless cancelled.
		notifyComplete(outputPath);
	}

	/**
	 * Runs on the request thread and passes the path to the Handler's thread.
	 */
	private void notifyComplete(String filePath) {
		final Message msg = new Message();
		msg.what = 0;

		final Bundle bundle = new Bundle();
		bundle.putString("filePath", filePath);

		msg.setData(bundle);

		handler.sendMessage(msg);
	}

	private void sendError(int errorCode, String errorMsg) {

		final Message msg = new Message();
		msg.what = 1;

		final Bundle bundle = new Bundle();
		bundle.putString("errorMsg", errorMsg);
		bundle.putInt("errorCode", errorCode);

		msg.setData(bundle);

		handler.sendMessage(msg);
	}

    /**
     * Created during construction, so the constructing thread must have a Looper, and listener
     * callbacks run on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
	
		@Override
		public boolean handleMessage(Message msg) {
			// what 0 carries filePath for onComplete and what 1 carries errorCode and errorMsg for
			// onError; other values are ignored.
			switch(msg.what){
			case 0: {
					String name = msg.getData().getString("filePath");
					listener.onComplete(name);
					break;
			}
			case 1: {
					String errorMsg = msg.getData().getString("errorMsg");
					int errorCode = msg.getData().getInt("errorCode");
					listener.onError(errorCode, errorMsg);
					break;
				}
			}
			return true;
		}
	});

}
