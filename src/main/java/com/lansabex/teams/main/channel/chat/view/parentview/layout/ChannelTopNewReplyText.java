/*
 * A label about new replies. show makes it visible and picks the plural string, formatted with the
 * count, when there is more than one reply, or the singular string otherwise. hide sets it GONE.
 */
package com.lansabex.teams.main.channel.chat.view.parentview.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lansabex.squaremessenger.R;

import unnamed.ChannelNewMessageTextBinding;

public class ChannelTopNewReplyText extends LinearLayout {
    public ChannelTopNewReplyText( Context context,  AttributeSet attrs) {
        super(context, attrs);
        initBinding(context);
    }

    public ChannelNewMessageTextBinding binding;

    public void hide() {
        setVisibility(GONE);
    }

    public final void initBinding(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = ChannelNewMessageTextBinding.inflate(inflater, this, true);
    }

    public void show(int newMessageCount) {
        setVisibility(VISIBLE);
        // For example, 3 gives the plural string formatted with 3. Counts of 1, 0 or below all get
        // the singular text.
        if (newMessageCount > 1) {
            binding.messageText.setText(getContext().getString(R.string.new_reply_messages, newMessageCount));
        }
        else {
            binding.messageText.setText(getContext().getString(R.string.new_reply_message));
        }
    }
}
