/*
 * Custom ConstraintLayout that inflates its icon row into itself when constructed and keeps a
 * ChatroomMemberView reference supplied through setInteraction.
 */
package com.lansabex.mysinglesquare.main.navigation.contact.view.depttree;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import unnamed.ChatroomMemberView;
import unnamed.DeptTreeProfileFunctionIconsBinding;

public class DeptTreeProfileFunctionLayout extends ConstraintLayout{

    /**
     * Stays null until setInteraction is called; nothing in this class reads it.
     */
    public ChatroomMemberView interaction;

    public DeptTreeProfileFunctionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context);
    }

    public final void inflateLayout(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToParent true makes the bound views direct children of this
        // layout, and the returned binding object is not kept.
        DeptTreeProfileFunctionIconsBinding.inflate(inflater, this, true);
    }

    public void setInteraction(ChatroomMemberView chatroomMemberView) {
        this.interaction = chatroomMemberView;
    }
}
