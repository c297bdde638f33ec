/*
 * Renders a video group entry as a single row built from the first file of the group data, with
 * thumbnail, name, size and a check box. getView reuses a ViewHolder, sets padding and divider
 * margin from the item's place in the group and from the page, and reflects the adapter's shared
 * check mode. A tap toggles selection in check mode or else opens the file through the inherited
 * viewFile with a locale-resolved app name; a long press outside check mode enters action mode and
 * selects the row.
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
import com.cyvolio.fileexplorer.apptag.FileGroupItem;
import com.cyvolio.fileexplorer.apptag.FileUtils;
import com.cyvolio.fileexplorer.apptag.dao.FileItem;
import com.cyvolio.fileexplorer.apptag.utils.SpecialUtils;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;

public class VideoGroupController extends GroupController {

    /**
     * Icon loader supplied by the caller rather than fetched inside this controller.
     */
    private FileIconHelper mFileIconHelper;

    public VideoGroupController(Context context, FileGroupAdapter fileGroupAdapter, FileGroupAdapter.Page page,
                                FileIconHelper fileIconHelper, FileViewInteractionHub fileViewInteractionHub) {
        super(context, fileGroupAdapter, page, fileViewInteractionHub);
        this.mFileIconHelper = fileIconHelper;
    }

    @Override
    public View getView(View view, int position, final FileGroupAdapter.FileGroupData fileGroupData) {
        ViewHolder holder = null;
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_group_video, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Only the first item of the list is shown, so the list must hold at least one item.
        final FileItem fileItem = fileGroupData.fileItemList.get(0);
        final FileGroupItem fileGroupItem = fileGroupData.fileGroupItem;
        mFileIconHelper.loadIcon(fileItem.getFileAbsolutePath(), holder.iconIv, R.drawable.default_video_bg);

        // Files that SpecialUtils flags by package and directory get a display name built from
        // their modify time; others, or those without a modify time, keep the stored file name.
        if (SpecialUtils.isWechatVideo(fileGroupItem.packageName, fileGroupItem.dirId) && fileItem.getModifyTime() != null) {
            holder.fileNameTv.setText(SpecialUtils.getWechatVideoFileName(mContext, fileItem.getModifyTime()));
        } else {
            holder.fileNameTv.setText(fileItem.getFileName());
        }

        // A null stored size is shown as zero bytes.
        holder.fileSizeTv.setText(FileSizeFormatter.formatSize(mContext, fileItem.getFileSize() != null ? fileItem.getFileSize() : 0));

        // adjust container padding.
        final Resources res = mContext.getResources();
        // The first row of a group gets no top padding; the AppFile page gets no left inset, other
        // pages one group icon width.
        final int paddingTop = (fileGroupData.groupPosition == 0) ? 0 : res.getDimensionPixelSize(R.dimen.group_normal_padding_top);
        final int paddingLeft = (mPage == FileGroupAdapter.Page.AppFile) ? 0 : res.getDimensionPixelSize(R.dimen.group_icon_width);
        int paddingBottom = res.getDimensionPixelSize(R.dimen.group_normal_padding_top);
        // Between items the bottom padding reuses the top-padding dimension; after the group's
        // last item it uses the bottom-padding dimension.
        if (fileGroupData.isGroupLastItem) {
            paddingBottom = res.getDimensionPixelSize(R.dimen.group_normal_padding_bottom);
        }
        holder.container.setPadding(paddingLeft, paddingTop, holder.container.getPaddingRight(), paddingBottom);

        // adjust divider margin; the group's last item gets no left margin.
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)holder.divider.getLayoutParams();
        // On the AppFile page the margin is zero for every row, matching that page's zero left
        // padding.
        if (mPage != FileGroupAdapter.Page.AppFile && !fileGroupData.isGroupLastItem) {
            lp.leftMargin = res.getDimensionPixelSize(R.dimen.group_icon_width);
        } else {
            lp.leftMargin = 0;
        }
        holder.divider.setLayoutParams(lp);

        // Set on every bind because a recycled row may still show the previous item's check state.
        if (mFileGroupAdapter.isCheckMode()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(mFileGroupAdapter.isChecked(fileItem.getId()));
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind so they capture this position's fileItem and group
        // data.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFileGroupAdapter.isCheckMode()) {
                    mFileGroupAdapter.toggle(fileItem.getId());
                } else {
                    // A null group item yields a null group name passed to viewFile.
                    String groupName = fileGroupData.fileGroupItem != null ? FileUtils.getNameByLocale(fileGroupData.fileGroupItem.appName) : null;
                    viewFile(fileItem, groupName);
                }
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                boolean result = false;
                // Same rule as the picture rows: only consumed outside check mode, where it starts
                // action mode and selects this file.
                if (!mFileGroupAdapter.isCheckMode()) {
                    mFileGroupAdapter.enterActionMode();
                    mFileGroupAdapter.toggle(fileItem.getId());
                    result = true;
                }
                return result;
            }
        });

        return view;
    }

    /**
     * Holds the row's views, found once when the layout is inflated and reused through the view
     * tag.
     */
    static class ViewHolder {
        public View container;
        public ImageView iconIv;
        public View playIv;
        public TextView fileNameTv;
        public TextView fileSizeTv;
        public CheckBox checkBox;
        public View divider;

        public ViewHolder(View view) {
            container = view.findViewById(R.id.container);
            iconIv = (ImageView) view.findViewById(R.id.category_icon);
            playIv = view.findViewById(R.id.iv_play_icon);
            fileNameTv = (TextView) view.findViewById(R.id.file_name);
            fileSizeTv = (TextView) view.findViewById(R.id.file_size);
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            divider = view.findViewById(R.id.divider);
        }
    }
}
