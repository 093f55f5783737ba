/*
 * Document page viewer that listens on MessageBus2 for code 20010 from onCreate until onDestroy.
 * When that message arrives with arg1 other than 1 and the isOnlyGateIn extra was true or absent,
 * it shows a secure-policy toast and finishes. getActivityClass returns this subclass in place of
 * the base page activity.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.docviewer;

import android.os.Bundle;
import android.os.Message;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.docviewer.ui.activity.DocPageActivity;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.MessageBus2;
import unnamed.ToastUtil;

public class KnoxDocPageActivity extends DocPageActivity implements MessageBus2.MessageReceiver
{
    /**
     * Defaults to true, then onCreate overwrites it from the intent, where a missing extra also
     * gives true.
     */
    public boolean isOnlyGateIn = true;

    @Override public
    Class<?> getActivityClass ()
    { return KnoxDocPageActivity.class; }

    @Override public
    void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.isOnlyGateIn = this.getIntent().getBooleanExtra("isOnlyGateIn", true);
        // messageCodeFilter is a field initializer and so is set at construction, which makes it
        // non-null here even though it is declared further down.
        MessageBus2.subscribe(this, this.messageCodeFilter);
    }

    @Override public
    void onDestroy()
    {
        // Unsubscribing before the base teardown stops the bus from delivering messages to an
        // activity that is being destroyed.
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    public final MessageBus2.MessageCodes messageCodeFilter = new MessageBus2.MessageCodes(
            Arrays.asList(20010));

    @Override
    public void onMessage(Message message)
    {
        // leave the viewer when message 20010 arrives with arg1 other than 1
        if ( message.what == 20010
                &&
             message.arg1 != 1 )
        {
            // For example, arg1 0 with isOnlyGateIn true gives a toast and finish, while arg1 0
            // with isOnlyGateIn false does nothing.
            if (this.isOnlyGateIn)
            {
                ToastUtil.showFormattedToast(
                        CommonApplication.getAppContext(),
                        R.string.st_vchat_unauthorized_message_according_to_secure_policy,
                        0);
                this.finish();
            }
        }
    }
}
