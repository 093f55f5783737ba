package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChannelTestRoom.waitFor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.lifecycle.login.view.LoginServerStandIn;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.teams.main.mediaviewer.PDFViewerActivity;
import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.core.module.messaging.MessageType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import standin.http.ChatApi;
import standin.http.HttpStandIn;
import standin.http.Store;

/**
 * The channel's shared contents: its files page lists the files that were sent in the channel, as
 * the content server (HTTP stand-in) gives them; the channel's owner deletes a colleague's file there; a file's Download option saves it on the phone;
 * a tapped file opens only where the tenant's viewing network policy names the network location that the server discovery served.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelSharedContentsFragmentTest {

    private static final long CLIENT_CHANNEL = 9L;
    private static final long WORKSPACE = 13L;

    private HttpStandIn http;
    private ActivityController<FragmentActivity> screen;
    private long[] ids;
    private Store.StoredFile file;

    @After
    public void tearDown() throws Exception {
        ChannelTestRoom.closeAndForget(screen, http, CLIENT_CHANNEL, WORKSPACE);
        // the servers that a discovery stored and the tenant's policies (static caches)
        LoginServerStandIn.forgetPreferenceCaches();
        MessageServerAddressMgr.clearCache();
        TenantPolicyManager.policyCache.clear();
    }

    /**
     * The channel on the server with SENDER's message carrying the file NAME (BYTES), its shared contents shown
     * (with me as the channel's owner when I_OWN); returns the files page once it lists the files on the server.
     */
    private FileListFragment fileSharedBy(long sender, String name, byte[] bytes, MessageType type, boolean iOwn) throws Exception {
        file = sharedOnTheServer(sender, name, bytes, type);
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChannelInfoModel channel = ChannelTestRoom.channelModel(ids[0], CLIENT_CHANNEL, WORKSPACE);
        ChannelSharedContentsFragment fragment = ChannelTestRoom.show(screen,
                ChannelSharedContentsFragment.newInstance(iOwn ? channel.setChannelOwnerId(ids[2]) : channel));
        FileListFragment[] files = new FileListFragment[1];
        waitFor(() -> (files[0] = filesPage(fragment)) != null && files[0].fileRecyclerView.getAdapter() != null
                && files[0].fileRecyclerView.getChildCount() > 0 && files[0].fileRecyclerView.getAdapter().getItemCount() == http.store.files.size());
        return files[0];
    }

    /** SENDER's message carrying the file NAME (BYTES), posted in the channel on the server. */
    private Store.StoredFile sharedOnTheServer(long sender, String name, byte[] bytes, MessageType type) throws Exception {
        Store.StoredFile stored = http.store.putFile(name, "application/pdf", bytes, sender);
        ChatApi.postMessage(http.store, ids[0], sender, type.getCode(),
                "{\"media\":{\"espFileId\":\"" + stored.id + "\",\"info\":\"" + name + "\",\"type\":\"file\",\"size\":" + bytes.length + "}}");
        return stored;
    }

    /** The listed file's options (a long press on its row), and the one showing LABEL tapped. */
    private void pickOption(FileListFragment files, String label) {
        files.fileRecyclerView.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MessageBottomSheetDialog options = (MessageBottomSheetDialog) screen.get().getSupportFragmentManager()
                .findFragmentByTag(screen.get().getString(R.string.file));
        RecyclerView choices = (RecyclerView) ((ViewGroup) options.getDialog().getWindow().getDecorView()
                .findViewWithTag("body")).getChildAt(0);
        ChannelTestRoom.rowShowing(choices, R.id.presence_status_mobile, label).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** On the Download or Delete screen now showing, the files NAMES ticked too and the toolbar's button tapped. */
    private SharedFileActionFragment tickAndSubmit(String... names) {
        SharedFileActionFragment action = (SharedFileActionFragment) screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        for (String name : names) {
            ClickGuard.setBusy(false);
            ChannelTestRoom.rowShowing(action.recyclerView, R.id.textView4, name).performClick();
        }
        ClickGuard.setBusy(false);
        action.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return action;
    }

    @Test
    public void theFilesPageListsTheFileSentInTheChannel() throws Exception {
        http = new HttpStandIn();
        ids = ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, "Here is the plan");
        FileListFragment files = fileSharedBy(ids[2], "plan.pdf", new byte[2048], MessageType.MEDIA, false);

        assertNotNull("the shared contents open on their files page", files);
        RecyclerView list = files.fileRecyclerView;
        assertEquals("one file is listed", 1, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        TextView name = ((FileViewHolder) list.findViewHolderForAdapterPosition(0)).nameView;
        assertEquals("plan.pdf", name.getText().toString());
        assertFalse("no 'no files' message beside the file", files.requireView().findViewById(R.id.empty_text).isShown());
    }

    @Test
    public void theChannelsOwnerDeletesAColleaguesFileFromTheFilesPage() throws Exception {
        http = new HttpStandIn();
        ids = ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, "Here is the plan");
        // I own the channel; the colleague shared the file
        http.store.table("channel").get(ids[0]).put("owner", ids[2]);
        FileListFragment files = fileSharedBy(http.store.userByEmail("colleague@example.com").id, "plan.pdf", new byte[2048], MessageType.MEDIA, true);

        // the file's Delete, which opens with the file ticked, and Delete confirmed
        pickOption(files, screen.get().getString(com.lansabex.docviewer.R.string.delete_msg));
        ((MessageBottomSheetDialog) tickAndSubmit().getChildFragmentManager().findFragmentByTag("showDeleteDialog")).checkView.performClick();

        waitFor(() -> !http.store.files.containsKey(file.id));
        assertFalse("the file server no longer holds the file", http.store.files.containsKey(file.id));
    }

    /** On a phone, the files page is opaque, and a file that I delete by touches (held, Delete, the delete screen's button, confirmed) leaves it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAPhoneAFileDeletedByTouchesLeavesTheFilesPage() throws Exception {
        http = new HttpStandIn();
        ids = ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, "Here is the plan");
        FileListFragment files = fileSharedBy(ids[2], "plan.pdf", new byte[2048], MessageType.MEDIA, false);
        String tag = screen.get().getString(R.string.file);
        // the files page covers the channel info that opens it in the same container
        assertEquals(PixelFormat.OPAQUE, files.requireParentFragment().requireView().getBackground().getOpacity());

        // a finger held on the file's row until its options show
        View row = files.fileRecyclerView.getChildAt(0);
        View window = row.getRootView();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        ChatroomToolbarPresenterTest.touch(window, at[0] + row.getWidth() / 2f, at[1] + row.getHeight() / 2f, 0, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return screen.get().getSupportFragmentManager().findFragmentByTag(tag) != null;
        });
        MessageBottomSheetDialog options = (MessageBottomSheetDialog) screen.get().getSupportFragmentManager().findFragmentByTag(tag);
        RecyclerView choices = (RecyclerView) ((ViewGroup) options.getDialog().getWindow().getDecorView().findViewWithTag("body")).getChildAt(0);
        View delete = ChannelTestRoom.rowShowing(choices, R.id.presence_status_mobile, screen.get().getString(com.lansabex.docviewer.R.string.delete_msg));
        // back to its place in the sheet
        choices.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ChatroomToolbarPresenterTest.tap(delete);
        SharedFileActionFragment action = (SharedFileActionFragment) screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals("Submit", action.submitButton.getText().toString());
        // the delete screen covers the files page, its toolbar on top above the list
        assertEquals(PixelFormat.OPAQUE, action.requireView().getBackground().getOpacity());
        View bar = action.requireView().findViewById(R.id.toolbar_header);
        int[] barAt = new int[2], listAt = new int[2];
        bar.getLocationInWindow(barAt);
        action.recyclerView.getLocationInWindow(listAt);
        assertTrue(ChatroomToolbarPresenterTest.onScreen(bar, window) && barAt[1] + bar.getHeight() <= listAt[1]);
        ChatroomToolbarPresenterTest.tap(action.submitButton);
        ChatroomToolbarPresenterTest.tap(((MessageBottomSheetDialog) action.getChildFragmentManager().findFragmentByTag("showDeleteDialog")).checkView);

        waitFor(() -> !row.isShown());
        assertFalse("the file's row leaves the files page", row.isShown());
    }

    /** "View original message" on a listed file opens the thread of the message that carried it, fetched from the server. */
    @Test
    public void viewOriginalMessageOpensTheMessageThatCarriedTheFile() throws Exception {
        http = new HttpStandIn();
        ids = ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, "Here is the plan");
        FileListFragment files = fileSharedBy(ids[2], "berth-plan.pdf", new byte[2048], MessageType.FILE, false);

        pickOption(files, screen.get().getString(R.string.view_original_message));
        TextView[] parent = new TextView[1];
        waitFor(() -> (parent[0] = parentMessageText(screen)) != null && "berth-plan.pdf".contentEquals(parent[0].getText()));

        assertNotNull("the thread of the original message opens", parent[0]);
        assertEquals("berth-plan.pdf", parent[0].getText().toString());
    }

    /**
     * The tenant's viewing network policy (1018) against the network location that the server discovery
     * served: a tapped file opens in the viewer while the policy names that location, and is refused
     * once it names another.
     */
    @Test
    public void aFileOpensOnlyOnTheNetworkThatTheViewingPolicyNames() throws Exception {
        http = new HttpStandIn();
        http.networkLocation = "Office";
        ids = ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, "Here is the plan");
        // the servers, as the sign-in fetches them from the server discovery
        TeamsPolicyProvider.getInstance().putValue(PolicyKey.SERVER_GLD_ADDRESS, http.baseUrl());
        TeamsHttpServerWhat.clearCache();
        ModuleRegistry.getInstance().getLifecycleModule().getGLDServerInfo(null, -1, "me@example.com").get(30, TimeUnit.SECONDS);
        http.tenantPolicy.put(TenantPolicyKey.FILE_VIEWER_SUPPORT_EXTENSION.getCode(), "pdf");
        http.tenantPolicy.put(TenantPolicyKey.ALLOW_VIEWING_OF_ATTACHMENTS_USER_SCOPE.getCode(), "RegularMember,SameTenant");
        FileListFragment files = fileSharedBy(ids[2], "plan.pdf", new byte[2048], MessageType.MEDIA, false);

        Intent viewer = tapUnderViewingNetworks(files, "OfficeNetworkMobile");
        assertEquals(PDFViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertNull("no viewer opens", tapUnderViewingNetworks(files, "HomeNetworkMobile"));
        assertTrue(ShadowToast.showedCustomToast(screen.get().getString(com.lansabex.docviewer.R.string.enable_file_view_message), ResourceIds.text));
    }

    /** The tenant's viewing networks set to NETWORKS on the server and fetched as the workspace tab's polling does, then the listed file tapped; returns the screen it started, or null. */
    private Intent tapUnderViewingNetworks(FileListFragment files, String networks) {
        http.tenantPolicy.put(TenantPolicyKey.VIEWING_ATTACHMENT_RESTRICT_NETWORK.getCode(), networks);
        new WorkspacePollingManager(null).fetchTenantPolicy("WorkspaceFragment");
        ClickGuard.setBusy(false);
        files.fileRecyclerView.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen.get()).getNextStartedActivity();
    }

    private static TextView parentMessageText(ActivityController<FragmentActivity> screen) {
        for (Fragment page : screen.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof ChannelThreadFragment && page.getView() != null) {
                return page.getView().findViewById(R.id.parent_msg);
            }
        }
        return null;
    }

    @Test
    public void aFileDownloadedFromItsOptionsIsSavedOnThePhone() throws Exception {
        http = new HttpStandIn();
        ids = ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, "Here is the plan");
        byte[] plan = "the plan, page one".getBytes(StandardCharsets.UTF_8);
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        FileListFragment files = fileSharedBy(ids[2], "plan.pdf", plan, MessageType.MEDIA, false);

        pickOption(files, screen.get().getString(R.string.download));
        tickAndSubmit();

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                MessengerStorage.getAppFolderName() + "/plan.pdf");
        waitFor(() -> saved.length() == plan.length);
        assertArrayEquals(plan, Files.readAllBytes(saved.toPath()));
    }

    /** A Delete after a Download of both files: the delete screen opens with the long-pressed file alone ticked, and Delete removes it alone. */
    @Test
    public void aDeleteAfterADownloadRemovesOnlyTheFileLongPressed() throws Exception {
        http = new HttpStandIn();
        ids = ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, "Here is the plan");
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        sharedOnTheServer(ids[2], "berth-plan.pdf", new byte[2048], MessageType.MEDIA);
        FileListFragment files = fileSharedBy(ids[2], "plan.pdf", new byte[2048], MessageType.MEDIA, false);
        String pressed = ((FileViewHolder) files.fileRecyclerView.findViewHolderForAdapterPosition(0)).nameView.getText().toString();
        String other = pressed.equals("plan.pdf") ? "berth-plan.pdf" : "plan.pdf";

        pickOption(files, screen.get().getString(R.string.download));
        tickAndSubmit(other);
        pickOption(files, screen.get().getString(com.lansabex.docviewer.R.string.delete_msg));
        SharedFileActionFragment deletePage = tickAndSubmit();
        ((MessageBottomSheetDialog) deletePage.getChildFragmentManager().findFragmentByTag("showDeleteDialog")).checkView.performClick();

        waitFor(() -> !deletePage.isAdded());
        assertEquals(other, http.store.files.values().stream().map(f -> f.name).collect(Collectors.joining(",")));
    }

    /** On a phone, "All days" touched in the date filter's sheet lists a file sent two years ago too. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void allDaysListsAFileSentTwoYearsAgo() throws Exception {
        FileListFragment files = filesWithOneSentTwoYearsAgo();
        pick(files, () -> files.showDayFilterDialog(files.getString(R.string.date_range), false, 0), R.string.date_range, R.string.all_days);
        assertEquals("both files are listed", 2, files.adapter.visibleFiles.size());
    }

    /** On a phone, the type "All file" and then "Last 7 days", touched in their sheets, list only the file sent today. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void allFilesOfTheLastSevenDaysLeaveOutAFileSentTwoYearsAgo() throws Exception {
        FileListFragment files = filesWithOneSentTwoYearsAgo();
        pick(files, files::showTypeFilterDialog, R.string.file_type, R.string.all_file);
        pick(files, () -> files.showDayFilterDialog(files.getString(R.string.date_range), false, 0), R.string.date_range, R.string.last_7_days);
        assertEquals("plan", files.adapter.visibleFiles.stream().map(FileItem::getFileName).collect(Collectors.joining(",")));
    }

    /** On a phone, 40 files on the server, every third sent two years ago: "Last 7 days" and a scroll to the list's end page in the rest of the files, none twice. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aScrollToTheEndOfTheLastSevenDaysListsNoFileTwice() throws Exception {
        http = new HttpStandIn();
        ids = ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, "Here is the plan");
        for (int i = 0; i < 40; i++) {
            String sent = "\"" + sharedOnTheServer(ids[2], "file" + i + ".pdf", new byte[16], MessageType.MEDIA).id + "\"";
            boolean old = i % 3 == 0;
            http.store.table("message").values().stream().filter(m -> old && String.valueOf(m.get("msgbody")).contains(sent))
                    .forEach(m -> m.put("msgtmsp", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(730)));
        }
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChannelSharedContentsFragment contents = ChannelTestRoom.show(screen,
                ChannelSharedContentsFragment.newInstance(ChannelTestRoom.channelModel(ids[0], CLIENT_CHANNEL, WORKSPACE)));
        FileListFragment[] page = new FileListFragment[1];
        waitFor(() -> (page[0] = filesPage(contents)) != null && page[0].adapter != null && page[0].adapter.getItemCount() == 30);
        FileListFragment files = page[0];
        pick(files, () -> files.showDayFilterDialog(files.getString(R.string.date_range), false, 0), R.string.date_range, R.string.last_7_days);

        RecyclerView list = files.fileRecyclerView;
        int[] at = new int[2];
        list.getLocationInWindow(at);
        ChatroomToolbarPresenterTest.touch(list.getRootView(), at[0] + list.getWidth() / 2f, at[1] + list.getHeight() - 10, -20, () -> !list.canScrollVertically(1));
        waitFor(() -> files.adapter.getItemCount() >= 40);
        assertEquals("all 40 files are listed", 40, files.adapter.visibleFiles.stream().map(FileItem::getFileName).distinct().count());
        assertEquals("no file is listed twice", 40, files.adapter.getItemCount());
    }

    /** The files page listing plan.pdf, sent today, and minutes.pdf, sent two years ago. */
    private FileListFragment filesWithOneSentTwoYearsAgo() throws Exception {
        http = new HttpStandIn();
        ids = ChannelTestRoom.channelOnTheServer(http, CLIENT_CHANNEL, WORKSPACE, "Here is the plan");
        String old = "\"" + sharedOnTheServer(ids[2], "minutes.pdf", new byte[1024], MessageType.MEDIA).id + "\"";
        http.store.table("message").values().stream().filter(m -> String.valueOf(m.get("msgbody")).contains(old))
                .forEach(m -> m.put("msgtmsp", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(730)));
        return fileSharedBy(ids[2], "plan.pdf", new byte[2048], MessageType.MEDIA, false);
    }

    /** The sheet that OPEN shows on the files page (tagged TITLE), and its choice LABEL touched. */
    private void pick(FileListFragment files, Runnable open, int title, int label) {
        ClickGuard.setBusy(false);
        open.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View sheet = ((MessageBottomSheetDialog) files.getChildFragmentManager().findFragmentByTag(files.getString(title))).getDialog().getWindow().getDecorView();
        java.util.ArrayList<View> choice = new java.util.ArrayList<>();
        sheet.findViewsWithText(choice, files.getString(label), View.FIND_VIEWS_WITH_TEXT);
        ChatroomToolbarPresenterTest.tap(choice.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The phone's media store (a host provider): a file inserted is kept under its relative path. */
    public static class PhoneMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        private static File fileOf(Uri uri) {
            return new File(Environment.getExternalStorageDirectory(), uri.getQueryParameter("path"));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            String path = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
            return uri.buildUpon().appendQueryParameter("path", path).build();
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            fileOf(uri).getParentFile().mkdirs();
            return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{fileOf(uri).getAbsolutePath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }
    }

    private static FileListFragment filesPage(ChannelSharedContentsFragment fragment) {
        for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
            if (page instanceof FileListFragment && page.getView() != null) {
                return (FileListFragment) page;
            }
        }
        return null;
    }
}
