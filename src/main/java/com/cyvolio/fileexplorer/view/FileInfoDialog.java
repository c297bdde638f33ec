/*
 * Dialog that shows one file's details: its name as the title, plus size, location, modified time
 * and its read, write and hidden flags. The size text first comes from fileItem.size, and onCreate
 * then starts a FolderSizeTask on the item's path. postSize accepts a later size value and sends
 * it as a message to a FileInfoHandler, which rewrites the size text on the thread the handler is
 * bound to.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;

public class FileInfoDialog extends BaseAlertDialog {

    /**
     * Message code that FileInfoHandler also checks to recognise a size update.
     */
    protected static final int WHAT_SIZE_UPDATE = 100;
    private static final String TAG = "InformationDialog";
    View contentView;
    Context context;
    /**
     * Handle to the size computation, set in startSizeTask.
     */
    AsyncTask sizeTask;
    private FileInfo fileItem;
    String path;
    /**
     * Created while the dialog is built, so it binds to that thread's Looper, and messages sent
     * from any thread are handled there.
     */
    private Handler handler = new FileInfoHandler(this);

    public FileInfoDialog(Context context, FileInfo fileItem, String path) {
        super(context);
        this.fileItem = fileItem;
        this.context = context;
        this.path = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        contentView = getLayoutInflater().inflate(R.layout.information_dialog, null);

        setTitle(fileItem.fileName);
        ((TextView) contentView.findViewById(R.id.information_size)).setText(FileSizeFormatter.formatSize(context, fileItem.size));
        ((TextView) contentView.findViewById(R.id.information_location)).setText(fileItem.path);
        ((TextView) contentView.findViewById(R.id.information_modified)).setText(FileUtils.formatDateString(context, fileItem.modifiedTime));
        ((TextView) contentView.findViewById(R.id.information_canread)).setText(fileItem.canRead ? R.string.yes: R.string.no);
        ((TextView) contentView.findViewById(R.id.information_canwrite)).setText(fileItem.canWrite ? R.string.yes: R.string.no);
        ((TextView) contentView.findViewById(R.id.information_ishidden)).setText(fileItem.isHidden ? R.string.yes: R.string.no);

        // The content view, the size task and the button are all set up before super.onCreate
        // runs, so the base dialog builds itself with them in place.
        setView(contentView);
        startSizeTask();
        // The positive button gets a label but no click listener of its own.
        setButtonListener(BUTTON_POSITIVE, context.getString(R.string.confirm_know), (android.content.DialogInterface.OnClickListener) null);
        super.onCreate(savedInstanceState);
    }

    private void startSizeTask() {
        sizeTask = new FolderSizeTask(this).execute(fileItem.path);
    }

    /**
     * Packs the size under key SIZE with what set to WHAT_SIZE_UPDATE; FileInfoHandler reads the
     * same key, so both must change together.
     */
    void postSize(long size) {
        Message msg = new Message();
        msg.what = WHAT_SIZE_UPDATE;
        Bundle data = new Bundle();
        data.putLong("SIZE", size);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
