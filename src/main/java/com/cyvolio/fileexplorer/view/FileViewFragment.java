/*
 * A fragment that lists a folder's entries from a mounted local or USB volume, or from an SMB
 * share read through jcifs, and serves as the IFileInteractionListener that FileViewInteractionHub
 * calls back into. The hub holds the root and current paths; when it asks for a refresh,
 * onRefreshFileList starts an AsyncTask that builds a new list off the UI thread and swaps it into
 * mFileNameList in onPostExecute before notifying the adapter. The pair
 * mVolumePath/mVolumeDescription records the active volume; it maps real paths to display paths
 * and back, and together with mCurrentDeviceIndex it drives the volume drop-down. A media
 * broadcast receiver lives from onCreateView to onDestroyView and rebuilds the volume lists
 * whenever storage is mounted or removed. A bottom bar reflects a pending paste or decompress kept
 * in shared singletons.
 */
package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.filelist.FileConstants;
import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.util.Log;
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
import com.cyvolio.fileexplorer.controller.FileListAdapter;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.controller.ModeCallBack;
import com.cyvolio.fileexplorer.model.AppMapUtil;
import com.cyvolio.fileexplorer.model.ArchiveHelper;
import com.cyvolio.fileexplorer.model.DiskDevice;
import com.cyvolio.fileexplorer.model.FileCategoryHelper;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileSorter;
import com.cyvolio.fileexplorer.model.IFileInteractionListener;
import com.cyvolio.fileexplorer.model.PasteFileInstance;
import com.cyvolio.fileexplorer.model.PathSelectionItem;
import com.cyvolio.fileexplorer.model.ShowHiddenFileInstance;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.model.Util;
import com.cyvolio.fileexplorer.utils.VolumeUtils;
import com.cyvolio.fileexplorer.widget.EditableListView;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class FileViewFragment extends BaseFragment implements
        IFileInteractionListener {
    private static final String LOG_TAG = "FileViewFragment";
    /**
     * Intent extra holding an array of file extensions; it is read only in pick mode and narrows
     * the listing to those extensions.
     */
    private static final String EXT_FILTER_KEY = "ext_filter";
    /**
     * Int intent extra read by handlePathIntent; when it is absent the value -1 falls through to
     * the primary volume.
     */
    private static final String EXTRA_DEVICE_INDEX = "device_index";
    /**
     * String intent extra in "name::host" form, passed to setSmbDevice when the device index is 2.
     */
    private static final String EXTRA_SMB_DEVICE = "smb_device";

    /**
     * Preference keys that isFirstTime reads once and then flips to false, so each dialog they
     * guard appears at most once per activity's preferences.
     */
    private static final String PREF_SDCARD_FIRST_TIME = "config_sdcard_first_time";
    private static final String PREF_USB_FIRST_TIME = "config_usb_first_time";

    /**
     * Backing list shared with mAdapter, which keeps this same reference, so the list is cleared
     * and refilled in place rather than replaced, and only from UI-thread callbacks.
     */
    private ArrayList<FileInfo> mFileNameList = new ArrayList<FileInfo>();
    private FileViewInteractionHub mFileViewInteractionHub;
    private ArrayAdapter<FileInfo> mAdapter;
    private FileCategoryHelper mFileCategoryHelper;
    private EditableListView mFileListView;
    private Activity mActivity;
    private View mRootView;
    private ActionBar mActionBar;
    /**
     * Running tasks are kept so a new refresh or sort can cancel the previous one, and so
     * onDestroyView can cancel all of them.
     */
    private AsyncTask<Void, Void, ArrayList<FileInfo>> mRefreshSdcardFileTask;
    private AsyncTask<Void, Void, ArrayList<FileInfo>> mRefreshSmbFileTask;
    private AsyncTask<Void, Void, Void> mLoadOwnerTask;
    private AsyncTask<Void, Void, Void> mSortTask;
    private FileIconHelper mFileIconHelper;

    /**
     * Set in onCreateView and cleared by the first onDataChanged; while it is true, onTabSelected
     * runs a full updateUI.
     */
    private boolean mNeedUpdateOnTabSelected;

    /**
     * Starts at 0, which getCurrentDevice treats the same as 1.
     */
    private int mCurrentDeviceIndex;// 1: storage, 2: smb, 3: usb
    /**
     * Cached between clicks on the more button; the dismiss listener nulls it, so the next click
     * rebuilds the menu with the current sort choice.
     */
    private PopupMenu mPopupMenu;

    private View mBottomBar;
    private View mBtnPasteConfirm;
    private View mBtnPasteCancel;
    private View mBtnDecompressConfirm;
    private View mBtnDecompressCancel;
    private View mCustomPathView;

    /**
     * Storage and USB lists are rebuilt by initStorageVolumes; the SMB list is rebuilt only by
     * initSmbDevices.
     */
    private ArrayList<DiskDevice> mStorageDevices = new ArrayList<DiskDevice>();
    private ArrayList<DiskDevice> mSmbDevices = new ArrayList<DiskDevice>();
    private ArrayList<DiskDevice> mUsbDevices = new ArrayList<DiskDevice>();

    private StorageVolumeListAdapter mStorageVolumeListAdapter;

    /**
     * Prefix pair used by getDisplayPath and getRealPath, e.g. path "/storage/x" with description
     * "SD card" turns "/storage/x/DCIM" into "SD card/DCIM".
     */
    private String mVolumePath;
    private String mVolumeDescription;
    private ImageView mVolumeSwitch;

    /**
     * Returns null; initActionBar places this fragment's title and menu button in the activity's
     * own action bar instead.
     */
    @Override
    public ActionBar getPathActionBar() {
        return null;
    }

    /**
     * Calls getCurrentDevice on every call, so after notifyDataSetChanged it reflects both a
     * device switch and rebuilt lists; getView ignores convertView and inflates a new row each
     * time.
     */
    private class StorageVolumeListAdapter extends BaseAdapter {
        public StorageVolumeListAdapter() {
        }

        @Override
        public int getCount() {
            return getCurrentDevice().size();
        }

        @Override
        public Object getItem(int position) {
            return getCurrentDevice().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DiskDevice item = (DiskDevice) getItem(position);
            return createStorageVolumeItem(item.getPath(),
                    item.getDescription());
        }
    }

    /**
     * Nulling the cached menu makes the next click on the more button build a fresh one.
     */
    private PopupMenu.OnDismissListener onMenuDismissListener = new PopupMenu.OnDismissListener() {
        @Override
        public void onDismiss(PopupMenu menu) {
            mPopupMenu = null;
        }
    };

    /**
     * Returns false when the hub is not yet created, leaving the item unhandled.
     */
    private PopupMenu.OnMenuItemClickListener onMenuItemClickListener = new PopupMenu.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            return mFileViewInteractionHub != null
                    && mFileViewInteractionHub.onOptionsItemSelected(item);
        }
    };

    /**
     * The hub first stores the current path's selection item, then the matching action runs;
     * cancelling a decompress clears the pending archive and calls showConfirmBar, which hides
     * that part of the bar.
     */
    private View.OnClickListener mBottomItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mFileViewInteractionHub != null) {
                mFileViewInteractionHub.addCurrentPathListSelectionItem();
                switch (v.getId()) {
                case R.id.paste_confirm:
                    mFileViewInteractionHub.onOperationButtonConfirm();
                    break;
                case R.id.paste_cancel:
                    mFileViewInteractionHub.onOperationButtonCancel();
                    break;
                case R.id.decompress_confirm:
                    mFileViewInteractionHub.onOperationDecompress();
                    break;
                case R.id.decompress_cancel:
                    ArchiveHelper.getInstance().setArchiveToDecompress(null);
                    showConfirmBar();
                    break;
                default:
                    break;

                }
            }
        }
    };

    /**
     * The view tag is the (path, description) pair set in createStorageVolumeItem; picking the
     * volume already shown only closes the list, while another volume resets the hub's root and
     * reloads.
     */
    private View.OnClickListener mStorageVolumeClick = new View.OnClickListener() {
        @SuppressWarnings("unchecked")
        public void onClick(View view) {
            showVolumesList(false);
            setVolumeSwitchBg(false);
            Pair<String, String> pair = (Pair<String, String>) view.getTag();
            if (!pair.first.equals(mVolumePath)) {
                mVolumePath = pair.first;
                mVolumeDescription = pair.second;
                mFileViewInteractionHub.setRootPath(mVolumePath);
                updateUI();
                // isFirstTime marks the key as used here even if showStorageChangeDialog then
                // shows nothing because the path is the primary external directory.
                if (isFirstTime(PREF_SDCARD_FIRST_TIME)) {
                    showStorageChangeDialog(mVolumePath);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored once here; every later call, including the broadcast receiver and the tasks, goes
        // through this reference.
        mActivity = getActivity();
    }

    /**
     * The order matters: the hub must exist before handlePathIntent, which returns early without
     * it, and the volume lists must be filled before the switch visibility is computed from
     * getCurrentDevice and the hub's root path.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        mNeedUpdateOnTabSelected = true;
        mRootView = inflater.inflate(R.layout.file_explorer_list, container,
                false);
        initActionBar();
        mCustomPathView = mRootView.findViewById(R.id.navigation_bar);
        mBottomBar = (View) mRootView.findViewById(R.id.file_view_bottom_bar);
        mBtnPasteConfirm = setupBottomItemClick(mBottomBar,
                R.id.paste_confirm);
        mBtnPasteCancel = setupBottomItemClick(mBottomBar, R.id.paste_cancel);
        mBtnDecompressConfirm = setupBottomItemClick(mBottomBar,
                R.id.decompress_confirm);
        mBtnDecompressCancel = setupBottomItemClick(mBottomBar,
                R.id.decompress_cancel);
        // Only the paste and archive singletons are read here, so this can run before the hub is
        // created.
        updateBottomBar();

        mFileCategoryHelper = new FileCategoryHelper(mActivity);
        mFileViewInteractionHub = new FileViewInteractionHub(this, 2);
        Intent intent = mActivity.getIntent();

        // In pick mode an optional extension array replaces the category filter that the listing
        // task reads through getFilter.
        if (FileViewInteractionHub.isPickMode(intent.getAction())) {
            mFileViewInteractionHub.setMode(FileViewInteractionHub.Mode.Pick);
            String[] exts = intent.getStringArrayExtra(EXT_FILTER_KEY);
            if (exts != null) {
                mFileCategoryHelper.setCustomCategory(exts);
            }

        } else {
            mFileViewInteractionHub.setMode(FileViewInteractionHub.Mode.View);
        }

        mFileListView = (EditableListView) mRootView
                .findViewById(android.R.id.list);
        mFileListView.setEditModeListener(new ModeCallBack(mActivity,
                mFileListView, 2,
                mFileViewInteractionHub, mFileCategoryHelper));
        mFileIconHelper = FileIconHelper.getInstance(mActivity);
        mAdapter = new FileListAdapter(mActivity, R.layout.file_item_with_fav,
                mFileNameList, mFileViewInteractionHub, mFileIconHelper);
        mFileListView.setAdapter(mAdapter);

        // Media broadcasts carry a file: URI, so the filter needs the "file" data scheme to match
        // them at all.
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(android.content.Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        intentFilter.addAction(android.content.Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(android.content.Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addDataScheme("file");
        mActivity.registerReceiver(mReceiver, intentFilter);

        initStorageVolumes(mActivity);
        mVolumeSwitch = (ImageView) mCustomPathView
                .findViewById(R.id.volume_switch);
        setVolumeSwitchBg(false);

        // Sets the root and current paths from the launching intent before the switch visibility
        // below reads the root path.
        handlePathIntent(intent);

        mVolumeSwitch
                .setVisibility(enableSelectStorageVolumes() ? View.VISIBLE
                        : View.GONE);
        // Each time the list is opened it is rebuilt so it shows the current device list; closing
        // only hides it.
        mVolumeSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int visibility = getVolumesListVisibility();
                if (View.GONE == visibility) {
                    buildVolumesList();
                    updateVolumeState(true);
                } else if (visibility == View.VISIBLE) {
                    updateVolumeState(false);
                }
            }
        });

        return mRootView;
    }

    /**
     * Unregisters the receiver added in onCreateView and cancels every pending task, so no task
     * callback touches views after they are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mActivity.unregisterReceiver(mReceiver);

        if (mRefreshSdcardFileTask != null) {
            mRefreshSdcardFileTask.cancel(true);
        }

        if (mLoadOwnerTask != null) {
            mLoadOwnerTask.cancel(true);
        }

        if (mSortTask != null) {
            mSortTask.cancel(true);
        }

        if (mRefreshSmbFileTask != null) {
            mRefreshSmbFileTask.cancel(true);
        }
    }

    /**
     * Throws when the activity has no action bar; the custom view replaces the standard title, and
     * tapping its title finishes the activity.
     */
    private void initActionBar() {
        mActionBar = mActivity.getActionBar();
        if (mActionBar == null) {
            throw new RuntimeException("ActionBar must not be null");
        }
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getLayoutInflater();
        View customView = inflater.inflate(
                R.layout.action_bar_custom_view_phone, null);
        TextView title = (TextView) customView.findViewById(R.id.title);
        title.setText(R.string.phone);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    mActivity.finish();
                }
            }
        });

        final View moreView = customView.findViewById(R.id.more);
        moreView.setVisibility(View.VISIBLE);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is built lazily on first click and reused until dismissed;
                // onPreparePopupMenu runs on every show so the hidden-file item title stays
                // current.
                if (mPopupMenu == null) {
                    mPopupMenu = new PopupMenu(mActivity, moreView);
                    onCreatePopupMenu(mPopupMenu.getMenu(),
                            mPopupMenu.getMenuInflater());
                    mPopupMenu
                            .setOnMenuItemClickListener(onMenuItemClickListener);
                    mPopupMenu
                            .setOnDismissListener(onMenuDismissListener);
                }
                onPreparePopupMenu(mPopupMenu.getMenu());
                mPopupMenu.show();
            }
        });
        mActionBar.setCustomView(customView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Group 0 of the sort submenu becomes exclusive-checkable, and the saved sort method is used
     * as the index of the item to check, so it must be below the submenu's item count.
     */
    private void onCreatePopupMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fileview_menu, menu);
        SubMenu subMenu = menu.findItem(R.id.sort).getSubMenu();
        subMenu.setGroupCheckable(0, true, true);
        subMenu.getItem(
                Util.getFileSortMethod(getContext(), 2)).setChecked(true);
    }

    /**
     * The title offers the opposite of the current setting: hide when hidden files are shown, show
     * otherwise.
     */
    private void onPreparePopupMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.show_hide);
        if (item != null) {
            item.setTitle(ShowHiddenFileInstance.instance()
                    .getShowDotAndHiddenFiles() ? R.string.operation_hide_sys
                    : R.string.operation_show_sys);
        }
    }

    /**
     * E.g. a pending paste with no pending archive shows the bar with only the two paste buttons;
     * with neither pending the whole bar is hidden.
     */
    private void updateBottomBar() {
        boolean showPasteBar = PasteFileInstance.getInstance()
                .hasPasteFileInfos();
        boolean showDecompressBar = ArchiveHelper.getInstance()
                .hasArchiveToDecompress();

        if (showPasteBar || showDecompressBar) {
            mBottomBar.setVisibility(View.VISIBLE);
            mBtnPasteConfirm
                    .setVisibility(showPasteBar ? View.VISIBLE : View.GONE);
            mBtnPasteCancel
                    .setVisibility(showPasteBar ? View.VISIBLE : View.GONE);
            mBtnDecompressConfirm
                    .setVisibility(showDecompressBar ? View.VISIBLE : View.GONE);
            mBtnDecompressCancel
                    .setVisibility(showDecompressBar ? View.VISIBLE : View.GONE);
        } else {
            mBottomBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the found view, or null when the layout has no view with that id, in which case no
     * listener is attached.
     */
    private View setupBottomItemClick(View parent, int id) {
        View v = parent.findViewById(id);
        if (v != null) {
            v.setOnClickListener(mBottomItemClickListener);
        }
        return v;
    }

    /**
     * Splits the mounted volumes into USB and non-USB lists, leaving the SMB list untouched; a
     * null volume array leaves both lists empty.
     */
    private void initStorageVolumes(Context context) {
        mStorageDevices.clear();
        mUsbDevices.clear();
        StorageHelper storageHelper = StorageHelper.getInstance(mActivity);
        VolumeUtils.VolumeInfo[] volumes = storageHelper.getMountVolumeList();
        if (null != volumes) {
            for (VolumeUtils.VolumeInfo volume : volumes) {
                DiskDevice device = new DiskDevice(volume.mPath,
                        volume.getDescription(context));
                if (volume.isUsb(context)) {
                    mUsbDevices.add(device);
                } else {
                    mStorageDevices.add(device);
                }
            }
        }
    }

    private void updateVolumeState(boolean show) {
        showVolumesList(show);
        setVolumeSwitchBg(show);
    }

    /**
     * The up arrow marks the list as open and the down arrow as closed.
     */
    private void setVolumeSwitchBg(boolean show) {
        if (mVolumeSwitch != null) {
            mVolumeSwitch
                    .setImageResource(show ? R.drawable.volume_switch_up
                            : R.drawable.volume_switch_down);
        }
    }

    private void showVolumesList(boolean show) {
        mRootView.findViewById(R.id.volumes_list).setVisibility(
                show ? View.VISIBLE : View.GONE);
    }

    private int getVolumesListVisibility() {
        return mRootView.findViewById(R.id.volumes_list).getVisibility();
    }

    /**
     * Each entry is "name::host"; entries that do not split into exactly two parts, or whose host
     * is "///", are skipped, and the last character of the host is dropped, so "nas:://h/" becomes
     * path "//h" named "nas".
     */
    private void initSmbDevices(List<String> paths) {
        mSmbDevices.clear();
        if (null != paths && paths.size() > 0) {
            for (String key : paths) {
                String[] array = key.split("::");
                if (array.length != 2) {
                    Log.e(LOG_TAG, "invalid server string: " + key);
                    continue;
                }
                String name = array[0];
                String host = array[1];
                if (host.equalsIgnoreCase("///")) {
                    continue;
                }
                Log.i(LOG_TAG, "smb ip: " + host + "\thost: " + name);
                mSmbDevices.add(new DiskDevice(host.substring(0,
                        host.length() - 1), name));
            }
        }
    }

    /**
     * E.g. two devices always allow switching; one device allows it only when its path differs
     * from the hub's root; zero devices never do.
     */
    private boolean enableSelectStorageVolumes() {
        int count = getCurrentDevice().size();
        return count > 1
                || (count == 1 && !getCurrentDevice().get(0).getPath()
                        .equals(mFileViewInteractionHub.getRootPath()));
    }

    /**
     * When switching is not allowed no new adapter is set, so the list keeps whatever adapter it
     * had.
     */
    private void buildVolumesList() {
        ListView volumesList = (ListView) mRootView
                .findViewById(R.id.volumes_list);
        if (enableSelectStorageVolumes()) {
            mStorageVolumeListAdapter = new StorageVolumeListAdapter();
            volumesList.setAdapter(mStorageVolumeListAdapter);
        }
    }

    /**
     * Maps mCurrentDeviceIndex to its list; any value other than 2 or 3 yields the storage list.
     */
    private ArrayList<DiskDevice> getCurrentDevice() {
        ArrayList<DiskDevice> devices;
        switch (mCurrentDeviceIndex) {
        case 1:
            devices = mStorageDevices;
            break;
        case 2:
            devices = mSmbDevices;
            break;
        case 3:
            devices = mUsbDevices;
            break;
        default:
            devices = mStorageDevices;
        }
        return devices;
    }

    /**
     * Builds one drop-down row whose tag carries the (path, description) pair that
     * mStorageVolumeClick reads back; the icon is set only when a known type matched.
     */
    private View createStorageVolumeItem(String storagePath,
            String storageDescription) {
        View volumeItem = LayoutInflater.from(mActivity).inflate(
                R.layout.dropdown_item, null);

        TextView textView = (TextView) volumeItem.findViewById(R.id.path_name);
        textView.setText(storageDescription);

        int iconSrc = getStorageVolumeIconByDescription(storageDescription);
        if (iconSrc > 0) {
            ((ImageView) volumeItem.findViewById(R.id.volume_icon))
                    .setImageResource(iconSrc);
        }
        volumeItem.setOnClickListener(mStorageVolumeClick);
        volumeItem.setTag(new Pair<String, String>(storagePath,
                storageDescription));
        return volumeItem;
    }

    /**
     * Matches the description against the localized internal and SD card strings, then asks
     * StorageHelper whether it names a USB volume; -1 means none matched.
     */
    private int getStorageVolumeIconByDescription(String description) {
        int iconSrc = -1;
        if (description.equals(mActivity.getString(R.string.storage_internal))) {
            iconSrc = R.drawable.storage_internal;
        } else if (description.equals(mActivity
                .getString(R.string.storage_sd_card))) {
            iconSrc = R.drawable.storage_sd_card;
        } else if (StorageHelper.getInstance(mActivity).isUsbVolume(
                description)) {
            iconSrc = R.drawable.storage_usb;
        }
        return iconSrc;
    }

    /**
     * Returns true only on the first call for a key, storing false at once; commit writes
     * synchronously, so a second call right after already returns false.
     */
    private boolean isFirstTime(String key) {
        SharedPreferences sp = mActivity.getPreferences(Context.MODE_PRIVATE);
        boolean ret = sp.getBoolean(key, true);
        if (ret) {
            sp.edit().putBoolean(key, false).commit();
        }
        return ret;
    }

    /**
     * The dialog is shown only for a volume other than the primary external storage directory.
     */
    private void showStorageChangeDialog(String volumePath) {
        String externalPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        if (!TextUtils.equals(volumePath, externalPath)) {
            AlertDialog dialog = new AlertDialog.Builder(mActivity)
                    .setTitle(R.string.cution)
                    .setMessage(R.string.file_operation_failed_tips)
                    .setPositiveButton(R.string.confirm_know, null).create();
            dialog.show();
        }
    }

    /**
     * Sources are tried in a fixed order: the data URI path, then the "current_directory" extra,
     * then "explorer_path" when "explorer_tab" is 2 (its default), then the device index extra,
     * and finally the primary volume; only the first two also set the hub's enter path.
     */
    public void handlePathIntent(Intent intent) {
        if (null == intent || null == mFileViewInteractionHub) {
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            String path = data.getPath();
            if (!TextUtils.isEmpty(path)) {
                mFileViewInteractionHub.setEnterPath(path);
                setPath(path);
                return;
            }
        }

        String pathFromNotify = intent
                .getStringExtra("current_directory");
        if (!TextUtils.isEmpty(pathFromNotify)) {
            mFileViewInteractionHub.setEnterPath(pathFromNotify);
            setPath(pathFromNotify);
        } else {
            int tab = intent.getIntExtra("explorer_tab", 2);
            String path = intent
                    .getStringExtra("explorer_path");
            if (2 == tab
                    && !TextUtils.isEmpty(path)) {
                setPath(path);
            } else {
                int deviceIndex = intent.getIntExtra(EXTRA_DEVICE_INDEX, -1);
                String smbDevicePath = intent.getStringExtra(EXTRA_SMB_DEVICE);
                switch (deviceIndex) {
                case 1:
                    setStorageDevice();
                    break;
                case 2:
                    setSmbDevice(smbDevicePath);
                    break;
                case 3:
                    setUsbDevice();
                    break;
                default:
                    initVolumeState();
                    break;
                }
            }
        }
    }

    private void initVolumeState() {
        initVolumeState(StorageHelper.getInstance(mActivity)
                .getPrimaryStorageVolume());
    }

    /**
     * A null volume leaves all state as it was; mCurrentDeviceIndex is not changed here.
     */
    private void initVolumeState(VolumeUtils.VolumeInfo volume) {
        if (null != volume) {
            mVolumePath = volume.mPath;
            mVolumeDescription = volume.getDescription(mActivity);
            mFileViewInteractionHub.setRootPath(mVolumePath);
        }
    }

    /**
     * Finds the mounted volume containing the path, makes it the root, then sets the path as
     * current; returns false with nothing changed when no mounted volume contains it.
     */
    public boolean setPath(String path) {
        VolumeUtils.VolumeInfo volume = StorageHelper.getMountedStorageBySubPath(
                mActivity, path);
        if (null == volume) {
            return false;
        }
        initVolumeState(volume);
        mFileViewInteractionHub.setCurrentPath(path);
        return true;
    }

    /**
     * Parses "name::host"; a host of "///" is kept whole, any other host loses its last character,
     * so "nas:://h/" sets path "//h", which onRefreshFileList later treats as SMB; nothing happens
     * when that host is already the volume path.
     */
    public void setSmbDevice(String smbDevicePath) {
        if (!TextUtils.isEmpty(smbDevicePath)) {
            String[] array = smbDevicePath.split("::");
            if (array.length != 2) {
                Log.e(LOG_TAG, "invalid server string: " + smbDevicePath);
                return;
            }
            String host = array[1];
            if (!host.equalsIgnoreCase("///")) {
                host = host.substring(0, host.length() - 1);
            }
            if (null == mVolumePath || !mVolumePath.equals(host)) {
                tryToClearList(2);
                mCurrentDeviceIndex = 2;
                setPathDate(host, array[0]);
            }
        }
    }

    /**
     * Clears the shown list only when moving to a different device and the list has entries, so
     * old entries do not stay visible while the new device loads; the empty view stays hidden
     * meanwhile.
     */
    public void tryToClearList(int device) {
        if (null == mActivity) {
            return;
        }
        if (mCurrentDeviceIndex != device && !mFileNameList.isEmpty()) {
            mFileNameList.clear();
            onDataChanged();
            if (null != mFileViewInteractionHub) {
                mFileViewInteractionHub.showEmptyView(mRootView, false);
            }
        }
    }

    /**
     * Returns early when the current description is the internal storage string; otherwise
     * switches to device 1 rooted at the primary storage volume.
     */
    public void setStorageDevice() {
        if (null == mActivity) {
            return;
        }
        if (mActivity.getString(R.string.storage_internal).equals(
                mVolumeDescription)) {
            return;
        }
        tryToClearList(1);
        mCurrentDeviceIndex = 1;
        VolumeUtils.VolumeInfo volume = StorageHelper.getInstance(mActivity)
                .getPrimaryStorageVolume();
        if (null != volume) {
            setPathDate(volume.mPath, volume.getDescription(mActivity));
        }
    }

    /**
     * Returns early when the current volume is already USB; otherwise switches to device 3 rooted
     * at the first USB volume in the mount list, and shows the change dialog at most once.
     */
    public void setUsbDevice() {
        if (null == mActivity) {
            return;
        }

        StorageHelper storageHelper = StorageHelper.getInstance(mActivity);
        if (mStorageDevices == null
                || storageHelper.isUsbVolume(mVolumeDescription)) {
            return;
        }
        tryToClearList(3);
        mCurrentDeviceIndex = 3;
        VolumeUtils.VolumeInfo[] volumes = storageHelper.getMountVolumeList();
        for (VolumeUtils.VolumeInfo volume : volumes) {
            if (volume.isUsb(mActivity)) {
                setPathDate(volume.mPath, volume.getDescription(mActivity));
                if (mUsbDevices.size() > 0 && isFirstTime(PREF_USB_FIRST_TIME)) {
                    showStorageChangeDialog(mVolumePath);
                }
                break;
            }
        }
    }

    /**
     * Does nothing when the hub is null; otherwise stores the new volume, resets the hub's root to
     * it and reloads the UI.
     */
    private void setPathDate(String volumePath, String volumeDescription) {
        if (null == mFileViewInteractionHub) {
            return;
        }
        mVolumePath = volumePath;
        mVolumeDescription = volumeDescription;
        mFileViewInteractionHub.setRootPath(mVolumePath);
        updateUI();
    }

    /**
     * The rebuild is posted with runOnUiThread so the device lists and the adapter change on the
     * UI thread.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.v(LOG_TAG, "received broadcast:" + intent.toString());
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)
                    || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
                    || action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
                    || action.equals(Intent.ACTION_MEDIA_REMOVED)) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        initStorageVolumes(context);
                        if (mStorageVolumeListAdapter != null) {
                            mStorageVolumeListAdapter.notifyDataSetChanged();
                        }
                        updateUI();
                    }
                });

            }
        }
    };

    /**
     * Returns false, leaving back handling to the caller, when there is no hub, the current volume
     * is not mounted, or the hub reports that it should go back to the root path; otherwise the
     * hub handles it.
     */
    public boolean onBack() {
        if (mFileViewInteractionHub == null
                || !StorageHelper.getInstance(mActivity)
                        .isCurrentVolumeMounted()) {
            return false;
        }

        if (mFileViewInteractionHub.shouldBackToRootPath()) {
            return false;
        } else {
            return mFileViewInteractionHub.onBackPressed();
        }
    }

    /**
     * A mounted volume gets a root path if missing and a fresh listing; an unmounted one shows the
     * unavailable page and hides the list; the switch visibility is recomputed since the root may
     * have changed.
     */
    public void updateUI() {
        boolean isMounted = StorageHelper.getInstance(mActivity).isCurrentVolumeMounted();

        View containerSdcard = mRootView.findViewById(R.id.sd_not_available_page);
        if (isMounted) {
            if (null == mFileViewInteractionHub.getRootPath()) {
                initVolumeState();
            }
            containerSdcard.setVisibility(View.GONE);
            mFileListView.setVisibility(View.VISIBLE);

            mFileViewInteractionHub.refreshFileList();
        } else {
            containerSdcard.setVisibility(View.VISIBLE);
            mFileListView.setVisibility(View.GONE);
            mFileViewInteractionHub.showEmptyView(mRootView, false);
        }
        mFileViewInteractionHub.showPathGallery(getCurrentDevice().size() > 0);
        mVolumeSwitch
                .setVisibility(enableSelectStorageVolumes() ? View.VISIBLE
                        : View.GONE);
    }

    /**
     * Lists the hub's current path; the path parameter is used only in the timing log. Any SMB
     * load is cancelled first, and when the current path is not an existing directory nothing is
     * started and the shown list stays as it was.
     */
    private void runStorageDeviceTask(final String path,
            final FileSorter sort) {
        final File file = new File(mFileViewInteractionHub.getCurrentPath());
        if (mRefreshSmbFileTask != null) {
            mRefreshSmbFileTask.cancel(true);
        }
        if (file.exists() && file.isDirectory()) {
            if (mRefreshSdcardFileTask != null) {
                mRefreshSdcardFileTask.cancel(true);
            }
            if (mLoadOwnerTask != null) {
                mLoadOwnerTask.cancel(true);
            }
            // A new owner task is built on each refresh because an AsyncTask can execute only
            // once; it is started only after the listing task has swapped in the new list, and
            // only for device 1.
            mLoadOwnerTask = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // execute() with no arguments passes an empty array, so params is not null
                    // there.
                    if (params != null) {
                        ArrayList<FileInfo> dirFileList = null;
                        for (FileInfo fileInfo : mFileNameList) {
                            if (fileInfo.isDirectory) {
                                if (dirFileList == null) {
                                    dirFileList = new ArrayList<FileInfo>();
                                }
                                dirFileList.add(fileInfo);
                            }
                        }

                        // All directory entries are prefetched in one call before the
                        // per-directory lookups below; owners are set only for directories that
                        // have an external relative path.
                        AppMapUtil
                                .preFetchAppNamesMapByFileList(getActivity(),
                                        dirFileList);

                        for (FileInfo fileInfo : mFileNameList) {
                            if (fileInfo.isDirectory) {
                                String externalPath = StorageHelper
                                        .getExternalRelativePath(fileInfo.filePath);
                                if (externalPath != null) {
                                    String owner = AppMapUtil
                                            .getAppNameByPath(getActivity(),
                                                    externalPath);
                                    fileInfo.owner = owner;
                                }
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    onDataChanged();
                }
            };
            // Runs in three steps: onPreExecute records the start time and shows the loading view,
            // doInBackground builds and sorts a new list off the UI thread, and onPostExecute
            // swaps it into the shared list.
            mRefreshSdcardFileTask = new AsyncTask<Void, Void, ArrayList<FileInfo>>() {
                private long mTaskOnPreExecuteTime;

                @Override
                protected void onPreExecute() {
                    mTaskOnPreExecuteTime = System.currentTimeMillis();
                    mFileViewInteractionHub.showLoadingView(mRootView, true);
                    super.onPreExecute();
                }

                @Override
                protected ArrayList<FileInfo> doInBackground(Void... unused) {
                    // The category filter is applied both by listFiles and again by
                    // Util.getFileInfo, which also gets the hidden-file setting and may return
                    // null to drop an entry.
                    File[] files = file.listFiles(mFileCategoryHelper
                            .getFilter());
                    ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
                    // listFiles returns null when the directory can't be read
                    if (files != null) {
                        for (File child : files) {
                            String abParentPath = child.getAbsolutePath();
                            if (Util.isNormalFile(abParentPath)
                                    && Util.shouldShowFile(abParentPath)) {
                                FileInfo lFileInfo = Util.getFileInfo(child,
                                        mFileCategoryHelper.getFilter(),
                                        ShowHiddenFileInstance.instance()
                                                .getShowDotAndHiddenFiles());
                                if (lFileInfo != null) {
                                    fileList.add(lFileInfo);
                                }
                            }

                        }
                        // An inconsistent comparator can make Collections.sort throw
                        // IllegalArgumentException; the list is then returned in whatever order it
                        // holds.
                        try {
                            Collections.sort(fileList, sort.getComparator());
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                    return fileList;
                }

                @SuppressLint("NewApi")
                @Override
                protected void onPostExecute(ArrayList<FileInfo> result) {
                    mFileNameList.clear();
                    mFileNameList.addAll(result);

                    onDataChanged();

                    // The empty view appears only when the volume is mounted and the list is
                    // empty, since an unmounted volume already shows its own page.
                    mFileViewInteractionHub
                            .showEmptyView(
                                    mRootView,
                                    StorageHelper.getInstance(mActivity)
                                            .isCurrentVolumeMounted()
                                            && mFileNameList.size() == 0);
                    // The scroll position is restored only when the last saved selection item
                    // belongs to the path just loaded; otherwise the list jumps to the top.
                    PathSelectionItem item = mFileViewInteractionHub
                            .getLastPathListSelectionItem();
                    if (item != null
                            && item.path.equals(mFileViewInteractionHub
                                    .getCurrentPath())) {
                        mFileListView.setSelectionFromTop(item.pos, item.top);
                    } else {
                        mFileListView.setSelection(0);
                    }

                    mFileViewInteractionHub.showLoadingView(mRootView, false);
                    Log.v(LOG_TAG, (System.currentTimeMillis() - mTaskOnPreExecuteTime)
                            + "ms in refreshing " + path);

                    if (mCurrentDeviceIndex == 1) {
                        mLoadOwnerTask.execute();
                    }
                }
            };
            mRefreshSdcardFileTask.execute();
        }

    }

    /**
     * Cancels both the local and SMB loads so only this result reaches the shared list; any
     * exception caught below yields an empty or partial list, and then the empty view is shown.
     */
    private void runSmbDeviceTask(final String path, final FileSorter sort) {
        if (mRefreshSdcardFileTask != null) {
            mRefreshSdcardFileTask.cancel(true);
        }
        if (mRefreshSmbFileTask != null) {
            mRefreshSmbFileTask.cancel(true);
        }
        mRefreshSmbFileTask = new AsyncTask<Void, Void, ArrayList<FileInfo>>() {
            @Override
            protected void onPreExecute() {
                mFileViewInteractionHub.showLoadingView(mRootView, true);
                mFileViewInteractionHub.showEmptyView(mRootView, false);
            }

            @Override
            protected ArrayList<FileInfo> doInBackground(
                    Void... params) {
                ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
                try {
                    String smbPath = "smb:" + path + "/";
                    Log.v(LOG_TAG, "smb path: " + smbPath);
                    SmbFile smbFile = new SmbFile(smbPath);
                    SmbFile[] files = smbFile.listFiles();

                    for (SmbFile smb : files) {
                        if (Util.shouldShowSMBFile(smb)) {
                            FileInfo fileInfo = Util.getFileInfo(smb);
                            if (null != fileInfo) {
                                fileList.add(fileInfo);
                            }
                        }
                    }
                    Collections.sort(fileList,sort.getComparator());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (SmbException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                return fileList;
            }

            @Override
            protected void onPostExecute(
                    ArrayList<FileInfo> result) {
                mFileNameList.clear();
                mFileNameList.addAll(result);

                onDataChanged();

                mFileViewInteractionHub.showLoadingView(mRootView, false);
                if (mFileNameList.size() == 0) {
                    mFileViewInteractionHub.showEmptyView(mRootView, true);
                }
            }
        };

        mRefreshSmbFileTask.execute();
    }

    /**
     * Returns false only for a null path; paths starting with "//" are loaded as SMB shares and
     * all others from local storage, and the volume list is closed in either case.
     */
    public boolean onRefreshFileList(String path, FileSorter sort) {
        if (null == path) {
            return false;
        }
        boolean isSmbDevice = false;

        if (null != path) {
            if (path.startsWith("//")) {
                isSmbDevice = true;
            }
        }
        if (!isSmbDevice) {
            runStorageDeviceTask(path, sort);
        } else {
            runSmbDeviceTask(path, sort);
        }
        updateVolumeState(false);
        return true;
    }

    public View getViewById(int id) {
        return mRootView.findViewById(id);
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * Posts to the UI thread so callers on any thread can use it, and clears the flag that makes
     * onTabSelected refresh.
     */
    @Override
    public void onDataChanged() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
                mNeedUpdateOnTabSelected = false;
            }
        });
    }

    public void onPick(FileInfo f) {
        if (mFileViewInteractionHub != null) {
            mFileViewInteractionHub.doPickFile(new File(f.filePath), mActivity);
        }
    }

    /**
     * Refreshes the options menu and the bottom bar together after a paste or decompress state
     * change.
     */
    @Override
    public void showConfirmBar() {
        invalidateOptionsMenu();
        updateBottomBar();
    }

    /**
     * Operation id 119 moves the current path one level up, e.g. "/a/b/c" becomes "/a/b"; at the
     * root it does nothing and returns false, and a path whose only separator is at index 0 stays
     * the same.
     */
    @Override
    public boolean onOperation(int id, ArrayList<FileInfo> checkedItemList) {
        boolean ret = false;
        switch (id) {
        case 119:
            String path = mFileViewInteractionHub.getCurrentPath();
            Log.v(LOG_TAG, "*** up_level path: " + path);
            if (path.equals(mFileViewInteractionHub.getRootPath())) {
                break;
            } else {
                int lastPathSeparatorIndex = path.lastIndexOf("/");
                if (lastPathSeparatorIndex > 0
                        && lastPathSeparatorIndex < path.length()) {
                    path = path.substring(0, lastPathSeparatorIndex);
                }
                mFileViewInteractionHub.setCurrentPath(path);
                // Saved selection items for the new current path are removed before the refresh,
                // so the listing starts at the top rather than at an old position.
                mFileViewInteractionHub
                        .deletePathSelectionItemsByPath(mFileViewInteractionHub
                                .getCurrentPath());
                mFileViewInteractionHub.refreshFileList();
                ret = true;
            }
            break;
        default:
            break;
        }
        return ret;
    }

    /**
     * Replaces the volume path prefix with its description, e.g. "/storage/x/Music" shown as "SD
     * card/Music"; paths outside the volume are returned unchanged.
     */
    @Override
    public String getDisplayPath(String path) {
        if (path.startsWith(mVolumePath)) {
            path = mVolumeDescription + path.substring(mVolumePath.length());
        }
        return path;
    }

    /**
     * Reverses getDisplayPath: a leading description is replaced by the volume path, and anything
     * else is returned unchanged.
     */
    @Override
    public String getRealPath(String path) {
        if (path.startsWith(mVolumeDescription)) {
            path = mVolumePath + path.substring(mVolumeDescription.length());
        }
        return path;
    }

    @Override
    public FileInfo getItem(int pos) {
        // Positions outside 0 to size-1 return null, so with an empty list every position returns
        // null.
        if ((pos < 0) || (pos > mFileNameList.size() - 1)) {
            return null;
        }
        return mFileNameList.get(pos);
    }

    @Override
    public void sortCurrentList(final FileSorter sort) {
        // Cancelling the previous task stops its onPostExecute, so an older sorter cannot run
        // after a newer one.
        if (mSortTask != null) {
            mSortTask.cancel(true);
        }
        // Sorts the shown list in place on the UI thread, then refreshes the adapter.
        mSortTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                mFileViewInteractionHub.showLoadingView(mRootView, true);
            }

            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                try {
                    Collections.sort(mFileNameList, sort.getComparator());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                onDataChanged();
                mFileViewInteractionHub.showLoadingView(mRootView, false);
            }
        }.execute();
    }

    /**
     * Appends at the end without re-sorting; the list keeps that order until the next sort or
     * refresh.
     */
    @Override
    public void addSingleFile(FileInfo file) {
        mFileNameList.add(file);
        onDataChanged();
    }

    @Override
    public void runOnUiThread(Runnable r) {
        mActivity.runOnUiThread(r);
    }

    @Override
    public FileIconHelper getFileIconHelper() {
        return mFileIconHelper;
    }

    /**
     * Leaves edit mode so a selection does not carry over while the tab is hidden.
     */
    public void onTabUnSelected() {
        if (mFileViewInteractionHub != null) {
            mFileViewInteractionHub.exitEditMode();
        }
    }

    /**
     * Reloads only while no data has arrived since the view was created.
     */
    @Override
    public void onTabSelected() {
        if (mNeedUpdateOnTabSelected) {
            updateUI();
        }
    }

    /**
     * The empty view follows the list size alone, without checking whether the volume is mounted.
     */
    @Override
    public void showEmptyView() {
        mFileViewInteractionHub.showEmptyView(mRootView,
                mFileNameList.size() == 0);
    }

    /**
     * Returns the live list shared with the adapter, not a copy; changes made through it appear in
     * the view only after onDataChanged.
     */
    @Override
    public List<FileInfo> getFileList() {
        return mFileNameList;
    }

    @Override
    public FileConstants.FileCategory getCategory() {
        return mFileCategoryHelper.getCurCategory();
    }
}
