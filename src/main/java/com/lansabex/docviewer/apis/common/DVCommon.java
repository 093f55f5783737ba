/*
 * Maps file names to document type codes by their extension and validates them, throwing
 * DVException with a constant error code when a type is unsupported. Error codes are also turned
 * into client string resources through DVUtils.getResource. raiseError hands such a message back
 * to the calling Activity as a result extra and finishes it. applyPassword stores a password as
 * the caption of the top node of the request's Node chain.
 */
package com.lansabex.docviewer.apis.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lansabex.docviewer.apis.data.request.RequestInfo;
import com.lansabex.docviewer.apis.exception.DVException;
import com.lansabex.docviewer.document.model.Node;

public class DVCommon {

	/**
	 * Rejects names whose extension getContentType maps to 0. The DOC_NAME.Unknown placeholder
	 * returns early; without that, "?UNKNOWN" has no dot, its whole name becomes the extension, it
	 * maps to 0 and would throw.
	 */
	public static void checkContentsType(Context context, String fileName) throws DVException {

		if(DVConstants.DOC_NAME.Unknown.equals(fileName)) {
			return;
		}
		int type = getContentType(fileName);
		if(type == 0) {
			throw new DVException(DVConstants.ERROR.M_NOT_SUPPORTED_FORMAT, context);
		}

	}

	/**
	 * Used for entries inside an archive. There is no placeholder exemption here, and besides the
	 * unsupported check a ZIP or RAR entry is rejected with M_NOT_SUPPORTED_COMPRESS_IN_COMPRESS
	 * (300010).
	 */
	public static void checkContentsTypeInCompress(Context context, String fileName) throws DVException {

		int type = getContentType(fileName);
		if(type == 0) {
			throw new DVException(DVConstants.ERROR.M_NOT_SUPPORTED_FORMAT, context);
		}
		if(type == DVConstants.DOC_TYPE.ZIP || type == DVConstants.DOC_TYPE.RAR) {
			throw new DVException(DVConstants.ERROR.M_NOT_SUPPORTED_COMPRESS_IN_COMPRESS, context);
		}

	}

	/**
	 * 에러코드로 클라이언트의 strings.xml에 정의한 에러 메세지를 반환한다.<br>
	 * dv20_msg_error_ + errorCode 으로 변환한 문자열로 strings를 검색
	 * @param errorCode
	 * @param context
	 * @return
	 */
	public static String getClientErrorMessage(int errorCode, Context context) {
		String errorMessage = "";
		try {
			// Builds a name such as "R.string.dv20_msg_error_300002", which getResource splits
			// into class, nested class and field. If the lookup fails or getString throws, the
			// catch leaves the empty default as the result.
			int resId = DVUtils.getResource("R.string.dv20_msg_error_" + Integer.toString(errorCode), context);
			errorMessage = context.getString(resId);
		} catch (Exception ignore) {
			// do nothing
		}

		return errorMessage;
	}

	/**
	 * 컨텐츠 타입을 확인해서 반환한다.
	 * @param fileName : 컨텐츠 명
	 * @return int type
	 */
	public static int getContentType(String fileName) {
		int ret = DVConstants.DOC_TYPE.UNKNOWN; //not supported format

		if (fileName == null || fileName.length() == 0) {
			return ret;
		}

		// With no dot, lastIndexOf gives -1 and +1 gives 0, so the whole lowercased name is
		// compared: "report" stays UNKNOWN, while a bare "pdf" maps to ACROBAT_PDF. Lowercasing
		// makes "Memo.DOCX" give MS_WORD_2007 (301).
		String ext = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();

		if ("html".equals(ext) || "htm".equals(ext) || "msghtml".equals(ext)) {
			ret = DVConstants.DOC_TYPE.HTML;
		}
		else if ("mht".equals(ext) || "mhtml".equals(ext)) {
			ret = DVConstants.DOC_TYPE.MHT;
		}
		else if ("eml".equals(ext)) {
			ret = DVConstants.DOC_TYPE.EML;
		}
		else if ("txt".equals(ext)) {
			ret = DVConstants.DOC_TYPE.TEXT;
		}
		else if ("doc".equals(ext) || "dot".equals(ext) || "doct".equals(ext) || "rtf".equals(ext)) {
			ret = DVConstants.DOC_TYPE.MS_WORD;
		}
		else if ("docx".equals(ext)) {
			ret = DVConstants.DOC_TYPE.MS_WORD_2007;
		}
		else if ("xls".equals(ext)) {
			ret = DVConstants.DOC_TYPE.MS_EXCEL;
		}
		else if ("xlsx".equals(ext)) {
			ret = DVConstants.DOC_TYPE.MS_EXCEL_2007;
		}
		else if ("csv".equals(ext)) {
			// csv shares MS_EXCEL (400) with xls, just as rtf, dot and doct share MS_WORD with
			// doc, so callers cannot tell them apart by type.
			ret = DVConstants.DOC_TYPE.MS_EXCEL;
		}
		else if ("ppt".equals(ext) || "pps".equals(ext)) {
			ret = DVConstants.DOC_TYPE.MS_POWERPOINT;
		}
		else if ("pptx".equals(ext) || "ppsx".equals(ext)) {
			ret = DVConstants.DOC_TYPE.MS_POWERPOINT_2007;
		}
		else if ("pdf".equals(ext)) {
			ret = DVConstants.DOC_TYPE.ACROBAT_PDF;

		}
		else if ("gul".equals(ext)) {
			ret = DVConstants.DOC_TYPE.JUNGUM;

		}
		else if ("zip".equals(ext)) {
			ret = DVConstants.DOC_TYPE.ZIP;
		}
		else if ("rar".equals(ext)) {
			ret = DVConstants.DOC_TYPE.RAR;
		}
		else if ("bmp".equals(ext)) {
			ret = DVConstants.DOC_TYPE.BMP;
		}
		else if ("gif".equals(ext)) {
			ret = DVConstants.DOC_TYPE.GIF;
		}
		else if ("png".equals(ext)) {
			ret = DVConstants.DOC_TYPE.PNG;
		}
		else if ("jpg".equals(ext) || "jpeg".equals(ext)) {
			ret = DVConstants.DOC_TYPE.JPG;
		}
		else if ("tif".equals(ext) || "tiff".equals(ext)) {
			ret = DVConstants.DOC_TYPE.TIF;
		}
		else if ("hwp".equals(ext)) {
			ret = DVConstants.DOC_TYPE.HAANGUL;
		}
		// An unmatched extension keeps UNKNOWN (0), the value both check methods compare against.
		return ret;
	}

	/**
	 * context must be an Activity or the casts throw ClassCastException. requestCode becomes the
	 * result code and errMsg travels under INTENTKEY.ERRMSG before finish() closes the screen.
	 */
	public static void raiseError(Context context, int requestCode, String errMsg) {
		Intent intent = new Intent();
		intent.putExtra(DVConstants.INTENTKEY.ERRMSG, errMsg);
		((Activity)context).setResult(requestCode, intent);

		((Activity)context).finish();
	}

	public static void raiseError(Context context, int requestCode) {
		// One code serves both as the message key and as the result code: 300011 reads string
		// dv20_msg_error_300011 and returns result 300011. A code with no matching string sends an
		// empty message.
		String errMsg = DVCommon.getClientErrorMessage(requestCode, context);
		raiseError(context, requestCode, errMsg);
	}

	/**
	 * 패스워드를 최상위 Node에 세팅한다.<br>
	 * @param requestInfo
	 * @param password
	 */
	public static void applyPassword(RequestInfo requestInfo, String password) {
		Node targetInfo = requestInfo.getTargetInfo();

		// Follows parent links upward; only the node whose parent is null, the top of the chain,
		// gets the password as its caption. A null target node changes nothing.
		while(targetInfo != null) {
			if(targetInfo.getParent() == null) {
				targetInfo.setCaption(password);
			}

			targetInfo = targetInfo.getParent();
		}

	}

	public static String getDVVersion() {
		return "1.0.4.000";
	}

	public static String getDVBuildDateTime() {
		return "2017-02-16 10:55:50.03";
	}
}
