/*
 * Exception that carries an integer error code, with a message taken from
 * DVCommon.getClientErrorMessage for that code and context. The second constructor can also swap
 * placeholder substrings in that message.
 */
package com.lansabex.docviewer.apis.exception;

import android.content.Context;

import com.lansabex.docviewer.apis.common.DVCommon;

/**<pre>
 * DocViewer Exception Class
 *
 */
public class DVException extends Exception {
	private static final long serialVersionUID = -5874945265093504189L;
	private int mCode = 0;
	
	/**
	 * Pairs are applied by index and stop at the shorter array, so extra entries are ignored.
	 * String.replace rewrites every occurrence.
	 */
	private static String getReplaced(int code, Context context, String[] searchStrs, String[] replaceStrs) {
 		String retText = DVCommon.getClientErrorMessage(code, context);
		for (int i=0; i<searchStrs.length && replaceStrs.length>i; i++) {
			retText = retText.replace(searchStrs[i], replaceStrs[i]);	
		}
 		return retText;
	}
	
	public int getCode() {
		return mCode;
	}
	
	public DVException(int code, Context context) {
		super(DVCommon.getClientErrorMessage(code, context));
		mCode = code;
	}
	
	public DVException(int code, Context context, String[] searchStrs, String[] replaceStrs) {
		super(getReplaced(code, context, searchStrs, replaceStrs));
		mCode = code;
	}
}
