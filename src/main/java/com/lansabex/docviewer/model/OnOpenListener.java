/*
 * Callbacks reporting that opening a content succeeded, with its page count, or failed with an
 * error code.
 */
package com.lansabex.docviewer.model;

import com.lansabex.docviewer.util.Const;

public interface OnOpenListener {
	public void successToOpen(ContentInfo contentInfo, int totalPage);
	public void failToOpen(ContentInfo contentInfo, Const.ErrorCode errorCode);
}
