/*
 * Shows a channel's shared files and links as two tabs and sends selections on to follow-up
 * screens. newInstance stores the channel model in the arguments. onCreateView binds the views,
 * reads that model back, and only then builds the pager, because both child fragments are created
 * from the model and the pager and tab fields are set during binding. The file and link fragments
 * call back into this fragment, which opens a file action, a search or a thread screen through
 * FragmentTransitions.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.channel.info.sharedcontents.model.LinkItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;

public class ChannelSharedContentsFragment extends BaseToolbarFragment implements View.OnClickListener, SharedContentsListener2 {

    /**
     * Static entry point that lets other code apply the bold-tab styling to this fragment.
     */
    public static void applyTabTypeface(ChannelSharedContentsFragment fragment, int position) {
        fragment.updateTabTypeface(position);
    }

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public ChannelInfoModel channelModel;

    public static ChannelSharedContentsFragment newInstance(ChannelInfoModel mChannelInfoModel) {
        ChannelSharedContentsFragment fragment = new ChannelSharedContentsFragment();
        Bundle args = new Bundle();
        args.putParcelable("mChannelModal", mChannelInfoModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shared_content_layout, container, false);
        this.bindViews(view);
        this.readArguments();
        this.setupViewPager();
        return view;
    }

    /**
     * Walks the tab strip (the TabLayout's first child) and each tab's children, making the
     * TextViews of the tab whose index equals the argument bold and all others normal; for
     * example, 1 bolds the Links title and unbolds Files. In this class it runs only when a page
     * is selected, so until the first page change the tabs keep their layout typeface.
     */
    public final void updateTabTypeface(int toLeft) {
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    if (j == toLeft) {
                        ((TextView) tabViewChild).setTypeface(null, Typeface.BOLD);
                    } else {
                        ((TextView) tabViewChild).setTypeface(null, Typeface.NORMAL);
                    }
                }
            }
        }
    }

    public final void readArguments() {
        // Without arguments channelModel stays null, and openSearch and the pager's child
        // fragments then get no model.
        if (getArguments() != null) {
            channelModel = getArguments().getParcelable("mChannelModal");
        }
    }

    public final void bindViews(View view) {
        // The OK button and toolbar underline are hidden and the search icon is shown; close and
        // search both lead to onClick.
        View mOkImage = view.findViewById(R.id.imageViewOKDialog);
        mOkImage.setVisibility(View.GONE);
        View lineView = view.findViewById(R.id.toolbar_underline);
        lineView.setVisibility(View.GONE);
        view.findViewById(R.id.iv_search).setVisibility(View.VISIBLE);
        view.findViewById(R.id.imageViewCloseDialog).setOnClickListener(this);
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        TextView titleView = (TextView) view.findViewById(R.id.textViewDialogFragementTitle);
        titleView.setText(this.getString(R.string.shared_content));
        viewPager = view.findViewById(R.id.sharedContentViewPager);
        tabLayout = view.findViewById(R.id.sharedContentTabLayout);
    }

    public final void openSearch(String text) {
        // Passes the workspace and channel server ids inside a nested bundle stored under the key
        // "bundle"; channelModel must be non-null here.
        Bundle bundle = new Bundle();
        bundle.putLong("workspace_id", channelModel.getServerWorkspaceId());
        bundle.putLong("intent_key_channel_server_id", channelModel.getServerChannelId());
        Bundle receivedBundle = new Bundle();
        receivedBundle.putBundle("bundle", bundle);
        FragmentTransitions.showFragment(this, SearchContentFragment.newInstance(receivedBundle));
    }

    public final void setupViewPager() {
        // Tab order follows insertion: index 0 is files and index 1 is links, matching the page
        // indexes that updateTabTypeface receives.
        TabFragmentAdapter adapter = new TabFragmentAdapter(this.getChildFragmentManager());
        FileListFragment fileListFragment2 = FileListFragment.newInstance(channelModel);
        // This fragment serves as both the file list's listener and the links fragment's
        // navigator.
        fileListFragment2.setListener(this);
        LinksFragment fileListFragment1 = LinksFragment.newInstance(channelModel);
        fileListFragment1.setNavigator(this);
        adapter.addFragment(fileListFragment2, this.getString(R.string.files));
        adapter.addFragment(fileListFragment1, this.getString(R.string.links));
        viewPager.setAdapter(adapter);
        // Binding the TabLayout to the pager creates one tab per adapter page, titled from the
        // adapter.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabTypeface(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onFileItemSelected(FileItem fileItem, ArrayList<FileItem> fileList) {
        // Selection and long press open the same action screen and differ only in the purpose
        // code: download here, delete on long press.
        FragmentTransitions.showFragment(this, SharedFileActionFragment.newInstance(channelModel, FilePurpose.FILE_DOWNLOAD_PURPOSE.getCode(), fileItem.getMessageId(), fileList));
    }

    @Override
    public void onFileItemLongPressed(FileItem fileItem, ArrayList<FileItem> fileList) {
        FragmentTransitions.showFragment(this, SharedFileActionFragment.newInstance(channelModel, FilePurpose.FILE_DELETE_PURPOSE.getCode(), fileItem.getMessageId(), fileList));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewCloseDialog:
                // When ClickGuard.tryPost returns true, the close click is dropped without popping
                // the back stack.
                if (ClickGuard.tryPost()) {
                    return;
                }
                getParentFragmentManager().popBackStack();
                break;
            case R.id.iv_search:
                openSearch("");
                break;
        }

    }

    @Override
    public void onFileItemRemoved(FileItem fileItem) {

        Fragment fragment;

        // A positive team id opens a reply thread with that team; otherwise a thread with the
        // creator id opens. In both branches a positive room id is used as the target id, else the
        // message id; for example, team 5, room 0 and message 42 give newReplyInstance(channel, 5,
        // 42, false, false).
        if (fileItem.getTeamId() > 0) {
            if (fileItem.getRoomId() > 0) {
                fragment = ChannelThreadFragment.newReplyInstance(fileItem.getChannelId(), fileItem.getTeamId(), fileItem.getRoomId(), false, false);
            } else {
                fragment = ChannelThreadFragment.newReplyInstance(fileItem.getChannelId(), fileItem.getTeamId(), fileItem.getMessageId(), false, false);
            }

        } else {
            if (fileItem.getRoomId() > 0) {
                fragment = ChannelThreadFragment.newInstance(fileItem.getChannelId(), fileItem.getRoomId(), fileItem.getCreatorId(), false, false, false);

            } else {
                fragment = ChannelThreadFragment.newInstance(fileItem.getChannelId(), fileItem.getMessageId(), fileItem.getCreatorId(), false, false, false);
            }

        }

        FragmentTransitions.showFragment(this, fragment);


    }

    @Override
    public void onLinkItemClicked(LinkItem linkItem) {

        long channelId = linkItem.getChannelInfo().getServerChannelId();
        Fragment fragment = null;
        // A last-modified value of zero or less opens a thread keyed by link id and size. A
        // positive value is passed as the second argument of newReplyInstance, with the link id as
        // the third. The link's channel info must be non-null for the channel id lookup above.
        if (linkItem.getLastModified() <= 0) {
            fragment = ChannelThreadFragment.newInstance(channelId, linkItem.getLinkId(), linkItem.getSize(), false, false, false);
        } else {
            fragment = ChannelThreadFragment.newReplyInstance(channelId, linkItem.getLastModified(), linkItem.getLinkId(), false, false);
        }

        FragmentTransitions.showFragment(this, fragment);
    }
}
