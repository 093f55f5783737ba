/*
 * Ends a chat through SecureDialog.EndChatTask while the dialog shows progress, then toasts the
 * outcome and closes the dialog with the stored result code.
 */
package com.lansabex.mysinglesquare.main.messaging.view;

import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.squaremessenger.R;

import unnamed.ToastUtil;

public class DeleteChatroomTask extends SecureDialog.EndChatTask {

	public final SecureDialog dialog;

	public DeleteChatroomTask(SecureDialog dialog, long clientChatroomId, long serverChatroomId,
							  ChatroomType chatType, boolean isEncrypted, int resultCode) {
		// EndChatTask is a non-static inner class, so this qualified super call makes the given
		// dialog its enclosing instance.
		dialog.super(clientChatroomId, serverChatroomId, chatType, isEncrypted, resultCode);
		this.dialog = dialog;
	}

	@Override
	public void onPreExecute() {
		dialog.showProgress();
		super.onPreExecute();
	}

	@Override
	public void onPostExecute(Boolean result) {
		if(dialog.isFinishing()) return;
		dialog.dismissProgress();
		if (result) {
			ToastUtil.showResToastDedup(dialog, R.string.toast_delete_chatroom_success);
		} else {
			ToastUtil.showResToastDedup(dialog, R.string.toast_delete_chatroom_failed);
		}
		dialog.finishWithResult(resultCode, false);
		super.onPostExecute(result);
	}
}
