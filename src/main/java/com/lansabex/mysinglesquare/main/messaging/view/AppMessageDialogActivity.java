/*
 * Supplies an ActionDialogView as the single pane of the activity, creating it on the first call
 * and reusing it afterwards. While doing so, createFragment also reads a chatroom entity and an
 * action dialog item out of the intent extras.
 */
package com.lansabex.mysinglesquare.main.messaging.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lansabex.common.main.base.AppCompatBaseSinglePaneActivity;
import com.lansabex.mysinglesquare.appmessage.component.ActionDialog;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

public class AppMessageDialogActivity extends AppCompatBaseSinglePaneActivity
{
    private static final String TAG_KEY_APP_MESSAGE_ACTION_DIALOG = "key_app_message_action_dialog";
    private static final String TAG_EXTRA_CHATROOM_ENTITY = "EXTRA_CHATROOM_ENTITY";
    public com.lansabex.mysinglesquare.appmessage.view.ActionDialogView actionDialogView;

    @Override
    public Fragment createFragment()
    {
        if (this.actionDialogView == null)
        {
            this.actionDialogView = new com.lansabex.mysinglesquare.appmessage.view.ActionDialogView();
        }
        ChatroomEntity chatroomEntity = (ChatroomEntity)this.getIntent().getParcelableExtra(TAG_EXTRA_CHATROOM_ENTITY);
        // getParcelable is called on this result directly, so the intent must carry a bundle under
        // this key or createFragment throws a NullPointerException.
        Bundle bundel = this.getIntent().getBundleExtra(TAG_KEY_APP_MESSAGE_ACTION_DIALOG);
        ActionDialog actionDialogItem = (ActionDialog)bundel.getParcelable(TAG_KEY_APP_MESSAGE_ACTION_DIALOG);
        return this.actionDialogView;
    }
}
