/*
 * Feeds a RecyclerView with chat-room rows for choosing where to forward something. updateItems
 * rebuilds a list of ChatItem wrappers and puts a result-count header at position 0 when the
 * search term is long enough. getItemViewType maps each wrapper to a header (0), a normal row (1)
 * or a destructed/expelled row (2), and onCreateViewHolder and onBindViewHolder build and fill the
 * matching holder. Holders read shared adapter state: searchText, filterMode, showProfileImages,
 * selectedId and the modules fetched in the constructor. A tap on a normal row that passes every
 * check records selectedId and passes the MsgItem to the ForwardListener.
 */
package unnamed;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.CheckableRelativeLayout;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomStatus;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.VideoChatState;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;
import com.lansabex.squaremessenger.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatroomListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = ChatroomListAdapter2.class.getSimpleName();
    /**
     * Backing list read by every adapter callback; when a search header is present it sits at
     * index 0 and the chat rows follow it.
     */
    private final ArrayList<ChatItem> items = new ArrayList<>();
    private final SimpleDateFormat dateFormat;
    private final java.text.DateFormat systemDateFormat;
    /**
     * Receives the MsgItem of a row whose forward checks all passed; onClick skips the whole check
     * chain when this is null.
     */
    private final ForwardListener listener;
    
    private Context context;
    private ChatroomService4 chatroomManager;
    private ILifeCycleModule lifeCycleModule;
    private String currentUserId;
    /**
     * Profile images are shown only when this is 0 or 1; the default of 1 shows them.
     */
    private int filterMode = 1;
    private boolean showProfileImages = true;
    /**
     * Unboxed in setNameAndMessage and passed to getLatestConversation when no search is active.
     */
    private Integer localEnglishNameDisplay;
    private String searchText;
    //지정되지 않으면 -1.
    private long selectedId = -1;

    /**
     * Fetches the messaging and life-cycle modules once, and reads two policy values whose casts
     * require the stored values to be a Boolean and an Integer.
     */
    public ChatroomListAdapter2(Context context, ForwardListener listener) { 
        this.context = context;
        this.listener = listener;
        this.chatroomManager = ModuleManager.getInstance().getMessagingModule();
        this.lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        // Fills the user id that onClick passes to isOwner for the broadcast-owner check.
        if (currentUserId == null) {
            currentUserId = String.valueOf(lifeCycleModule.getUserId());
        }

        dateFormat = new SimpleDateFormat("MM월 dd일");
        // Both formats are passed to getLastMessageTime; the second follows the device's locale
        // date setting.
        systemDateFormat = android.text.format.DateFormat.getDateFormat(context);
        showProfileImages = (Boolean)PolicyManager.getInstance().getValue(PreferenceKey.SHOW_PROFILE_IMAGES);
        localEnglishNameDisplay = (Integer)PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
    }
    
    /**
     * Only resets the stored id; rows show the change when they are next bound, because bind
     * compares each room id to selectedId.
     */
    public void clearSelection() {
        selectedId = -1;
    } 
    
    
    /**
     * Returns the minimum length a search term must exceed: 1 by default, 2 when it contains an
     * ASCII letter or digit. For example, "ab" gives 2 and a term of Hangul only gives 1.
     */
    private int getSearchType(String query) {
        int result = 1;

        if (!TextUtils.isEmpty(query)) {
            Pattern REQUEST_ALPHABET = Pattern.compile(".*[a-zA-Z]+.*");
            Pattern REQUEST_DIGIT = Pattern.compile(".*[0-9]+.*");
            Matcher m = REQUEST_ALPHABET.matcher(query);
            Matcher n = REQUEST_DIGIT.matcher(query);

            // Both patterns are wrapped in .* so matches() succeeds if the letter or digit appears
            // anywhere in the query.
            if (m.matches() || n.matches()) {
                result = 2; // include alphabet or digit.
            }
        }

        return result;
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * Replaces the whole list from the given MsgItems. A header row is added only when the search
     * term passes the length rule, and every item is added either way.
     */
    public void updateItems(ArrayList<MsgItem> items, final String search) {
        this.items.clear();

        if (TextUtils.isEmpty(search)) {
            this.searchText = "";
        } else {
            int searchType = getSearchType(search);
            int length = search.length();

            // Worked cases: "ab" has type 2 and length 2, so it is dropped and no header is added;
            // "abc" (length 3 > 2) is kept; a two-character Hangul term has type 1 and 2 > 1, so
            // it is kept; a single Hangul character is dropped.
            if (length > searchType) {
                this.searchText = search;

                // Added before the message rows so the header lands at position 0;
                // onBindViewHolder relies on this when it subtracts one for the count.
                this.items.add(new ChatItem(0));
            } else {
                this.searchText = "";
            }
        }

        int size = items.size();

        for (int i = 0; i < size; i++) {
            this.items.add(new ChatItem(items.get(i)));
        }

        // A full refresh, because the list is rebuilt from scratch rather than diffed.
        notifyDataSetChanged();
    }
    
    /**
     * Does not notify the adapter, so the new mode takes effect only as rows are bound again.
     */
    public void setFilterMode(int mode) {
        filterMode = mode;
    }
    
    /**
     * Notifies right away because every visible row's image visibility depends on this flag.
     */
    public void setShowProfileImages(boolean show) {
        showProfileImages = show;
        notifyDataSetChanged();
    }
    
	/**
	 * Skipped when context is null; otherwise shows the string resource through the dedup helper.
	 */
	public void showToast(int resId) { 
		if (context != null) {
			ToastUtil.showResToastDedup(context, resId);
		}
	}
	
    /**
     * Callback receiving the chosen room's MsgItem after every forward check in
     * ChatroomViewHolder.onClick passes.
     */
    public interface ForwardListener {
        void onForwardRequested(MsgItem msgItem);
    }
    
	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Returns the header type at once, because the header wrapper carries no MsgItem; rows for
	 * DESTRUCTED or EXPELLED rooms get type 2 and all other statuses get type 1.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatItem item = items.get(position);

		if (item.viewType == 0)
			return 0;

		ChatroomStatus status = item.msgItem.getChatStatus();
		int viewType = 1;

		switch (status) {
		case DESTRUCTED:
		case EXPELLED: {
			viewType = 2;
			break;
		}
		default: {
			viewType = 1;
			break;
		}
		}
		return viewType;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Each holder gets its MsgItem before bind, because bind reads it; the holder is also
		// stored as the row view's tag.
		ChatItem item = items.get(position);

		if (viewHolder instanceof ChatroomViewHolder) {
			ChatroomViewHolder holder = (ChatroomViewHolder)viewHolder;
			holder.setMsgItem(item.msgItem);
			holder.bind(position);
			holder.itemView.setTag(viewHolder);
		} else if (viewHolder instanceof ExpelledViewHolder) {
			ExpelledViewHolder holder = (ExpelledViewHolder)viewHolder;
			holder.setMsgItem(item.msgItem);
			holder.bind();
			holder.itemView.setTag(viewHolder);
		} else if (viewHolder instanceof SearchHeaderViewHolder) {
			SearchHeaderViewHolder holder = (SearchHeaderViewHolder)viewHolder;
			// Subtracts the header from the count; for example, a header plus 5 rooms is 6 items
			// and shows "(5)".
			holder.setResultCount(items.size() - 1);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;

		// Maps the types from getItemViewType to layouts: 0 is the search header, 2 the expelled
		// layout, and 1 or anything else the checkable forward row.
		switch (viewType) {
		case 0: {
			holder = new SearchHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chatlist_item_search_result_header, parent, false));
			break;
		}
		case 1: {
			holder = new ChatroomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.full_forward_checkable_chat_item, parent, false));
			break;
		}
		case 2: {
			holder = new ExpelledViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chatlist_expelled_item_v2, parent, false));
			break;
		}
		default: {
			holder = new ChatroomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.full_forward_checkable_chat_item, parent, false));
			break;
		}
		}

		return holder;
	}

	/**
	 * Row for an active room; it shows name, preview, time, counts and icons, and runs the forward
	 * checks when its container or radio button is tapped.
	 */
	public class ChatroomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private View disabledView;
		private ProfileImageView profileImage;
		private ImageView favoriteIcon;
		private ImageView alertIcon;
		private ImageView callIcon;
		private ImageView meIcon;
		private TextView lastMessageTimeText;
		private TextView nameText;
		private TextView messageText;
		private TextView peopleCountText;
		private TextView unreadCountText;
		private MsgItem msgItem;
		private CheckableRelativeLayout container;
		private RadioButton checkBox;
		
		/**
		 * Looks up every child view once; the container id comes from a different package's R
		 * class than the other ids.
		 */
		public ChatroomViewHolder(View item) {
			super(item);
			container = (CheckableRelativeLayout)item.findViewById(com.lansabex.docviewer.R.id.container);
			checkBox = item.findViewById(R.id.check_forward_chatroom);
			profileImage = item.findViewById(R.id.profile1_image1);
			favoriteIcon = item.findViewById(R.id.chatRoomFavorite);
			callIcon = item.findViewById(R.id.chatRoomVchatCalling);
			nameText = item.findViewById(R.id.text1);
			messageText = item.findViewById(io.adaptivecards.R.id.text2);
			lastMessageTimeText = item.findViewById(R.id.chatRoomLastMessageTime);
			peopleCountText = item.findViewById(R.id.chatRoomPeopleCountText);
			unreadCountText = item.findViewById(R.id.chatRoomUnReadCount);
			alertIcon = item.findViewById(R.id.chatRoomMessageAlert);
			meIcon = item.findViewById(R.id.chatroomMe);
			disabledView = itemView.findViewById(R.id.disabled_view);
			CommonUtils.applyHoverState(item);
		}

		/**
		 * setMsgItem must be called first. Steps run in a fixed order: selection, enablement,
		 * text, time, icons and counts, image, then unread count and call icon.
		 */
		private void bind(int position) {
			final long chatroomId = msgItem.getChatroomId();
			final ChatroomType chatType = msgItem.getChatType();
			checkBox.setEnabled(true);

			// Checks the radio button only on the row whose room id equals selectedId; all other
			// rows are cleared, so the whole list shows at most one selection.
			if (selectedId == chatroomId) {
				itemView.setSelected(true);
				checkBox.setSelected(true);
				checkBox.setChecked(true);
			} else {
				itemView.setSelected(false);
				checkBox.setSelected(false);
				checkBox.setChecked(false);
			}

			// A MONOLOGUE room stays tappable even when muted; any other muted room gets no click
			// listener and shows the disabled overlay.
			if (chatType == ChatroomType.MONOLOGUE) {
				container.setEnabled(true);
				container.setOnClickListener(this);
				checkBox.setEnabled(true);
				checkBox.setOnClickListener(this);
				disabledView.setVisibility(View.GONE);
			} else if (msgItem.isMuted() == true) {
				container.setEnabled(false);
				container.setOnClickListener(null);
				checkBox.setEnabled(false);
				checkBox.setOnClickListener(null);
				disabledView.setVisibility(View.VISIBLE);
			} else {
				container.setEnabled(true);
				container.setOnClickListener(this);
				checkBox.setEnabled(true);
				checkBox.setOnClickListener(this);
				disabledView.setVisibility(View.GONE);
			}

			MessageType msgType = msgItem.getLastMessage().getMessageType();
			final long personId = msgItem.getPersonId();
			final String imageUrl = msgItem.getImageUrl();
			final CharSequence displayTitle = msgItem.getDisplayTitle(nameText.getContext());
			final CharSequence nickname = msgItem.getNickname();
			final SpannableString preview = msgItem.getLastMessageSummary(messageText.getContext());
			setNameAndMessage(chatType, displayTitle, nickname, preview);

			final long lastMessageTime = msgItem.getLastMessage().getReceiveTime();

			// The time is shown only for a positive receive time and either a media message or
			// non-empty content; updateCallIcon may show it again later.
			if ((lastMessageTime > 0) && ((msgType == MessageType.MEDIA) || !TextUtils.isEmpty(msgItem.getLastMessage().getContent()))) {
				lastMessageTimeText.setText(msgItem.getLastMessageTime(lastMessageTimeText.getContext(), dateFormat, systemDateFormat));
				lastMessageTimeText.setVisibility(View.VISIBLE);
			} else {
				lastMessageTimeText.setVisibility(View.GONE);
			}
			meIcon.setVisibility(chatType == ChatroomType.MONOLOGUE ? View.VISIBLE : View.GONE);
			updatePeopleCount(chatType);

			// Holders are reused, so hiding the image when it is not loaded keeps an old image
			// from showing on this row.
			if (showProfileImages && ((filterMode == 0) || (filterMode == 1))) {
				loadProfileImage(chatroomId, chatType, personId, imageUrl);
				profileImage.setVisibility(View.VISIBLE);
			} else {
				profileImage.setVisibility(View.GONE);
			}
			updateUnreadCount();
			// Runs after the time logic on purpose: with missed calls it sets and shows the time
			// even when the earlier check hid it.
			updateCallIcon();
			alertIcon.setVisibility(msgItem.isSelectAlertOption() ? View.GONE : View.VISIBLE);
			favoriteIcon.setVisibility(msgItem.isFavorite() ? View.VISIBLE : View.GONE);
		}
		
        /**
         * Picks an image source by chat type: person-based loading for one-to-one and PA rooms
         * with a positive personId, the user's own image for MONOLOGUE, a chat-type image for the
         * fixed types, and the chatroom loader for the rest.
         */
        private void loadProfileImage(
                final long chatroomId,
                final ChatroomType chatType,
                final long personId,
                final String imageUrl) {

            // A ONETOONE room with personId 0 or less skips this branch and falls through to the
            // chatroom loader at the end.
            if (chatType == ChatroomType.ONETOONE && personId > 0) {
				this.msgItem.getChatListItem().getSingleChatUserTypeCd();
                ProfileImageLoader.loadBuddyProfileImage(profileImage, String.valueOf(personId), imageUrl);
            } else if (chatType == ChatroomType.SECURE) {
              ProfileImageLoader.setProfileImageByChatType(profileImage, String.valueOf(chatroomId), chatType);
            } else if (chatType == ChatroomType.OPEN) {
               ProfileImageLoader.setProfileImageByChatType(profileImage, String.valueOf(chatroomId), chatType);
            } else if (chatType == ChatroomType.BROADCAST) {
               ProfileImageLoader.setProfileImageByChatType(profileImage, String.valueOf(chatroomId), chatType);
            }else if (chatType == ChatroomType.BROADCAST_SINGLE || chatType == ChatroomType.BROADCAST_SINGLE_R || chatType == ChatroomType.CPAAS_SINGLE || chatType == ChatroomType.CPAAS_GROUP){
                ProfileImageLoader.setProfileImageByChatType(profileImage, String.valueOf(chatroomId), chatType);
            } else if (chatType == ChatroomType.MONOLOGUE) {
                ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();

                // Falls back to the chat-type image when either module is unavailable, because
                // both the user id and the user's own image URL are needed.
                if (buddyModule != null && lifeCycleModule != null) {
                    String myImageUrl = buddyModule.getMyProfileImageURL();
                    long myId = lifeCycleModule.getUserId();
                    ProfileImageLoader.loadBuddyProfileImage(profileImage, String.valueOf(myId), myImageUrl);
                } else {
                    ProfileImageLoader.setProfileImageByChatType(profileImage, String.valueOf(chatroomId), chatType);
                }
            } else if (chatType == ChatroomType.PA_CHATROOM) {
            	// For a PA room with personId 0 or less, the image is chosen by chat type.
            	if (personId > 0) {
                	ProfileImageLoader.loadBuddyProfileImage(profileImage, String.valueOf(personId), imageUrl);
            	} else {
                	ProfileImageLoader.setProfileImageByChatType(profileImage, String.valueOf(chatroomId), chatType);
            	}
            } else {
                // Reached by GROUPCHAT and any other type not matched above; it builds the image
                // from the chatroom's client id, preview message and profile info.
                ProfileImageLoader.loadChatroomProfileImage(
                    profileImage,
                    msgItem.getClientChatroomId(),
                    msgItem.getPreviewMessage(),
                    msgItem.getChatListItem().getChatroomEntity().getProfileInfo());
			}
        }

        /**
         * Group-like types show the active member count only above 1; for example, 3 members shows
         * "3" and 1 member hides the text. Single-person types always hide it.
         */
        private void updatePeopleCount(ChatroomType chatType) {
            switch (chatType) {
                case GROUPCHAT:
                case SECURE:
				case BROADCAST:
				case CPAAS_GROUP: {
                    int partiCount = msgItem.getActiveMemberCount();

                    if (partiCount <= 1) {
                        peopleCountText.setVisibility(View.GONE);
                    } else {
                        peopleCountText.setVisibility(View.VISIBLE);
                        peopleCountText.setText("" + partiCount);
                    }
                    break;
                }
                case ONETOONE:
                case OPEN:
                case MONOLOGUE:
                case BROADCAST_SINGLE:
                case BROADCAST_SINGLE_R:
				case CPAAS_SINGLE:
				case PA_CHATROOM: {
                    peopleCountText.setVisibility(View.GONE);
                    break;
                }
            }
        }

        /**
         * 0 hides the badge; above 99 uses a fixed string resource instead of the number;
         * otherwise the item's own count text is used. For example, 150 shows the resource and 42
         * shows the item's text.
         */
        private void updateUnreadCount() {
            if (msgItem.getUnreadCount() == 0) {
                unreadCountText.setVisibility(View.GONE);
            } else {
                if (msgItem.getUnreadCount() > 99) {
                    unreadCountText.setText(R.string.chat_999_max_unread);
                } else {
                    unreadCountText.setText(msgItem.getUnreadCountText());
                }
                unreadCountText.setVisibility(View.VISIBLE);
            }
        }

        /**
         * An ongoing video chat shows the call icon. Otherwise a positive extra count shows the
         * missed-call icon and forces the time text visible; with neither, the icon is hidden.
         */
        private void updateCallIcon() {
            VideoChatState vchatStatus = VideoChatState.fromString(msgItem.getExtraInfo());

            if (vchatStatus == VideoChatState.VCHAT_ING) {
                callIcon.setImageResource(R.drawable.icn_chat_list_call);
                callIcon.setVisibility(View.VISIBLE);
            } else {
                // 음성통화부재
                if(msgItem.getExtraCount() > 0){
                	callIcon.setImageResource(R.drawable.icn_chat_list_misscall); 
                	callIcon.setVisibility(View.VISIBLE);
                	lastMessageTimeText.setText(msgItem.getLastMessageTime(lastMessageTimeText.getContext(), dateFormat, systemDateFormat));
                    lastMessageTimeText.setVisibility(View.VISIBLE);
                	                	
                } else {
                    callIcon.setVisibility(View.GONE);
                }
            }
        }

        /**
         * With an active search, the nickname (when present) or the title is highlighted, and the
         * second line shows match context. Without a search, a one-to-one room's second line shows
         * division and company from the member query, and every other room shows its latest
         * conversation.
         */
        private void setNameAndMessage(ChatroomType chatType, CharSequence displayTitle, CharSequence nickname, SpannableString preview) {
            // searchText is set to a non-null value on each path of updateItems, and this null
            // check also covers the time before updateItems is first called.
            if (searchText != null && searchText.length() > 0) {
                if (!TextUtils.isEmpty(msgItem.getNickname())) {
                    nameText.setText(msgItem.getHighlightedString(nickname, searchText));
                    messageText.setText(msgItem.getMonoMatchString(displayTitle, preview, searchText));
                } else {
                    nameText.setText(msgItem.getHighlightedString(displayTitle, searchText));
                    messageText.setText(msgItem.getHighlightedMemberString(displayTitle, preview, searchText));
                }
            } else {
                if (!TextUtils.isEmpty(msgItem.getNickname())) {
                    nameText.setText(msgItem.getNickname());
                } else {
                    nameText.setText(displayTitle);
                }

                if (chatType == ChatroomType.ONETOONE) {
                    String divisionAndPosition = ChatroomMemberQueries.getDivisionAndCompany(msgItem.getClientChatroomId(), msgItem.getPersonId());
                    messageText.setText(divisionAndPosition);
                } else {
                    // Unboxes the policy value read in the constructor.
                    messageText.setText(msgItem.getLatestConversation(localEnglishNameDisplay.intValue()));
                }
            }
        }
        
        /**
         * MsgItem 셋팅.
         */
        public void setMsgItem(MsgItem item) {
            this.msgItem = item;
        }

		@Override
		public void onClick(View view) {
			// Handles clicks on both the radio button and the container; any other view id is
			// ignored.
			int id = view.getId();

			if (id == R.id.check_forward_chatroom || id == com.lansabex.docviewer.R.id.container) {
				if (msgItem == null) {
					return;
				}
	
				if (listener != null) {
					long clientChatroomId = msgItem.getClientChatroomId();
					ChatroomType chatType = msgItem.getChatType();
					ChatroomStatus status = msgItem.getChatStatus();
					boolean isOwner = chatroomManager.isOwner(clientChatroomId, currentUserId);
					
					// Broadcast rooms the user does not own, and the listed broadcast or CPaaS
					// types, are refused before any status check.
					if ((chatType == ChatroomType.BROADCAST && !isOwner) || 
						chatType == ChatroomType.BROADCAST_SINGLE_R || 
						chatType == ChatroomType.CPAAS_GROUP || 
						chatType == ChatroomType.CPAAS_SINGLE) {
						showToast(R.string.not_supported_share_file_br_not_leader);
					} else {
						// Destructed or expelled rooms are refused next, then OPEN rooms; an OPEN
						// refusal is also logged.
						if ((status == ChatroomStatus.DESTRUCTED)
							|| (status == ChatroomStatus.EXPELLED)) {
							showToast(R.string.not_supported_share_file_at_abnormal_room);
						} else if (chatType == ChatroomType.OPEN) {
							Logger.logError("<MF> DisabledOpenChatting ", TAG);
							showToast(R.string.chat_status_message_open_disabled_notice_toast);
						} else {
							// Muted rooms other than MONOLOGUE are refused with this toast; this
							// call skips the context null check that showToast does.
							if ((chatType != ChatroomType.MONOLOGUE)
								&& (msgItem.isMuted() == true)) {
								ToastUtil.showResToastDedup(context, R.string.restrict_share_and_forward_bot);
							} else {
								// A room needs more than one active member to receive a forward,
								// except MONOLOGUE; PA rooms and invited-state SECURE rooms are
								// refused after that.
								if ((msgItem.getActiveMemberCount() > 1)
									|| (chatType == ChatroomType.MONOLOGUE)) {
									if (chatType == ChatroomType.PA_CHATROOM) {
										showToast(R.string.you_cannot_forward_files_text_etc_on_this_chatroom_dot);
									} else {
										if ((chatType == ChatroomType.SECURE)
											&& (status == ChatroomStatus.SECURE_INVITED)) {
											showToast(R.string.secure_chat_message_forward_alert);
										} else {
											// Only this path records the selection and calls the
											// listener; other rows show the new selectedId only
											// when they are next bound.
											selectedId = msgItem.getChatroomId();
											listener.onForwardRequested(msgItem);
										}
									}
								} else {
									showToast(R.string.not_supported_send_message_at_empty_room);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Header row that shows the search-results label followed by the number of matched rooms in
	 * parentheses.
	 */
	public class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
		private View rootView;
		private TextView resultText;

		public SearchHeaderViewHolder(View view) {
			super(view);
			rootView = view;
			resultText = view.findViewById(R.id.search_result_text);
		}

		public void setResultCount(int resultCount) {
			String searchResultsStr = resultText.getContext().getString(R.string.search_results);
			String format = searchResultsStr + " (" + resultCount + ")";
			resultText.setText(format);
		}
	}

	/**
	 * Row for a destructed or expelled room: a dimmed image, name and preview, and a close button
	 * that deletes the room.
	 */
	public class ExpelledViewHolder extends RecyclerView.ViewHolder {
		private View rootView;
		private ImageView closeButton;
		private ProfileImageView profileImage;
		private TextView nameText;
		private TextView messageText;
		private MsgItem msgItem;

		public ExpelledViewHolder(View view) {
			super(view);
			rootView = view;
			profileImage = view.findViewById(R.id.profile1_image1);
			// Dims the profile image to show the room is no longer active.
			profileImage.setAlpha(0.4f);
			nameText = view.findViewById(R.id.text1);
			messageText = view.findViewById(io.adaptivecards.R.id.text2);
			closeButton = view.findViewById(R.id.close_chatroom_button);
			closeButton.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.close_chatroom_button_selector));
			CommonUtils.applyHoverState(rootView);
			// The listener is made once per holder and reads its MsgItem from the button's tag,
			// which bind updates each time, so a reused holder acts on the row it shows now.
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clickedView) {
					Logger.logWarning("closeChatroomButton", TAG);
					Object onClickTag = clickedView.getTag(R.id.on_click);
	
					if ((onClickTag != null)
						&& (onClickTag instanceof MsgItem)) {
						MsgItem msgItem = (MsgItem)onClickTag;
						ChatroomStatus chatStatus = msgItem.getChatStatus();
	
						// Deletes only rooms that are still EXPELLED or DESTRUCTED when tapped.
						if ((chatStatus == ChatroomStatus.EXPELLED)
							|| (msgItem.getChatStatus() == ChatroomStatus.DESTRUCTED)) {
							int result =
								chatroomManager.deleteChatroom(
									CommonApplication.getAppContext().getContentResolver(),
									msgItem.getClientChatroomId(),
									msgItem.getChatroomId(),
									msgItem.getChatType());
							
							// A positive result is treated as a successful delete; only then are
							// the shortcut removed, the event posted and the success toast shown.
							if (result > 0) {
								ShortcutUtils.uninstallShortcutByAccount(
									context,
									msgItem.getClientChatroomId(),
									msgItem.getChatroomId(),
									msgItem.getChatType().getCode(),
									msgItem.getDisplayTitle(clickedView.getContext()).toString());
								
								// The status read again after the delete picks which delete action
								// the event carries.
								if (msgItem.getChatStatus() == ChatroomStatus.EXPELLED) {
									MessagingEvents.getSharedHelper().post(
										new MessagingEvents.ChatroomEvent(
											MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB_BY_EXPELLED,
											ChatroomEntity.fromClientId(-1L)));
								} else {
									MessagingEvents.getSharedHelper().post(
										new MessagingEvents.ChatroomEvent(
											MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB_BY_DESTRUCTION,
											ChatroomEntity.fromClientId(-1L)));
								}
	
								showToast(R.string.toast_delete_chatroom_success);
							}
						}
					}
				}
			});

			// Picks the name width from the device's density bucket: 180 dp for the matching
			// bucket and 243 dp for all others.
			if (DeviceUtil.getDensityBucket().equals("hdpi_960")) {
				nameText.setWidth(UiUtils.dpToPx(context, 180));
			} else {
				nameText.setWidth(UiUtils.dpToPx(context, 243));
			}
		}

		/**
		 * setMsgItem must be called first. Shows the nickname when present, otherwise the display
		 * title, with the plain summary as the preview.
		 */
		public void bind() {
			final long chatroomId = msgItem.getChatroomId();
			final ChatroomType chatType = msgItem.getChatType();
			final long personId = msgItem.getPersonId();
			final String imageUrl = msgItem.getImageUrl();
			final CharSequence displayTitle = msgItem.getDisplayTitle(nameText.getContext());
			CharSequence name = !TextUtils.isEmpty(msgItem.getNickname()) ? msgItem.getNickname() : displayTitle;
			nameText.setText(name);
			final SpannableString preview = msgItem.getLastMessageSummary(messageText.getContext());
			CharSequence showMessage = preview;
			messageText.setText(showMessage);
			updateProfileImage(chatroomId, chatType, personId, imageUrl);
			// Stores the current MsgItem where the close-button listener looks for it.
			closeButton.setTag(R.id.on_click, msgItem);
		}

		/**
		 * Uses the same showProfileImages and filterMode rule as ChatroomViewHolder.bind.
		 */
		private void updateProfileImage(
			long chatroomId,
			ChatroomType chatType,
			long personId,
			String imageUrl) {

			if (showProfileImages && ((filterMode == 0) || (filterMode == 1))) {
				loadProfileImage(chatroomId, chatType, personId, imageUrl);
				profileImage.setVisibility(View.VISIBLE);
			} else {
				profileImage.setVisibility(View.GONE);
			}
		}

		/**
		 * Same mapping as ChatroomViewHolder.loadProfileImage, except that PA rooms have no branch
		 * here and use the chatroom loader.
		 */
		private void loadProfileImage(
			long chatroomId,
			ChatroomType chatType,
			long personId,
			String imageUrl) {

			if (chatType == ChatroomType.ONETOONE && personId > 0) {
				ProfileImageLoader.loadBuddyProfileImage(profileImage, String.valueOf(personId), imageUrl);
			} else if (chatType == ChatroomType.SECURE) {
				ProfileImageLoader.setProfileImageByChatType(profileImage, String.valueOf(chatroomId), chatType);
			} else if (chatType == ChatroomType.OPEN) {
				ProfileImageLoader.setProfileImageByChatType(profileImage, String.valueOf(chatroomId), chatType);
			} else if (chatType == ChatroomType.BROADCAST) {
				ProfileImageLoader.setProfileImageByChatType(profileImage, String.valueOf(chatroomId), chatType);
			} else if (chatType == ChatroomType.BROADCAST_SINGLE || chatType == ChatroomType.BROADCAST_SINGLE_R || chatType == ChatroomType.CPAAS_SINGLE || chatType == ChatroomType.CPAAS_GROUP) {
			    ProfileImageLoader.setProfileImageByChatType(profileImage, String.valueOf(chatroomId), chatType);
			} else if (chatType == ChatroomType.MONOLOGUE) {
				loadMyProfileImage(chatroomId, chatType, ModuleManager.getInstance().getBuddyModule());
			} else {
				ProfileImageLoader.loadChatroomProfileImage(
					profileImage,
					msgItem.getClientChatroomId(),
					msgItem.getPreviewMessage(),
					msgItem.getChatListItem().getChatroomEntity().getProfileInfo());
			}
		}

		/**
		 * Loads the user's own image by user id and URL; it falls back to the chat-type image when
		 * the contact service or the life-cycle module is null.
		 */
		private void loadMyProfileImage(
			long chatroomId,
			ChatroomType chatType,
			ContactService contactService) {

			if (contactService == null || lifeCycleModule == null) {
				ProfileImageLoader.setProfileImageByChatType(profileImage, String.valueOf(chatroomId), chatType);
				return;
			}

			long myId = lifeCycleModule.getUserId();
			String myImageUrl = contactService.getMyProfileImageURL();
			ProfileImageLoader.loadBuddyProfileImage(profileImage, String.valueOf(myId), myImageUrl);
		}
		
        public void setMsgItem(MsgItem item) {
            this.msgItem = item;
        }
	}

	/**
	 * One list entry: either a MsgItem row, whose view type is 1, or a header that has only a view
	 * type.
	 */
	private static class ChatItem {
		private MsgItem msgItem;
		private final int viewType;

		public ChatItem(MsgItem item) {
			viewType = 1;
			this.msgItem = item;
		}

		/**
		 * Leaves msgItem null; it is used only for the header with type 0, which getItemViewType
		 * returns before reading msgItem.
		 */
		public ChatItem(int type) {
			viewType = type;
		}
	}
}
