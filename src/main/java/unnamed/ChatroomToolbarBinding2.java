/*
 * Data binding class for a chat room toolbar that fills text, icons, visibility and click
 * listeners from a ChatroomViewModel and a ChatroomToolbarPresenter. The setters and the LiveData
 * change callbacks only set bits in mDirtyFlags and request a rebind. executeBindings then takes a
 * snapshot of the mask, clears it, and updates each group of views only when one of that group's
 * bits is set. The bits are 1 for the info LiveData, 2 for the chatroom LiveData, 4 for the view
 * model, 8 for the presenter and 16 for a full refresh. Each click listener is a CallbackListener
 * that carries a numeric id back into onClick, which forwards the click to the presenter after
 * null checks.
 */
package unnamed;

import androidx.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.lansabex.knox.main.widget.ChatroomSearchEditText;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout.ChatroomToolbarTimezoneTextView;

public class ChatroomToolbarBinding2 extends ChatroomToolbarBinding implements CallbackListener.ClickCallback {
    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Views that have ids but no binding expressions, mapped to slots 13 to 19 of the bindings
     * array that the constructor unpacks.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Slot 0 of the bindings array, the layout's root view.
     */
    @NonNull
    public final LinearLayout rootLayout;
    @Nullable
    public final View.OnClickListener mRefreshListener;
    @Nullable
    public final View.OnClickListener mMoreListener;
    @Nullable
    public final View.OnClickListener mMenuListener;
    @Nullable
    public final View.OnClickListener mSearchListener;
    @Nullable
    public final View.OnClickListener mCloseListener;
    @Nullable
    public final View.OnClickListener mMuteListener;
    @Nullable
    public final View.OnClickListener mLeaveListener;
    /**
     * Guarded by synchronized(this) everywhere it is read or written. Bits 1, 2, 4, 8 and 16 mark
     * inputs that changed, and executeBindings resets the mask to 0.
     */
    public long mDirtyFlags;

    /**
     * mapBindings fills 20 slots: 0 is the root, 1 to 12 come from views tagged in the layout, and
     * 13 to 19 come from sViewsWithIds.
     */
    public ChatroomToolbarBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    public ChatroomToolbarBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 2 reserves the two LiveData slots, 0 and 1, that executeBindings
        // registers. The casts pick views by slot index, so their order must match the superclass
        // constructor's parameters.
        super(bindingComponent, root, 2, (Toolbar) bindings[13], (ImageButton) bindings[1], (View) bindings[19], (ConstraintLayout) bindings[14], (ImageButton) bindings[7], (ImageButton) bindings[10], (ImageButton) bindings[9], (ChatroomToolbarTimezoneTextView) bindings[18], (ImageButton) bindings[8], (ConstraintLayout) bindings[17], (ImageView) bindings[5], (ImageView) bindings[2], (ConstraintLayout) bindings[15], (ChatroomSearchEditText) bindings[16], (TextView) bindings[4], (TextView) bindings[11], (TextView) bindings[12], (TextView) bindings[3], (ImageButton) bindings[6]);

        // invalidateAll at the end of the constructor replaces this with 16.
        this.mDirtyFlags = -1;

        rootLayout = (LinearLayout) bindings[0];
        // The layout tags that mapBindings used to find these views are cleared once the views are
        // held in fields.
        rootLayout.setTag((Object) null);

        backButton.setTag((Object) null);

        searchButton.setTag((Object) null);

        closeButton.setTag((Object) null);

        clearButton.setTag((Object) null);

        moreButton.setTag((Object) null);

        logoImage.setTag((Object) null);

        profileImage.setTag((Object) null);

        titleText.setTag((Object) null);

        subtitleText.setTag((Object) null);

        countText.setTag((Object) null);

        emptyText.setTag((Object) null);

        menuButton.setTag((Object) null);

        // Links the root view to this binding, so that DataBindingUtil.getBinding can find it.
        setRootTag(root);

        // The second argument is the sourceId that reaches onClick. Ids go by the switch there,
        // not by the field names. Id 4, for example, ends in onMoreClick.
        mRefreshListener = new CallbackListener(this, 4);
        // By the same switch, 7 reaches onToolbarMultiSelectModeClearAll, 1 the back click, 2
        // onToolbarVchatClick, 5 onToolbarSearch(false), 3 onToolbarSearch(true) and 6
        // onToolbarCancelMultiSelect.
        mMoreListener = new CallbackListener(this, 7);
        mMenuListener = new CallbackListener(this, 1);
        mSearchListener = new CallbackListener(this, 2);
        mCloseListener = new CallbackListener(this, 5);
        mMuteListener = new CallbackListener(this, 3);
        mLeaveListener = new CallbackListener(this, 6);

        // Sets bit 16, which passes every mask in executeBindings, so the first pass fills all
        // views and attaches the listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any input bit is still waiting for executeBindings to consume it.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than ORed, because bit 16 alone passes every group mask: 16 & 21, 16
            // & 30 and 16 & 22 are all nonzero.
            this.mDirtyFlags = 16;
        }
        this.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        // localFieldId is the slot that executeBindings passes to updateLiveDataRegistration: 0
        // for the info LiveData and 1 for the chatroom LiveData.
        switch (localFieldId) {
            case 0:
                return onChangeToolbarLiveData((ObservableLiveData) obj, fieldId);
            case 1:
                return onChangeChatroomEntity((ObservableLiveData) obj, fieldId);
            default:
                return false;
        }
    }

    @Override
    public void setViewModel(@Nullable ChatroomViewModel viewModel) {
        // The field is assigned outside the lock. Bit 4 is in masks 21, 30 and 22, because the
        // view model supplies both LiveData objects. Property id 7 is passed on to property-change
        // listeners.
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 4;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public void setPresenter(@Nullable ChatroomToolbarPresenter presenter) {
        // Bit 8 appears only in mask 30, so a new presenter recomputes only the presenter-derived
        // title, icon and visibilities.
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= 8;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    public final boolean onChangeChatroomEntity(ObservableLiveData<ChatroomEntity> liveData, int fieldId) {
        // Only fieldId 0 marks the chatroom as dirty. Other ids return false, which means no
        // rebind is needed.
        if (fieldId != 0) {
            return false;
        } else {
            synchronized (this) {
                mDirtyFlags |= 2;
            }
            return true;
        }
    }

    public final boolean onChangeToolbarLiveData(ObservableLiveData<NamedIdItem> liveData, int fieldId) {
        // Bit 1 is only in mask 21, so a change here refreshes just the presence icon and the
        // subtitle.
        if (fieldId != 0) {
            return false;
        } else {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        }
    }

    @Override
    public final void onClick(int sourceId, @Nullable View view) {
        // Each case reads the fields at click time, so a click before setPresenter does nothing,
        // and a later presenter takes effect without rebinding the listeners.
        switch (sourceId) {
            case 1: {
                ChatroomToolbarPresenter presenter = this.mPresenter;
                boolean presenterNotNull = presenter != null;
                if (presenterNotNull) {
                    presenter.onToolbarBackClick();
                }
                break;
            }
            // Needs the presenter, the view model, its LiveData and a non-null chatroom value; if
            // any is missing the click is ignored.
            case 2: {
                ChatroomToolbarPresenter presenter = this.mPresenter;
                ChatroomViewModel viewModel = this.mViewModel;
                boolean presenterNotNull = presenter != null;
                boolean viewModelNotNull = viewModel != null;
                if (presenterNotNull && viewModelNotNull) {
                    LiveData<ChatroomEntity> chatroomLiveData = viewModel.getChatroomLiveData();
                    boolean liveDataNotNull = chatroomLiveData != null;
                    if (liveDataNotNull) {
                        ChatroomEntity chatroom = chatroomLiveData.getValue();
                        boolean chatroomNotNull = chatroom != null;
                        if (chatroomNotNull) {
                            ChatroomType chatType = chatroom.getChatType();
                            presenter.onToolbarVchatClick(chatType);
                        }
                    }
                }
                break;
            }
            case 3: {
                ChatroomToolbarPresenter presenter = this.mPresenter;
                boolean presenterNotNull = presenter != null;
                if (presenterNotNull) {
                    presenter.onToolbarSearch(true);
                }
                break;
            }
            // Unlike case 2, this one calls onMoreClick even when the chatroom LiveData currently
            // holds null.
            case 4: {
                ChatroomToolbarPresenter presenter = this.mPresenter;
                ChatroomViewModel viewModel = this.mViewModel;
                boolean presenterNotNull = presenter != null;
                boolean viewModelNotNull = viewModel != null;
                if (presenterNotNull && viewModelNotNull) {
                    LiveData<ChatroomEntity> chatroomLiveData = viewModel.getChatroomLiveData();
                    boolean liveDataNotNull = chatroomLiveData != null;
                    if (liveDataNotNull) {
                        ChatroomEntity chatroom = chatroomLiveData.getValue();
                        presenter.onMoreClick(chatroom);
                    }
                }
                break;
            }
            case 5: {
                ChatroomToolbarPresenter presenter = this.mPresenter;
                boolean presenterNotNull = presenter != null;
                if (presenterNotNull) {
                    presenter.onToolbarSearch(false);
                }
                break;
            }
            case 6: {
                ChatroomToolbarPresenter presenter = this.mPresenter;
                boolean presenterNotNull = presenter != null;
                if (presenterNotNull) {
                    presenter.onToolbarCancelMultiSelect();
                }
                break;
            }
            case 7: {
                ChatroomToolbarPresenter presenter = this.mPresenter;
                boolean presenterNotNull = presenter != null;
                if (presenterNotNull) {
                    presenter.onToolbarMultiSelectModeClearAll();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // The snapshot is taken and the mask cleared under the lock. A change that arrives during
        // this pass sets its bit again and causes another pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ChatroomViewModel viewModel = this.mViewModel;
        ChatroomToolbarPresenter presenter = this.mPresenter;
        String infoName;
        int presenceIcon;
        ChatroomEntity chatroom;
        int titleVisibility;
        int profileImageVisibility;
        String memberCountText;
        ChatroomType chatType;
        // 31 covers all five input bits; with none of them set, every derived value falls back to
        // null or 0.
        if ((dirtyFlags & 31) != 0) {
            // 21 is 16 | 4 | 1: the info values depend on the view model and the info LiveData,
            // not on the presenter.
            if ((dirtyFlags & 21) != 0) {
                LiveData infoLiveData = null;
                if (viewModel != null) {
                    infoLiveData = viewModel.getInfoLiveData();
                }

                // Keeps slot 0 observing whichever info LiveData the current view model returns,
                // so later value changes call onFieldChange(0, ...).
                updateLiveDataRegistration(0, infoLiveData);

                NamedIdItem info = null;
                if (infoLiveData != null) {
                    info = (NamedIdItem) infoLiveData.getValue();
                }

                // Stays 0 when there is no info value, and 0 is then passed to
                // PresenceHelper.getPresenceIcon.
                int infoId = 0;
                infoName = null;
                if (info != null) {
                    infoName = info.getName();
                    infoId = info.getId();
                }

                presenceIcon = PresenceHelper.getPresenceIcon(infoId);
            } else {
                infoName = null;
                presenceIcon = 0;
            }

            // 30 includes the presenter bit 8, because chatroom and chatType are computed here and
            // also feed the presenter block below.
            if ((dirtyFlags & 30) != 0) {
                LiveData chatroomLiveData = null;
                if (viewModel != null) {
                    chatroomLiveData = viewModel.getChatroomLiveData();
                }

                updateLiveDataRegistration(1, chatroomLiveData);

                chatroom = null;
                if (chatroomLiveData != null) {
                    chatroom = (ChatroomEntity) chatroomLiveData.getValue();
                }

                chatType = null;
                if (chatroom != null) {
                    chatType = chatroom.getChatType();
                }

                // 22 is 16 | 4 | 2, the views that depend on the chatroom alone. After only
                // setPresenter, the mask is 8, so roomFlags is 0 and the defaults below are never
                // applied to views.
                long roomFlags = dirtyFlags & 22;
                if (roomFlags != 0) {
                    ChatRoomType roomType = ChatRoomType.toRoomType(chatType);
                    ChatRoomType messageCategory = ChatRoomType.toMessageCategory(chatType);
                    boolean isGroup = roomType == ChatRoomType.GROUP;
                    boolean isNormal = messageCategory == ChatRoomType.NORMAL;
                    if (roomFlags != 0) {
                        if (isGroup) {
                            dirtyFlags |= 4096;
                        } else {
                            dirtyFlags |= 2048;
                        }
                    }

                    if ((dirtyFlags & 22) != 0) {
                        if (isNormal) {
                            dirtyFlags |= 1024;
                        } else {
                            dirtyFlags |= 512;
                        }
                    }

                    // 0 and 8 are View.VISIBLE and View.GONE. A type that maps to GROUP shows
                    // titleText, and a type whose message category is NORMAL hides profileImage.
                    titleVisibility = isGroup ? 0 : 8;
                    profileImageVisibility = isNormal ? 8 : 0;
                } else {
                    titleVisibility = 0;
                    profileImageVisibility = 0;
                }

                // The active member count as text, or "0" without a chatroom. It is null when the
                // 22 group is not dirty; that group's views are not touched then.
                memberCountText = (dirtyFlags & 22) != 0 ? String.valueOf(chatroom != null ? chatroom.getActiveMemberCount() : 0) : null;
            } else {
                chatroom = null;
                memberCountText = null;
                chatType = null;
                titleVisibility = 0;
                profileImageVisibility = 0;
            }
        } else {
            chatroom = null;
            infoName = null;
            memberCountText = null;
            chatType = null;
            presenceIcon = 0;
            titleVisibility = 0;
            profileImageVisibility = 0;
        }

        // Example: after only setPresenter, dirtyFlags is 8. This block runs, and only the 432
        // group is applied, while the 427 and 439 groups are skipped.
        long chatroomFlags = dirtyFlags & 30;
        int menuVisibility;
        int topBarIcon;
        int logoVisibility;
        String chatroomTitle;
        if (chatroomFlags != 0) {
            boolean audioAvailable;
            boolean vchatSupported;

            // Without a presenter, the title is null, the icon is 0, and both flags are false, so
            // menuButton and logoImage become GONE.
            if (presenter != null) {
                topBarIcon = presenter.getTopBarIcon(chatType);
                chatroomTitle = presenter.getChatroomTitle(chatroom);
                audioAvailable = presenter.isAudioAvailable(chatroom);
                vchatSupported = presenter.isVchatSupported(chatType);
            } else {
                chatroomTitle = null;
                audioAvailable = false;
                vchatSupported = false;
                topBarIcon = 0;
            }

            if (chatroomFlags != 0) {
                if (audioAvailable) {
                    dirtyFlags |= 64;
                } else {
                    dirtyFlags |= 32;
                }
            }

            if ((dirtyFlags & 30) != 0) {
                if (vchatSupported) {
                    dirtyFlags |= 256;
                } else {
                    dirtyFlags |= 128;
                }
            }

            // View.VISIBLE when the presenter reports audio available or vchat supported,
            // otherwise View.GONE.
            menuVisibility = audioAvailable ? 0 : 8;
            logoVisibility = vchatSupported ? 0 : 8;
        } else {
            chatroomTitle = null;
            logoVisibility = 0;
            topBarIcon = 0;
            menuVisibility = 0;
        }

        // Wired only on a full refresh. Following the onClick ids: back is id 1, search is 3,
        // close is 6, clear is 5, more is 4, countText is 7 and menuButton is 2.
        if ((dirtyFlags & 16) != 0) {
            this.backButton.setOnClickListener(this.mMenuListener);
            this.searchButton.setOnClickListener(this.mMuteListener);
            this.closeButton.setOnClickListener(this.mLeaveListener);
            this.clearButton.setOnClickListener(this.mCloseListener);
            this.moreButton.setOnClickListener(this.mRefreshListener);
            this.countText.setOnClickListener(this.mMoreListener);
            this.menuButton.setOnClickListener(this.mSearchListener);
        }

        // logoImage takes its image from the info here, but its visibility comes from the
        // presenter in the next group.
        if ((dirtyFlags & 21) != 0) {
            this.logoImage.setImageResource(presenceIcon);
            TextViewUtils.setTextIfChanged(this.subtitleText, infoName);
        }

        // emptyText shows the presenter's chatroom title, and profileImage shows the presenter's
        // top-bar icon.
        if ((dirtyFlags & 30) != 0) {
            this.logoImage.setVisibility(logoVisibility);
            this.profileImage.setImageResource(topBarIcon);
            TextViewUtils.setTextIfChanged(this.emptyText, chatroomTitle);
            this.menuButton.setVisibility(menuVisibility);
        }

        // titleText shows the member count, not the chatroom title.
        if ((dirtyFlags & 22) != 0) {
            this.profileImage.setVisibility(profileImageVisibility);
            TextViewUtils.setTextIfChanged(this.titleText, memberCountText);
            this.titleText.setVisibility(titleVisibility);
        }
    }

    static {
        sIncludes = null;
        // Keys are view ids and values are slot indexes; mapBindings places each view found with
        // one of these ids into its slot.
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.chat_toolbar, 13);
        sViewsWithIds.put(com.lansabex.docviewer.R.id.toolbar_container, 14);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_search_container, 15);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_search_text, 16);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_multiselect_container, 17);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_gmtTimezone_container, 18);
        sViewsWithIds.put(com.lansabex.squaremessenger.R.id.toolbar_bottom_line, 19);
    }

    /**
     * Rejects every variable id, so generic variable setting has no effect here; the view model
     * and presenter are set only through their typed setters.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }
}
