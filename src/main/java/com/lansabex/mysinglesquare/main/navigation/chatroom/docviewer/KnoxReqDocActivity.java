/*
 * Document request screen that routes pages and pack lists to the Knox viewer subclasses. It
 * subscribes to code 20010 between onCreate and onDestroy and reads isOnlyGateIn from the intent,
 * with a default of true. A not-logged-in message then toasts and finishes when the flag is set.
 * The flag is forwarded into every document page intent built by the base class.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.docviewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.apis.data.response.ResultInfo;
import com.lansabex.mysinglesquare.docviewer.ui.activity.ReqDocActivity;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

import unnamed.MessageBus2;
import unnamed.ToastUtil;

public class KnoxReqDocActivity extends ReqDocActivity implements MessageBus2.MessageReceiver
{

    public boolean isOnlyGateIn = true;

    @Override
    public Class<?> getDocPageActivityClass()
    {return KnoxDocPageActivity.class; }

    @Override
    public Class<?> getPackItemListActivityClass()
    {return KnoxPackItemListActivity.class; }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MessageBus2.subscribe(this, messageCodeFilter);
        isOnlyGateIn = getIntent().getBooleanExtra("isOnlyGateIn", true);
    }

    @Override
    public void onDestroy()
    {
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    public final MessageBus2.MessageCodes messageCodeFilter = new MessageBus2.MessageCodes(
            Arrays.asList(
                    20010
            ));

    @Override
    public void onMessage(Message message) {
        // Only arg1 equal to 1 counts as logged in; any other value, such as 0 or -1, does not.
        boolean loggedIn = message.arg1 == 1 ? true : false;

        switch (message.what) {
            case 20010:
                if (!loggedIn) {
                    // When isOnlyGateIn is false the message is ignored. For example, arg1 0 with
                    // the flag true gives a toast and finish, while arg1 1 leaves the screen open
                    // whatever the flag is.
                    if (!isOnlyGateIn) {
                        break;
                    }
                    ToastUtil.showFormattedToast(CommonApplication.getAppContext(), R.string.st_vchat_unauthorized_message_according_to_secure_policy, Toast.LENGTH_SHORT);
                    this.finish();

                }
                break;
        }
    }

    @Override
    public Intent createDocPageIntent(Context context, ResultInfo result)
    {
        Intent intent = super.createDocPageIntent(context, result);
        // Passing the flag on means the opened KnoxDocPageActivity applies the same value instead
        // of falling back to its default of true.
        intent.putExtra("isOnlyGateIn", isOnlyGateIn);
        return intent;
    }
}
