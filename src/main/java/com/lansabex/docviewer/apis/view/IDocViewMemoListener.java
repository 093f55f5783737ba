/*
 * Memo callbacks set through DocView.setDocViewMemoListener: a tool-visibility query and a
 * page-overflow notice.
 */
package com.lansabex.docviewer.apis.view;

public interface IDocViewMemoListener {
	boolean isMemoToolsVisible();
	void onMemoPagesOverflow();
}
