/*
 * Binds link search results into a RecyclerView, showing each link's sender, relative time,
 * workspace or chat origin and an Open Graph preview, with search terms highlighted.
 * onBindViewHolder strips empty mark pairs and fills the header rows. It then either shows a
 * policy-deletion notice or calls bindLinkPreview, which renders stored Open Graph JSON or starts
 * fetchOpenGraphAsync. A fetched result comes back through onStatusChanged, which stores the JSON,
 * marks the item updated and rebinds that row, so later binds reuse it instead of fetching again.
 * replaceItems bumps a generation counter that makes fetches started for an earlier list discard
 * their answer; taps open the link in the in-app browser and long presses show a view-original or
 * copy-URL menu.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.browser.InternalWebActivity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.main.models.SearchedResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Items are stored as T, but every bind, click and status callback casts them to
 * SearchedResultModel, so the list must hold only that type.
 */
public class SearchLinkAdapter<T> extends BaseItemAdapter<T, SearchLinkAdapter.LinkViewHolder> implements StatusListener {

    /**** Variable Declaration ***/
    public final Context context;
    /**
     * When true, the workspace/channel row is made INVISIBLE for every item, keeping its space in
     * the layout.
     */
    public final boolean workspaceHidden;
    /**
     * Checked before the chat test in onBindViewHolder, so in a workspace search even chat results
     * show workspace initials and channel name.
     */
    public final boolean isWorkspaceSearch;
    /**
     * Term layered over the mark-tag highlights on every bound text; replaceItems swaps it
     * together with the items.
     */
    public String keyword;
    /**
     * Receives the navigation outcome chosen by openOriginalMessage.
     */
    public final SearchResultListener listener;
    public final static String TAG = "fp5";
    /**
     * Counts replaceItems calls; fetchOpenGraphAsync captures it and drops any result whose
     * captured value no longer matches, because its position would then refer to a different list.
     */
    private int searchGeneration;


    /**
     * Starts with an empty list; items arrive later through replaceItems or appendItems.
     */
    public SearchLinkAdapter(Context context, SearchResultListener searchResultListener , boolean workspaceHidden, String keyword, boolean isWorkspaceSearch) {
        this.context = context;
        this.workspaceHidden = workspaceHidden;
        this.keyword = keyword;
        this.isWorkspaceSearch = isWorkspaceSearch;
        items = new ArrayList<>();
        listener = searchResultListener;
    }

    @NonNull
    @Override
    public LinkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_link_adapter_layout, parent, false);
        return new LinkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LinkViewHolder holder, int position) {
        SearchedResultModel item = (SearchedResultModel) items.get(position);
        // Removes empty mark pairs in place before any highlighting: for
        // "<mark></mark>a<mark>b</mark>" the lazy pattern needs at least one character, so it
        // would otherwise match from the first opening tag to the last closing one and highlight
        // "</mark>a<mark>b".
        stripMarkTags(item);
        LinkViewHolder.getLinkDateTime(holder).setText(TimeUtil.formatRelativeTime(item.getMessageTimeStamp()));
        // With both names present the combined form from ContactNameFormatter is shown; otherwise
        // bindSenderName picks whichever single name exists.
        if ((item.getMemberGlobalName() != null) && (item.getMemberLocalName() != null)) {
            setHighlightedText(LinkViewHolder.getSenderName(holder), TeamsStringUtils.highlightRegexMatchesWithResColor(ContactNameFormatter.formatLocalName(item.getMemberLocalName(), item.getMemberGlobalName()), "(<mark>)(.+?)(<\\/mark>)"));
        } else {
            bindSenderName(item,holder);
        }
        // INVISIBLE rather than GONE keeps every row the same height whether or not the workspace
        // row is shown.
        if (workspaceHidden) {
            LinkViewHolder.getChannelWorkspaceContainer(holder).setVisibility(View.INVISIBLE);
        } else {
            LinkViewHolder.getChannelWorkspaceContainer(holder).setVisibility(View.VISIBLE);
            // The chatroom nickname wins over the workspace title when it is non-empty.
            LinkViewHolder.getWorkspaceNameText(holder).setText(!TextUtils.isEmpty(item.getChatroomNickName()) ? item.getChatroomNickName() : item.getWorkspaceTitle());
            // The abbreviation, channel name and divider are made visible and the profile image
            // hidden first, because a recycled holder may still carry the GONE settings of another
            // branch.
            LinkViewHolder.getWorkspaceAbbreviation(holder).setVisibility(View.VISIBLE);
            LinkViewHolder.getChannelNameText(holder).setVisibility(View.VISIBLE);
            LinkViewHolder.getWsChDivider(holder).setVisibility(View.VISIBLE);
            LinkViewHolder.getProfileImage(holder).setVisibility(View.GONE);
            if (isWorkspaceSearch) {
                LinkViewHolder.getWorkspaceAbbreviation(holder).setText(MemberUtils.getInitials(item.getWorkspaceTitle()));
                // Without a color code the tint is skipped, so the abbreviation background keeps
                // its current tint.
                if (item.getColorCode() != null) {
                    DrawableCompat.setTint(LinkViewHolder.getWorkspaceAbbreviation(holder).getBackground(), Color.parseColor(item.getColorCode()));
                }
                LinkViewHolder.getChannelNameText(holder).setText(item.getChannelName());
            } else if (item.getFromChat()) {
                LinkViewHolder.getWorkspaceAbbreviation(holder).setVisibility(View.GONE);
                LinkViewHolder.getChannelNameText(holder).setVisibility(View.GONE);
                LinkViewHolder.getWsChDivider(holder).setVisibility(View.GONE);
                bindChatProfileImage(holder, item);
            } else if (item.getChannelName() != null && item.getColorCode() != null) {
                LinkViewHolder.getWorkspaceAbbreviation(holder).setText(MemberUtils.getInitials(item.getWorkspaceTitle()));
                DrawableCompat.setTint(LinkViewHolder.getWorkspaceAbbreviation(holder).getBackground(), Color.parseColor(item.getColorCode()));
                LinkViewHolder.getChannelNameText(holder).setText(item.getChannelName());
            } else {
                LinkViewHolder.getChannelWorkspaceContainer(holder).setVisibility(View.INVISIBLE);
            }
        }
        // Only non-chat results are checked against the retention policy; chat results always get
        // a link preview.
        if (!item.getFromChat()) {
            // A deleted message loses its click handlers and shows a notice in the sender line,
            // which is allowed two lines; bindLinkPreview restores one line, the link name and the
            // handlers when the holder is reused.
            if(isDeletedByPolicy(item)){
                holder.itemView.setOnLongClickListener(null);
                holder.itemView.setOnClickListener(null);
                LinkViewHolder.getSenderName(holder).setMaxLines(2);
                LinkViewHolder.getLinkName(holder).setVisibility(View.GONE);
                LinkViewHolder.getLinkText(holder).setText("");
                LinkViewHolder.getSenderName(holder).setText(context.getString(com.lansabex.docviewer.R.string.message_deleted_by_duration_policy));
                LinkViewHolder.getLinkImage(holder).setImageResource(R.drawable.ic_link_nor);
            }else {
                bindLinkPreview(item, holder, position);
            }
        } else {
            bindLinkPreview(item, holder, position);
        }
    }


    /**
     * Requires the context to be a FragmentActivity for its fragment manager; with a null context
     * nothing is shown. The option the user picks is passed on to handleMenuTag.
     */
    public void showMenu(final SearchedResultModel model){
       if(context!=null){
           FileTypeDialogs.showOptionDialog(((FragmentActivity) context).getSupportFragmentManager(),
                   context.getString(R.string.link),
                   buildMenuItems(model),
                   -1,
                   view1 -> {
                       handleMenuTag(model, view1);
                   },
                   true
           );
       }
    }

    /**
     * Bumping searchGeneration makes every fetch still running for the old list discard its
     * result, since its position would now index a different item.
     */
    public void replaceItems(List<T> data, String searchTerm) {
        items.clear();
        items.addAll(data);
        searchGeneration++;
        keyword = searchTerm;
        notifyDataSetChanged();
    }

    /**
     * The generation is left unchanged: appending keeps earlier positions valid, so fetches
     * already running can still apply their results.
     */
    public void appendItems(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Action types other than the two handled here do nothing.
     */
    public final void performMenuAction(ChatActionType actionType, SearchedResultModel model) {
        switch (actionType) {
            case VIEW_ORIGINAL_MESSAGE: {
                openOriginalMessage(model);
                break;
            }
            case COPY_URL: {
                // The stored link carries mark tags and possibly a translation block, so both are
                // removed before copying.
                copyUrl(context, decodeLinkText(stripHighlight(model.getLink())));
                break;
            }
        }
    }

    /**
     * Returns early when DeviceUtil blocks the copy function. The text is normalized, stripped of
     * markdown and of U+FEFF characters, then copied using the adapter's own context field; any
     * exception is printed and swallowed.
     */
    public final void copyUrl(Context context, String url) {
        if (DeviceUtil.checkAndBlockFunction(R.string.chat_view_menu_copy)) {
            return;
        }
        try {
            String urlText = MarkdownFormatter.stripMarkdown(StringUtils.normalize(url));
            urlText = urlText.replaceAll("\ufeff", "");
            ClipboardHelper.copyText(this.context, urlText, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * StatusListener callback; this adapter hands itself to each OpenGraphTask. idValue is stored
     * as the item's Open Graph JSON, and the updated flag stops bindLinkPreview from fetching it
     * again; only that row is rebound.
     */
    @Override
    public void onStatusChanged(String idValue, int position) {
        SearchedResultModel resultModel = (SearchedResultModel) items.get(position);
        resultModel.setOpenGraphJson(idValue);
        resultModel.setUpdated(true);
        items.set(position, (T) resultModel);
        notifyItemChanged(position);
    }


    /**
     * Results from open chatrooms get a toast and return false, leaving the long press unconsumed;
     * all others open the menu and consume it.
     */
    private boolean handleLongClick(SearchedResultModel item,View v){
        boolean status = false;
        if (item.getFromChat() && ChatroomType.fromCode(item.getBlueChatType()) == ChatroomType.OPEN) {
            Logger2.logError("<search> Disabled OpenChatting ", TAG);
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.chat_status_message_open_disabled_notice_toast);
        } else {
            status = true;
            showMenu(item);
        }
        return status;
    }

    /**
     * Open-chatroom results are refused with the same toast as long press. Otherwise the shown
     * link is stripped of mark tags and decoded, then narrowed to the first match ChatTextUtils
     * extracts, if any.
     */
    private void handleItemClick(SearchedResultModel item,View v){
        if (item.getFromChat() && ChatroomType.fromCode(item.getBlueChatType()) == ChatroomType.OPEN) {
            Logger2.logError("<search> Disabled OpenChatting ", TAG);
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.chat_status_message_open_disabled_notice_toast);
            return;
        }
        String urlString = decodeLinkText(stripHighlight(item.getLink()));
        final ArrayList<String> matches = ChatTextUtils.extractMatches(urlString);
        if (matches != null && matches.size() > 0) {
            urlString = matches.get(0);
        }
        Uri uri = null;
        if (urlString.startsWith("http://") || urlString.startsWith("https://")) {
            uri = Uri.parse(urlString);
        } else {
            uri = Uri.parse("http://" + urlString);
        }
        Intent intent = InternalWebActivity.createLaunchIntent(context, uri.toString());
        context.startActivity(intent);
    }

    /**
     * The clicked option's tag is cast to ChatActionType and dispatched through performMenuAction.
     */
    private void handleMenuTag(SearchedResultModel item,View view){
        ChatActionType actionType = (ChatActionType)view.getTag();
        performMenuAction(actionType, item);
    }


    /**
     * Used for MONOLOGUE rooms: when both the contact and lifecycle modules exist, the current
     * user's image is loaded from their user id and profile URL; otherwise the default image for
     * blueChatType keyed by channel id is used.
     */
    public final void bindProfileImage(ProfileImageView profileImage, ChatroomType blueChatType, @NonNull SearchedResultModel item) {
        ContactService contactService = ModuleManager.getInstance().getBuddyModule();
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (Objects.nonNull(contactService) && Objects.nonNull(lifeCycleModule)) {
            Long userId = lifeCycleModule.getUserId();
            String profileUrl = contactService.getMyProfileImageURL();
            ProfileImageLoader.loadBuddyProfileImage(profileImage, String.valueOf(userId), profileUrl);
        } else {
            ProfileImageLoader.setProfileImageByChatType(profileImage, String.valueOf(item.getChannelId()), blueChatType);
        }
    }

    /**
     * Fallback order is global name, local name, then the localized unknown label; each passes
     * through mark-tag and keyword highlighting.
     */
    public final void bindSenderName(SearchedResultModel item, @NonNull LinkViewHolder holder) {

        if (item.getMemberGlobalName() != null) {
            setHighlightedText(LinkViewHolder.getSenderName(holder), TeamsStringUtils.highlightRegexMatchesWithResColor(item.getMemberGlobalName(), "(<mark>)(.+?)(<\\/mark>)"));
        } else if (item.getMemberLocalName() != null) {
            setHighlightedText(LinkViewHolder.getSenderName(holder), TeamsStringUtils.highlightRegexMatchesWithResColor(item.getMemberLocalName(), "(<mark>)(.+?)(<\\/mark>)"));
        } else {
            setHighlightedText(LinkViewHolder.getSenderName(holder), TeamsStringUtils.highlightRegexMatchesWithResColor(context.getString(R.string.unknown), "(<mark>)(.+?)(<\\/mark>)"));
        }
    }

    /**
     * A null builder leaves the view's previous text, which on a recycled holder belongs to
     * another item. Keyword highlighting is layered on top of the mark-tag spans.
     */
    public final void setHighlightedText(TextView textView, SpannableStringBuilder spannableStringBuilder) {
        if (spannableStringBuilder != null) {
            CharSequence highlightsText = TeamsStringUtils.highlightSearchTerm(spannableStringBuilder, keyword);
            textView.setText(highlightsText);
        }
    }

    /**
     * Resets the max lines and link name visibility that the deleted-by-policy branch of
     * onBindViewHolder changes.
     */
    public final void bindLinkPreview(SearchedResultModel item, LinkViewHolder holder, int position) {
        LinkViewHolder.getSenderName(holder).setMaxLines(1);
        LinkViewHolder.getLinkName(holder).setVisibility(View.VISIBLE);
        // updated means onStatusChanged already stored a fetch result, so an empty result shows
        // placeholders without fetching again; an exception here is printed and the row keeps
        // whatever was set before it.
        if (item.getUpdated()){
            try {
                if (item.getOpenGraphJson() != null && item.getOpenGraphJson().trim().length() != 0) {
                    bindOpenGraph(holder, item);
                } else {
                    LinkViewHolder.getLinkName(holder).setText(context.getString(R.string.data_not_availabe));
                    LinkViewHolder.getLinkText(holder).setText(decodeLinkText(item.getLinkText()));
                    // Loading an empty source with a placeholder clears any image a recycled view
                    // still holds; memory and disk caches are both skipped.
                    ImageLoader.getRequestManager(context).load("")
                            .placeholder(AppCompatResources.getDrawable(context, R.drawable.ic_link_nor))
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(LinkViewHolder.getLinkImage(holder));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            // Not yet fetched: Open Graph JSON already on the item is used directly; otherwise
            // placeholders are shown and a fetch is started for this position.
            if (item.getOpenGraphJson() != null && item.getOpenGraphJson().trim().length() != 0) {
                bindOpenGraph(holder, item);
            } else {
                LinkViewHolder.getLinkName(holder).setText(context.getString(R.string.data_not_availabe));
                LinkViewHolder.getLinkText(holder).setText(decodeLinkText(item.getLinkText()));
                fetchOpenGraphAsync(decodeLinkText(stripHighlight(item.getLink())), position);
                ImageLoader.getRequestManager(context).load("")
                        .placeholder(AppCompatResources.getDrawable(context, R.drawable.ic_link_nor))
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(LinkViewHolder.getLinkImage(holder));
            }
        }
        // This always overwrites the link text set above, including any og_url, with the
        // highlighted decoded link.
        setHighlightedText(LinkViewHolder.getLinkText(holder), TeamsStringUtils.highlightRegexMatchesWithResColor(decodeLinkText(item.getLink()), "(<mark>)(.+?)(<\\/mark>)"));
        // The link name is re-highlighted only when non-empty, so the title or placeholder also
        // gets keyword highlighting.
        if (!TextUtils.isEmpty(LinkViewHolder.getLinkName(holder).getText().toString()))
            setHighlightedText(LinkViewHolder.getLinkName(holder), TeamsStringUtils.highlightRegexMatchesWithResColor(LinkViewHolder.getLinkName(holder).getText().toString(), "(<mark>)(.+?)(<\\/mark>)"));
        // Handlers are set on every bind because the deleted-by-policy branch clears them on a
        // recycled holder.
        holder.itemView.setOnLongClickListener(v -> handleLongClick(item,v));
        holder.itemView.setOnClickListener(v -> handleItemClick(item,v));
    }

    /**
     * Mutates the model, so later binds of the same item find nothing left to replace; only the
     * link and the two member names are cleaned.
     */
    public final void stripMarkTags(SearchedResultModel item) {
        if ((item.getLink() != null) && (item.getLink().contains("<mark></mark>"))) {
            item.setLink(item.getLink().replace("<mark></mark>", ""));
        }
        if ((item.getMemberLocalName() != null) && (item.getMemberLocalName().contains("<mark></mark>"))) {
            item.setMemberLocalName(item.getMemberLocalName().replace("<mark></mark>", ""));
        }
        if ((item.getMemberGlobalName() != null) && (item.getMemberGlobalName().contains("<mark></mark>"))) {
            item.setMemberGlobalName(item.getMemberGlobalName().replace("<mark></mark>", ""));
        }
    }

    /**
     * Text holding the translation separator is split, and with three or more parts the third,
     * converted from HTML, replaces the input; fewer parts or no separator keep the text. The
     * result always goes through StringUtils.toPlainText.
     */
    public final String decodeLinkText(String linkText) {
        if (!TextUtils.isEmpty(linkText) && linkText.contains("<!-- TRANS SEPERATOR -->")) {
            String[] messages = ChatTextUtil.splitTransMessages(linkText);
            if (messages != null && messages.length >= 3) {
                linkText = ChatTextUtil.htmlToPlainText(messages[2]);
            }
        }
        String partialText = StringUtils.toPlainText(linkText, true);
        return partialText;
    }


    /**
     * Non-chat results call onClear when the message id is in the DM list and onResultHighlighted
     * otherwise; chat results always call onResultRemoved.
     */
    public final void openOriginalMessage(SearchedResultModel searchedResultModel){
        if (!searchedResultModel.getFromChat()) {
            if (CommonUtils2.isInDmList(String.valueOf(searchedResultModel.getMessageId()))) {
                listener.onClear();
            } else {
                listener.onResultHighlighted(searchedResultModel, false, false);
            }
        } else {
            listener.onResultRemoved(searchedResultModel);
        }
    }


    /**
     * Shows the profile image view and chooses how to load it from the chatroom type decoded from
     * the item's chat type code.
     */
    public final void bindChatProfileImage(LinkViewHolder holder, SearchedResultModel item) {
        LinkViewHolder.getProfileImage(holder).setVisibility(View.VISIBLE);
        ChatroomType chatroomType = ChatroomType.fromCode(item.getBlueChatType());
        switch (chatroomType) {
            // One-to-one rooms load the buddy image for the item's profile user id and single-chat
            // profile URL.
            case ONETOONE:
                ProfileImageLoader.loadBuddyProfileImage(LinkViewHolder.getProfileImage(holder), String.valueOf(item.getChatProfileuserId()), item.getChatProfileUrlSingleChat());
                break;
            // These types, like OPEN below, show the default image for the chat type keyed by
            // channel id.
            case SECURE:
            case BROADCAST:
            case BROADCAST_SINGLE:
            case BROADCAST_SINGLE_R:
            case CPAAS_SINGLE:
            case CPAAS_GROUP:
                ProfileImageLoader.setProfileImageByChatType(LinkViewHolder.getProfileImage(holder), String.valueOf(item.getChannelId()), chatroomType);
                break;
            case OPEN:
                ProfileImageLoader.setProfileImageByChatType(LinkViewHolder.getProfileImage(holder), String.valueOf(item.getChannelId()), chatroomType);
                break;
            // Parses the getChatProfileDetail JSON into ChatroomProfileInfo and loads the chatroom
            // image by client chat id and cache key. Its position before MONOLOGUE does not
            // matter, since a switch matches labels regardless of order.
            default:
                ChatroomProfileInfo chatroomProfileInfo = GsonUtil.JSON_PARSER.fromJson(item.getChatProfileDetail(), ChatroomProfileInfo.class);
                ProfileImageLoader.loadChatroomProfileImage(LinkViewHolder.getProfileImage(holder), item.getClientChatId(), item.getGroupProfileImageCacheKey(), chatroomProfileInfo);
                break;
            case MONOLOGUE:
                bindProfileImage(LinkViewHolder.getProfileImage(holder), chatroomType, item);
                break;
        }
    }

    /**
     * An empty URL starts no fetch and leaves the placeholder shown. The generation captured here
     * lets the result through only if replaceItems has not run since; otherwise it is dropped.
     */
    public final void fetchOpenGraphAsync(String url, int position) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            final int generation = searchGeneration;
            AsyncTask<Object, Void, String> task = new OpenGraphTask(this) {
                @Override
                public void onPostExecute(String result) {
                    if (generation == searchGeneration) {
                        super.onPostExecute(result);
                    }
                }
            };
            // Before Honeycomb, execute already ran tasks in parallel; from Honeycomb on, the
            // thread pool executor keeps link fetches from queuing behind each other on
            // AsyncTask's serial executor.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                task.execute(url, position);
            else {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, position);
            }
        } catch (Exception e) {
            // Failure to create or start the task is printed and ignored, leaving the placeholder
            // shown.
            e.printStackTrace();
        }
    }

    /**
     * Looks up the security level of the item's channel; only level A, ignoring case, together
     * with a timestamp for which AppUtil.isWithinLocalBackup returns true for GROUPCHAT, counts as
     * deleted.
     */
    public final boolean isDeletedByPolicy(SearchedResultModel item){
        String level = ModuleRegistry.getInstance().getWorkspaceModule().getChannelSecurityLevel(CommonApplication.getAppContext().getContentResolver(), Long.parseLong(item.getChannelIdString()));
        if (level != null && level.equalsIgnoreCase("A")) {
            ChatType chatType = ChatType.GROUPCHAT;
            if (AppUtil.isWithinLocalBackup(chatType, item.getMessageTimeStamp())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each og_ key is optional: og_title fills the name or a placeholder, og_url the link text or
     * decoded linkText, og_img the image or the default link icon. A parse failure is printed and
     * leaves the views as they were.
     */
    public final void bindOpenGraph(LinkViewHolder holder, SearchedResultModel item) {
        try {
            JSONObject jsonObject = new JSONObject(item.getOpenGraphJson());
            if(jsonObject.has("og_title")) {
                String title = jsonObject.getString("og_title");
                LinkViewHolder.getLinkName(holder).setText(title);
            } else {
                LinkViewHolder.getLinkName(holder).setText(context.getString(R.string.data_not_availabe));
            }
            if(jsonObject.has("og_url")) {
                String url = jsonObject.getString("og_url");
                LinkViewHolder.getLinkText(holder).setText(url);
            } else {
                LinkViewHolder.getLinkText(holder).setText(decodeLinkText(item.getLinkText()));
            }
            if(jsonObject.has("og_img")) {
                String imgUrl = jsonObject.getString("og_img");
                ImageLoader.getRequestManager(context).load(imgUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(LinkViewHolder.getLinkImage(holder));
            } else {
                ImageLoader.getRequestManager(context).load("")
                        .placeholder(AppCompatResources.getDrawable(context, R.drawable.ic_link_nor))
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(LinkViewHolder.getLinkImage(holder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every opening and closing mark tag; neither pattern holds regex metacharacters, so
     * replaceAll acts as a literal replacement.
     */
    public final String stripHighlight(String link) {
        String mText = link.replaceAll("<mark>", "");
        mText = mText.replaceAll("</mark>", "");
        return mText;
    }

    /**
     * View original message is always offered; copy URL is left out only for chat results whose
     * chat type code equals ChatType.SECURE, and a null item gets both.
     */
    public final ChatActionType[] buildMenuItems(SearchedResultModel item) {
        List<ChatActionType> menuList = new ArrayList<>();
        menuList.add(ChatActionType.VIEW_ORIGINAL_MESSAGE);
        if (item != null && item.getFromChat() && item.getBlueChatType().intValue() == ChatType.SECURE.getValue()){
            // noop
        }else {
            menuList.add(ChatActionType.COPY_URL);
        }
        return menuList.toArray(new ChatActionType[menuList.size()]);
    }

    /**
     * Looks up each row view once when the holder is created; the static getters hand them to the
     * adapter.
     */
    public static class LinkViewHolder extends RecyclerView.ViewHolder {

        /**** Variable Declaration ***/
        public final ImageView linkImage;
        public final TextView linkName;
        public final TextView linkText;
        public final TextView linkDateTime;
        public final TextView senderName;
        public final ConstraintLayout channelWorkspaceContainer;
        public final TextView workspaceNameText;
        public final TextView channelNameText;
        public final TextView workspaceAbbreviation;
        public ProfileImageView profileImage;
        public TextView wsChDivider;


        /**
         * The ids come from search_link_adapter_layout, inflated in onCreateViewHolder.
         */
        public LinkViewHolder(View itemView) {
            super(itemView);

            linkImage = itemView.findViewById(R.id.link_image);
            linkName = itemView.findViewById(R.id.link_name);
            linkText = itemView.findViewById(R.id.link_text);
            linkDateTime = itemView.findViewById(R.id.link_date_time);
            senderName = itemView.findViewById(R.id.sender_name);
            channelWorkspaceContainer = itemView.findViewById(R.id.channel_workspace_container);
            workspaceNameText = itemView.findViewById(R.id.workspace_name_text);
            channelNameText = itemView.findViewById(R.id.channel_name_text);
            workspaceAbbreviation = itemView.findViewById(R.id.textViewWorkspaceAbbreviation);
            profileImage = itemView.findViewById(R.id.chat_room_profile_image);
            wsChDivider = itemView.findViewById(R.id.tv_ws_ch_divider);
        }

        public static TextView getLinkDateTime(LinkViewHolder holder) {
            return holder.linkDateTime;
        }

        public static TextView getSenderName(LinkViewHolder holder) {
            return holder.senderName;
        }

        public static TextView getLinkText(LinkViewHolder holder) {
            return holder.linkText;
        }

        public static ConstraintLayout getChannelWorkspaceContainer(LinkViewHolder holder) {
            return holder.channelWorkspaceContainer;
        }

        public static TextView getWorkspaceNameText(LinkViewHolder holder) {
            return holder.workspaceNameText;
        }

        public static TextView getWorkspaceAbbreviation(LinkViewHolder holder) {
            return holder.workspaceAbbreviation;
        }

        public static TextView getChannelNameText(LinkViewHolder holder) {
            return holder.channelNameText;
        }

        public static TextView getWsChDivider(LinkViewHolder holder) {
            return holder.wsChDivider;
        }

        public static TextView getLinkName(LinkViewHolder holder) {
            return holder.linkName;
        }

        public static ImageView getLinkImage(LinkViewHolder holder) {
            return holder.linkImage;
        }

        public static ProfileImageView getProfileImage(LinkViewHolder holder) {
            return holder.profileImage;
        }
    }

}
