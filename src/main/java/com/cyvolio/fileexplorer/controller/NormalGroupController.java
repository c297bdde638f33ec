/*
 * Renders one row of a grouped file list, showing the first FileItem of the group data with its
 * icon, name and formatted size. Padding and the divider inset depend on whether the row is first
 * or last in its group and whether the page is AppFile. In check mode, a tap toggles the item's id
 * in FileGroupAdapter; otherwise a tap opens the file through viewFile with the group's localized
 * app name. A long press outside check mode enters action mode and checks the item.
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
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;

public class NormalGroupController extends GroupController {
    private FileIconHelper mFileIconHelper;

    public NormalGroupController(Context context, FileGroupAdapter fileGroupAdapter, FileGroupAdapter.Page page,
            FileIconHelper fileIconHelper,FileViewInteractionHub fileViewInteractionHub) {
        super(context, fileGroupAdapter,page,fileViewInteractionHub);
        mFileIconHelper = fileIconHelper;
    }

    @Override
    public View getView(View convertView, int position, final FileGroupAdapter.FileGroupData data) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = mLayoutInflater.inflate(R.layout.item_group_normal, null);
            viewHolder =  new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the first entry of fileItemList is shown, so the list must hold at least one item.
        final FileItem fileItem = data.fileItemList.get(0);
        final FileGroupItem fileGroupItem = data.fileGroupItem;
        
        mFileIconHelper.loadIcon(fileItem.getFileAbsolutePath(), viewHolder.iconIv,0);
        viewHolder.fileNameTv.setText(fileItem.getFileName());
        // A null size is shown as 0.
        viewHolder.fileSizeTv.setText(FileSizeFormatter.formatSize(mContext, fileItem.getFileSize()!=null ? fileItem.getFileSize() : 0l));
        Resources resources = mContext.getResources();
        int paddingTop = 0;
        // The first group starts with no top padding, and every later group gets
        // group_normal_padding_top.
        if(data.groupPosition != 0){
            paddingTop = resources.getDimensionPixelSize(R.dimen.group_normal_padding_top);
        }

        int paddingLeft = 0;
        // On pages other than AppFile, content is indented by the icon width; on the AppFile page
        // it starts at the left edge.
        if(mPage != FileGroupAdapter.Page.AppFile){
            paddingLeft = resources.getDimensionPixelSize(R.dimen.group_icon_width);
        }

        // The bottom padding reuses the top dimension, except that the last item of a group gets
        // group_normal_padding_bottom.
        int paddingBottom = resources.getDimensionPixelSize(R.dimen.group_normal_padding_top);
        if(data.isGroupLastItem){
            paddingBottom = resources.getDimensionPixelSize(R.dimen.group_normal_padding_bottom);
        }

        viewHolder.container.setPadding(paddingLeft, paddingTop, viewHolder.container.getPaddingRight(), paddingBottom);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) viewHolder.divider.getLayoutParams();
        // Between items inside a group on non-AppFile pages, the divider is inset to line up with
        // the text; after the last item of a group, or on the AppFile page, it spans the full
        // width.
        if(mPage != FileGroupAdapter.Page.AppFile && !data.isGroupLastItem){
            lp.leftMargin = resources.getDimensionPixelSize(R.dimen.group_icon_width);
        }else{
            lp.leftMargin = 0;
        }


        viewHolder.divider.setLayoutParams(lp);

        // The check state is read from the adapter by item id on each bind, because recycled views
        // keep the state of their previous item.
        if(mFileGroupAdapter.isCheckMode()){
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setChecked(mFileGroupAdapter.isChecked(fileItem.getId()));
        }else{
            viewHolder.checkBox.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so that the closures refer to the item now shown
        // in a recycled view.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(mFileGroupAdapter.isCheckMode()){
                    mFileGroupAdapter.toggle(fileItem.getId());
                }else{
                    viewFile(fileItem, data.fileGroupItem!=null ? FileUtils.getNameByLocale(data.fileGroupItem.appName): null);
                }

            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Outside check mode the long press enters action mode and checks this item;
                // inside check mode it returns false, leaving the event unconsumed.
                if(!mFileGroupAdapter.isCheckMode()){
                    mFileGroupAdapter.enterActionMode();
                    mFileGroupAdapter.toggle(fileItem.getId());
                    return true;
                }
                return false;
            }
        });

        return convertView;
    }

    /**
     * Caches the child views of a row, looked up once when the row is inflated.
     */
    static class ViewHolder{
        ImageView iconIv;
        CheckBox checkBox;
        TextView fileNameTv;
        TextView fileSizeTv;
        View divider;
        View container;
        public ViewHolder(View root){
            container = root.findViewById(R.id.container);
            iconIv = (ImageView) root.findViewById(R.id.category_icon);
            fileNameTv = (TextView) root.findViewById(R.id.file_name);
            fileSizeTv = (TextView) root.findViewById(R.id.file_size);
            checkBox = (CheckBox) root.findViewById(R.id.checkbox);
            divider = root.findViewById(R.id.divider);
        }
    }
}
