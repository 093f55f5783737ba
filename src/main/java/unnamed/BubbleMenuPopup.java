/*
 * Builds and places a long-press action popup for a chat message, with a grid of menu actions and,
 * when allowed, a row of quick reactions above it. A Builder fills a table of predefined actions
 * keyed by numeric id, takes the ids the caller picks, and creates the popup from an anchor view
 * and a message object. setItems adds the grid and decides whether to show the reaction row, and
 * show then positions the popup beside the touch point. Clicks and Enter keys go to the item
 * listener, and reaction taps go to the reaction listener. The selectionMade flag tells onDismiss
 * whether the menu closed by a choice or was cancelled.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lansabex.knox.main.reaction.ReactionType;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelChatItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BubbleMenuPopup extends PopupHelper implements PopupWindow.OnDismissListener {

    public final LayoutInflater inflater;
    public final WindowManager windowManager;

    public View rootView;
    public LinearLayout menuContainer;
    public LinearLayout reactionContainer;
    public View divider;

    /**
     * Callbacks are optional and each is null-checked before use; dismissListener has no setter
     * here, so callers assign the field directly.
     */
    public MenuItemClickListener itemClickListener;
    public ReactionSelectListener reactionSelectListener;
    public MenuDismissListener dismissListener;

    public View anchor;
    public boolean reactionEnabled;
    public Object data;
    /**
     * Index of the grid cell that currently has keyboard focus, kept by the grid's item-selected
     * listener and read by its key listener; -1 means no cell is focused.
     */
    public int selectedIndex = -1;

    /**
     * Copy of the item list in grid order, so a focused position can be mapped back to its item.
     */
    public final List<MenuItem2> items = new ArrayList<>();
    /**
     * Set when an item choice closes the popup, so onDismiss does not report that close as a
     * cancel; show resets it to false.
     */
    public boolean selectionMade;

    public static class Builder {
        public View anchor = null;
        public Object data = null;
        public boolean reactionEnabled = false;
        public PopupAnimationStyle animationStyle = null;

        /**
         * Holds every action the popup can offer, keyed by id; several ids share the same label
         * and icon but stay separate entries, so a listener can tell them apart by item id.
         */
        public Map<Integer, MenuItem2> itemsById = new HashMap<>();
        public ArrayList<MenuItem2> items = new ArrayList<>();

        public Builder(Context context) {
            itemsById.put(1, new MenuItem2(1, context.getString(R.string.reply_bubble), R.drawable.ic_chat_reply_nor));
            itemsById.put(2, new MenuItem2(2, context.getString(R.string.copy), R.drawable.ic_chat_copy_nor));
            itemsById.put(3, new MenuItem2(3, context.getString(R.string.recall), R.drawable.ic_chat_recall_nor));
            itemsById.put(4, new MenuItem2(4, context.getString(R.string.delete), R.drawable.ic_icn_menu_list_remove));
            itemsById.put(5, new MenuItem2(5, context.getString(R.string.delete), R.drawable.ic_icn_menu_list_remove));
            itemsById.put(30, new MenuItem2(30, context.getString(R.string.delete_file), R.drawable.ic_icn_menu_list_remove));
            itemsById.put(21, new MenuItem2(21, context.getString(R.string.edit), com.lansabex.docviewer.R.drawable.ic_icn_menu_list_edit));
            itemsById.put(20, new MenuItem2(20, context.getString(R.string.multi_select), R.drawable.ic_chat_multiselect_nor));
            itemsById.put(6, new MenuItem2(6, context.getString(com.lansabex.docviewer.R.string.forward), R.drawable.ic_chat_forward_nor));
            itemsById.put(7, new MenuItem2(7, context.getString(R.string.to_me), R.drawable.ic_chat_tome_nor));
            itemsById.put(8, new MenuItem2(8, context.getString(R.string.download_title), R.drawable.ic_talk_down_emoji_nor));
            itemsById.put(9, new MenuItem2(9, context.getString(R.string.bubble_menu_send), R.drawable.dk_ic_chat_send_nor));
            itemsById.put(10, new MenuItem2(10, context.getString(R.string.read_status), R.drawable.ic_chat_readstatus_nor));
            itemsById.put(11, new MenuItem2(11, context.getString(R.string.translate), R.drawable.ic_chat_translate_nor));
            itemsById.put(18, new MenuItem2(18, context.getString(R.string.important), R.drawable.ic_chat_save_nor));
            itemsById.put(19, new MenuItem2(19, context.getString(R.string.cancel_save), R.drawable.ic_chat_unsave_nor));
            itemsById.put(22, new MenuItem2(22, context.getString(R.string.menu_announce), R.drawable.icn_menu_list_notice));
            itemsById.put(23, new MenuItem2(23, context.getString(R.string.remove_notice), R.drawable.icn_menu_list_unnotice));
            itemsById.put(24, new MenuItem2(24, context.getString(R.string.reserved_message_send_now), R.drawable.ic_icn_menu_list_send));
            itemsById.put(25, new MenuItem2(25, context.getString(R.string.edit), com.lansabex.docviewer.R.drawable.ic_icn_menu_list_edit));
            itemsById.put(26, new MenuItem2(26, context.getString(R.string.delete), R.drawable.ic_icn_menu_list_remove));
            itemsById.put(27, new MenuItem2(27, context.getString(R.string.reactions), R.drawable.ic_icn_menu_list_reaction));
            itemsById.put(29, new MenuItem2(29, context.getString(R.string.select_text), R.drawable.ic_chat_selecttext_nor));
        }

        /**
         * Anchor and data are required; the constructor stores them before setItems runs, because
         * setItems calls shouldShowReactions, which reads data and reactionEnabled.
         */
        public BubbleMenuPopup build() throws Exception {
            if (anchor == null) {
                throw new Exception("Anchor for this view is not defined");
            }
            if (data == null) {
                throw new Exception("Data items for this view are not defined");
            }
            BubbleMenuPopup m = new BubbleMenuPopup(anchor, data, reactionEnabled);
            m.setItems(items);
            m.setAnimationStyle(animationStyle);

            return m;
        }

        /**
         * Items appear in the order of the addItem calls, and an id added twice appears twice.
         */
        public Builder addItem(int id) {
            items.add(itemsById.get(id));
            return this;
        }

        public Builder setAnimationStyle(PopupAnimationStyle style) {
            animationStyle = style;
            return this;
        }

        /**
         * The reaction flag is set together with the anchor, so it stays false when setAnchor is
         * never called.
         */
        public Builder setAnchor(boolean reactionEnabled, View view) {
            this.anchor = view;
            this.reactionEnabled = reactionEnabled;
            return this;
        }

        public Builder setData(Object data) {
            this.data = data;
            return this;
        }
    }

    public void setAnimationStyle(PopupAnimationStyle style) {
        //force animation style to be overwritten by local resource
    }

    /**
     * Views are inflated here, so menuContainer, divider and reactionContainer exist before
     * setItems or show use them.
     */
    public BubbleMenuPopup(Context context) {
        super(context);
        PopupAnimationStyle animationStyle = PopupAnimationStyle.AUTO;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        inflateView();
    }

    public BubbleMenuPopup(View view, Object data, boolean reactionEnabled) {
        this(view.getContext());
        this.anchor = view;
        this.data = data;
        this.reactionEnabled = reactionEnabled;
    }

    /**
     * Each call adds one more grid to menuContainer, and when reactions apply it adds one more
     * reaction menu; children added by earlier calls stay in place.
     */
    public void setItems(List<MenuItem2> items) {
        this.items.clear();
        this.items.addAll(items);

        GridView grid = BubbleMenuViews.createMenuGrid(menuContainer, items, new View.OnClickListener() {
            @Override public void onClick(View view) {
                MenuItem2 item = (MenuItem2) view.getTag();
                if (item == null) {
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(item, anchor, data);
                }
                // A checked item leaves the popup open after the listener runs; any other item
                // marks the choice as made and closes the popup.
                if (!item.isChecked()) {
                    selectionMade = true;
                    dismiss();
                }
            }
        });
        grid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
                selectedIndex = -1;
            }
        });
        grid.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter and numpad Enter are handled; returning false lets other keys reach
                // their normal handling.
                if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    return false;
                }
                // The matching key-up of Enter is consumed so it is not handled elsewhere, and the
                // action runs only once, on key-down.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (selectedIndex == -1) {
                    return false;
                }
                MenuItem2 item = BubbleMenuPopup.this.items.get(selectedIndex);
                if (item == null) {
                    return false;
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClicked(item, anchor, data);
                }
                if (!item.isChecked()) {
                    selectionMade = true;
                    dismiss();
                }
                return true;
            }
        });

        addGridView(grid);
        // The divider separates the reactions from the grid, so it shows only when both are
        // present; with reactions but no items, only the reaction row is visible.
        if (shouldShowReactions()) {
            reactionContainer.addView(ReactionMenuBuilder.buildReactionMenu(data, reactionContainer, this::onReactionTagClicked));
            divider.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
            reactionContainer.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            reactionContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The analytics event is logged only when a reaction listener is set. The popup closes either
     * way, and selectionMade stays false, so when onDismiss runs it also calls dismissListener.
     */
    private void onReactionTagClicked(View v) {
        ReactionType type = (ReactionType) v.getTag();
        if (reactionSelectListener != null) {
            logReactionEvent(type);
            reactionSelectListener.onReactionSelected(data, type);
        }
        dismiss();
    }

    @SuppressLint("ResourceAsColor") public final void addGridView(View grid) {
        menuContainer.addView(grid);
    }

    public final void inflateView() {
        rootView = inflater.inflate(R.layout.bubble_menu_grid, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        menuContainer = rootView.findViewById(R.id.menuContainer);
        divider = rootView.findViewById(R.id.divider);
        reactionContainer = rootView.findViewById(R.id.menuReactionContainer);
        setContentView(rootView);
    }

    public void show(int posX, int posY, int scrollBottom) {
        // Nothing is shown when there is neither an item nor a reaction row, or when setItems has
        // not yet put a grid into menuContainer.
        if (this.items.isEmpty() && !shouldShowReactions()) { return; }
        if (menuContainer.getChildCount() < 1) { return; }
        if (getContext() == null) {
            throw new IllegalStateException("Why context is null? It shouldn't be.");
        }

        // show() runs before selectionMade is cleared, so a dismissal that show() triggers sees
        // the flag from the earlier choice.
        show();
        selectionMade = false;

        rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final int width = rootView.getMeasuredWidth();
        final int height = rootView.getMeasuredHeight();

        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;

        int marginX = UiUtils.dpToPxRounded(getContext(), 30.0F);
        // A touch in the left half puts the popup to the right of the point, and one in the right
        // half puts it to the left. For example, with a 1080 px wide screen, a 400 px wide popup
        // and a 90 px margin, posX 300 gives x 390 and posX 800 gives x 310.
        int x = posX < (screenWidth / 2) ? posX + marginX : posX - width - marginX;
        // The popup is centred on posY but lifted so that its bottom does not pass scrollBottom.
        // For example, with height 600, posY 1500 and scrollBottom 1600, y = min(1000, 1200) =
        // 1000.
        int y = Math.min(scrollBottom - height, posY - (height / 2));

        // The reflect animation is always applied here, whatever style was passed to the Builder.
        popupWindow.setAnimationStyle(R.style.Animation_PopUpMenu_Reflect);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Reports only dismissals that did not come from choosing a menu item.
     */
    @Override public void onDismiss() {
        if (!selectionMade && dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Reactions need the global quick-reaction flag, the flag given to setAnchor, and a message of
     * one of the two supported types that passes its type's checks; any other data type gets no
     * reactions. Below six reactions the row is shown. From six reactions up, it is shown only if
     * at least one reaction does not include the current user; for example, six reactions that all
     * include the user hide the row.
     */
    public final boolean shouldShowReactions() {
        if (!BubbleReaction.isQuickReactionEnabled()) { return false; }
        if (!reactionEnabled) { return false; }
        if (data instanceof BubbleItem) {
            if (!((BubbleItem) data).isForwardable()) { return false; }
            if (((BubbleItem) data).isSentByMe((BubbleItem) data)) { return false; }
            List<BubbleReaction> reactions = ((BubbleItem) data).getReactions();
            if (reactions.size() < 6) { return true; }
            for (BubbleReaction reaction : reactions) { if (!reaction.isIncludeMe()) { return true; } }
        } else if (data instanceof ChannelChatItem) {
            if (!((ChannelChatItem) data).isReactable()) { return false; }
            if (((ChannelChatItem) data).isOnlyVisibleToYou()) { return false; }
            List<BubbleReaction> reactions = ((ChannelChatItem) data).getBubbleReactionListSortedByEmojiId();
            if (reactions.size() < 6) { return true; }
            for (BubbleReaction reaction : reactions) { if (!reaction.isIncludeMe()) { return true; } }
        }
        return false;
    }

    /**
     * Reaction codes 1 to 6 each send their own analytics event; any other code sends nothing.
     */
    public final void logReactionEvent(ReactionType type) {
        switch (type.getCode()) {
            case 1: MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxEgd"); break;
            case 2: MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxEok"); break;
            case 3: MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxEcp"); break;
            case 4: MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxEht"); break;
            case 5: MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxEQ"); break;
            case 6: MigratoryUtils.uploadAnalyticsLog("Vc", "3CtrCtxEsd"); break;
            default: break;
        }
    }

    public void setItemClickListener(MenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface MenuItemClickListener {
        /**
         * Receives the same anchor view and data object that were passed to the Builder.
         */
        void onItemClicked(MenuItem2 item, View anchor, Object data);
    }

    public void setReactionSelectListener(ReactionSelectListener reactionSelectListener) {
        this.reactionSelectListener = reactionSelectListener;
    }

    public interface ReactionSelectListener {
        void onReactionSelected(Object data, ReactionType type);
    }

    public interface MenuDismissListener {
        void onDismiss();
    }

    /**
     * The Builder and setAnimationStyle accept these values, but setAnimationStyle keeps nothing,
     * so the style chosen here does not change the animation used by show.
     */
    public enum PopupAnimationStyle {
        GROW_FROM_LEFT,
        GROW_FROM_RIGHT,
        GROW_FROM_CENTER,
        REFLECT,
        AUTO
    }

}
