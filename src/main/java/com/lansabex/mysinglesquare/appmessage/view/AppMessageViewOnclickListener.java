/*
 * Callbacks for user gestures on a rich message, shared by the adapter and its holders; AuthorView
 * calls onClickLinkUrl for linked names, and the adapter calls onAppMessageLongClick on row
 * long-presses.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import com.lansabex.mysinglesquare.appmessage.component.ActionDialog;

public interface AppMessageViewOnclickListener {
        void onClickLinkUrl(String linkUrl);

        void onClickFunctionButton(String fcn);

        void onAppMessageLongClick();

        void onClickActionButton(ActionDialog actionDialog, int position);

        void onClickDirectActionButton(String cmd);

        void onClickBodyImage(String linkUrl, int columnSize);

        void onClickChatMessage(String chatMessage);

        void onClickRichMessage(String jsonPayload);
}
