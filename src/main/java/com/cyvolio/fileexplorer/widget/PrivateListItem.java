/*
 * A list row for an entry in the encrypted private store, bound from a PrivateFileInfo. bind
 * toggles the checkbox and go arrow by edit mode, as FileListItem does. It takes the name through
 * FileEncryptor from the display path, or from the file path when that yields nothing. It shows
 * the added date and the size or child count, then loads an encrypted thumbnail using the given
 * key. The owner line is always blank.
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
import com.cyvolio.fileexplorer.encryption.FileEncryptor;
import com.cyvolio.fileexplorer.encryption.PrivateFileInfo;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;

public class PrivateListItem extends FrameLayout {

    private static final String TAG = PrivateListItem.class.getSimpleName();

    private FileListTextView nameView;
    private FileListTextView ownerView;
    private TextView modifiedTimeView;
    private TextView sizeView;
    private ImageView iconView;
    private CheckBox checkBox;
    private ImageView goIconView;
    private View separatorView;

    public PrivateListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PrivateListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PrivateListItem(Context context) {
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
        checkBox = (CheckBox)findViewById(android.R.id.checkbox);
        goIconView = (ImageView)findViewById(R.id.ico_go_list);
    }

    public void bind(Context context, PrivateFileInfo fileInfo, FileIconHelper iconHelper, boolean inEditMode, boolean checked, String key) {
        if (inEditMode) {
            checkBox.setVisibility(View.VISIBLE);
            // The box is updated only in edit mode. Outside it, the box is hidden and keeps its
            // last state.
            checkBox.setChecked(checked);
            goIconView.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.GONE);
            goIconView.setVisibility(View.VISIBLE);
        }
        setSelected(checked);

        // Cleared on every bind because these entries never show an owner line.
        ownerView.setText("");
        // Falls back to the file path when the display path yields no name
        String originalName = FileEncryptor.getOriginalFileName(fileInfo.getDisplayPath());
        if (TextUtils.isEmpty(originalName)) {
            originalName = FileEncryptor.getOriginalFileName(fileInfo.getFilePath());
        } 
        
        // getOriginalFileName is applied once more to the already resolved name before it is
        // shown. The key is not used for the name.
        nameView.setText(FileEncryptor.getOriginalFileName(originalName));
        // The date comes from getAddedDate, not from a modification time.
        modifiedTimeView.setText(FileUtils.formatDateString(context, fileInfo.getAddedDate()));
        sizeView.setVisibility(View.VISIBLE);
        separatorView.setVisibility(View.VISIBLE);
        if (fileInfo.isDirectory()) {
            // Directories show their child count, used both as the plural quantity and as the
            // inserted number.
            sizeView.setText(context.getResources().getQuantityString(R.plurals.file_count, fileInfo.getChildCount(), fileInfo.getChildCount()));
        } else {
            sizeView.setText(FileSizeFormatter.formatSize(context, fileInfo.getFileSize()));
        }
        // Tagged with the source path, while the thumbnail itself is loaded from fileInfo using
        // the key.
        iconView.setTag(fileInfo.getSourcePath());
        iconHelper.loadEncryptedThumbnail(fileInfo, iconView, key);
        
        // This gives the arrow's final state. Only a directory outside edit mode shows it, and any
        // file hides it.
        if (fileInfo.isDirectory()) {
            if (!inEditMode) {
                goIconView.setVisibility(View.VISIBLE);
            }
        } else {
            goIconView.setVisibility(View.GONE);
        }
    }
}
