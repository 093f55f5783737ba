/*
 * Data-binding implementation for the chat room screen. It maps the inflated view tree into a
 * 21-slot array, hands the views to ChatroomFragmentBinding, and attaches two included layouts as
 * child bindings. Three variables (list state, view model and header state) are stored by setters;
 * each setter sets one bit in dirtyFlags and requests a rebind. executeBindings then snapshots and
 * clears those bits, pushes only the changed variables into the views, and runs the included
 * bindings. Clicks come back through CallbackListener to onClick, which calls the current
 * list-state fragment.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.view.FrameLayoutForPinch;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.ChatroomMultiSelectBottomLayout;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatBotHomeFloatingButton;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatVChatBanner;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomBottomSearchPointerLayout;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomDestructLayout;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomIntegratedInputEditText;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomQuickInputChipLayout;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.QuickReplyFloatingView;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ReserveMsgFloatingView;
import com.lansabex.squaremessenger.R;

public class ChatroomFragmentBinding2 extends ChatroomFragmentBinding implements CallbackListener.ClickCallback {
	/**
	 * Slots 1 and 5 are the parents of the two include tags; their included roots land in slots 10
	 * and 9 of the bindings array.
	 */
	public static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(21);
	public static final SparseIntArray VIEW_IDS = new SparseIntArray();
	public final View.OnClickListener onClickListener1;
	public final View.OnClickListener onClickListener2;
	public final ConstraintLayout rootLayout;
	/**
	 * Bits: 1 toolbar include changed, 2 preview include changed, 4 header state, 8 view model, 16
	 * list state, 32 full rebind. Starting at -1 marks everything dirty until the first
	 * executeBindings.
	 */
	public long dirtyFlags = -1;

	static {
		INCLUDES.setIncludes(1, new String[]{"preview_new_message_layout"}, new int[]{10}, new int[]{R.layout.preview_new_message_layout});
		INCLUDES.setIncludes(5, new String[]{"chat_fragment_toolbar"}, new int[]{9}, new int[]{R.layout.chat_fragment_toolbar});
		VIEW_IDS.put(R.id.chat_pinch_layout, 11);
		VIEW_IDS.put(R.id.chat_recylerview, 12);
		VIEW_IDS.put(R.id.floating_btn_layout, 13);
		VIEW_IDS.put(R.id.chat_vchat_banner_layout, 14);
		VIEW_IDS.put(R.id.reserve_floating_view, 15);
		VIEW_IDS.put(R.id.search_pointer_layout, 16);
		VIEW_IDS.put(R.id.chat_integrated_input_layout, 17);
		VIEW_IDS.put(R.id.bottom_drawer, 18);
		VIEW_IDS.put(R.id.loading_view, 19);
		VIEW_IDS.put(R.id.fragment_container_chat_room_info, 20);
	}

	public ChatroomFragmentBinding2(DataBindingComponent dataBindingComponent, View view) {
		this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 21, INCLUDES, VIEW_IDS));
	}

	/**
	 * The 2 passed on is the count of observed local fields: field 0 is the toolbar include and
	 * field 1 the preview include, matching onFieldChange.
	 */
	public ChatroomFragmentBinding2(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
		super(dataBindingComponent, view, 2, (LinearLayout) bindings[18], (ChatroomMultiSelectBottomLayout) bindings[7], (CoordinatorLayout) bindings[0], (ChatroomToolbarBinding) bindings[9], (ChatroomIntegratedInputEditText) bindings[17], (FrameLayoutForPinch) bindings[11], (RecyclerView) bindings[12], (ChatroomDestructLayout) bindings[8], (ChatVChatBanner) bindings[14], (ChatBotHomeFloatingButton) bindings[2], (LinearLayout) bindings[13], (FrameLayout) bindings[20], (CustomLoadingView) bindings[19], (ProfileItemBinding2) bindings[10], (ChatroomQuickInputChipLayout) bindings[6], (QuickReplyFloatingView) bindings[3], (ReserveMsgFloatingView) bindings[15], (LinearLayout) bindings[1], (ImageView) bindings[4], (ChatroomBottomSearchPointerLayout) bindings[16]);
		this.multiSelectBottomLayout.setTag(null);
		this.coordinatorLayout.setTag(null);
		// Registers the included toolbar binding under this one; the preview include is registered
		// the same way below.
		setContainedBinding(this.includedToolbar);
		this.destructLayout.setTag(null);
		this.floatingButton.setTag(null);
		this.rootLayout = (ConstraintLayout) bindings[5];
		this.rootLayout.setTag(null);
		setContainedBinding(this.includedContent);
		this.quickInputChips.setTag(null);
		this.quickReplyView.setTag(null);
		this.bottomBar.setTag(null);
		this.arrowIcon.setTag(null);
		setRootTag(view);
		this.onClickListener1 = new CallbackListener(this, 1);
		this.onClickListener2 = new CallbackListener(this, 2);
		// Sets flag 32 so the first executeBindings runs every branch, including attaching the two
		// click listeners.
		invalidateAll();
	}

	@Override 
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.dirtyFlags != 0) {
				return true;
			}
		}
		if (!this.includedToolbar.hasPendingBindings() && !this.includedContent.hasPendingBindings()) {
			return false;
		}
		return true;
	}

	@Override 
	public void invalidateAll() {
		synchronized (this) {
			this.dirtyFlags = 32;
		}
		this.includedToolbar.invalidateAll();
		this.includedContent.invalidateAll();
		requestRebind();
	}

	@Override 
	public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		if (localFieldId == 0) {
			return onChangeToolbarBinding((ChatroomToolbarBinding) object, fieldId);
		}
		if (localFieldId != 1) {
			return false;
		}
		return onChangePreviewBinding((ProfileItemBinding2) object, fieldId);
	}

	@Override
	public void setListState(ChatroomFragment fragment) {
		this.mListState = fragment;
		synchronized (this) {
			// Bit 16 is in mask 48, which feeds the fragment to the included preview binding.
			this.dirtyFlags |= 16;
		}
		notifyPropertyChanged(6);
		super.requestRebind();
	}

	@Override
	public void setViewModel(ChatroomViewModel chatroomViewModel) {
		this.mViewModel = chatroomViewModel;
		synchronized (this) {
			// Bit 8 is in mask 40, which reaches the toolbar include and the destruct layout.
			this.dirtyFlags |= 8;
		}
		notifyPropertyChanged(7);
		super.requestRebind();
	}

	@Override
	public void setHeaderState(ChatroomView chatroomView) {
		this.mHeaderState = chatroomView;
		synchronized (this) {
			// Bit 4 is in mask 36, which reaches the multi-select bar, the floating button and the
			// quick input chips.
			this.dirtyFlags |= 4;
		}
		notifyPropertyChanged(19);
		super.requestRebind();
	}

	public final boolean onChangeToolbarBinding(ChatroomToolbarBinding chatroomToolbarBinding, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 1;
			}
			return true;
		}
		return false;
	}

	@Override
	public final void onClick(int sourceId, View view) {
		// Reads mListState at click time, so a click before setListState, or after it is set to
		// null, does nothing.
		if (sourceId == 1) {
			ChatroomFragment fragment = this.mListState;
			if (fragment != null ? true : false) {
				fragment.closeQuickReply();
			}
		} else if (sourceId == 2) {
			ChatroomFragment fragment = this.mListState;
			if (fragment != null ? true : false) {
				fragment.scrollToBottom();
			}
		}
	}

	public final boolean onChangePreviewBinding(ProfileItemBinding2 profileItemBinding2, int fieldId) {
		if (fieldId == 0) {
			synchronized (this) {
				this.dirtyFlags |= 2;
			}
			return true;
		}
		return false;
	}

	@Override 
	public void executeBindings() {
		long flags;
		synchronized (this) {
			// Flags are copied and zeroed under the lock, so a setter racing this method sets bits
			// for the next pass instead of having them lost.
			flags = this.dirtyFlags;
			this.dirtyFlags = 0;
		}
		ChatroomView chatroomView = this.mHeaderState;
		ChatroomViewModel chatroomViewModel = this.mViewModel;
		ChatroomFragment fragment = this.mListState;
		// Example: after setViewModel alone, flags is 8, so 8 & 40 runs the view-model branch
		// while 8 & 36, 8 & 48 and 8 & 32 are all zero.
		long viewModelFlags = 40L & flags;
		long listStateFlags = 48L & flags;
		if ((flags & 36L) != 0) {
			this.multiSelectBottomLayout.setIChatroomContract(chatroomView);
			this.floatingButton.setIChatroomContract(chatroomView);
			this.quickInputChips.setIChatroomContract(chatroomView);
		}
		if (viewModelFlags != 0) {
			this.includedToolbar.setViewModel(chatroomViewModel);
			this.destructLayout.setChatFragmentLiveData(chatroomViewModel);
		}
		if (listStateFlags != 0) {
			this.includedContent.setViewModel(fragment);
		}
		// Listeners are attached only on a full rebind, since they do not change after
		// construction.
		if ((flags & 32L) != 0) {
			this.quickReplyView.setOnClickListener(this.onClickListener1);
			this.arrowIcon.setOnClickListener(this.onClickListener2);
		}
		ViewDataBinding.executeBindingsOn(this.includedToolbar);
		ViewDataBinding.executeBindingsOn(this.includedContent);
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// Ids match those passed to notifyPropertyChanged in the setters; an unknown id returns
		// false and changes nothing.
		if (6 == variableId) {
			setListState((ChatroomFragment) variable);
			return true;
		}
		if (7 == variableId) {
			setViewModel((ChatroomViewModel) variable);
			return true;
		}
		if (19 == variableId) {
			setHeaderState((ChatroomView) variable);
			return true;
		}
		return false;
	}
}
