/*
 * A list row for a file that switches between a browsing look and an edit-mode look. bind shows
 * the checkbox in edit mode, or the go arrow otherwise, then fills the owner, name, date and size
 * or child count, and loads the icon. The arrow is finally kept only for directories outside edit
 * mode. A state icon appears only while the file is Downloading. The row has no click handling,
 * and the checked state is only displayed.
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

public class FileListItem extends FrameLayout {
    protected FileListTextView nameView;
    protected FileListTextView ownerView;
    protected TextView modifiedTimeView;
    protected TextView sizeView;
    protected ImageView iconView;
    protected View stateIconView;
    protected CheckBox checkBox;
    protected ImageView goIconView;
    protected View separatorView;

    public FileListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FileListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListItem(Context context) {
        super(context);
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
        stateIconView = (View)findViewById(R.id.file_state_icon);
        checkBox = (CheckBox)findViewById(android.R.id.checkbox);
        goIconView = (ImageView)findViewById(R.id.ico_go_list);
    }

    /**
     * Forwards to the six-argument overload with an empty key, so subclass overrides of that
     * overload apply here too.
     */
    public void bind(Context context, FileInfo fileInfo, FileIconHelper iconHelper, boolean inEditMode, boolean checked) {
        bind(context, fileInfo, iconHelper, inEditMode, checked, "");
    }

    public void bind(Context context, FileInfo fileInfo, FileIconHelper iconHelper, boolean inEditMode, boolean checked, String key) {
        if (inEditMode) {
            checkBox.setVisibility(View.VISIBLE);
            // The box is updated only in edit mode. Outside it, the box is hidden and keeps
            // whatever state it last had.
            checkBox.setChecked(checked);
            goIconView.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.GONE);
            goIconView.setVisibility(View.VISIBLE);
        }
        // Runs in both modes, so a checked row stays visually selected even when its box is
        // hidden.
        setSelected(checked);

        ownerView.setText(TextUtils.isEmpty(fileInfo.title) ? ""
            : context.getString(R.string.directory_info_divider) + fileInfo.title);
        // The key is handed to setFileNameText along with the name. The five-argument bind passes
        // an empty key.
        FileUtils.setFileNameText(nameView, fileInfo.fileName, key);
        modifiedTimeView.setText(FileUtils.formatDateString(context, fileInfo.modifiedTime));
        // Forced visible on every bind, because rows are reused and a previous bind may have
        // changed them.
        sizeView.setVisibility(View.VISIBLE);
        separatorView.setVisibility(View.VISIBLE);
        if (fileInfo.directory) {
            // Directories show category as their child count, used both as the plural quantity and
            // as the inserted number.
            sizeView.setText(context.getResources().getQuantityString(R.plurals.file_count, fileInfo.category, fileInfo.category));
        } else {
            sizeView.setText(FileSizeFormatter.formatSize(context, fileInfo.size));
        }
        iconView.setTag(fileInfo.path);
        iconHelper.loadFileItemIcon(fileInfo, iconView);

        // This gives the arrow's final state. A directory outside edit mode shows it, a directory
        // in edit mode keeps it hidden, and any file hides it.
        if (fileInfo.directory) {
            if (!inEditMode) {
                goIconView.setVisibility(View.VISIBLE);
            }
        } else {
            goIconView.setVisibility(View.GONE);
        }
        // Set on every bind so a reused row doesn't keep the icon from an earlier downloading
        // file.
        stateIconView.setVisibility(fileInfo.state == FileInfo.FileState.Downloading ? View.VISIBLE : View.GONE);
    }
}
