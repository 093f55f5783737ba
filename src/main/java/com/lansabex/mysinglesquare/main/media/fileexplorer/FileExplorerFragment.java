/*
 * Lets the user walk the device's directories and pick a supported document, which is returned to
 * the host activity as a file URI with RESULT_OK. Navigation state is currentPath plus
 * pathHistory, a stack of the paths left when entering a directory. When history is empty and
 * currentPath is rootPath, a synthetic list of storage volumes is shown instead of reading the
 * disk. Other listings load on a background FileListLoader. The SD card root is found by
 * SdCardPathFinder, which is started from onCreateView and again when media is mounted, then
 * reloads the list. Media changes and back presses arrive from the host through
 * FileExplorerCallbacks.
 */
package com.lansabex.mysinglesquare.main.media.fileexplorer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Scanner;
import java.util.Stack;
import java.util.StringTokenizer;

import unnamed.AttachmentFileUtils;
import unnamed.AttachmentUtils;
import unnamed.ColorUtil;
import unnamed.FileItem2;
import unnamed.FileListAdapter3;
import unnamed.ImageLoader2;
import unnamed.Logger;
import unnamed.MessengerStorage;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.ToolbarUtils;

public class FileExplorerFragment extends Fragment implements FileExplorerActivity.FileExplorerCallbacks
{
    public static final String TAG = FileExplorerFragment.class.getSimpleName();

    /**
     * Suffix of the app-specific files directory on a storage volume. findSdCardMountPath strips
     * it from a secondary volume's files directory to recover that volume's root.
     */
    public static final String appDataSuffix = "/Android/data/" + CommonApplication.getAppContext().getPackageName() + "/files";

    public TextView pathView;

    public ListView fileListView;

    public CustomLoadingView loadingView;

    public FileListAdapter3 adapter;

    public ArrayList<FileItem2> fileItems;

    public String deviceStoragePath;

    public String sdCardPath;

    public String rootPath;

    public String currentPath;

    public ImageLoader2 helper;

    public Activity hostActivity;

    /**
     * Holds earlier values of currentPath, with the oldest at index 0. An empty stack means there
     * is no level to go up to.
     */
    public Stack<String> pathHistory = new Stack<String>();

    public MenuItem upMenuItem;

    public TextView upLabel = null;

    public ImageView upImageView = null;

    @Override
    public void onMediaStateChanged(Intent intent)
    {
        // Any action other than MEDIA_MOUNTED counts as removal. The host's filter only passes
        // MOUNTED and UNMOUNTED.
        boolean removed = !(intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED));
        updateSdCardState(removed);

        ToastUtil.showResToastDedup(getContext(), R.string.sdcard_state_changed);
    }

    /**
     * Refreshes the up control first, enabled only while history is non-empty. It then picks the
     * synthetic root list or a background disk listing of currentPath.
     */
    public final void reloadFiles()
    {
        if(upMenuItem != null) {
            setUpEnabled(pathHistory.size() > 0);
            ToolbarUtils.tintMenuItemIcon(upMenuItem);
        }

        // Root path. In case of SD Card not found, it shows the directory schema.
        if(pathHistory.size() < 1 && currentPath.equals(rootPath)) {
            // The SD entry appears only after SdCardPathFinder has stored a non-empty sdCardPath.
            showRootList(!hasSdCardPath());
        }
        else {
            // executeOnExecutor exists from API 11. The thread pool lets the loader run alongside
            // a pending SdCardPathFinder instead of queuing behind it.
            if (Build.VERSION.SDK_INT < 11) {
                new FileListLoader().execute(currentPath);
            } else {
                new FileListLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentPath);
            }
        }
    }

    /**
     * Resets currentPath to rootPath and rebuilds the list from the stored paths without touching
     * the disk. Device storage is always listed first, and the SD card is listed second only when
     * requested.
     */
    public final void showRootList(boolean sdCardPathNotFound)
    {
        currentPath = rootPath;

        Spannable spannablePath = buildPathSpannable();
        pathView.setText(spannablePath);

        Logger.logWarning("mCurrrentPath: " + currentPath, TAG);

        ArrayList<FileItem2> fileList = new ArrayList<FileItem2>();

        FileItem2 deviceFile = new FileItem2();
        deviceFile.setType(AttachmentFileUtils.FileType.DIRECTORY);
        deviceFile.setName("Device storage");
        deviceFile.setPath(deviceStoragePath);
        fileList.add(deviceFile);

        if(!sdCardPathNotFound) {
            FileItem2 sdCardFile = new FileItem2();
            sdCardFile.setType(AttachmentFileUtils.FileType.DIRECTORY);
            sdCardFile.setName("SD memory card");
            sdCardFile.setPath(sdCardPath);
            fileList.add(sdCardFile);
        }

        fileItems.clear();
        fileItems.addAll(fileList);
        adapter.notifyDataSetChanged();

        // Scrolls back to the first entry so a new listing never opens partway down.
        fileListView.setSelection(0);
    }

    /**
     * A do/while(false) block serves as a breakable block. Hidden entries stay UNKNOWN even when
     * they are directories, and an extension with no known type also stays UNKNOWN. The extension
     * is the text after the last dot, or the whole name when there is no dot, because lastIndexOf
     * gives -1 and -1 + 1 is 0. For example, "Report.PDF" gives "pdf" after lowercasing.
     */
    public final AttachmentFileUtils.FileType getFileType(File item)
    {
        boolean isHidden = item.isHidden();
        AttachmentFileUtils.FileType type = AttachmentFileUtils.FileType.UNKNOWN;

        do {
            if (isHidden) {
                break;
            }

            if (item.isDirectory()) {
                type = AttachmentFileUtils.FileType.DIRECTORY;
                break;
            }

            String extension = null;
            try {
                extension = item.getName().substring(item.getName().lastIndexOf(".") + 1);
            } catch (Exception e) {
            }

            if (extension != null) {
                AttachmentFileUtils.FileType foundType = AttachmentFileUtils.getFileType(extension.toLowerCase());
                if (foundType != null) {
                    type = foundType;
                    break;
                }
            }
        } while(false);

        return type;
    }

    /**
     * Climbs from the external storage directory while the parent is a directory that itself has a
     * parent, so it stops one level below the filesystem root. For example, "/storage/emulated/0"
     * rises to "/storage/emulated", then to "/storage". It stops there because "/" has no parent,
     * and it returns "/storage".
     */
    public final String findTopmostDirectory()
    {
        File base = Environment.getExternalStorageDirectory();

        while(true) {
            File parent = base.getParentFile();
            if(parent == null) {
                break;
            }

            if (parent.isDirectory() == false) {
                break;
            }

            if (parent.getAbsolutePath() == null) {
                break;
            }

            if (parent.getParentFile() == null) {
                break;
            }

            base = parent;
        }

        return base.getAbsolutePath();
    }

    public final boolean hasSdCardPath()
    {
        return !TextUtils.isEmpty(sdCardPath);
    }

    /**
     * Returns to the most recently pushed path and updates the breadcrumb. If that pop empties the
     * history and the path is rootPath, reloadFiles shows the synthetic root list.
     */
    @SuppressLint("NewApi")
    public final void navigateUp()
    {
        if(pathHistory.isEmpty()) {
            return;
        }

        currentPath = pathHistory.pop();

        Spannable spannablePath = buildPathSpannable();
        pathView.setText(spannablePath);

        Logger.logWarning("mCurrrentPath: " + currentPath, TAG);

        reloadFiles();
    }

    /**
     * Either view may be null before onCreateOptionsMenu has run, so each one is checked on its
     * own.
     */
    public final void setUpEnabled(boolean enable)
    {
        if(upMenuItem != null) {
            upMenuItem.setEnabled(enable);
        }
        if(upImageView != null) {
            upImageView.setEnabled(enable);
        }
    }

    @SuppressWarnings("rawtypes")
    public class FileListLoader extends AsyncTask<String, Integer, ArrayList<FileItem2>> implements Comparator<FileItem2>
    {
        @Override
        public void onPreExecute()
        {
            showLoading(CommonApplication.getAppContext().getString(R.string.setting_webview_please_wait));

            HashMap param = new HashMap();
            super.onPreExecute();
        }

        /**
         * < 0 : item1 is less than item2 == 0 : item1 is equal to item2 > 0 :
         * item1 is greater than item2
         */
        @Override
        public int compare(FileItem2 item1, FileItem2 item2)
        {
            // Two entries of the same kind compare by name with String.compareTo, which is
            // case-sensitive, so "Zeta" sorts before "alpha". Between kinds, a directory always
            // comes before a file.
            if ((item1.getType() == AttachmentFileUtils.FileType.DIRECTORY && item2.getType() == AttachmentFileUtils.FileType.DIRECTORY) ||
                (item1.getType() != AttachmentFileUtils.FileType.DIRECTORY && item2.getType() != AttachmentFileUtils.FileType.DIRECTORY)) {
                // Name comparison.
                return item1.getName().compareTo(item2.getName());
            }

            // Dir first.
            return item1.getType() == AttachmentFileUtils.FileType.DIRECTORY ? -1 : 1;
        }

        @Override
        public ArrayList<FileItem2> doInBackground(String... fullPath)
        {
            // Only the first argument is read. A missing or unlistable directory yields an empty,
            // sorted list rather than null.
            String path = fullPath[0];
            ArrayList<FileItem2> fileList = new ArrayList<FileItem2>();

            Logger.logWarning("fullPath: " + path, TAG);

            File directory = new File(path);

            ArrayList<String> extensionList = AttachmentUtils.getSupportedExtensionsForCategory("document");

            do {
                // Get list all files and folder.
                if (!directory.exists()) {
                    break;
                }

                File[] fileAlls = directory.listFiles();
                // listFiles also returns null for a path that is not a directory or on an I/O
                // error, and either case ends with an empty list.
                if (fileAlls == null) {  // For dir which has no permission.
                    break;
                }

                for (File item : fileAlls) {
                    AttachmentFileUtils.FileType type = getFileType(item);

                    // Display only directory and supported file type.
                    if (type == AttachmentFileUtils.FileType.DIRECTORY) {
                        // Set directory item.
                        FileItem2 fileItem = new FileItem2();
                        fileItem.setType(type);
                        fileItem.setName(item.getName());
                        fileItem.setSize(item.length());
                        fileItem.setLastModified(item.lastModified());
                        fileItem.setPath(item.getAbsolutePath());

                        fileList.add(fileItem);
                    }
                    else {
                        // Files are kept by a second extension check against the "document"
                        // category, compared case-insensitively. A hidden file therefore reaches
                        // this branch with type UNKNOWN but is still listed when its extension
                        // matches. Each matching entry in extensionList adds one item.
                        String extension = AttachmentUtils.getFileExtension(item);

                        for (int count = 0; count < extensionList.size(); count++) {
                            if (extension != null &&
                                extension.equalsIgnoreCase(extensionList.get(count)))
                            {
                                // Set other item.
                                FileItem2 fileItem = new FileItem2();
                                fileItem.setType(type);
                                fileItem.setName(item.getName());
                                fileItem.setSize(item.length());
                                fileItem.setLastModified(item.lastModified());
                                fileItem.setPath(item.getAbsolutePath());

                                fileList.add(fileItem);
                            }
                        }
                    }
                }
            } while(false);

            // Sorting here keeps the comparison work off the UI thread.
            Collections.sort(fileList, this);

            return fileList;
        }

        @Override
        public void onPostExecute(ArrayList<FileItem2> fileList)
        {
            // Runs on the UI thread. It swaps the contents of the shared fileItems list that the
            // adapter wraps, then notifies the adapter.
            hideLoading();
            fileItems.clear();
            fileItems.addAll(fileList);
            adapter.notifyDataSetChanged();

            fileListView.setSelection(0);

            super.onPostExecute(fileList);
        }
    }

    /**
     * Finds the SD card root in the background and stores it in sdCardPath. sdCardMode carries the
     * single argument: true for the first lookup from onCreateView, false after a media insertion.
     */
    public class SdCardPathFinder extends AsyncTask<Boolean, Void, String>
    {
        public boolean sdCardMode = false;

        @Override
        public void onPreExecute()
        {
            showLoading(CommonApplication.getAppContext().getString(R.string.setting_webview_please_wait));
            super.onPreExecute();
        }

        /*
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        public String doInBackground(Boolean... params)
        {
            sdCardMode = params[0];

            // API 19 and above can ask the system for per-volume app directories. Older releases
            // fall back to parsing mount tables.
            if (Build.VERSION.SDK_INT >= 19) {
                return findSdCardMountPath();
            } else {
                return scanMountPoints();
            }
        }

        @SuppressWarnings("deprecation")
        public final String scanMountPoints() {
            ArrayList<String> mountFileArray = new ArrayList<String>();
            ArrayList<String> vulFileArray = new ArrayList<String>();

            try {
                File mountFile = new File("/proc/mounts");
                if (mountFile.exists()) {
                    Scanner scanner = new Scanner(mountFile);
                    while (scanner.hasNext()) {
                        String line = scanner.nextLine();
                        if (line.startsWith("/dev/block/vold/")) {
                            String[] lineElements = line.split(" ");
                            String element = lineElements[1];
                            // Skip the default mount path.
                            if (!element.equals("/mnt/sdcard"))
                                mountFileArray.add(element);
                        }
                    }
                    scanner.close();
                }
            } catch (Exception e) {
                Logger.logError("setSDCardPath() with mountFile get Exception", TAG);
            }

            try {
                File voldFile = new File("/system/etc/vold.fstab");
                if (voldFile.exists()) {
                    Scanner scanner = new Scanner(voldFile);
                    try {
                        while (scanner.hasNext()) {
                            String line = scanner.nextLine();
                            if (line.startsWith("dev_mount")) {
                                String[] lineElements = line.split(" ");
                                String element = lineElements[2];

                                if (element.contains(":"))
                                    element = element.substring(0, element.indexOf(":"));

                                // Skip the default vold path.
                                if (!element.equals("/mnt/sdcard"))
                                    vulFileArray.add(element);
                            }
                        }
                    } finally {
                        scanner.close();
                    }
                }
            } catch (Exception e) {
                Logger.logError("setSDCardPath() with voldFile get Exception", TAG);
            }

            // Only mount points listed in both files are considered.
            for (String element : mountFileArray) {
                if (!vulFileArray.contains(element)) {
                    continue;
                }

                // A readable directory other than the device storage is the SD card.
                File root = new File(StringUtils.sanitizePath(element));
                // The first candidate, in "/proc/mounts" order, that is a readable existing
                // directory other than device storage wins. The method returns null when none
                // qualifies.
                if (root.exists() && root.isDirectory() && root.canRead()
                        && !root.getAbsolutePath().equals(deviceStoragePath)) {
                    return root.getAbsolutePath();
                }
            }

            return null;
        }

        /**
         * Applies the detected SD memory card path and reloads the list.
         * 
         * @param sd
         */
        @Override
        public void onPostExecute(final String sd)
        {
            // sdCardPath is overwritten even with null. On the first lookup, finding a card jumps
            // to rootPath so both volumes are offered. Otherwise the view stays in device storage,
            // which onCreate set as the start.
            hideLoading();

            sdCardPath = sd;
            if (sdCardMode && hasSdCardPath()) {
                currentPath = rootPath;
            }

            reloadFiles();

            super.onPostExecute(sd);
        }
    }

    public void hideLoading()
    {
        loadingView.hide();
    }

    @Override
    public void onAttach(Activity hostActivity)
    {
        // The activity is kept for setting the result and finishing, and onDetach clears it.
        super.onAttach(hostActivity);

        this.hostActivity = hostActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // fileItems is created here because the adapter built in onCreateView wraps this same
        // list. Later loads mutate the list in place and notify the adapter.
        helper = new ImageLoader2();
        fileItems = new ArrayList<FileItem2>();

        deviceStoragePath = MessengerStorage.getExternalStorageRoot();

        sdCardPath = null;

        rootPath = findTopmostDirectory();

        // Browsing starts inside device storage, not at rootPath, until an SD card is found.
        currentPath = deviceStoragePath;

        setHasOptionsMenu(true);
    }

    /**
     * To create a menu in the ActionBar.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.attach_file_menu, menu);

        upMenuItem = menu.findItem(R.id.menu_up);

        // The up item uses a custom action view, which does not dispatch the item's own selection.
        // Clicks on its label and image are therefore forwarded by hand to onOptionsItemSelected.
        final LinearLayout actionView = (LinearLayout)upMenuItem.getActionView();

        upLabel = (TextView)actionView.findViewById(R.id.actionbar_menu_done);

        upLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(menu.findItem(R.id.menu_up));
            }
        });
        upLabel.setText(getString(R.string.file_menu_up));
        upLabel.setTextColor(ColorUtil.getColor(upLabel.getContext(), com.lansabex.docviewer.R.color.skin_actionbar_menu_text_color));
        upLabel.setVisibility(View.GONE);

        upImageView = (ImageView)actionView.findViewById(R.id.actionbar_draw_more);
        upImageView.setVisibility(View.VISIBLE);
        upImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(menu.findItem(R.id.menu_up));
            }
        });
        upImageView.setImageResource(R.drawable.ic_chat_arrow_up_dis);

        // The up control starts disabled; reloadFiles enables it once history is non-empty.
        setUpEnabled(false);
        ToolbarUtils.tintMenuItemIcon(upMenuItem);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout_multimedia_file_explorer, container, false);
        loadingView = (CustomLoadingView) view.findViewById(R.id.loading_view);

        // Back button.
        ImageView backButton = (ImageView) view.findViewById(R.id.back_icon);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Distinguish SD card access. (Root, Device O/S or SD card)
                onBackRequested();
            }
        });

        pathView = (TextView) view.findViewById(R.id.file_path);

        fileListView = (ListView) view.findViewById(R.id.file_list);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("rawtypes")
            @SuppressLint("NewApi")
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
               // Tapping a directory pushes the current path before moving into it, so navigateUp
               // can return. Tapping a file returns it to the host instead.
               if (fileItems.get(position).getType() == AttachmentFileUtils.FileType.DIRECTORY) {
                  pathHistory.push(currentPath);

                  currentPath = fileItems.get(position).getPath();

                  Spannable spannablePath = buildPathSpannable();
                  pathView.setText(spannablePath);

                  reloadFiles();
               }
               else {  // For file
                  String fullPath = fileItems.get(position).getPath();
                  long fileSize = fileItems.get(position).getSize();
                  Logger.logWarning("send file: " + fullPath + ", size: " + fileSize, TAG);

                  // A size of 0 covers empty files and also files whose length could not be read,
                  // since File.length gives 0 in both cases.
                  if(fileSize <= 0) {
                      ToastUtil.showResToastDedup(getContext(), R.string.toast_empty_file);
                      return;
                  }

                  // The result data is a file-scheme URI for the chosen path, and the host is
                  // finished right after setting it.
                  if (hostActivity != null && fullPath != null) {
                     Intent intent = new Intent();
                     intent.setData(Uri.fromFile(new File(fullPath)));
                     hostActivity.setResult(Activity.RESULT_OK, intent);

                     hostActivity.finish();
                  }
               }
            }
        });

        // pathView must exist before this call, because buildPathSpannable reads its resources for
        // the highlight colour.
        Spannable spannablePath = buildPathSpannable();
        pathView.setText(spannablePath);

        adapter = FileListAdapter3.create(hostActivity, R.layout.list_item_file_explorer, fileItems, helper);
        fileListView.setAdapter(adapter);

        // The first SD lookup runs with true, so a found card moves the view to the volume list.
        if (Build.VERSION.SDK_INT < 11) {
            new SdCardPathFinder().execute(true);
        } else {
            new SdCardPathFinder().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
        }

        return view;
    }

    @Override
    public void onDestroy()
    {
        // The image loader is shut down and the loading view hidden before the fragment goes away.
        helper.shutdownAndClear();

        hideLoading();

        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        hostActivity = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home finishes the host only while attached. Otherwise it falls through to the remaining
        // checks.
        if (item.getItemId() == android.R.id.home) {
            if(hostActivity != null) {
                hostActivity.finish();
                return true;
            }
        }

        if(item.getItemId() == R.id.menu_up) {
            navigateUp();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the path as "a  >  b  >  c" with the last directory name highlighted.
     */
    public final Spannable buildPathSpannable()
    {
        String title = "";
        Spannable spannablePath = null;

        StringTokenizer tokens = new StringTokenizer(currentPath, "/");
        boolean bFirst = true;
        boolean bLast = false;

        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();

            if( tokens.hasMoreTokens() == false ) {
                bLast = true;
            }

            if( token.length()> 0 ) {
                if(bFirst) {
                    title = token;
                    bFirst = false;
                }
                else {
                   title += "  >  " + token;
                }

                if (bLast) {
                    // Set color: The last directory name.
                    int prePathlen = title.length() - token.length();
                    spannablePath = new SpannableString(title);
                    spannablePath.setSpan(
                            new ForegroundColorSpan(
                                    pathView.getResources().getColor(R.color.color_2a82f0_559bf3)),
                            prePathlen, title.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannablePath;
    }

    public void showLoading(String message)
    {
        loadingView.showMessage(message);
        loadingView.setCancelable(true);
    }

    /**
     * Called when a sd card state is changed.
     * 
     * @param bSDCardOut
     *            true if the sd card was removed, otherwise false.
     */
    public void updateSdCardState(boolean bSDCardOut)
    {
        // A copy of the history is taken first, because the branches below clear pathHistory and
        // rebuild it from this copy.
        Stack<String> history = (Stack<String>)pathHistory.clone();

        if (bSDCardOut) {
            // SD card is taken out.
            if (!hasSdCardPath()) {
                return;
            }

            // Save the pre-path.
            String prePath = sdCardPath;

            sdCardPath = null;

            if (history != null && history.size() > 0) {
                pathHistory.clear();

                // If the user was inside the removed card, the view resets to rootPath with empty
                // history. Otherwise the oldest entry is dropped and the rest is kept.
                if (currentPath.startsWith(prePath)) {
                    currentPath = rootPath;
                }
                else { // Old SD card part was removed from the histories.
                    history.remove(0); 
                    pathHistory.addAll(history);
                }
            }

            // Update the file list in the directory
            reloadFiles();
        }
        else { // SD card is inserted.
            // A card that is already known needs no new lookup.
            if (hasSdCardPath()) {
                return;
            }

            // If it is in the root directory.
            if ( (pathHistory.size() > 0 && !pathHistory.get(0).equals(rootPath)) ||
                 (pathHistory.size() < 1 && currentPath.equals(deviceStoragePath)) )
            {
                pathHistory.clear();
                pathHistory.add(rootPath);
                pathHistory.addAll(history);
            }

            // SDCard path detector.
            if (Build.VERSION.SDK_INT < 11) {
                // The lookup runs with false, so finding the card keeps the current path.
                new SdCardPathFinder().execute(false);
            } else {
                new SdCardPathFinder().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
            }
        }
    }

    /**
     * Runs on SdCardPathFinder's background thread. Index 1 of getExternalFilesDirs is the first
     * secondary volume. The method returns null when detached, when there is only one volume, or
     * when that entry is null.
     */
    public final String findSdCardMountPath() {
        if (getActivity() == null) {
            return null;
        }

        File[] files = getActivity().getExternalFilesDirs(null);
        String extSdCardPath = null;

        try {
            if (files.length > 1 && files[1] != null) {
                // Keeps the root plus the "/" that begins the suffix. For a second directory of
                // "/storage/X/Android/data/<package>/files", the result is "/storage/X/".
                int index = files[1].getAbsolutePath().length() - appDataSuffix.length() + 1; // "/".length
                extSdCardPath = files[1].getAbsolutePath().substring(0, index);
            }
        } catch (Exception ex) {
            if (Logger.isErrorEnabled()) {
                Logger.logException(ex, TAG);
            }
        }
        return extSdCardPath;
    }

    @Override
    public void onBackRequested()
    {
        // Back goes up one level while there is history, and finishes the host once at the top.
        if(pathHistory.isEmpty() == false) {
            navigateUp();
        }
        else if(hostActivity != null){
            hostActivity.finish();
        }
    }
}
