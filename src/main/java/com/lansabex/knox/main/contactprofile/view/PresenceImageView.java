/*
 * Inflates its presence layout into itself on construction, and setPresenceStatus swaps in the
 * icon that PresenceHelper maps from a status code.
 */
package com.lansabex.knox.main.contactprofile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.PresenceImageViewBinding;
import unnamed.PresenceHelper;

public class PresenceImageView extends ConstraintLayout {

    public PresenceImageViewBinding binding;

    public PresenceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initBinding(context);
    }

    public final void initBinding(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout becomes this view's children.
        binding = PresenceImageViewBinding.inflate(inflater, this,true);
    }

    public void setPresenceStatus(int status) {
        binding.presenceImage.setImageResource(PresenceHelper.getPresenceIcon(status));
    }
}
