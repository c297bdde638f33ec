/*
 * Lists storage volumes with an icon, a name and a free/total space line. The volume array is read
 * once, from StorageHelper in the constructor; each getView asks StorageHelper for that volume's
 * current space and picks an icon by comparing the volume description.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;
import com.cyvolio.fileexplorer.storage.VolumeUtils;

public class StorageVolumeAdapter extends BaseAdapter {
	private Activity activity;
	private StorageHelper storageManager;
	private VolumeUtils.VolumeInfo[] volumes;

	public StorageVolumeAdapter(Activity activity) {
		this.activity = activity;
		storageManager = StorageHelper.getInstance(activity);
		// Fetched only here, so volumes added or removed later do not show until a new adapter is
		// created.
		volumes = storageManager.getStorageDevices();
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so the ListView never calls getVolume in that case.
		return volumes != null ? volumes.length : 0;
	}

	public VolumeUtils.VolumeInfo getVolume(int position) {
		return volumes[position];
	}

	@Override
	public Object getItem(int position) {
		return getVolume(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VolumeHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_storage_volume, null);
			holder = new VolumeHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (VolumeHolder) convertView.getTag();
		}

		VolumeUtils.VolumeInfo vi = getVolume(position);
		String volumeDesc = vi.getDescription(activity);
		// Icon choice: the sd-card description wins, then a USB check on the description, and
		// anything else gets the internal storage icon.
		int iconId = getVolumeIcon(volumeDesc);
		if (iconId > 0) {
			holder.icon.setImageResource(iconId);
		}

		holder.name.setText(volumeDesc);
		// Space is read on every bind, so a rebind shows current values; the string resource
		// receives the formatted free bytes first and the formatted total bytes second.
		StorageHelper.StorageInfo si = storageManager.getStorageInfo(vi);
		String spaceDesc = activity.getString(R.string.storage_info_detail,
				FileSizeFormatter.formatSize(activity, si.freeBytes),
				FileSizeFormatter.formatSize(activity, si.totalBytes));
		holder.spaceInfo.setText(spaceDesc);
		return convertView;
	}

	private int getVolumeIcon(String volumeDesc) {
		// Exact string comparison against the localized sd-card label, so a description worded
		// differently falls through to the USB and internal checks.
		if (volumeDesc.equals(activity.getString(R.string.storage_sd_card))) {
			return R.drawable.storage_sdcard_large;
		} else if (StorageHelper.getInstance(activity).isUsbStorage(volumeDesc)) {
			return R.drawable.storage_usb_large;
		} else {
			return R.drawable.storage_internal_large;
		}
	}

	static class VolumeHolder {
		ImageView icon;
		TextView name;
		TextView spaceInfo;

		public VolumeHolder(View p) {
			icon = (ImageView) p.findViewById(R.id.volume_icon);
			name = (TextView) p.findViewById(R.id.description);
			spaceInfo = (TextView) p.findViewById(R.id.space);
		}
	}
}
