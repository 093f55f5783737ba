/*
 * Callbacks for taps inside an app message. AuthorView calls onClickLinkUrl with the author link,
 * and BodyView calls onClickBodyImage with the image URL and the tapped view's id.
 */
package com.lansabex.teams.appmessage.view;

import com.lansabex.mysinglesquare.appmessage.component.ActionDialog;

public interface AppMessageViewTeamsOnclickListener {
    void onClickLinkUrl(String url);

    void onClickBodyImage(String imageUrl, int messageId);

    void onClickActionButton(ActionDialog dialog, int messageId);

    void onClickTeamsActionButton(String actionId);

    void onClickTeamsActionButton(Object parsed, int messageId);

    void onClickTeamsAppLink(String appId);

    void onClickDirectActionButton(String url);

}
