/*
 * Builds the item views of a chat-list RecyclerView adapter from integer view-type codes, and
 * leaves the Context and the click listener to subclasses. It has two entry points,
 * createBubbleView and createTypedBubbleView. Each one checks its own cases and then tries a fixed
 * chain of @Nullable helpers that return null for codes they do not own, so the first non-null
 * view wins and null means no helper knows the code. Nearly every view is given the listener from
 * getChatItemClickListener. Reply bubbles are built in two parts: a wrapper plus an inner view
 * chosen by createInnerReplyView for the same code. getFirstContentPosition uses the codes of the
 * empty View and the date header to skip those rows.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.send.cmtable.SendNcustomTableBubbleView;

/**
 * Subclasses supply the Context and the listener used by every factory method here. Because the
 * class is abstract, it also leaves RecyclerView.Adapter's abstract methods, such as
 * onCreateViewHolder and getItemCount, to subclasses.
 */
public abstract class BubbleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Called again for every view built, including each inner reply view, so it must return a
     * usable Context whenever a factory method runs.
     */
    public abstract Context getContext();

    /**
     * Read again for each view created, so a view keeps the listener returned at its creation
     * time; these methods never re-wire views they built earlier.
     */
    public abstract BubbleActionListener getChatItemClickListener();

    /**
     * Entry point for one set of codes, which never overlaps the set handled by
     * createTypedBubbleView, so callers must pick the method that owns the code. Lookup order:
     * createSimpleBubbleView, then this switch, then in the default branch createMediaBubbleView,
     * createFallbackBubbleView and createInnerReplyTextView. Example: 34 misses the simple helper
     * and every case, the media and fallback helpers return null, and createInnerReplyTextView
     * returns a ReceivedReplyBubble holding a ReplyFileItemView.
     */
    public View createBubbleView(int viewType) {
        // This runs before the switch, so codes 2, 4, 6, 9, 59, 63 and 65 are settled here, and a
        // case for any of them below would never run.
        View simpleBubble = createSimpleBubbleView(viewType);
        if (simpleBubble != null) {
            return simpleBubble;
        }
        switch (viewType) {
            case 0:
                ReceivedTextBubbleView textBubbleView = new ReceivedTextBubbleView(getContext());
                textBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return textBubbleView;
            // Code 8 gets no click listener, as do 56, 57 and 74 further down.
            case 8:
                return new SystemMessageBubble(getContext());
            // Code 20 builds the same PollMessageBubble class that createTypedBubbleView builds
            // for 21; the two codes differ only in which entry point handles them.
            case 20:
                PollMessageBubble receivedPollBubbleView = new PollMessageBubble(getContext());
                receivedPollBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return receivedPollBubbleView;
            case 26:
                ReceivedVChatReserveBubbleView receivedVChatReserveBubbleView = new ReceivedVChatReserveBubbleView(getContext());
                receivedVChatReserveBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return receivedVChatReserveBubbleView;
            case 54:
                ReceivedEmoticonBubbleView receivedEmoticonBubble = new ReceivedEmoticonBubbleView(getContext());
                receivedEmoticonBubble.setOnChatItemClickListener(getChatItemClickListener());
                return receivedEmoticonBubble;
            case 61:
                ForwardRtfReceivedBubble forwardRoomSharingBubble = new ForwardRtfReceivedBubble(getContext());
                forwardRoomSharingBubble.setOnChatItemClickListener(getChatItemClickListener());
                return forwardRoomSharingBubble;
            case 13:
                NcustomTableReceivedBubble receivedBubble = new NcustomTableReceivedBubble(getContext());
                receivedBubble.setOnChatItemClickListener(getChatItemClickListener());
                return receivedBubble;
            case 14:
                ChatbotWeatherCardView chatbotWeatherCardView = new ChatbotWeatherCardView(getContext());
                chatbotWeatherCardView.setOnChatItemClickListener(getChatItemClickListener());
                return chatbotWeatherCardView;
            case 22:
                VChatSystemMessageView vchatBubble = new VChatSystemMessageView(getContext());
                vchatBubble.setOnChatItemClickListener(getChatItemClickListener());
                return vchatBubble;
            // Four codes share one ConferenceBubbleView class, and the code is passed to its
            // constructor so the view can vary by it; the sibling codes 24, 69, 71 and 73 go to
            // ConferenceBubbleItem in createTypedBubbleView.
            case 23:
            case 68:
            case 70:
            case 72:
                ConferenceBubbleView mConferenceBubble = new ConferenceBubbleView(getContext(), viewType);
                mConferenceBubble.setOnChatItemClickListener(getChatItemClickListener());
                return mConferenceBubble;
            case 44:
                ReceivedAppMessageBubble appBubbleView = new ReceivedAppMessageBubble(getContext());
                appBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return appBubbleView;
            case 45:
                WelcomeMessageBubble bubble = new WelcomeMessageBubble(getContext());
                bubble.setOnChatItemClickListener(getChatItemClickListener());
                return bubble;
            case 47:
                AdaptiveCardBubbleView adaptiveCardLazyHolder = new AdaptiveCardBubbleView(getContext());
                adaptiveCardLazyHolder.setOnChatItemClickListener(getChatItemClickListener());
                return adaptiveCardLazyHolder;
            case 48:
                OneToOneChatBubbleHeaderView oneToOneChatBubbleHeaderView = new OneToOneChatBubbleHeaderView(getContext());
                oneToOneChatBubbleHeaderView.setOnChatItemClickListener(getChatItemClickListener());
                return oneToOneChatBubbleHeaderView;
            case 49:
                GroupChatHeaderBubble groupChatHeaderBubble = new GroupChatHeaderBubble(getContext());
                groupChatHeaderBubble.setOnChatItemClickListener(getChatItemClickListener());
                return groupChatHeaderBubble;
            case 51:
                ReceivedRtfBubbleView receivedRichMessageBubble = new ReceivedRtfBubbleView(getContext());
                receivedRichMessageBubble.setOnChatItemClickListener(getChatItemClickListener());
                return receivedRichMessageBubble;
            case 52:
                ReceivedOpenGraphBubble receivedOpenGraphBubble = new ReceivedOpenGraphBubble(getContext());
                receivedOpenGraphBubble.setOnChatItemClickListener(getChatItemClickListener());
                return receivedOpenGraphBubble;
            // Code 56 yields an empty View with no content and no listener;
            // getFirstContentPosition skips rows of this code.
            case 56:
                return new View(getContext());
            // Code 57 builds a LoadMoreProgressView without a listener.
            case 57:
                return new LoadMoreProgressView(getContext());
            case 67:
                QuoteBubbleView quoteBubbleView = new QuoteBubbleView(getContext());
                quoteBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return quoteBubbleView;
            // Date header rows (74) carry no listener and are also skipped by
            // getFirstContentPosition.
            case 74:
                return new DateHeaderView(getContext());
            // Each helper returns null for codes it does not own, so the chain stops at the first
            // owner: 15 to 19 resolve in createMediaBubbleView, and the even codes 30 to 42 in
            // createInnerReplyTextView.
            default:
                View createMediaBubbleView = createMediaBubbleView(viewType);
                if (createMediaBubbleView != null) {
                    return createMediaBubbleView;
                }
                View createFallbackBubbleView = createFallbackBubbleView(viewType);
                if (createFallbackBubbleView != null) {
                    return createFallbackBubbleView;
                }
                View createInnerReplyTextView = createInnerReplyTextView(viewType);
                if (createInnerReplyTextView != null) {
                    return createInnerReplyTextView;
                }
                // Null for any code that no branch knows, such as 1, which belongs to
                // createTypedBubbleView, or 11, which neither entry point builds. A
                // RecyclerView.ViewHolder cannot wrap a null itemView, so callers must handle this
                // result.
                return null;
        }
    }

    /**
     * Covers codes 2, 4, 6, 9, 59, 63 and 65 and returns null for every other code, which lets
     * createBubbleView fall through to its own switch. Each view is built with getContext() and
     * given the current listener.
     */
    @Nullable
    public final View createSimpleBubbleView(int viewType) {
        switch (viewType) {
            case 2:
                ReceivedImageBubble receivedImageBubble = new ReceivedImageBubble(getContext());
                receivedImageBubble.setOnChatItemClickListener(getChatItemClickListener());
                return receivedImageBubble;
            case 4:
                ReceivedFileItemView receivedFileView = new ReceivedFileItemView(getContext());
                receivedFileView.setOnChatItemClickListener(getChatItemClickListener());
                return receivedFileView;
            case 6:
                ReceivedVcardBubbleView receivedVcardView = new ReceivedVcardBubbleView(getContext());
                receivedVcardView.setOnChatItemClickListener(getChatItemClickListener());
                return receivedVcardView;
            case 9:
                ReceivedSticonBubbleView sticonBubbleView = new ReceivedSticonBubbleView(getContext());
                sticonBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return sticonBubbleView;
            case 59:
                ForwardReceivedVcardBubbleView broadcastReceivedBubbleView = new ForwardReceivedVcardBubbleView(getContext());
                broadcastReceivedBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return broadcastReceivedBubbleView;
            case 63:
                ReceiptBubbleView forwardFileReceivedBubbleView = new ReceiptBubbleView(getContext());
                forwardFileReceivedBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return forwardFileReceivedBubbleView;
            case 65:
                ReceivedForwardImageBubble forwardImageReceivedBubbleView = new ReceivedForwardImageBubble(getContext());
                forwardImageReceivedBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return forwardImageReceivedBubbleView;
            default:
                return null;
        }
    }

    /**
     * Covers codes 15 to 19 only. It is reached from the default branch of createBubbleView, so
     * these codes must stay out of that switch's cases to land here.
     */
    @Nullable
    public final View createMediaBubbleView(int viewType) {
        switch (viewType) {
            case 15:
                ProductBubbleView productBubbleView = new ProductBubbleView(getContext());
                productBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return productBubbleView;
            case 16:
                CouponBubbleView couponBubbleView = new CouponBubbleView(getContext());
                couponBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return couponBubbleView;
            case 17:
                BotListCardBubble botListCardBubble = new BotListCardBubble(getContext());
                botListCardBubble.setOnChatItemClickListener(getChatItemClickListener());
                return botListCardBubble;
            case 18:
                BotImageCardBubble botImageCardBubble = new BotImageCardBubble(getContext());
                botImageCardBubble.setOnChatItemClickListener(getChatItemClickListener());
                return botImageCardBubble;
            case 19:
                TextCardBubbleView textCardBubbleView = new TextCardBubbleView(getContext());
                textCardBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return textCardBubbleView;
            default:
                return null;
        }
    }

    /**
     * Maps the same seven codes to the same view classes as createSimpleBubbleView and returns
     * null for the rest. In createBubbleView it runs after createMediaBubbleView and before
     * createInnerReplyTextView.
     */
    @Nullable
    public final View createFallbackBubbleView(int viewType) {
        switch (viewType) {
            case 2:
                ReceivedImageBubble receivedImageBubble = new ReceivedImageBubble(getContext());
                receivedImageBubble.setOnChatItemClickListener(getChatItemClickListener());
                return receivedImageBubble;
            case 4:
                ReceivedFileItemView receivedFileView = new ReceivedFileItemView(getContext());
                receivedFileView.setOnChatItemClickListener(getChatItemClickListener());
                return receivedFileView;
            case 6:
                ReceivedVcardBubbleView receivedVcardView = new ReceivedVcardBubbleView(getContext());
                receivedVcardView.setOnChatItemClickListener(getChatItemClickListener());
                return receivedVcardView;
            case 9:
                ReceivedSticonBubbleView sticonBubbleView = new ReceivedSticonBubbleView(getContext());
                sticonBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return sticonBubbleView;
            case 59:
                ForwardReceivedVcardBubbleView broadcastReceivedBubbleView = new ForwardReceivedVcardBubbleView(getContext());
                broadcastReceivedBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return broadcastReceivedBubbleView;
            case 63:
                ReceiptBubbleView forwardFileReceivedBubbleView = new ReceiptBubbleView(getContext());
                forwardFileReceivedBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return forwardFileReceivedBubbleView;
            case 65:
                ReceivedForwardImageBubble forwardImageReceivedBubbleView = new ReceivedForwardImageBubble(getContext());
                forwardImageReceivedBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return forwardImageReceivedBubbleView;
            default:
                return null;
        }
    }

    /**
     * Builds the wrapper for the odd codes 29 to 41: a ReplySentBubbleView whose inner view comes
     * from createInnerReplyView with the same code. Returns null otherwise, so
     * createTypedBubbleView can try its next helper.
     */
    @Nullable
    public final View createReplyBubbleView(int viewType) {
        switch (viewType) {
            case 29:
                ReplySentBubbleView replyTextItemView = new ReplySentBubbleView(getContext());
                // Both the wrapper and the inner view get the listener from
                // getChatItemClickListener, the inner one inside createInnerReplyView. Example: 31
                // gives a ReplySentBubbleView around an ImageReplyBubbleView.
                replyTextItemView.setInnerReplyView(createInnerReplyView(getContext(), viewType));
                replyTextItemView.setOnChatItemClickListener(getChatItemClickListener());
                return replyTextItemView;
            case 31:
                ReplySentBubbleView imageReplyView = new ReplySentBubbleView(getContext());
                imageReplyView.setInnerReplyView(createInnerReplyView(getContext(), viewType));
                imageReplyView.setOnChatItemClickListener(getChatItemClickListener());
                return imageReplyView;
            case 33:
                ReplySentBubbleView replyFileItemView = new ReplySentBubbleView(getContext());
                replyFileItemView.setInnerReplyView(createInnerReplyView(getContext(), viewType));
                replyFileItemView.setOnChatItemClickListener(getChatItemClickListener());
                return replyFileItemView;
            case 35:
                ReplySentBubbleView replyVCardView = new ReplySentBubbleView(getContext());
                replyVCardView.setInnerReplyView(createInnerReplyView(getContext(), viewType));
                replyVCardView.setOnChatItemClickListener(getChatItemClickListener());
                return replyVCardView;
            case 37:
                ReplySentBubbleView replyFileView = new ReplySentBubbleView(getContext());
                replyFileView.setInnerReplyView(createInnerReplyView(getContext(), viewType));
                replyFileView.setOnChatItemClickListener(getChatItemClickListener());
                return replyFileView;
            case 39:
                ReplySentBubbleView replyPollBubble = new ReplySentBubbleView(getContext());
                replyPollBubble.setInnerReplyView(createInnerReplyView(getContext(), viewType));
                replyPollBubble.setOnChatItemClickListener(getChatItemClickListener());
                return replyPollBubble;
            case 41:
                ReplySentBubbleView replyErrorItemView = new ReplySentBubbleView(getContext());
                replyErrorItemView.setInnerReplyView(createInnerReplyView(getContext(), viewType));
                replyErrorItemView.setOnChatItemClickListener(getChatItemClickListener());
                return replyErrorItemView;
            default:
                return null;
        }
    }

    /**
     * Covers 3, 5, 7, 10, 58, 62 and 64, each next to a code of createSimpleBubbleView (3/2, 5/4,
     * 7/6, 10/9, 58/59, 62/63, 64/65). For example, 5 builds SentFileBubbleView where 4 builds
     * ReceivedFileItemView. Returns null for other codes.
     */
    @Nullable
    public final View createDocumentBubbleView(int viewType) {
        switch (viewType) {
            case 3:
                SentImageBubbleView baseChatBubble = new SentImageBubbleView(getContext());
                baseChatBubble.setOnChatItemClickListener(getChatItemClickListener());
                return baseChatBubble;
            case 5:
                SentFileBubbleView sentFileBubbleView = new SentFileBubbleView(getContext());
                sentFileBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return sentFileBubbleView;
            case 7:
                SentVcardBubbleView sentVcardBubbleLazyHolder = new SentVcardBubbleView(getContext());
                sentVcardBubbleLazyHolder.setOnChatItemClickListener(getChatItemClickListener());
                return sentVcardBubbleLazyHolder;
            case 10:
                SticonBubbleView sticonSentBubbleView = new SticonBubbleView(getContext());
                sticonSentBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return sticonSentBubbleView;
            case 58:
                ForwardVcardBubbleView forwardVcardBubbleLazyHolder = new ForwardVcardBubbleView(getContext());
                forwardVcardBubbleLazyHolder.setOnChatItemClickListener(getChatItemClickListener());
                return forwardVcardBubbleLazyHolder;
            case 62:
                ForwardFileSentBubbleView forwardFileSentBubbleView = new ForwardFileSentBubbleView(getContext());
                forwardFileSentBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return forwardFileSentBubbleView;
            case 64:
                ForwardImageBubbleView forwardImageBubbleView = new ForwardImageBubbleView(getContext());
                forwardImageBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return forwardImageBubbleView;
            default:
                return null;
        }
    }

    /**
     * Covers 25, 27 and 28 and is the last helper createTypedBubbleView tries, so its null becomes
     * that method's null.
     */
    @Nullable
    public final View createPlainBubbleView(int viewType) {
        switch (viewType) {
            case 25:
                VChatReserveBubbleView vChatReserveBubble = new VChatReserveBubbleView(getContext());
                vChatReserveBubble.setOnChatItemClickListener(getChatItemClickListener());
                return vChatReserveBubble;
            case 27:
                ReserveMessageBubbleView reserveMessageBubbleView = new ReserveMessageBubbleView(getContext());
                reserveMessageBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return reserveMessageBubbleView;
            case 28:
                ChatTextBubble chatTextBubble = new ChatTextBubble(getContext());
                chatTextBubble.setOnChatItemClickListener(getChatItemClickListener());
                return chatTextBubble;
            default:
                return null;
        }
    }

    /**
     * Second entry point, for the codes createBubbleView does not handle. The if/else chain tests
     * the directly built codes first; any other code except 66 goes to createReplyBubbleView, then
     * createDocumentBubbleView, then createPlainBubbleView. Example: 33 matches no direct test and
     * is not 66, so createReplyBubbleView returns a ReplySentBubbleView holding a
     * ReplyFileItemView. Example: 27 misses the reply and document helpers and gets a
     * ReserveMessageBubbleView from createPlainBubbleView.
     */
    public View createTypedBubbleView(int viewType) {
        if (viewType == 1) {
            SentTextBubbleItem sentTextBubbleItem = new SentTextBubbleItem(getContext());
            sentTextBubbleItem.setOnChatItemClickListener(getChatItemClickListener());
            return sentTextBubbleItem;
        } else if (viewType == 12) {
            SendNcustomTableBubbleView sendNcustomTableBubbleView = new SendNcustomTableBubbleView(getContext());
            sendNcustomTableBubbleView.setOnChatItemClickListener(getChatItemClickListener());
            return sendNcustomTableBubbleView;
        } else if (viewType == 21) {
            PollMessageBubble pollMessageBubble = new PollMessageBubble(getContext());
            pollMessageBubble.setOnChatItemClickListener(getChatItemClickListener());
            return pollMessageBubble;
        } else if (viewType == 24 || viewType == 69 || viewType == 71 || viewType == 73) {
            ConferenceBubbleItem mConferenceBubble = new ConferenceBubbleItem(getContext(), viewType);
            mConferenceBubble.setOnChatItemClickListener(getChatItemClickListener());
            return mConferenceBubble;
        } else if (viewType == 43) {
            AppMessageBubbleView appMessageBubbleView = new AppMessageBubbleView(getContext());
            appMessageBubbleView.setOnChatItemClickListener(getChatItemClickListener());
            return appMessageBubbleView;
        } else if (viewType == 46) {
            AdaptiveCardMessageView adaptiveCardMessageView = new AdaptiveCardMessageView(getContext());
            adaptiveCardMessageView.setOnChatItemClickListener(getChatItemClickListener());
            return adaptiveCardMessageView;
        } else if (viewType == 50) {
            BaseChatBubbleView baseChatBubbleView = new BaseChatBubbleView(getContext());
            baseChatBubbleView.setOnChatItemClickListener(getChatItemClickListener());
            return baseChatBubbleView;
        } else if (viewType == 53) {
            SentOpenGraphBubble sentOpenGraphBubble = new SentOpenGraphBubble(getContext());
            sentOpenGraphBubble.setOnChatItemClickListener(getChatItemClickListener());
            return sentOpenGraphBubble;
        } else if (viewType == 55) {
            EmoticonSentBubbleView mEmoticonSentBubble = new EmoticonSentBubbleView(getContext());
            mEmoticonSentBubble.setOnChatItemClickListener(getChatItemClickListener());
            return mEmoticonSentBubble;
        } else if (viewType == 60) {
            ForwardRtfSentBubbleView forwardRtfSentBubble = new ForwardRtfSentBubbleView(getContext());
            forwardRtfSentBubble.setOnChatItemClickListener(getChatItemClickListener());
            return forwardRtfSentBubble;
        } else if (viewType != 66) {
            // The reply helper runs first, though the helpers' code sets do not overlap, so their
            // order does not change the result.
            View replyPlainView = createReplyBubbleView(viewType);
            if (replyPlainView != null) {
                return replyPlainView;
            }
            View documentPlainView = createDocumentBubbleView(viewType);
            if (documentPlainView != null) {
                return documentPlainView;
            }
            View plainView = createPlainBubbleView(viewType);
            if (plainView != null) {
                return plainView;
            }
            // Null when no helper knows the code, for example 0, which belongs to
            // createBubbleView, or 11, which neither entry point builds.
            return null;
        } else {
            // Only code 66 reaches this branch.
            SentRecallBubbleView openRecallVew = new SentRecallBubbleView(getContext());
            openRecallVew.setOnChatItemClickListener(getChatItemClickListener());
            return openRecallVew;
        }
    }

    /**
     * Returns the index of the first row whose view type is neither 56 (the empty View) nor 74
     * (the DateHeaderView), calling getItemViewType up to twice per row. It returns 0 for an empty
     * adapter, for all-56/74 rows, and when row 0 is content, so the result alone cannot tell
     * these apart. Example: types [74, 56, 0] give 2, and [74, 56] give 0.
     */
    public int getFirstContentPosition() {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) != 56 && getItemViewType(i) != 74) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Builds the wrapper for the even codes 30 to 42: a ReceivedReplyBubble around the inner view
     * that createInnerReplyView picks for the same code, or null for other codes. It is the last
     * helper in createBubbleView's default branch. Example: 40 gives a ReceivedReplyBubble holding
     * a ReplyPollItemView.
     */
    @Nullable
    public final View createInnerReplyTextView(int viewType) {
        switch (viewType) {
            case 30:
                ReceivedReplyBubble replyTextView = new ReceivedReplyBubble(getContext());
                replyTextView.setInnerReplyView(createInnerReplyView(getContext(), viewType));
                replyTextView.setOnChatItemClickListener(getChatItemClickListener());
                return replyTextView;
            case 32:
                ReceivedReplyBubble imageReplyView = new ReceivedReplyBubble(getContext());
                imageReplyView.setInnerReplyView(createInnerReplyView(getContext(), viewType));
                imageReplyView.setOnChatItemClickListener(getChatItemClickListener());
                return imageReplyView;
            case 34:
                ReceivedReplyBubble replyFileItemView = new ReceivedReplyBubble(getContext());
                replyFileItemView.setInnerReplyView(createInnerReplyView(getContext(), viewType));
                replyFileItemView.setOnChatItemClickListener(getChatItemClickListener());
                return replyFileItemView;
            case 36:
                ReceivedReplyBubble replyVCardView = new ReceivedReplyBubble(getContext());
                replyVCardView.setInnerReplyView(createInnerReplyView(getContext(), viewType));
                replyVCardView.setOnChatItemClickListener(getChatItemClickListener());
                return replyVCardView;
            case 38:
                ReceivedReplyBubble replyFileView = new ReceivedReplyBubble(getContext());
                replyFileView.setInnerReplyView(createInnerReplyView(getContext(), viewType));
                replyFileView.setOnChatItemClickListener(getChatItemClickListener());
                return replyFileView;
            case 40:
                ReceivedReplyBubble replyPollBubble = new ReceivedReplyBubble(getContext());
                replyPollBubble.setInnerReplyView(createInnerReplyView(getContext(), viewType));
                replyPollBubble.setOnChatItemClickListener(getChatItemClickListener());
                return replyPollBubble;
            case 42:
                ReceivedReplyBubble cantOpenErrorBubble = new ReceivedReplyBubble(getContext());
                cantOpenErrorBubble.setInnerReplyView(createInnerReplyView(getContext(), viewType));
                cantOpenErrorBubble.setOnChatItemClickListener(getChatItemClickListener());
                return cantOpenErrorBubble;
            default:
                return null;
        }
    }

    /**
     * Picks the content placed inside a reply wrapper. Each pair (29/30, 31/32, up to 41/42) maps
     * to one inner class, so the ReplySentBubbleView and ReceivedReplyBubble wrappers for the same
     * pair share it. It builds the view with the context parameter rather than getContext(),
     * although both reply helpers pass getContext(). Unlike the other helpers, it never returns
     * null.
     */
    public final BaseChatItemView createInnerReplyView(Context context, int viewType) {
        switch (viewType) {
            case 29:
            case 30:
                ReplyTextItemView replyTextItem = new ReplyTextItemView(context);
                replyTextItem.setOnChatItemClickListener(getChatItemClickListener());
                return replyTextItem;
            case 31:
            case 32:
                ImageReplyBubbleView imageReplyBubbleView = new ImageReplyBubbleView(context);
                imageReplyBubbleView.setOnChatItemClickListener(getChatItemClickListener());
                return imageReplyBubbleView;
            case 33:
            case 34:
                ReplyFileItemView replyFileItemView = new ReplyFileItemView(context);
                replyFileItemView.setOnChatItemClickListener(getChatItemClickListener());
                return replyFileItemView;
            case 35:
            case 36:
                ReplyVCardView replyVCardView = new ReplyVCardView(context);
                replyVCardView.setOnChatItemClickListener(getChatItemClickListener());
                return replyVCardView;
            // Same class as for 33/34; only the code differs.
            case 37:
            case 38:
                ReplyFileItemView replyFileView = new ReplyFileItemView(context);
                replyFileView.setOnChatItemClickListener(getChatItemClickListener());
                return replyFileView;
            case 39:
            case 40:
                ReplyPollItemView replyPollItemView = new ReplyPollItemView(context);
                replyPollItemView.setOnChatItemClickListener(getChatItemClickListener());
                return replyPollItemView;
            case 41:
            case 42:
                ReplyErrorItemView replyErrorItemView = new ReplyErrorItemView(context);
                replyErrorItemView.setOnChatItemClickListener(getChatItemClickListener());
                return replyErrorItemView;
            // Both reply helpers pass only codes 29 to 42, so this branch is reached only by other
            // callers passing a code outside that range.
            default:
                // Unknown reply type: error view without a click listener
                return new ReplyErrorItemView(context);
        }
    }
}
