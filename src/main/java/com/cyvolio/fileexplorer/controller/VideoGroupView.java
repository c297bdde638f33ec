/*
 * Renders one video row of a grouped file list from the first file of its RowItem. The row gets a
 * thumbnail, a title, a formatted size, padding and a divider inset that depend on the row's place
 * in its group, and a checkbox when the adapter is in selection mode. Rows are recycled through a
 * ViewHolder kept in the view's tag. Taps and long-presses go to per-row VideoItemClickListener
 * and VideoItemLongClickListener objects, which use this view's adapter to toggle checks or open
 * the file.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileGroupAdapter.ListSource;
import com.cyvolio.fileexplorer.controller.FileGroupAdapter.RowItem;
import com.cyvolio.fileexplorer.filelist.AppTagInfo;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;
import com.cyvolio.fileexplorer.util.FileFilterUtil;

public class VideoGroupView extends BaseGroupController {

	static class ViewHolder {
		View container;
		ImageView categoryIcon;
		View playIcon;
		TextView fileName;
		TextView fileSize;
		CheckBox checkBox;
		View divider;

		public ViewHolder(View root) {
			container = root.findViewById(R.id.container);
			categoryIcon = (ImageView) root.findViewById(R.id.category_icon);
			playIcon = root.findViewById(R.id.iv_play_icon);
			fileName = (TextView) root.findViewById(R.id.file_name);
			fileSize = (TextView) root.findViewById(R.id.file_size);
			checkBox = (CheckBox) root.findViewById(R.id.checkbox);
			divider = root.findViewById(R.id.divider);
		}
	}

	private FileIconHelper thumbnailLoader;

	public VideoGroupView(Context context, FileGroupAdapter adapter,
			ListSource pageType, FileIconHelper thumbnailLoader,
			FileViewInteractionHub interactionHub) {
		super(context, adapter, pageType, interactionHub);
		this.thumbnailLoader = thumbnailLoader;
	}

	@Override
	public View getView(View convertView, int position, RowItem rowItem) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_group_video, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the row's first file is shown, so rowItem.files must not be empty.
		FileItem fileItem = rowItem.files.get(0);
		AppTagInfo appTagInfo = rowItem.group;
		// WeChat groups load the thumbnail with an explicit "mp4" type argument; other groups use
		// the overload without it.
		if(FileFilterUtil.isWechatAppName(appTagInfo.appName)){
			thumbnailLoader.loadIcon(fileItem.getFileAbsolutePath(), holder.categoryIcon,"mp4",R.drawable.default_video_bg);
		}else{
			thumbnailLoader.loadIcon(fileItem.getFileAbsolutePath(), holder.categoryIcon,R.drawable.default_video_bg);
		}
		// For WeChat's small-video folder or WeChat groups with a known modify time, the title is
		// the formatted time instead of the file name.
		if((appTagInfo.dirId != null && FileFilterUtil.isVideoDirId(appTagInfo.dirId) || FileFilterUtil.isWechatAppName(appTagInfo.appName)) && fileItem.getModifyTime() != null){
			// Reached when a modify time exists and either the group is a WeChat app or its dirId
			// is a video dir id, since && binds tighter than || in the condition.
			holder.fileName.setText(FileFilterUtil.getWechatVideoTitle(context, fileItem.getModifyTime()));
		}else{
			holder.fileName.setText(fileItem.getFileName());
		}


		// A missing size is shown as 0.
		holder.fileSize.setText(FileSizeFormatter.formatSize(context,
				fileItem.getFileSize() == null ? 0 : fileItem.getFileSize()));

		

		Resources res = context.getResources();
		// Example: the second row of a group that is not its last, on a page other than AppFile,
		// gets the icon width as its left padding. Its top and bottom padding are both
		// group_normal_padding_top. The first row of a group gets 0 top padding, and a row with
		// lastInRow uses group_normal_padding_bottom at the bottom.
		int topPadding = (rowItem.indexInGroup != 0) ? res
				.getDimensionPixelSize(R.dimen.group_normal_padding_top) : 0;
		int topLeft = (pageType != ListSource.AppFile) ? res
				.getDimensionPixelSize(R.dimen.group_icon_width) : 0;
		int topBottom = res
				.getDimensionPixelSize(R.dimen.group_normal_padding_bottom);
		int bottom = rowItem.lastInRow ? topBottom
				: res.getDimensionPixelSize(R.dimen.group_normal_padding_top);

		holder.container.setPadding(topLeft, topPadding,
				holder.container.getPaddingRight(), bottom);

		 ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.divider
				 .getLayoutParams();
		 // The divider is indented under the icon column, except on AppFile pages or after the
		 // last row, where it starts at the left edge.
		 if (pageType != ListSource.AppFile && !rowItem.lastInRow) {
			 lp.leftMargin = res
					 .getDimensionPixelSize(R.dimen.group_icon_width);
		 } else {
			 lp.leftMargin = 0;
		 }
		 holder.divider.setLayoutParams(lp);
		 
		// The checkbox state is set again on every bind because a recycled row may still carry a
		// previous file's check.
		if (adapter.isSelectionMode()) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox
					.setChecked(adapter.isItemChecked(fileItem.getId()));
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		 
		 // New listeners are attached on each bind so a recycled row acts on the file it now
		 // shows.
		 convertView.setOnClickListener(new VideoItemClickListener(this, fileItem,rowItem));

		 convertView.setOnLongClickListener(new VideoItemLongClickListener(this, fileItem));
		 
		return convertView;
	}
}
