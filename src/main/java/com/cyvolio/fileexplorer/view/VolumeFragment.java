/*
 * Lists the storage volumes and reports the tapped one to the host activity, which must implement
 * VolumeSelectListener. Each resume builds a fresh StorageVolumeAdapter and registers a
 * MountReceiver for media mount and removal broadcasts until pause. VolumesRefreshRunnable
 * rebuilds the list through that receiver's fragment.
 */
package com.cyvolio.fileexplorer.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.StorageVolumeAdapter;
import com.cyvolio.fileexplorer.storage.VolumeUtils.VolumeInfo;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

public class VolumeFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Set in onAttach and also read by BackClickListener.
     */
    Activity activity;
    private StorageVolumeAdapter adapter;
    private ListView listView;
    private final BroadcastReceiver mountReceiver = new MountReceiver(this);
    private VolumeSelectListener volumeListener;

    public interface VolumeSelectListener {
        void onVolumeSelected(VolumeInfo volumeInfo);
    }

    public void onAttach(Activity activity2) {
        super.onAttach(activity2);
        this.activity = activity2;
        // The cast throws ClassCastException if the host activity does not implement
        // VolumeSelectListener.
        this.volumeListener = (VolumeSelectListener) activity2;
    }

    public void onResume() {
        super.onResume();
        refreshVolumes();
        // The receiver is registered from onResume to onPause, so each registration pairs with the
        // unregister in onPause.
        registerMountReceiver();
    }

    public void onPause() {
        super.onPause();
        unregisterMountReceiver();
    }

    private void registerMountReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        filter.addAction("android.intent.action.MEDIA_REMOVED");
        // Media mount broadcasts carry a file: URI for the mount point, so without this data
        // scheme the filter would match none of them.
        filter.addDataScheme("file");
        this.activity.registerReceiver(this.mountReceiver, filter);
    }

    private void unregisterMountReceiver() {
        this.activity.unregisterReceiver(this.mountReceiver);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_storage_volumes, container, false);
        setupToolBar();
        this.listView = (ListView) view.findViewById(R.id.list_view);
        this.listView.setOnItemClickListener(this);
        return view;
    }

    private void setupToolBar() {
        // Looks the toolbar up in the activity's layout, so it needs the activity set in onAttach.
        ToolActionBar toolBar = (ToolActionBar) this.activity.findViewById(R.id.tool_bar);
        toolBar.setTitle(R.string.title_select_volume);
        toolBar.setHomeClick(new BackClickListener(this));
    }

    final void refreshVolumes() {
        // Each call builds a new adapter instead of updating the old one; listView must already
        // exist from onCreateView.
        this.adapter = new StorageVolumeAdapter(this.activity);
        this.listView.setAdapter(this.adapter);
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes the current adapter, which refreshVolumes may have replaced since the
        // last tap.
        this.volumeListener.onVolumeSelected(this.adapter.getVolume(position));
    }
}
