/*
 * Adapter that shows one row per AppTag with the app's icon, locale-resolved name and file count,
 * and opens that app's file list when a row is tapped. It keeps the caller's list reference rather
 * than a copy, so that list's contents decide what getCount and getItem return. getView reuses
 * recycled rows through a ViewHolder stored in the view tag.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.apptag.AppIconHelper;
import com.cyvolio.fileexplorer.apptag.FileUtils;
import com.cyvolio.fileexplorer.apptag.dao.AppTag;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.Util;
import com.cyvolio.fileexplorer.view.AppTagActivity;

import java.util.List;

public class AppTagListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<AppTag> mAppTagList;
	
	public AppTagListAdapter(Context context, List<AppTag> sourceList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mAppTagList = sourceList;
	}
	
	@Override
	public int getCount() {
		// A null source list is shown as an empty list.
		return mAppTagList != null ? mAppTagList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mAppTagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay with an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The holder caches the three child view lookups so that recycled rows skip
			// findViewById.
			convertView = mLayoutInflater.inflate(R.layout.item_app_tag_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// appTag is final so the click listener below can capture it. The listener is replaced on
		// every bind, so a recycled row always opens the tag it currently shows.
		final AppTag appTag = (AppTag) getItem(position);
		// The icon is loaded from an assets path derived from the package name, with
		// app_icon_default passed as the fallback drawable.
		String icon = AppIconHelper.getAppIconAssetsPath(appTag.getPackageName());
		// 加载图标
		FileIconHelper.getInstance(mContext).loadUri(
				icon, R.drawable.app_icon_default, holder.iconIv);
		// 设置名称
		holder.nameTv.setText(FileUtils.getNameByLocale(appTag.getAppName()));
		// 设置数目
		holder.countTv.setText(Util.formatDirectoryFileCount(mContext, appTag.getFileCount()));
		// 监听点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppTagActivity.startAppFileActivity(mContext, appTag);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView iconIv;
		TextView nameTv;
		TextView countTv;
		public ViewHolder(View convertView) {
			iconIv = (ImageView) convertView.findViewById(R.id.icon);
			nameTv = (TextView) convertView.findViewById(R.id.name);
			countTv = (TextView) convertView.findViewById(R.id.count);
		}
	}
}
