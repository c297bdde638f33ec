/*
 * A list row for a file that reports taps on its checkbox to a listener, together with the row's
 * position. onFinishInflate looks up the child views and routes checkbox clicks to this row's
 * onClick. bind fills the views from a FileInfo and stores the position. onClick then passes that
 * stored position and this row to the listener, so bind must run before clicks report a meaningful
 * position.
 */
package com.cyvolio.fileexplorer.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;

public class FileListCheckItem extends FrameLayout implements View.OnClickListener {
    protected FileListTextView nameView;
    protected FileListTextView ownerView;
    protected TextView modifiedTimeView;
    protected TextView sizeView;
    protected ImageView iconView;
    protected CheckBox checkBox;
    protected View separatorView;

    private OnItemCheckChangedListener checkChangedListener;
    /**
     * The position from the last bind. A recycled row reports whatever was bound last.
     */
    private int position;

    public interface OnItemCheckChangedListener {
        void onItemCheckChanged(int position, View itemView);
    }

    public FileListCheckItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FileListCheckItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListCheckItem(Context context) {
        super(context);
    }

    public void setOnItemCheckChanged(OnItemCheckChangedListener listener) {
        checkChangedListener = listener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        nameView = (FileListTextView)findViewById(R.id.file_name);
        ownerView = (FileListTextView)findViewById(R.id.file_owner);
        modifiedTimeView = (TextView)findViewById(R.id.modified_time);
        sizeView = (TextView)findViewById(R.id.file_size);
        separatorView = findViewById(R.id.file_separator);
        iconView = (ImageView)findViewById(R.id.file_image);
        checkBox = (CheckBox)findViewById(android.R.id.checkbox);
        // The row handles checkbox clicks itself, so each tap reaches onClick after the CheckBox
        // toggles its own state.
        checkBox.setOnClickListener(this);
    }

    public void bind(Context context, FileInfo fileInfo, FileIconHelper iconHelper, int position, boolean checked) {
        this.position = position;
        checkBox.setChecked(checked);
        // The row's selected state mirrors the check so selection drawables follow it.
        setSelected(checked);

        // An empty title leaves the owner line blank. Otherwise the title is shown after the
        // divider string.
        ownerView.setText(TextUtils.isEmpty(fileInfo.title) ? ""
            : context.getString(R.string.directory_info_divider) + fileInfo.title);
        // An empty key is passed, so no part of the name is highlighted.
        FileUtils.setFileNameText(nameView, fileInfo.fileName, "");
        modifiedTimeView.setText(FileUtils.formatDateString(context, fileInfo.modifiedTime));
        sizeView.setVisibility(View.VISIBLE);
        separatorView.setVisibility(View.VISIBLE);
        if (fileInfo.directory) {
            // For directories, category is used as the child count, both to pick the plural form
            // and as its argument. A category of 3 picks the form for 3 and inserts 3.
            sizeView.setText(context.getResources().getQuantityString(R.plurals.file_count, fileInfo.category, fileInfo.category));
        } else {
            sizeView.setText(FileSizeFormatter.formatSize(context, fileInfo.size));
        }
        // The view is tagged with the file path before the icon load so it records which file it
        // currently shows.
        iconView.setTag(fileInfo.path);
        iconHelper.loadFileItemIcon(fileInfo, iconView);
    }

    @Override
    public void onClick(View v) {
        // With no listener, a tap only toggles the CheckBox itself.
        if (checkChangedListener != null) {
            checkChangedListener.onItemCheckChanged(position, this);
        }
    }
}
