/*
 * Toolbar strip for the channel info screen: it inflates its own binding on construction, and
 * bindChannelInfo then fills the title, close, favourite, alarm and more buttons from the
 * ChannelDrawerView's ChannelInfoModel. The more button opens a bottom options sheet whose entries
 * depend on whether the current user owns the channel, how many members are selected and whether
 * the channel is the default one. Every click path first calls ClickGuard.tryPost() and drops the
 * click when it returns true. bindChannelInfo must run before any menu click, because it is what
 * stores viewModel.
 */
package com.lansabex.teams.main.channel.info.view.layout;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;

import unnamed.BottomSheetHelper;
import unnamed.ChannelDrawerView;
import unnamed.ChannelInfoPresenter;
import unnamed.ChannelInfoToolbarBinding;
import unnamed.ClickGuard;
import unnamed.ModuleRegistry;

public class ChannelInfoToolbarLayout extends ConstraintLayout {
    public ChannelInfoToolbarBinding binding;
    public ChannelDrawerView viewModel;

    public ChannelInfoToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinding(context);
    }

    /**
     * Static and given the view model explicitly; the close button's lambda passes the view model
     * captured at bind time, and its FragmentManager pops the back stack.
     */
    public static void onLeaveClick(ChannelDrawerView viewModel, View v) {
        if (ClickGuard.tryPost()) return;
        FragmentManager fragmentManager = viewModel.getFragmentManager();
        fragmentManager.popBackStack();
    }

    private void onMenuButtonClick(View v) {
        if (ClickGuard.tryPost()) return;
        showChannelMenu();
    }

    public final void initBinding(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = ChannelInfoToolbarBinding.inflate(inflater, this, true);
    }

    public final void showChannelMenu() {
        Resources res = CommonApplication.getAppContext().getResources();
        int memberCount = viewModel.getSelectedMembers().size();
        ChannelInfoModel channelInfo = viewModel.getChannelInfo();
        // The user counts as owner when the channel owner id equals the logged-in user id from the
        // lifecycle module; both boxed Longs are compared by value.
        boolean isOwner = channelInfo.getChannelOwnerId().longValue() == ModuleRegistry.getInstance().getLifecycleModule().getUserId().longValue();

        // The tapped option view reaches onMenuItemClick, which turns its tag into header text
        // using the resources read above.
        showPopupMenu(viewModel.getFragmentManager(), channelInfo.getChannelTitleName(), memberCount, isOwner, channelInfo.isIs_default(), v -> onMenuItemClick(res, v));
    }

    public final void showPopupMenu(FragmentManager fm, String channelName, int memberCount, boolean isOwner, boolean isDefault, View.OnClickListener menuListener) {
        // Titles and icons grow in lockstep, so index i of one matches index i of the other; each
        // branch below adds exactly one icon per title.
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Integer> icons = new ArrayList<>();
        Resources res = CommonApplication.getAppContext().getResources();

        if (isOwner) {
            if (memberCount > 0) {
                titles.add(res.getString(com.lansabex.squaremessenger.R.string.create_channel_shortcut));
                icons.add(com.lansabex.squaremessenger.R.drawable.ic_icn_menu_list_channel_shortcut);
                if (isDefault) {
                    titles.add(res.getString(com.lansabex.squaremessenger.R.string.assign_leader));
                } else {
                    titles.add(res.getString(com.lansabex.squaremessenger.R.string.assign_channel_leader));
                }
                icons.add(R.drawable.ic_icn_menu_list_assign_leader);

                titles.add(res.getString(com.lansabex.squaremessenger.R.string.remove_member));
                icons.add(R.drawable.ic_icn_menu_list_remove_member);
            }
            // Rename and delete are never offered for default channels, even to the owner.
            // Example: an owner with 3 members in a non-default channel gets shortcut, assign
            // channel leader, remove member, rename, delete, leave and about, seven items.
            if (!isDefault) {
                titles.add(res.getString(com.lansabex.squaremessenger.R.string.rename_channel));
                icons.add(R.drawable.ic_icn_menu_list_edit);
            }
            if (!isDefault) {
                titles.add(res.getString(com.lansabex.squaremessenger.R.string.delete_channel));
                icons.add(com.lansabex.squaremessenger.R.drawable.icn_menu_list_remove);
                if (memberCount > 0) {
                    titles.add(res.getString(com.lansabex.squaremessenger.R.string.leave_channel));
                    icons.add(R.drawable.ic_icn_menu_list_leave);
                }
            }
        } else if (memberCount > 0) {
            // Non-owners with at least one member get the shortcut, plus remove member and leave
            // for non-default channels; non-owners with no members see only the trailing about
            // item.
            titles.add(res.getString(com.lansabex.squaremessenger.R.string.create_channel_shortcut));
            icons.add(com.lansabex.squaremessenger.R.drawable.ic_icn_menu_list_channel_shortcut);
            if (!isDefault) {
                titles.add(res.getString(com.lansabex.squaremessenger.R.string.remove_member));
                icons.add(R.drawable.ic_icn_menu_list_remove_member);

                titles.add(res.getString(com.lansabex.squaremessenger.R.string.leave_channel));
                icons.add(R.drawable.ic_icn_menu_list_leave);
            }
        }

        // About is appended in every case, so the sheet always has at least one entry.
        titles.add(res.getString(com.lansabex.squaremessenger.R.string.about_channel));
        icons.add(com.lansabex.squaremessenger.R.drawable.ic_setting_menu_service);

        // The member count appears in parentheses only when positive: name "Design" with 4 gives
        // "Design(4)", with 0 just "Design".
        String sheetTitle = channelName + (memberCount > 0 ? "(" + memberCount + ")" : "");
        // Option taps pass through dispatchClickIfAllowed, so the same ClickGuard check runs
        // before menuListener.
        BottomSheetHelper.showOptionsSheet(fm, sheetTitle, titles, icons, v -> dispatchClickIfAllowed(menuListener, v));
    }

    // Обработка выбора в нижнем меню
    private void onMenuItemClick(Resources res, View view) {
        // The tag is expected to be a String key; a non-String tag or an exception inside
        // setHeaderText is caught and only printed, not rethrown.
        try {
            String key = (String) view.getTag();
            viewModel.setHeaderText(res, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view model is stored first because showChannelMenu, reached from the more button, reads
     * this field.
     */
    public void bindChannelInfo(ChannelDrawerView viewModel, ChannelInfoPresenter presenter) {
        this.viewModel = viewModel;
        ChannelInfoModel channelInfo = viewModel.getChannelInfo();
        // A null or empty title leaves the layout's existing text; long titles are cut in the
        // middle with an ellipsis.
        if (!TextUtils.isEmpty(channelInfo.getChannelTitleName())) {
            binding.titleText.setText(channelInfo.getChannelTitleName());
            binding.titleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        }

        binding.closeButton.setOnClickListener(v -> onLeaveClick(viewModel, v));
        setFavourite(channelInfo.isFavourite(), presenter);

        binding.alarmToggle.setInteraction(channelInfo.getClientChannelId());
        binding.moreButton.setOnClickListener(v -> onMenuButtonClick(v));

        // Default channels hide the more button, so the option sheet cannot be opened from this
        // toolbar for them.
        if (channelInfo.isIs_default()) {
            binding.moreButton.setVisibility(View.GONE);
        } else {
            binding.moreButton.setVisibility(View.VISIBLE);
        }
    }

    public void setClientChannelId(long channelId) {
        binding.alarmToggle.setInteraction(channelId);
    }

    public void setFavourite(Boolean isFav, ChannelInfoPresenter presenter) {
        binding.favToggle.setFavorite(isFav, presenter);
    }

    public static void dispatchClickIfAllowed(View.OnClickListener listener, View v) {
        if (ClickGuard.tryPost()) return;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
