/*
 * Shows a horizontal row of quick-input chips for one chat bubble, built through data binding. The
 * constructor inflates the footer layout into this view and passes itself to the binding.
 * setIChatroomContract gives the binding its view model, and setChipItems fills the row for a
 * bubble. setChipItems needs the binding made during construction, and each call replaces the
 * list's adapter and layout manager.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.squaremessenger.R;

import unnamed.ChatroomView;
import unnamed.ChatroomQuickInputBinding;
import androidx.databinding.DataBindingUtil;
import unnamed.QuickInputAdapter;

public class ChatroomQuickInputChipLayout extends LinearLayout {

    public ChatroomQuickInputBinding binding;
    public ChatroomView chatroomContract;

    public ChatroomQuickInputChipLayout(Context context, AttributeSet attributeSet ) {
        super(context, attributeSet);
        inflateLayout(context, attributeSet);
    }

    public final void inflateLayout(Context context, AttributeSet attributeSet) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated footer as a child of this LinearLayout, so no
        // separate addView is needed.
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_chat_quickinput_footer, this, true);
        binding.setChipLayout(this);
    }

    public QuickInputAdapter setChipItems(BubbleItem currentBubble, long sendTime) {

        // The items are taken for the given send time, and the bubble's numeric id is stored as
        // the source id next to them.
        QuickInputAdapter.QuickInputData data = new QuickInputAdapter.QuickInputData();
        data.setItems(currentBubble.getQuickInputs(sendTime));
        data.setSourceId(currentBubble.getNumericId());
        RecyclerView recyclerView = binding.quickInputList;
        QuickInputAdapter quickInputAdapter = new QuickInputAdapter(getContext(), data);
        recyclerView.setAdapter(quickInputAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        quickInputAdapter.setData(data);
        quickInputAdapter.notifyDataSetChanged();
        // The new adapter is returned so the caller keeps a handle on the list it just filled.
        return quickInputAdapter;
    }

    public void setIChatroomContract(ChatroomView contract) {
        binding.setViewModel(contract);
        this.chatroomContract = contract;
    }
}
