/*
 * Static helpers that turn a file into an Android intent or an in-app screen. openFileWithApp
 * picks a route from the file's name and MIME type: archives get an extraction menu, images go to
 * ViewLargeActivity with the list filtered down to images, videos first try a named player
 * component, and the rest go through an ACTION_VIEW intent checked with canHandleIntent.
 * openSmbFile streams audio and video from a network share through LocalHttpServerService. Other
 * share files are copied to a cache folder by SmbDownloadTask, which then calls openFileWithApp.
 * The share helpers build ACTION_SEND intents, merging the MIME type across files.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.ArchiveHelper;
import com.cyvolio.fileexplorer.model.DownloadInfo;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.ViewLargeHelper;
import com.cyvolio.fileexplorer.model.MimeUtils;
import com.cyvolio.fileexplorer.encryption.FileEncryptor;
import com.cyvolio.fileexplorer.encryption.SafeBoxUtils;
import com.cyvolio.fileexplorer.smb.LocalHttpServerService;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;
import com.cyvolio.fileexplorer.view.ViewLargeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * This class provides methods to "open" various file with appropriate intent.
 *
 *
 */
public class FileOpener {
    public static final String SORT_BY_KEY = "sort-by";
    public static final int SORT_BY_NONE = -1;
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_DEFAULT = 0;
    public static final int SORT_BY_TYPE = 2;
    public static final int SORT_BY_SIZE = 3;
    public static final int SORT_BY_DATE = -2;
    public static final int SORT_BY_DATE_DESC = -3;

    /**
     * Any exception is printed and the call returns without a message.
     */
    public static void openSmbFile(Context mContext, SmbFile smbFile, boolean isAutoOpen) {
        try {
            String extension;
            // Archives on a share are refused with a toast before any type lookup.
            if (ArchiveHelper.getInstance().isSupportedArchive(smbFile.getPath())) {
                Toast.makeText(mContext, mContext.getString(R.string.online_not_support), 0).show();
                return;
            }

            String mimetype = MimeUtils.getMimeType(FileUtils.getExtension(smbFile.getPath()));
            extension = FileUtils.getExtension(smbFile.getName());
            if (TextUtils.equals(mimetype, "*/*")) {
                Toast.makeText(mContext, mContext.getString(R.string.online_not_support), 0).show();
                return;
            }

            // flac and ogg count as media even when their MIME type starts with neither audio/ nor
            // video/.
            if (mimetype.startsWith("audio/") || mimetype.startsWith("video/")
                    || "flac".equalsIgnoreCase(extension) || "ogg".equalsIgnoreCase(extension)) {
                // The service is started with the share path so it can serve that file over local
                // HTTP; the view intent then points at the file's encoded name on that server.
                Intent startIntent = new Intent(mContext, LocalHttpServerService.class);;
                startIntent.putExtra("filePath", smbFile.getPath());
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startService(startIntent);
                // http://127.0.0.1:7878
                Uri uri = Uri.parse("http://127.0.0.1:7878/"
                        + Uri.encode(LocalHttpServerService.extractFileName(smbFile.getPath())));

                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setDataAndType(uri, mimetype);
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Checking for a handler first avoids an ActivityNotFoundException from
                // startActivity.
                if (canHandleIntent(mContext, viewIntent)) {
                    mContext.startActivity(viewIntent);
                } else {
                    Toast.makeText(mContext, R.string.error_open_file_failed_no_app_found, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // Files that are not media are copied to local storage before they are opened.
            downloadAndOpenSmbFile(mContext, smbFile, isAutoOpen);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The copy runs on the thread pool executor, so it does not wait in the serial AsyncTask
     * queue.
     */
    private static void downloadAndOpenSmbFile(Context mContext, SmbFile smbFile, boolean isAutoOpen) throws SmbException {
        File tmpCacheFile = getSmbCacheFile(mContext, smbFile);

        //将smb文件下载到缓存文件夹
        new SmbDownloadTask(
            mContext,
            smbFile,
            tmpCacheFile,
            isAutoOpen
        ).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static File getSmbCacheFile(Context context, SmbFile smbFile) throws SmbException {
        File externalCacheDirectory = context.getExternalCacheDir();
        String path = "sdcard/FileExplorer/tmp/";
        if (externalCacheDirectory != null) {
            path = externalCacheDirectory.getAbsolutePath() + "/tmp/";
        }
        String startWith = "smb://";
        String tmpPath = path + smbFile.getParent().substring(startWith.length());
        // The folder is created before the File is returned, so the download can write into it.
        SafeBoxUtils.createHiddenFolder(tmpPath);
        return new File(tmpPath + smbFile.getName());
    }

    /**
     * Same as openFileWithApp, with an empty source and an empty group name.
     */
    public static void openFile(Context mContext, List<DownloadInfo> list, int position, String headTitle,
            FileViewInteractionHub mFileViewInteractionHub, boolean showMenu) {
        openFileWithApp(mContext, list, position, headTitle, mFileViewInteractionHub, "", "", showMenu);
    }

    /**
     * position must be a valid index into list.
     */
    public static void openFileWithApp(Context mContext, List<DownloadInfo> list, int position, String headTitle, FileViewInteractionHub mFileViewInteractionHub,
            String open_file_source, String open_group_name, boolean showMenu) {
        DownloadInfo info = list.get(position);
        // Type checks use the name that FileEncryptor maps the path to, while the stored path
        // itself is what gets opened.
        String fileName = FileEncryptor.getOriginalFileName(info.getPath());
        
        // When showMenu is false, an archive falls through to normal opening.
        if (showMenu && ArchiveHelper.getInstance().isSupportedArchive(fileName)) {
            showDecompressMenu(mContext, info.getPath(), mFileViewInteractionHub);
        } else {
            // A stored suffix takes precedence over the name's extension; BaseGroupController sets
            // mp4 this way for video groups.
            String suffix = !TextUtils.isEmpty(info.getSuffix()) ? info.getSuffix() : FileUtils.getExtension(fileName);
            String mimeType = MimeUtils.getMimeType(suffix);

            if (mimeType.equals("*/*")) {
                mimeType = MimeUtils.guessMimeType(mContext, info.getPath());
            }

            // Only image entries are passed on, and pos becomes the tapped file's index in the
            // filtered list. For example, [a.jpg, b.txt, c.png] with c.png tapped gives [a.jpg,
            // c.png] and pos 1. mContext is cast to Activity on this route.
            if (showMenu && MimeUtils.isImage(mContext, fileName)) {
                int pos = 0;
                List<DownloadInfo> imageList = new ArrayList<DownloadInfo>();
                for (DownloadInfo imageInfo : list) {
                    if (MimeUtils.isImage(mContext, FileEncryptor.getOriginalFileName(imageInfo.getPath()))) {
                        if (info.getPath().equals(imageInfo.getPath())) {
                            pos = imageList.size();
                        }
                        imageList.add(imageInfo);
                    }
                }

                if (imageList.size() > 0) {
                    openLargeViewer(open_file_source, (Activity) mContext, imageList, pos, headTitle, mimeType, mFileViewInteractionHub);
                } else {
                    viewFile(mContext, info.getPath(), mimeType);
                }

            } else if (showMenu && mimeType.startsWith("video/")) {
                openVideoPlayer(mContext, info.getPath(), mimeType, null);
            } else if (MimeUtils.getFileType(suffix) == 1) {
                viewFile(mContext, info.getPath(), "audio/*");
            } else {
                viewFile(mContext, info.getPath(), mimeType);
            }
        }
    }

    private static void viewFile(Context mContext, String fileFullPath, String mimeType) {
        viewFileWithExtras(mContext, fileFullPath, mimeType, null);
    }

    /**
     * Shows the no-app toast both when no activity matches the intent and when startActivity
     * throws.
     */
    private static void viewFileWithExtras(Context mContext, String fileFullPath, String mimeType, Bundle extras) {
        Intent viewIntent = createViewIntent(fileFullPath, mimeType, extras);
        if (canHandleIntent(mContext, viewIntent)) {
            try {
                mContext.startActivity(viewIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, R.string.error_open_file_failed_no_app_found, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, R.string.error_open_file_failed_no_app_found, Toast.LENGTH_SHORT).show();
        }
    }

    private static Intent createViewIntent(String fileFullPath, String mimeType, Bundle extras) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The data is a file URI built from the path.
        Uri uri = Uri.fromFile(new File(fileFullPath));
        viewIntent.setDataAndType(uri, mimeType);
        if (extras != null) {
            viewIntent.putExtras(extras);
        }

        return viewIntent;
    }

    /**
     * True when at least one activity matches the intent, queried with no flags.
     */
    private static boolean canHandleIntent(Context context, Intent intent) {
        PackageManager packageMgr = context.getPackageManager();
        List<?> apps = packageMgr.queryIntentActivities(intent, 0);
        if (apps.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A hub in mode 2 gets an extra first entry; the decompress-to entry is always present. Item 0
     * is preselected, and cancelling the dialog runs SafeBoxCancelListener on the path.
     */
    private static void showDecompressMenu(Context context, String fileFullPath, FileViewInteractionHub mFileViewInteractionHub) {
        ArrayList<CharSequence> items = new ArrayList<CharSequence>();
        if (mFileViewInteractionHub != null && mFileViewInteractionHub.getMode() == 2) {
            items.add(context.getString(R.string.decompress_to_here));
        }
        items.add(context.getString(R.string.decompress_to));
        CharSequence[] itemArray = items.toArray(new CharSequence[items.size()]);
        BaseAlertDialog.AlertDialogBuilder builder = new BaseAlertDialog.AlertDialogBuilder(context);
        String fileName = FileEncryptor.getOriginalFileName(fileFullPath);
        builder.setTitle(fileName)
            .setSingleChoiceItems(itemArray, 0, new DecompressClickListener(context, itemArray, fileFullPath, mFileViewInteractionHub))
            .setOnCancelListener(new SafeBoxCancelListener(fileFullPath, context))
            .create().show();
    }

    public static Intent createMultiShareIntent(Context context, ArrayList<FileInfo> files) {
        boolean isMultipArcticle = false;
        ArrayList<Uri> uris = new ArrayList<Uri>();
        String mimeType = null;
        for (FileInfo fileInfo : files) {
            if (!fileInfo.directory) {
                final File file = new File(fileInfo.path);
                String extension = FileUtils.getExtension(fileInfo.fileName);
                // When the name has no extension, the stored MIME type is passed to getMimeType in
                // place of the extension.
                if (fileInfo.mimeType != null && TextUtils.isEmpty(extension)) {
                    extension = fileInfo.mimeType;
                }
                String currentMimeType = MimeUtils.getMimeType(extension);
                if (currentMimeType.equals("*/*")) {
                    currentMimeType = MimeUtils.guessMimeType(context, fileInfo.path);
                }
                if (!TextUtils.isEmpty(mimeType)) {
                    if (!mimeType.equals(currentMimeType)) {
                        String siffx = mimeType.substring(0, mimeType.indexOf("/") + 1);
                        if (currentMimeType.startsWith(siffx)) {
                            currentMimeType = siffx + "*";
                        } else {
                            currentMimeType = "*/*";
                        }
                    }
                }
                mimeType = currentMimeType;
                uris.add(Uri.fromFile(file));
            }
        }

        Intent intent = null;
        if (uris.size() != 0) {
            // One URI uses ACTION_SEND with a single stream extra; more than one uses
            // ACTION_SEND_MULTIPLE with a list extra.
            isMultipArcticle = uris.size() > 1 ? true : false;
            intent = new Intent(isMultipArcticle ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            intent.setType(mimeType);
            if (isMultipArcticle) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
        }

        return intent;
    }

    /**
     * Returns null for a directory; otherwise returns a single-file ACTION_SEND whose MIME type is
     * looked up from the extension, or guessed from the path.
     */
    public static Intent createShareIntent(Context context, String filePath) {
        File f = new File(filePath);
        if (f.isDirectory()) { // does not support directory share
            return null;
        }
        String suffix = FileUtils.getExtension(f.getName());
        String mimeType = MimeUtils.getMimeType(suffix);
        if (mimeType.equals("*/*")) {
            mimeType = MimeUtils.guessMimeType(context, filePath);
        }
        final Uri uri = Uri.fromFile(f);
        Intent share_intent = new Intent(Intent.ACTION_SEND);
        share_intent.setType(mimeType);
        share_intent.putExtra(Intent.EXTRA_STREAM, uri);
        return share_intent;
    }
    
    /**
     * The whole image list is handed over through ViewLargeHelper, with the entry at position as
     * the current one. The result arrives in onActivityResult with request code 111.
     */
    public static void openLargeViewer(String sourse, Activity context, List<DownloadInfo> list, int position, String title, String mimeType,
            FileViewInteractionHub mFileViewInteractionHub) {
        final DownloadInfo downloadInfo = list.get(position);
        String path = downloadInfo.getPath();
        FileInfo fileInfo = new FileInfo(path);

        List<FileInfo> images = new ArrayList<FileInfo>();
        for (DownloadInfo item : list) {
            images.add(new FileInfo(item.getPath()));
        }
        // The helper holds the list for ViewLargeActivity, so it is filled before the activity is
        // started.
        ViewLargeHelper.getInstance().setViewLargeInfo(title, images, fileInfo);

        Intent intent = new Intent(context, ViewLargeActivity.class);
        intent.putExtra("from", sourse);
        intent.putExtra("liked", "");
        intent.putExtra("sharer", "");
        intent.putExtra("groupId", -1L);
        context.startActivityForResult(intent, 111);
    }
    
    /**
     * Tries a player component named explicitly first; if no activity matches, it falls back to a
     * plain view intent with the given MIME type and extras.
     */
    public static void openVideoPlayer(Context context, String path, String mimeType, Bundle extras) {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        ComponentName comp = new ComponentName("com.cyvolio.downloadprovider", "com.cyvolio.downloadprovider.vod.VodPlayerActivity");
        viewIntent.setComponent(comp);
        if (extras != null) {
            viewIntent.putExtras(extras);
        }
        // This intent carries data but no MIME type.
        viewIntent.setData(Uri.fromFile(new File(path)));

        if (canHandleIntent(context, viewIntent)) {
            context.startActivity(viewIntent);
        } else {
            viewFileWithExtras(context, path, mimeType, extras);
        }
    }
}
