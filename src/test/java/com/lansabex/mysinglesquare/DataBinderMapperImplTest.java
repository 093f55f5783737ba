package com.lansabex.mysinglesquare;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.squaremessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChannelNewMessageReceiveBinding;
import unnamed.ReceiveNewMessageBinding;

/**
 * A binding inflated the way the screens inflate it goes through DataBindingUtil to the app's
 * mapper, which gives the concrete binding for the layout's tag with its views bound by id.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBinderMapperImplTest {

    @Test
    public void inflateGivesConcreteBindingWithViewsBound() {
        LayoutInflater inflater = LayoutInflater.from(ApplicationProvider.getApplicationContext());

        ChannelNewMessageReceiveBinding binding = ChannelNewMessageReceiveBinding.inflate(inflater, null, false);

        assertTrue(binding instanceof ReceiveNewMessageBinding);
        assertSame(binding.getRoot().findViewById(R.id.receive_new_message_text), binding.messageText);
        assertSame(binding.getRoot().findViewById(R.id.receive_new_message_profile), binding.profileImageView);
    }
}
