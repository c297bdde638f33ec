/*
 * Hosts the main file browser: it builds the list, toolbar and bottom bar, picks an open mode from
 * the launching intent, and lets a FileViewInteractionHub drive navigation by calling back into
 * the FileBrowserHost methods here. Navigation ends in navigateTo, which starts a local listing
 * task or, for paths beginning with "//", the SMB listing task, and the shared files list feeds
 * the adapter. Storage roots come from StorageHelper (internal and USB) and from the LAN search
 * listener (SMB), and volumeType picks which of them the volume drop-down shows. currentRootPath
 * and currentRootLabel are written as a pair, since display paths swap one for the other.
 */
package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.filelist.FileConstants;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyvolio.fileexplorer.BaseFragment;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FavFileAdapter;
import com.cyvolio.fileexplorer.controller.FileActionCallback;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.model.ArchiveHelper;
import com.cyvolio.fileexplorer.model.ClipboardHolder;
import com.cyvolio.fileexplorer.model.FileBrowserHost;
import com.cyvolio.fileexplorer.model.FileCategoryHelper;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileSorter;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.FlagHolder;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.model.DiskDevice;
import com.cyvolio.fileexplorer.smb.SmbDeviceSearchManager;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.storage.VolumeUtils.VolumeInfo;
import com.cyvolio.fileexplorer.widget.EditableListView;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;
import com.cyvolio.fileexplorer.widget.toolbar.ToolSplitBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件浏览主页面Fragment
 */
public class FileExplorerFragment extends BaseFragment implements FileBrowserHost,
        SmbDeviceSearchManager.SmbSearchListener
{
    private static final String TAG = "FileViewFragment";
    /**
     * Intent extra keys read in onCreateView and handleIntent; the SMB extra is parsed by
     * openSmbServer as text of the form "name::address".
     */
    private static final String EXTRA_DEVICE_INDEX = "device_index";
    private static final String EXTRA_SMB_DEVICE = "smb_device";
    private static final String EXTRA_EXT_FILTER = "ext_filter";

    /**
     * 外置SD卡
     */
    private static final String KEY_SDCARD_FIRST_TIME = "config_sdcard_first_time";
    /**
     * USB-OTG设备
     */
    private static final String KEY_USB_FIRST_TIME = "config_usb_first_time";
    /**
     * 根窗口
     */
    View rootView;

    /**
     * 主界面
     */
    Activity hostActivity;

    private View navigationBar;

    /**
     * 底部控制条
     */
    private View bottomBar;

    private View pasteConfirmButton;

    private View pasteCancelButton;

    private View decompressConfirmButton;

    private View decompressCancelButton;

    private View selectConfirmButton;

    private View selectCancelButton;

    /**
     * 控制所有view的激活
     */
    FileViewInteractionHub fileController;

    /**
     * 文件列表展示View
     */
    EditableListView listView;

    /**
     * 品类分类
     */
    FileCategoryHelper filterModel;

    /**
     * 批量选中
     */
    private FileActionCallback batchController;

    private ToolActionBar toolBar;
    private ToolSplitBar toolSplitBar;

    PopupMenu popupMenu;

    /**
     * Chooses the drop-down's source in currentVolumeList: 2 shows only SMB servers, 3 only USB
     * volumes, and any other value, including the initial 0 and 1, shows internal volumes followed
     * by SMB servers.
     */
    int volumeType;
    VolumeAdapter volumeAdapter;
    /**
     * Root of the open volume and its user-facing name; only setCurrentVolume and openVolumeRoot
     * assign them, and they set both together because getDisplayPath and getRealPath replace one
     * prefix with the other.
     */
    String currentRootPath;
    String currentRootLabel;
    private ImageView volumeSwitch;
    /**
     * loadVolumes rebuilds the internal and USB lists and loadSmbServers rebuilds the SMB list;
     * each clears only its own lists first.
     */
    private ArrayList<DiskDevice> internalVolumes = new ArrayList<DiskDevice>();
    private ArrayList<DiskDevice> smbVolumes = new ArrayList<DiskDevice>();
    private ArrayList<DiskDevice> usbVolumes = new ArrayList<DiskDevice>();

    /**
     * 列表展示核心适配器
     */
    ArrayAdapter<FileInfo> fileAdapter;

    /**
     * Backing list handed to the file adapter; addSingleFile and switchVolumeType change it in
     * place and then call refreshList to redraw.
     */
    ArrayList<FileInfo> files = new ArrayList<FileInfo>();

    /**
     * 是否第一次展开
     */
    private boolean firstResume = true;

    /**
     * Carries SMB search results onto the UI thread; onPause drops anything still queued so no
     * result is applied while paused.
     */
    private Handler handler = new Handler();

    /**
     * 媒体挂载卸载监听
     */
    private final BroadcastReceiver mediaReceiver = new MediaStateReceiver(this);

    /**
     * 文件收藏store
     */
    private FileIconHelper favoriteStore;

    /**
     * At most one of each task is kept: starting a new listing, search or sort cancels the
     * previous one of that kind, and onDestroyView cancels all four.
     */
    private AsyncTask<Void, Void, ArrayList<FileInfo>> listTask;
    private AsyncTask<Void, Void, ArrayList<FileInfo>> searchTask;
    AsyncTask<Void, Void, Void> smbScanTask;
    private AsyncTask<Void, Void, Void> volumeTask;

    /**
     * Set in onCreateView; finishSelection only refreshes the view once this is true.
     */
    boolean viewReady;

    /**
     * 菜单销毁生命周期
     */
    PopupMenu.OnDismissListener dismissListener = new MenuDismissListener(this);

    PopupMenu.OnMenuItemClickListener menuItemClickListener = new MenuItemClickListener(this);

    private View.OnClickListener clickListener = new SelectionActionListener(this);

    @Override
    public void onCreate(Bundle state)
    {
        super.onCreate(state);

        // Cached here because onCreateView and most later methods use hostActivity rather than
        // calling getActivity().
        hostActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        setHasOptionsMenu(true);
        viewReady = true;
        rootView = inflater.inflate(R.layout.file_explorer_list, container, false);

        // The toolbar must exist before the list view is wired to it below; it, the split bar and
        // the bottom bar come from the activity's layout, not from rootView.
        initToolBar();

        navigationBar = rootView.findViewById(R.id.navigation_bar);
        bottomBar = hostActivity.findViewById(R.id.file_view_bottom_bar);

        // Buttons are bound before updateBottomBar sets their visibility; bindButton returns null
        // for an id the layout lacks.
        this.pasteConfirmButton = bindButton(this.bottomBar, R.id.paste_confirm);
        this.pasteCancelButton = bindButton(this.bottomBar, R.id.paste_cancel);
        this.decompressConfirmButton = bindButton(this.bottomBar, R.id.decompress_confirm);
        this.decompressCancelButton = bindButton(this.bottomBar, R.id.decompress_cancel);
        this.selectConfirmButton = bindButton(this.bottomBar, R.id.select_confirm);
        this.selectCancelButton = bindButton(this.bottomBar, R.id.select_cancel);
        updateBottomBar();

        filterModel = new FileCategoryHelper(hostActivity);
        // The hub is created before handleIntent runs, since handleIntent returns early without
        // it.
        fileController = new FileViewInteractionHub(this, 2);
        Intent intent = hostActivity.getIntent();
        // The intent action picks one of three open modes; only Pick reads the extension filter,
        // and a missing filter array leaves the category helper as created.
        if (FileViewInteractionHub.isPickIntent(intent.getAction()))
        {
            fileController.setOpenAction(FileViewInteractionHub.OpenAction.Pick);
            String[] exts = intent.getStringArrayExtra(EXTRA_EXT_FILTER);
            if (exts != null)
            {
                filterModel.setExtensionFilter(exts);
            }
        }
        else if (FileViewInteractionHub.isMiuiFolderPicker(intent.getAction()))
        {
            fileController.setOpenAction(FileViewInteractionHub.OpenAction.PICK_FOLDER);
        }
        else
        {
            fileController.setOpenAction(FileViewInteractionHub.OpenAction.View);
        }

        listView = (EditableListView) rootView.findViewById(android.R.id.list);
        batchController = new FileActionCallback(hostActivity, listView, 2,
                fileController, filterModel);
        // In Pick mode the list gets neither the toolbar nor the edit-mode listener, so batch
        // selection is not set up.
        if (fileController.getOpenAction() != FileViewInteractionHub.OpenAction.Pick)
        {
            listView.setToolActionBar(toolBar);
            listView.setEditModeListener(batchController);
        }

        favoriteStore = FileIconHelper.getInstance(hostActivity);
        fileAdapter = new FavFileAdapter(hostActivity, R.layout.file_item_with_fav,
                files, fileController, favoriteStore);
        listView.setAdapter(fileAdapter);

        // The file data scheme is needed because the media broadcasts carry a file URI, and a
        // filter with no scheme would not match them; the receiver is unregistered in
        // onDestroyView.
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addDataScheme("file");
        hostActivity.registerReceiver(mediaReceiver, filter);

        // Volumes load before handleIntent and hasOtherVolumes read them, and volumeSwitch is
        // found first because opening a volume ends in hideKeyboard, which sets its visibility.
        loadVolumes(hostActivity);
        volumeSwitch = (ImageView) navigationBar.findViewById(R.id.volume_switch);
        setVolumeSwitchImage(false);

        handleIntent(intent);
        volumeSwitch.setVisibility(hasOtherVolumes() ? View.VISIBLE : View.GONE);
        volumeSwitch.setOnClickListener(new ToggleVisibilityListener(this));
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The first resume follows onCreateView, which has already opened a location. Later
        // resumes re-list the current local directory if it still exists and otherwise fall back
        // to /sdcard; paths starting with "//" go to the SMB task and are not checked on disk
        // here.
        if (!firstResume)
        {
            if (fileController != null)
            {
                String currentPath = fileController.getCurrentPath();
                if(currentPath !=null && !currentPath.startsWith("//")){
                    File file = new File(currentPath);
                    if(file.exists()){
                        fileController.refreshList();
                    } else {
                        fileController.navigateTo("/sdcard");
                    }
                }
            }
        }
        firstResume = false;
        // While shown, the browser looks for LAN servers; onDevicesFound lists them.
        SmbDeviceSearchManager.registerListener(this);
        SmbDeviceSearchManager.startSearch(hostActivity, this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        SmbDeviceSearchManager.unregisterListener(this);
        // Clears pending onDevicesFound posts so none runs after the fragment pauses.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        hostActivity.unregisterReceiver(mediaReceiver);

        // cancel(true) also interrupts a background step already running, so a listing, sort or
        // search does not finish into a destroyed view.
        if (listTask != null)
        {
            listTask.cancel(true);
        }
        if (smbScanTask != null)
        {
            smbScanTask.cancel(true);
        }
        if (volumeTask != null)
        {
            volumeTask.cancel(true);
        }
        if (searchTask != null)
        {
            searchTask.cancel(true);
        }
    }

    @Override
    public ActionBar getActionBarView()
    {
        return null;
    }

    /**
     * The title depends on folder-picker mode, the more button opens the popup menu through
     * MoreMenuClickListener, and the activity's split bar is attached to the toolbar.
     */
    private void initToolBar()
    {
        toolBar = (ToolActionBar) hostActivity.findViewById(R.id.tool_bar);
        if (FileViewInteractionHub.isMiuiFolderPicker(hostActivity.getIntent().getAction()))
        {
            toolBar.setTitle(R.string.pick_folder);
        }else{
            toolBar.setTitle(R.string.phone);
        }

        toolBar.setHomeClick(new CloseClickListener(this));

        View menu = toolBar.findViewById(R.id.more);
        menu.setVisibility(View.VISIBLE);
        menu.setOnClickListener(new MoreMenuClickListener(this,menu));

        toolSplitBar = (ToolSplitBar) hostActivity.findViewById(R.id.split_bar);
        toolBar.setSplitBar(toolSplitBar);
    }

    void setupSortMenu(Menu menu, MenuInflater inflater)
    {
        // Group 0 of the sort sub-menu is made exclusive-checkable, then the item at the saved
        // sort index is checked; that index must be below the sub-menu's item count or getItem
        // throws.
        inflater.inflate(R.menu.fileview_menu, menu);
        SubMenu subMenu = menu.findItem(R.id.sort).getSubMenu();
        subMenu.setGroupCheckable(0, true, true);
        int index = FileUtils.getSavedSortIndex(getContext(), 2);
        subMenu.getItem(index).setChecked(true);
    }

    void updateShowHideItem(Menu menu) {
        // The title offers the opposite of the current FlagHolder state: hide when enabled, show
        // when not; a menu without the item is left alone.
        MenuItem item = menu.findItem(R.id.show_hide);
        if (item != null) {
            item.setTitle(FlagHolder.getInstance().isEnabled() ? R.string.operation_hide_sys : R.string.operation_show_sys);
        }
    }

    private void updateBottomBar()
    {
        // Three independent conditions: the clipboard holds files, an archive path is pending, or
        // the activity was opened as a folder picker. The bar shows if any holds, and each confirm
        // and cancel pair shows only for its own condition; for example clipboard files alone show
        // just the paste pair.
        boolean available = ClipboardHolder.getInstance().hasFiles();
        boolean available2 = ArchiveHelper.getInstance().hasPath();
        boolean available3 = FileViewInteractionHub.isMiuiFolderPicker(hostActivity.getIntent().getAction());
        if (available || available2 || available3)
        {
            bottomBar.setVisibility(View.VISIBLE);
            pasteConfirmButton.setVisibility(available ? View.VISIBLE : View.GONE);
            pasteCancelButton.setVisibility(available ? View.VISIBLE : View.GONE);
            decompressConfirmButton.setVisibility(available2 ? View.VISIBLE : View.GONE);
            decompressCancelButton.setVisibility(available2 ? View.VISIBLE : View.GONE);
            selectConfirmButton.setVisibility(available3 ? View.VISIBLE : View.GONE);
            selectCancelButton.setVisibility(available3 ? View.VISIBLE : View.GONE);

        }
        else
        {
            bottomBar.setVisibility(View.GONE);
        }
    }


    private View bindButton(View layout, int id)
    {
        // Every bound button shares clickListener, which tells them apart itself.
        View button = layout.findViewById(id);
        if (button != null)
        {
            button.setOnClickListener(clickListener);
        }
        return button;
    }

    /**
     * Adapter of the volume list
     */
    class VolumeAdapter extends BaseAdapter
    {

        public VolumeAdapter()
        {
        }

        /**
         * Count and items come from currentVolumeList on every call, so after notifyDataSetChanged
         * the adapter follows volumeType and SMB updates without a copy of its own.
         */
        @Override
        public int getCount()
        {
            return currentVolumeList().size();
        }

        @Override
        public Object getItem(int position)
        {
            return currentVolumeList().get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // convertView is ignored; each call inflates a new row.
            DiskDevice item = (DiskDevice) getItem(position);
            View view = createVolumeItemView(item.getPath(), item.getDescription());
            return view;
        }
    }

    void loadVolumes(Context context)
    {
        // Each storage device goes to the USB or internal list by isUsbVolume; SMB entries are
        // kept, since only these two lists are cleared, and a null device array leaves both empty.
        internalVolumes.clear();
        usbVolumes.clear();
        VolumeInfo[] volumes = StorageHelper.getInstance(hostActivity).getStorageDevices();
        if (volumes != null)
        {
            for (VolumeInfo volume : volumes)
            {
                DiskDevice item = new DiskDevice(volume.path, volume.getDescription(context));
                if (volume.isUsbVolume(context))
                {
                    usbVolumes.add(item);
                }
                else
                {
                    internalVolumes.add(item);
                }
            }
        }
    }

    private void updateVolumeViews(boolean expanded)
    {
        setVolumesListVisible(expanded);
        setVolumeSwitchImage(expanded);
    }

    void setVolumeSwitchImage(boolean expanded)
    {
        if (volumeSwitch != null)
            volumeSwitch.setImageResource(expanded ? R.drawable.volume_switch_up : R.drawable.volume_switch_down);
    }

    void setVolumesListVisible(boolean isVisible)
    {
        rootView.findViewById(R.id.volumes_list).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    final int getVolumesListVisibility()
    {
        return rootView.findViewById(R.id.volumes_list).getVisibility();
    }

    private void loadSmbServers(List<String> servers)
    {
        smbVolumes.clear();
        // Null or empty input just leaves the SMB list empty.
        if (servers == null || servers.size() <= 0)
        {
            return;
        }
        for (String server : servers)
        {
            // An entry must split on "::" into exactly two parts, name then address; others are
            // logged and skipped, and an address equal to "///" is dropped. The address loses its
            // last character, so "box::abc/" becomes a device with path "abc" and description
            // "box".
            String[] tokens = server.split("::");
            if (tokens.length != 2)
            {
                Logger2.warn(TAG, "invalid server string: " + server);
                continue;
            }
            String name = tokens[0];
            String ip = tokens[1];
            if (!ip.equalsIgnoreCase("///"))
            {
                Logger2.info(TAG, "smb ip: " + ip + "\thost: " + name);
                smbVolumes.add(new DiskDevice(ip.substring(0, ip.length() - 1), name));
            }
        }
    }

    /**
     * The search's result, on its own thread, and at once with the last servers it found: they
     * become the volume list's SMB entries on the UI thread.
     */
    @Override
    public void onDevicesFound(List<String> deviceHosts)
    {
        handler.post(() -> {
            loadSmbServers(deviceHosts);
            if (volumeAdapter != null)
            {
                volumeAdapter.notifyDataSetChanged();
            }
            // New servers can change what hasOtherVolumes returns, so the switch's visibility is
            // recomputed.
            volumeSwitch.setVisibility(hasOtherVolumes() ? View.VISIBLE : View.GONE);
        });
    }

    private boolean hasOtherVolumes()
    {
        // True with two or more entries, or with exactly one whose path differs from the hub's
        // root; a single entry that is the open root leaves nothing to switch to.
        return currentVolumeList().size() > 1
                || (currentVolumeList().size() == 1 &&
                !(currentVolumeList().get(0)).getPath().equals(fileController.getRootPath()));
    }

    /**
     * Volume Switching Operations
     *
     **/
    final void showVolumesList()
    {
        ListView list = (ListView) rootView.findViewById(R.id.volumes_list);
        // A new adapter is set only when there is something to switch to; otherwise the list keeps
        // whatever adapter it had.
        if (hasOtherVolumes())
        {
            volumeAdapter = new VolumeAdapter();
            list.setAdapter(volumeAdapter);
        }
    }

    private ArrayList<DiskDevice> currentVolumeList()
    {
        ArrayList<DiskDevice> list = null;
        switch (volumeType)
        {
            // The SMB and USB cases return the live field lists, while the default case builds a
            // new merged list on every call.
            case 2:
                list = smbVolumes;
                break;
            case 3:
                list = usbVolumes;
                break;
            default:
                // The phone's volumes, then the LAN servers that the search found.
                list = new ArrayList<DiskDevice>(internalVolumes);
                list.addAll(smbVolumes);
                break;
        }
        return list;
    }

    /**
     * Shared by every drop-down row; each row's tag carries the path and title this listener
     * reads.
     */
    private View.OnClickListener volumeItemClickListener = new PathTagClickListener(this);

    private View createVolumeItemView(String path, String title)
    {
        View tab = LayoutInflater.from(hostActivity).inflate(R.layout.dropdown_item, null);
        TextView titleTv = (TextView) tab.findViewById(R.id.path_name);
        titleTv.setText(title);
        // getVolumeIcon returns -1 when no title matches, which leaves the layout's own icon.
        int resId = getVolumeIcon(title);
        if (resId > 0)
        {
            ImageView iconView = (ImageView) tab.findViewById(R.id.volume_icon);
            iconView.setImageResource(resId);
        }
        tab.setOnClickListener(volumeItemClickListener);
        tab.setTag(new Pair<String, String>(path, title));
        return tab;
    }

    private int getVolumeIcon(String title)
    {
        int resId = -1;
        // Matching is by displayed title: exact equality with the internal or SD card string, else
        // StorageHelper's USB check on the title.
        if (title.equals(hostActivity.getString(R.string.storage_internal)))
        {
            resId = R.drawable.storage_internal;
        }
        else if (title.equals(hostActivity.getString(R.string.storage_sd_card)))
        {
            resId = R.drawable.storage_sd_card;
        }
        else if (StorageHelper.getInstance(hostActivity).isUsbStorage(title))
        {
            resId = R.drawable.storage_usb;
        }
        return resId;
    }

    final boolean isFirstTimeAndClear(String key)
    {
        // Returns true the first time for a key and then stores false with commit, which writes
        // synchronously, so later calls return false; the flags live in the activity's private
        // preferences.
        SharedPreferences prefs = hostActivity.getPreferences(Context.MODE_PRIVATE);
        boolean firstTime = prefs.getBoolean(key, true);
        if (firstTime)
        {
            prefs.edit().putBoolean(key, false).commit();
        }
        return firstTime;
    }

    final void showOperationFailedDialog(String path)
    {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The dialog is skipped only when the path equals the external storage directory; any
        // other path, including null, shows it.
        if (!TextUtils.equals(path, rootPath))
        {
            new BaseAlertDialog.AlertDialogBuilder(hostActivity)
                    .setTitle(R.string.cution)
                    .setMessage(R.string.file_operation_failed_tips)
                    .setPositiveButton(R.string.confirm_know, null).create().show();
        }
    }

    /**
     * 初始化数据
     */
    public void handleIntent(Intent intent)
    {
        if (intent == null || fileController == null)
        {
            return;
        }
        // open schema path directly
        Uri uri = intent.getData();
        // Sources are tried in order and the first that yields a path wins: a file URI, the
        // current_directory extra, explorer_path when explorer_tab is 2 (also the default when the
        // tab extra is absent), then the device index.
        if (uri != null && TextUtils.equals(uri.getScheme(), "file"))
        {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path))
            {
                // delay to set current path
                fileController.setPendingPath(path);
                // The result of switchToPath is not checked; the method returns even when the path
                // lies on no known storage.
                switchToPath(path);
                return;
            }
        }

        // open given path directly
        String path = intent.getStringExtra("current_directory");
        if (!TextUtils.isEmpty(path))
        {
            fileController.setPendingPath(path);
            switchToPath(path);
            return;
        }
        // open current directory for category fragment
        int tab = intent.getIntExtra("explorer_tab", 2);
        path = intent.getStringExtra("explorer_path");
        if (2 == tab && !TextUtils.isEmpty(path))
        {
            switchToPath(path);
            return;
        }

        // A missing device index gives -1 and loads the default volume; 1 opens internal storage,
        // 2 the SMB server named by the smb_device extra, 3 USB storage.
        int device = intent.getIntExtra(EXTRA_DEVICE_INDEX, -1);
        String server = intent.getStringExtra(EXTRA_SMB_DEVICE);
        switch (device)
        {
            case 1:
                openInternalStorage();
                break;
            case 2:
                openSmbServer(server);
                break;
            case 3:
                openUsbStorage();
                break;
            default:
                loadDefaultVolume();
                break;
        }
    }

    private void loadDefaultVolume()
    {
        setCurrentVolume(StorageHelper.getInstance(hostActivity).getDefaultStorage());
    }

    /**
     * A null volume changes nothing; volumeType is not touched here.
     */
    private void setCurrentVolume(VolumeInfo volume)
    {
        if (volume != null)
        {
            currentRootPath = volume.path;
            currentRootLabel = volume.getDescription(hostActivity);
            fileController.setRootPath(currentRootPath);
        }
    }

    /**
     * Switching Root Path
     */
    public boolean switchToPath(String path)
    {
        // Returns false, with root and path unchanged, when the path lies on no storage
        // StorageHelper knows.
        VolumeInfo volume = StorageHelper.getStorageForPath(hostActivity, path);
        if (volume == null)
        {
            return false;
        }
        setCurrentVolume(volume);
        fileController.navigateTo(path);
        return true;
    }

    public void openSmbServer(String server)
    {
        if (!TextUtils.isEmpty(server))
        {
            // Parsed like loadSmbServers, except that an address of "///" is kept as is rather
            // than dropped; nothing happens when the resulting address is already the open root.
            String[] tokens = server.split("::");
            if (tokens.length != 2)
            {
                Logger2.warn(TAG, "invalid server string: " + server);
                return;
            }
            String ip = tokens[1];
            if (!ip.equalsIgnoreCase("///"))
            {
                ip = ip.substring(0, ip.length() - 1);
            }
            if(currentRootPath == null || !currentRootPath.equals(ip)){
                // switchVolumeType compares against the old volumeType, so it must run before the
                // field is assigned.
                switchVolumeType(2);
                volumeType = 2;
                openVolumeRoot(ip, tokens[0]);
            }
        }
    }

    public void switchVolumeType(int type){
        // Acts only when the type changes and the list has items: it empties files, redraws, and
        // hides the empty view.
        if (hostActivity != null && volumeType != type)
        {
            if(!files.isEmpty()){
                files.clear();
                refreshList();
                if(fileController != null) {
                    fileController.setEmptyViewVisible(rootView, false);
                }
            }
        }
    }

    public void openInternalStorage()
    {
        if (hostActivity != null)
        {
            // Does nothing when the open volume's label is already the internal storage string.
            if (!hostActivity.getString(R.string.storage_internal).equals(currentRootLabel))
            {
                switchVolumeType(1);
                volumeType = 1;
                VolumeInfo volume = StorageHelper.getInstance(hostActivity).getDefaultStorage();
                if (volume != null)
                {
                    openVolumeRoot(volume.path, volume.getDescription(hostActivity));
                }
            }
        }
    }

    public void openUsbStorage()
    {
        if (hostActivity != null)
        {
            StorageHelper storageHelper = StorageHelper.getInstance(hostActivity);
            // Returns when the open volume's label is a USB storage.
            if (this.internalVolumes == null || storageHelper.isUsbStorage(currentRootLabel))
            {
                return;
            }
            switchVolumeType(3);
            volumeType = 3;
            VolumeInfo[] volumes = storageHelper.getStorageDevices();
            for (VolumeInfo volume : volumes)
            {
                // The home screen's tile stands for the first mounted removable volume, USB or SD card
                if (volume.removable)
                {
                    openVolumeRoot(volume.path, volume.getDescription(hostActivity));
                    // The dialog needs a known USB volume and the first visit for this key, and
                    // showOperationFailedDialog still skips it when the root is the external
                    // storage directory.
                    if (usbVolumes.size() > 0 && isFirstTimeAndClear(KEY_USB_FIRST_TIME))
                    {
                        showOperationFailedDialog(currentRootPath);
                    }
                    break;
                }
            }
        }
    }

    private void openVolumeRoot(String path, String label)
    {
        // Without a hub nothing is set; after the root changes, hideKeyboard re-checks storage and
        // refreshes the list.
        if(fileController != null) {
            currentRootPath = path;
            currentRootLabel = label;
            fileController.setRootPath(currentRootPath);
            hideKeyboard();
        }
    }


    @Override
    public boolean onBackPressed()
    {
        if(fileController == null) return false;
        StorageHelper storageHelper = StorageHelper.getInstance(hostActivity);
        // False when selected storage is unavailable or the hub has a pending operation; otherwise
        // the hub's own back handling decides.
        if (!storageHelper.isSelectedStorageAvailable() || fileController.isPending())
        {
            return false;
        }

        if (fileController.onBackPressed())
        {
            return true;
        }
        return false;
    }

    @Override
    public void hideKeyboard()
    {
        // Shows either the list or the not-available page from StorageHelper's availability,
        // loading the default volume when no root is set and refreshing only when storage is
        // available. The navigation bar shows only if any volume exists.
        boolean isAvailable = StorageHelper.getInstance(hostActivity).isSelectedStorageAvailable();
        View sdNotAvailablePage = rootView.findViewById(R.id.sd_not_available_page);

        if (isAvailable)
        {
            if (fileController.getRootPath() == null)
            {
                loadDefaultVolume();
            }
            sdNotAvailablePage.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            fileController.refreshList();
        }
        else
        {
            sdNotAvailablePage.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            fileController.setEmptyViewVisible(rootView, false);
        }
        fileController.setNavigationBarVisible(currentVolumeList().size() > 0);
        volumeSwitch.setVisibility(hasOtherVolumes() ? View.VISIBLE : View.GONE);
    }

    private void startListing(String path, FileSorter sorter)
    {
        // The directory comes from the hub's current path; the path argument is only passed on to
        // the task. Any search is cancelled first, and if the directory is missing or is not a
        // directory no listing starts.
        File dir = new File(fileController.getCurrentPath());
        if (searchTask != null)
        {
            searchTask.cancel(true);
        }
        if (dir.exists() && dir.isDirectory())
        {
            if (listTask != null)
            {
                listTask.cancel(true);
            }
            if (smbScanTask != null)
            {
                smbScanTask.cancel(true);
            }

            smbScanTask = new LoadMediaInfoTask(this);
            listTask = new RefreshLocalFilesTask(this, dir, sorter, path);
            listTask.execute();

        }
    }

    private void startSearch(String path, FileSorter sorter)
    {
        // Cancels any local listing and earlier search, then starts the SMB listing task for this
        // path.
        if (listTask != null)
        {
            listTask.cancel(true);
        }
        if (searchTask != null)
        {
            searchTask.cancel(true);
        }
        searchTask = new RefreshSmbFilesTask(this, path, sorter);
        searchTask.execute();
    }

    @Override
    public boolean navigateTo(String path, FileSorter sorter)
    {
        // do query
        boolean start = false;
        if (path != null)
        {
            // Paths beginning with "//" go to the SMB task and all others to the local listing;
            // either way the volume drop-down closes. A null path starts nothing and returns
            // false.
            boolean searchMode = path != null && path.startsWith("//");
            if (!searchMode)
            {
                startListing(path, sorter);
            }
            else
            {
                startSearch(path, sorter);
            }
            setVolumesListVisible(false);
            start = true;
        }
        return start;
    }

    @Override
    public View getItemView(int id)
    {
        return rootView.findViewById(id);
    }

    @Override
    public Context getContext()
    {
        return hostActivity;
    }

    @Override
    public void refreshList()
    {
        // Posted to the UI thread, so this is callable from background work.
        runOnUiThread(new AdapterRefreshRunnable(this));
    }

    @Override
    public void onPick(FileInfo file)
    {
        if (fileController != null)
        {
            File f = new File(file.path);
            fileController.setResultForFile(f, hostActivity);
        }
    }

    @Override
    public void dismissDialog()
    {
        // Rebuilds the menu and bottom bar, whose contents depend on clipboard, archive and flag
        // state.
        invalidateMenu();
        updateBottomBar();
    }

    @Override
    public boolean handleMenuAction(int id, ArrayList<FileInfo> selection)
    {
        boolean handled = true;
        switch (id)
        {
            case 119:
            case R.id.up_level:
                // Moves up one level unless already at the root, which returns false. The parent
                // is the text before the last "/": "/a/b/c" gives "/a/b", while "/a" has its slash
                // at index 0 and stays "/a". The new current path is then pushed to history.
                String path = fileController.getCurrentPath();
                Logger2.debug(TAG, "*** up_level path: " + path);
                if (path.equals(fileController.getRootPath()))
                {
                    handled = false;
                    break;
                }
                int index = path.lastIndexOf("/");
                String parentPath = (index > 0 && index < path.length()) ? path.substring(0, index) : path;
                fileController.navigateTo(parentPath);
                fileController.pushHistory(fileController.getCurrentPath());
                fileController.refreshList();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public String getDisplayPath(String filePath)
    {
        String path = filePath;
        // With root "/r" and label "L", "/r/x" becomes "L/x"; paths outside the root are returned
        // unchanged.
        if (path.startsWith(currentRootPath))
        {
            path = currentRootLabel + filePath.substring(currentRootPath.length());
        }
        return path;
    }

    @Override
    public String getRealPath(String displayPath)
    {
        String path = displayPath;
        // Inverse of getDisplayPath: with root "/r" and label "L", "L/x" becomes "/r/x".
        if (path.startsWith(currentRootLabel))
        {
            path = currentRootPath + displayPath.substring(currentRootLabel.length());
        }
        return path;
    }

    @Override
    public FileInfo getFileAt(int position)
    {
        // Null for any position outside 0 to size minus one, which covers every position when the
        // list is empty.
        if (!(position >= 0 && position <= files.size() - 1))
        {
            return null;
        }
        return files.get(position);
    }

    @Override
    public void setListAdapter(FileSorter sorter)
    {
        // Any earlier sort task is cancelled before a new one starts with the given sorter.
        if (volumeTask != null)
        {
            volumeTask.cancel(true);
        }
        volumeTask = new SortFilesTask2(this, sorter).execute();
    }

    @Override
    public void addSingleFile(FileInfo fileInfo)
    {
        // Appended at the end without re-sorting.
        files.add(fileInfo);
        refreshList();
    }

    @Override
    public void runOnUiThread(Runnable runnable)
    {
        hostActivity.runOnUiThread(runnable);
    }


    @Override
    public FileIconHelper getPathBar()
    {
        // Returns the favorites helper created in onCreateView.
        return favoriteStore;
    }

    @Override
    public void clearSelection()
    {
        if (fileController != null)
        {
            fileController.exitSelectionMode();
        }
    }

    @Override
    public void finishSelection()
    {
        if (viewReady)
        {
            hideKeyboard();
        }
    }

    @Override
    public void updateTitle()
    {
        // The empty view shows exactly when the file list is empty.
        fileController.setEmptyViewVisible(rootView, files.size() == 0);
    }

    @Override
    public List<FileInfo> getSelectedFiles()
    {
        // Returns the fragment's whole file list, not a copy and not only selected items.
        return files;
    }

    @Override
    public FileConstants.FileCategory getStateHolder()
    {
        return filterModel.getFilterType();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case 93:
                // Only request 93 is handled, and only a RESULT_OK answer is forwarded to the
                // batch controller.
                if (resultCode == Activity.RESULT_OK)
                {
                    if (batchController != null)
                    {
                        batchController.onResultOk();
                    }
                }
                break;
        }
    }
}
