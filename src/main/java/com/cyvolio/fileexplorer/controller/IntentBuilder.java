/*
 * Opens local and SMB files in other apps and builds share intents for selected files. viewSmbFile
 * routes a remote file in one of four ways: archives and unknown types are refused with a toast,
 * audio and video (plus flac/ogg by extension) are handed to StreamService and played from a
 * loopback HTTP URL, and anything else is first downloaded into a cache folder on a background
 * task before viewFile opens the local copy. viewFile works out the MIME type, asks the user for
 * one when it stays unknown, sends archives to a decompress dialog, and adds a sort hint for
 * images. Each view intent built through startViewIntent or viewSmbFile is checked against the
 * PackageManager before launch. buildSendFile merges the types of all chosen files into one type
 * for a send intent.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.apptag.FileUtils;
import com.cyvolio.fileexplorer.model.ArchiveHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.MimeUtils;
import com.cyvolio.fileexplorer.model.Util;
import com.cyvolio.fileexplorer.smb.SmbFileOperationUtil;
import com.cyvolio.fileexplorer.smb.StreamService;
import com.cyvolio.fileexplorer.view.AlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

public class IntentBuilder {
    /**
     * Extra key carrying a sort order with image view intents: the sign gives the direction
     * (positive ascending, negative descending) and the absolute value picks name (1), size (2) or
     * date (3).
     */
    public static final String KEY_GALLERY_SORT_BY = "sort-by";
    /**
     * Zero is kept as "no sort order" because every real order below is nonzero.
     */
    public static final int AN_INVALID_SORT_BY_VALUE = 0;
    /** sort by name */
    public static final int GALLERY_SORT_BY_NAME_ASC = 1;
    public static final int GALLERY_SORT_BY_NAME_DSC = -1;
    /** sort by size */
    public static final int GALLERY_SORT_BY_SIZE_ASC = 2;
    public static final int GALLERY_SORT_BY_SIZE_DSC = -2;
    /** sort by date */
    public static final int GALLERY_SORT_BY_DATE_ASC = 3;
    public static final int GALLERY_SORT_BY_DATE_DSC = -3;

    /**
     * Any exception raised while checking, starting the service or launching is printed and
     * dropped, so the caller gets no result or error back.
     */
    public static void viewSmbFile(final Context context, final SmbFile file) {
        try{
            if (ArchiveHelper.getInstance().checkIfArchive(file.getPath())) {
                Toast.makeText(context, context.getString(R.string.online_not_support), Toast.LENGTH_SHORT).show();
                return;
            }
            final String extFromFilename = Util.getExtFromFilename(file.getPath());
            String mimeType = MimeUtils.getMimeType(extFromFilename);
            String fileExt = FileUtils.getFileExt(file.getName());
            // Unlike viewFile, there is no content-based guess here, because the file is not
            // available locally; an unknown extension only shows a toast.
            if(TextUtils.equals(mimeType, "*/*")){
                Toast.makeText(context, context.getString(R.string.online_not_support), Toast.LENGTH_SHORT).show();
            }else if(mimeType.startsWith("audio/") || mimeType.startsWith("video/")|| (!TextUtils.isEmpty(fileExt) && ("flac".equals(fileExt.toLowerCase()) || "ogg".equals(fileExt.toLowerCase())))){
                // The service receives the SMB path through the "filePath" extra and is started
                // before the player is launched, so it can serve the URL that the player requests.
                Intent in = new Intent(context, StreamService.class);
                in.putExtra("filePath", file.getPath());
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(in);
                Uri uri = Uri.parse("http://127.0.0.1:7878/" + Uri.encode(StreamService.getNameFromPath(file.getPath())));

                // FLAG_ACTIVITY_NEW_TASK is required here because the context may not be an
                // Activity.
                Intent streamIntent = new Intent(Intent.ACTION_VIEW);
                streamIntent.setDataAndType(uri, mimeType);
                streamIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (isIntentResolvable(context, streamIntent)) {
                    context.startActivity(streamIntent);
                } else {
                    Toast.makeText(context, R.string.error_open_file_failed_no_app_found, Toast.LENGTH_SHORT).show();
                }
            }else{
                // Types that cannot be streamed, such as documents or images, are copied to local
                // storage first and opened from there.
                viewSmbInLocal(context, file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A cached copy whose length equals the remote content length is opened at once; otherwise the
     * file is downloaded on an AsyncTask while a progress dialog is shown, and the local copy is
     * opened when the download finishes.
     */
    private static void viewSmbInLocal(final Context context, final SmbFile file) throws SmbException {
        final File cacheFile = getCacheFilePath(context, file);

        if(cacheFile.exists() && cacheFile.length() == file.getContentLength()){
            viewFile(context, cacheFile.getPath(), null);
        }else{
            new AsyncTask<Void, Long, File>(){

                @Override
                protected void onPreExecute() {
                    // Runs on the UI thread before the download starts, so the progress dialog is
                    // visible for the whole transfer.
                    ProgressManager.getInstance().showProgress(context.getString(R.string.smb_loading), context);
                }

                @Override
                protected File doInBackground(Void... params) {
                    // The progress maximum is the remote size in bytes.
                    ProgressManager.getInstance().setMax(file.getContentLength());
                    // A false result makes the task return null, and onPostExecute then only
                    // closes the progress dialog without opening anything.
                    boolean ret = SmbFileOperationUtil.downloadToTmp(file, cacheFile);
                    try {
                        // Holds the worker thread for 200 ms after the download before the result
                        // is delivered; an interruption is only logged.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(ret){
                        return cacheFile;
                    }else{
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(File result) {
                    // The dialog is dismissed on both success and failure.
                    ProgressManager.getInstance().dismissProgress();
                    if(result != null){
                        viewFile(context, result.getPath(), null);
                    }
                }

            }.execute();
        }

    }

    private static File getCacheFilePath(Context context, SmbFile file) throws SmbException {
        File externalCacheDir = context.getExternalCacheDir();
        String tmpPath;
        // getExternalCacheDir returns null when external storage is unavailable, and in that case
        // the fixed fallback prefix is used instead.
        if(externalCacheDir != null){
            tmpPath = externalCacheDir.getAbsolutePath() + "/tmp/";
        }else{
            tmpPath = "sdcard/FileExplorer/tmp/";
        }
        tmpPath += file.getParent().substring("smb://".length());
        // Guarantees a trailing slash, so that the ".nomedia" marker and the file name are joined
        // as children of the folder.
        if(!tmpPath.endsWith("/")){
            tmpPath += "/";
        }

        File tmpFileDir = new File(tmpPath);
        // The .nomedia marker is created only when the folder is newly made; it keeps media
        // scanners from indexing cached copies. A failure in mkdirs or createNewFile is not
        // reported to the caller.
        if(!tmpFileDir.exists()){
            tmpFileDir.mkdirs();
            File noMediaFile = new File(tmpPath + ".nomedia");
            try {
                noMediaFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return new File(tmpPath + file.getName());
    }

    /**
     * fileViewInteractionHub may be null, as it is for SMB copies. In that case no sort extra is
     * added and the archive dialog offers only "decompress to".
     */
    public static void viewFile(final Context context, final String filePath, final FileViewInteractionHub fileViewInteractionHub) {
        if (ArchiveHelper.getInstance().checkIfArchive(filePath)) {
            viewArchive(context, filePath, fileViewInteractionHub);
            return;
        }

        String extFromFilename = Util.getExtFromFilename(filePath);
        String mimeType = MimeUtils.getMimeType(extFromFilename);
        if (mimeType.equals("*/*")) {
            mimeType = MimeUtils.guessMimeType(context, filePath);
        }

        if (TextUtils.equals(mimeType, "*/*")) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(R.string.dialog_select_type);
            CharSequence[] menuItemArray = new CharSequence[] {
                    context.getString(R.string.dialog_type_text),
                    context.getString(R.string.dialog_type_audio), context.getString(R.string.dialog_type_video),
                    context.getString(R.string.dialog_type_image) };
            dialogBuilder.setSingleChoiceItems(menuItemArray, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String mimetype = "*/*";
                    switch (which) {
                    case 0:
                        mimetype = "text/plain";
                        break;
                    case 1:
                        mimetype = "audio/*";
                        break;
                    case 2:
                        mimetype = "video/*";
                        break;
                    case 3:
                        mimetype = "image/*";
                        break;
                    }
                    startViewIntent(context, filePath, mimetype);
                    dialog.dismiss();
                }
            });
            dialogBuilder.show();
        } else {
            Bundle extras = null;
            // Images carry a sort hint that matches the current list order: name gives 1, date
            // gives -3 and size gives -2. Any other sort method leaves an empty but non-null
            // Bundle.
            if (mimeType.startsWith("image/")) {
                if (fileViewInteractionHub != null) {
                    extras = new Bundle();
                    switch (fileViewInteractionHub.getSortMethod()) {
                    case name:
                        extras.putInt(KEY_GALLERY_SORT_BY, GALLERY_SORT_BY_NAME_ASC);
                        break;
                    case date:
                        extras.putInt(KEY_GALLERY_SORT_BY, GALLERY_SORT_BY_DATE_DSC);
                        break;
                    case size:
                        extras.putInt(KEY_GALLERY_SORT_BY, GALLERY_SORT_BY_SIZE_DSC);
                        break;
                    default:
                        break;
                    }
                }
                viewImageFile(context, filePath, mimeType, extras);
            } else {
                startViewIntent(context, filePath, mimeType);
            }
        }
    }

    private static void startViewIntent(Context context, String filePath, String mimeType) {
        startViewIntent(context, filePath, mimeType, null);
    }

    private static void startViewIntent(Context context, String filePath, String mimeType, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // startActivity throws ActivityNotFoundException when no activity matches, so
        // resolvability is checked first and a toast is shown instead.
        if (isIntentResolvable(context, intent)) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.error_open_file_failed_no_app_found, Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        return !resInfo.isEmpty();
    }

    /**
     * "Decompress to here" is offered only when the hub is on tab 2, so the list holds one or two
     * entries. The click handler therefore matches on item text rather than on position.
     */
    private static void viewArchive(final Context context,  final String filePath, final FileViewInteractionHub fileViewInteractionHub) {
        final ArrayList<CharSequence> selectItemArray = new ArrayList<CharSequence>();
        if (fileViewInteractionHub != null && fileViewInteractionHub.getTabIndex() == 2) {
            selectItemArray.add(context.getString(R.string.decompress_to_here));
        }
        selectItemArray.add(context.getString(R.string.decompress_to));
        final CharSequence[] selectItems = selectItemArray.toArray(new CharSequence[selectItemArray.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(new File(filePath).getName()).setSingleChoiceItems(selectItems, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (context.getString(R.string.decompress_to_here).equals(selectItems[which])) {
                    // A separator after index 0 means the archive is not directly at the root; for
                    // example, "/a.zip" yields 0 and is skipped.
                    if (filePath.lastIndexOf(File.separator) > 0) {
                        if (fileViewInteractionHub != null && fileViewInteractionHub.getTabIndex() == 2) {
                            ArchiveHelper.getInstance().setArchiveToDecompress(filePath);
                            fileViewInteractionHub.onOperationDecompress();
                        }
                    }
                } else if (context.getString(R.string.decompress_to).equals(selectItems[which])) {
                    // The archive is recorded before the confirm bar is shown. Unless the hub is
                    // on tab 5 or 6, the context is cast to Activity to scroll to the sdcard tab,
                    // so a non-null hub requires an Activity context.
                    ArchiveHelper.getInstance().setArchiveToDecompress(filePath);
                    if (fileViewInteractionHub != null) {
                        fileViewInteractionHub.showDecompressConfirmOperationBar(true);
                        if (5 != fileViewInteractionHub.getTabIndex()
                                && 6 != fileViewInteractionHub.getTabIndex()) {
                            Util.scrollToSdcardTab((Activity) context);
                        }
                    }
                }
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    public static Intent buildSendFile(Context context, ArrayList<FileInfo> files) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        String mimetype = null;

        for (FileInfo file : files) {
            if (!file.isDirectory) {
                File f = new File(file.filePath);
                String extFromFilename = Util.getExtFromFilename(file.fileName);
                String curmimetype = MimeUtils.getMimeType(extFromFilename);
                if (curmimetype.equals("*/*")) {
                    curmimetype = MimeUtils.guessMimeType(context, file.filePath);
                }

                // TextUtils.isEmpty also covers the initial null, so the first file's type is
                // taken as it is.
                if (TextUtils.isEmpty(mimetype)) {
                    mimetype = curmimetype;
                } else {
                    if (!mimetype.equals(curmimetype)) {
                        String type = mimetype.substring(0, mimetype.indexOf("/") + 1);
                        if (curmimetype.startsWith(type)) {
                            mimetype = type + "*";
                        } else {
                            mimetype = "*/*";
                        }
                    }
                }
                Uri u = Uri.fromFile(f);
                uris.add(u);
            }
        }
        Intent intent;
        if (uris.size() == 0) {
            intent = null;
        } else {
            // A single file uses ACTION_SEND with a single EXTRA_STREAM, while more files use
            // ACTION_SEND_MULTIPLE with a list of URIs.
            boolean multiple = uris.size() > 1;
            intent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            intent.setType(mimetype);
            if (multiple) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
        }
        return intent;
    }

    /**
     * When the gallery package has a launch intent, that intent is reused with VIEW action and
     * file data so the image opens in that app together with any sort extras. Otherwise the
     * generic resolvable view path is used.
     */
    private static void viewImageFile(Context context, String filePath, String mimeType,
            Bundle extras) {
        Intent intent=context.getPackageManager().getLaunchIntentForPackage("com.android.gallery");
        if(intent==null){
            startViewIntent(context, filePath, mimeType, extras);
        }else{
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
