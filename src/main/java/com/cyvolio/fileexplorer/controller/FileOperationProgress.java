/*
 * Runs one shared progress dialog for file operations and keeps the byte count behind it. Callers
 * take the single instance and open a dialog with showProgress or showIndeterminateProgress. They
 * size the bar with setTotalSize, often fed by computeNetworkSize or computeLocalSize, report work
 * through addDoneBytes or previewDoneBytes, poll isCancelled, and end with dismissProgress.
 * Opening a dialog resets doneBytes and the cancelled flag, so one operation's state does not
 * carry into the next. A cancel in the dialog goes through CancelListener, which sets cancelled,
 * dismisses the dialog and calls the registered CancelCallback.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;

import com.cyvolio.fileexplorer.encryption.PrivateFileInfo;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.widget.CancelConfirmDialog;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class FileOperationProgress {
    public interface CancelCallback {
        void onCancel();
    }
    /**
     * Package-private so CancelListener can set it. It is reset to false each time a dialog is
     * opened.
     */
    boolean cancelled = false;
    private static FileOperationProgress instance;
    private static final String TAG = FileOperationProgress.class.getSimpleName();
    
    private CancelConfirmDialog progressDialog;
    /**
     * Bytes reported so far for the current operation. Cleared on every show and dismiss.
     */
    private long doneBytes;
    /**
     * Bytes per progress-bar step. It is 0 until setTotalSize runs, and addDoneBytes and
     * previewDoneBytes skip the update while it is below 1.
     */
    private double bytesPerStep = 0;
    CancelCallback listener;
    private Activity activity;
    
    private FileOperationProgress() {
    }
    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers share the dialog and counters.
     */
    public static FileOperationProgress getInstance() {
        if( null == instance) {
            instance = new FileOperationProgress();
        }
        return instance;
    }
    
    public void setListener(CancelCallback listener) {
        this.listener = listener;
    }
    
    public void showProgress(String title, Activity activity) {
        // Any earlier dialog is dismissed first, so only one is held at a time.
        if(progressDialog != null) {
            dismissProgress();
        }
        this.activity = activity;
        progressDialog = new CancelConfirmDialog(activity, cancelCallback);
        progressDialog.setMessage(title);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminateMode(true);
        progressDialog.setCurrentProgress(0);
        doneBytes = 0;
        cancelled = false;
        progressDialog.show();
    }
    
    /**
     * Shows a progress dialog whose maximum is set later by setTotalSize.
     */
    public void showIndeterminateProgress(String title, Activity activity) {
        if(progressDialog != null) {
            dismissProgress();
        }
        
        this.activity = activity;
        progressDialog = new CancelConfirmDialog(activity, cancelCallback);
        progressDialog.setMessage(title);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setIndeterminateMode(false);
        progressDialog.setProgressStyle(1);
        doneBytes = 0;
        cancelled = false;
        bytesPerStep = 0;
        
        // show() is skipped for a finishing activity, but the dialog is still stored and later
        // calls update it.
        if(!activity.isFinishing()) {
            progressDialog.show();
        }
    }
    
    public void addDoneBytes(long value) {
        doneBytes += value;
        // Turns the running total into a step index. For example, with bytesPerStep 1024 a
        // doneBytes of 5000 gives step 4 after truncation.
        if(progressDialog != null && bytesPerStep >= 1 && doneBytes != 0) {
            int step = (int) (((double) doneBytes) / bytesPerStep);
            progressDialog.setCurrentProgress(step);
        }
    }

    /**
     * Set the progress bar to given value.
     */
    public void setProgress(int value){
        if(progressDialog != null) {
            progressDialog.setCurrentProgress(value);
        }
    }

    public void previewDoneBytes(long value) {
        // Adds value to a local copy of doneBytes only, so the bar shows the extra bytes without
        // storing them. Repeated previews therefore do not add up.
        value += doneBytes;
        if(progressDialog != null && bytesPerStep >= 1 && value != 0) {
            int step = (int) (((double) value) / bytesPerStep);
            progressDialog.setCurrentProgress(step);
        }
    }
    
    private double calculateStep(long totalBytes) {
        // Picks the smallest power of 1024 that keeps totalBytes / unit at or below 50000. For
        // example, 10,485,760 bytes exceeds 50000 at unit 1, so unit becomes 1024 and gives 10240
        // steps. Any total up to 50000 bytes stays at unit 1.
        int unit = 1;
        while (totalBytes / unit > 50000) {
            unit *= 1024;
        }

        return unit;
    }

    public void dismissProgress() {
        doneBytes = 0;
        // Only a dialog that is showing is reset and released. dismiss() is skipped when the
        // activity is finishing, but the reference is still dropped. A dialog that exists but is
        // not showing is kept.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.initDefaults();
            if(activity != null && !activity.isFinishing()){
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }
    
    public Long computeNetworkSize(ArrayList<FileInfo> fileinfos ){
        long doneSize = 0;
        FileInfo info;
        // Directories are summed recursively, while plain files use the size already stored in
        // FileInfo. Items whose status is 2 are measured through SmbFile, and all others through
        // java.io.File.
        for(int i = 0; i < fileinfos.size(); ++i) {
            info = (FileInfo) fileinfos.get(i);
            if( info.status == 2) {
                if (info.directory) {
                    SmbFile smbFile = null;
                    try {
                        smbFile = new SmbFile(info.path);
                        doneSize += computeSmbFileSize(smbFile); 
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (SmbException e) {
                        e.printStackTrace();
                    }
                } else {
                    doneSize += info.size;
                }
            } else {
                if (info.directory) {
                    File file = new File(info.path);
                    doneSize += computeFileSize(file);
                } else {
                    doneSize += info.size;
                }
            }
        }
        
        return doneSize;
    }
    
    /**
     * Returns the total size of the given private files.
     */
    public Long computeLocalSize(ArrayList<PrivateFileInfo> fileinfos) {
        long doneSize = 0;
        PrivateFileInfo info;
        // Directories are summed from disk by computeFileSize, while files use the size recorded
        // in PrivateFileInfo.
        for(int i = 0; i < fileinfos.size(); ++i) {
            info = fileinfos.get(i);
            if(info.isDirectory()) {
                File file = new File(info.getFilePath());
                doneSize += computeFileSize(file);
            } else {
                doneSize += info.getFileSize();
            }
        }
        
        return doneSize;
    }

    public long computeFileSize(File file){
        long totalSize = 0;
        if(file != null){
            if(file.isDirectory()){
                File[] subFiles = file.listFiles();
                // An empty directory, or one whose listing returns null, counts as 0.
                if (subFiles ==null || subFiles.length <= 0)
                    return 0;
                for (File f : subFiles)
                    totalSize += computeFileSize(f);
            }else{
                totalSize += file.length();
            }
        }
        return totalSize;
    }
    
    /**
     * Walks the SMB tree the same way as computeFileSize. Any SmbException from a listing or
     * length call goes to the caller.
     */
    public static long computeSmbFileSize(SmbFile file) throws SmbException {
        long totalSize = 0;
        if(file != null){
            if(file.isDirectory()){
                SmbFile[] subFiles = file.listFiles();
                for (SmbFile f : subFiles)
                    totalSize += computeSmbFileSize(f);
            }else{
                totalSize += file.length();
            }
        }
        return totalSize;
    }

    public void setTotalSize(long totalSize){
        // The step is kept at 1 or more, so the divisions here and in addDoneBytes never use a
        // smaller divisor.
        bytesPerStep = calculateStep(totalSize);
        if(bytesPerStep < 1){
            bytesPerStep = 1;
        }
        if(progressDialog != null && progressDialog.isShowing()) {
            // The maximum is only set on a dialog that is showing. With totalSize 10,485,760 and
            // bytesPerStep 1024, the maximum is 10,485,761 / 1024, which is 10240 after the int
            // cast. A totalSize of 0 gives a maximum of 1.
            progressDialog.setMaxProgress((int) ((totalSize + 1) / bytesPerStep));
        }
        Logger2.debug(TAG, "Total file size to be operated:" + totalSize);
    }
    
    public int getProgress() {
        return progressDialog.getMaxProgress();
    }
    
    /**
     * Built during construction with this instance as owner, which lets CancelListener reach the
     * package-private cancelled and listener fields.
     */
    private CancelConfirmDialog.CancelCallback cancelCallback = new CancelListener(this);

    public boolean isCancelled() {
        return cancelled;
    }
    
    
}
