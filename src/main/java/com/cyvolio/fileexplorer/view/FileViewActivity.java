/*
 * Hosts either a storage volume picker or the file list as its single fragment, chosen from the
 * launch intent. Both fragments are created together in createFragment, so the list fragment
 * exists even while the picker is shown. Picking a volume writes that volume's path into the
 * activity's intent data and then swaps in the list. Back presses and activity results are routed
 * to the list fragment.
 */
package com.cyvolio.fileexplorer.view;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import com.cyvolio.fileexplorer.BaseFragmentActivity;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.storage.VolumeUtils;

import java.io.File;

/**
 * Activity that shows a file list, optionally preceded by a storage volume
 * picker.
 */
public class FileViewActivity extends BaseFragmentActivity implements VolumeFragment.VolumeSelectListener {

    public static final String EXTRA_SELECT_VOLUME = "select_volume";
    public static final String EXTRA_DEVICE_INDEX = "device_index";

    private VolumeFragment volumeFragment;
    private FileExplorerFragment fileListFragment;

    @Override
    protected Fragment createFragment() {
        volumeFragment = new VolumeFragment();
        fileListFragment = new FileExplorerFragment();
        // With EXTRA_SELECT_VOLUME true and two storage devices, the picker is shown. With one
        // device, or without the extra, the list opens directly.
        return needVolumeSelection() ? volumeFragment : fileListFragment;
    }

    /**
     * The volume picker is shown only when {@link #EXTRA_SELECT_VOLUME} is set
     * and more than one storage device is present.
     */
    private boolean needVolumeSelection() {
        final Intent intent = getIntent();
        if (null != intent && intent.getBooleanExtra(EXTRA_SELECT_VOLUME, false)) {
            VolumeUtils.VolumeInfo[] volumes = StorageHelper.getInstance(getApplicationContext()).getStorageDevices();
            if (null != volumes && volumes.length > 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The list fragment gets Back first. The activity handles it itself only when the fragment
        // returns false.
        if (null != fileListFragment && !fileListFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onVolumeSelected(VolumeUtils.VolumeInfo volume) {
        final Intent intent = getIntent();
        if (null != intent) {
            // The chosen volume's path is set as a file URI on this activity's intent before the
            // list fragment is shown.
            intent.setData(Uri.fromFile(new File(volume.path)));
        }

        showFragment(fileListFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != fileListFragment) {
            // Results are passed on explicitly to the list fragment, whichever fragment is
            // currently displayed.
            fileListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
