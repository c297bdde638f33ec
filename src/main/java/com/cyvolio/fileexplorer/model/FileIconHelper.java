package com.cyvolio.fileexplorer.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.PrivateFileInfo;
import com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory;
import com.cyvolio.fileexplorer.filelist.crypto.AesKeyGenerator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.RequestHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * File icons and thumbnails, loaded through Picasso. Pictures are decoded from the file; videos,
 * music and apk files get their frame, artwork or app icon through a request handler for the
 * "thumb" scheme. All requests share one tag, so a scrolling list can pause and resume them.
 */
public class FileIconHelper {
    private static final String THUMB_SCHEME = "thumb";
    private static final int THUMB_SIZE = 256;
    private static final Object LOAD_TAG = new Object();

    /** The icon of each category. */
    public static final HashMap<FileCategory, Integer> ICON_MAP = new HashMap<FileCategory, Integer>();

    static {
        ICON_MAP.put(FileCategory.Music, R.drawable.file_icon_music);
        ICON_MAP.put(FileCategory.Video, R.drawable.file_icon_video);
        ICON_MAP.put(FileCategory.Picture, R.drawable.file_icon_picture);
        ICON_MAP.put(FileCategory.Doc, R.drawable.file_icon_doc);
        ICON_MAP.put(FileCategory.Zip, R.drawable.file_icon_zip);
        ICON_MAP.put(FileCategory.Apk, R.drawable.file_icon_apk);
    }

    private static FileIconHelper instance;

    private final Context context;
    private final Picasso picasso;

    public static synchronized FileIconHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FileIconHelper(context.getApplicationContext());
        }
        return instance;
    }

    private FileIconHelper(Context context) {
        this.context = context;
        this.picasso = new Picasso.Builder(context).addRequestHandler(new ThumbnailHandler(context)).build();
    }

    /** The icon for a file's kind; folders have their own. */
    static int getTypeIcon(String name) {
        switch (MimeUtils.getFileType(name)) {
            case 1: return R.drawable.file_icon_music;
            case 2: return R.drawable.file_icon_video;
            case 3: return R.drawable.file_icon_picture;
            case 4: return R.drawable.file_icon_doc;
            case 5: return R.drawable.file_icon_zip;
            case 6: return R.drawable.file_icon_apk;
            default: return R.drawable.file_icon_default;
        }
    }

    private RequestCreator thumbnail(String path, String type) {
        Uri uri = new Uri.Builder().scheme(THUMB_SCHEME).path(path).appendQueryParameter("type", type).build();
        return picasso.load(uri).tag(LOAD_TAG);
    }

    /** A list row's icon: the folder icon, a thumbnail where the kind has one, else the type icon. */
    public void loadFileItemIcon(FileInfo info, ImageView view) {
        if (info.directory) {
            picasso.cancelRequest(view);
            view.setImageResource(R.drawable.file_icon_folder);
            return;
        }
        loadIcon(info.path, view, getTypeIcon(info.fileName));
    }

    /** The thumbnail kept (AES-encrypted with key) for a safe-box file, else its type icon. */
    public void loadEncryptedThumbnail(PrivateFileInfo info, ImageView view, String key) {
        int icon = info.isDirectory() ? R.drawable.file_icon_folder : getTypeIcon(info.getDisplayPath());
        String thumbPath = info.getThumbPath();
        if (info.isDirectory() || TextUtils.isEmpty(thumbPath) || !new File(thumbPath).exists()) {
            picasso.cancelRequest(view);
            view.setImageResource(icon);
            return;
        }
        Uri uri = new Uri.Builder().scheme(THUMB_SCHEME).path(thumbPath).appendQueryParameter("type", "safebox")
                .appendQueryParameter("key", key).build();
        picasso.load(uri).tag(LOAD_TAG).placeholder(icon).error(icon).into(view);
    }

    /** The thumbnail of the file at path, by the kind its name gives. */
    public void loadIcon(String path, ImageView view, int placeholder) {
        loadIcon(path, view, FileUtils.getExtension(path), placeholder);
    }

    /** The thumbnail of the file at path, taken as a file with the extension type. */
    public void loadIcon(String path, ImageView view, String type, int placeholder) {
        int icon = placeholder != 0 ? placeholder : getTypeIcon(type);
        if (TextUtils.isEmpty(path) || MimeUtils.getCategory(type) < 0) {
            picasso.cancelRequest(view);
            view.setImageResource(icon);
            return;
        }
        thumbnail(path, type).placeholder(icon).error(icon).into(view);
    }

    /** A picture file scaled down to width x height (0 keeps its size). */
    public void loadFile(File file, int width, int height, int placeholder, ImageView view) {
        into(picasso.load(file), width, height, placeholder, view);
    }

    /** A picture from a path or a URL, scaled down to width x height (0 keeps its size). */
    public void loadSized(String pathOrUrl, int width, int height, int placeholder, ImageView view) {
        RequestCreator request = pathOrUrl != null && pathOrUrl.startsWith(File.separator)
                ? picasso.load(new File(pathOrUrl)) : picasso.load(pathOrUrl);
        into(request, width, height, placeholder, view);
    }

    /** A picture from a URL. */
    public void loadUri(String uri, int placeholder, ImageView view) {
        loadSized(uri, 0, 0, placeholder, view);
    }

    private void into(RequestCreator request, int width, int height, int placeholder, ImageView view) {
        request.tag(LOAD_TAG);
        if (width > 0 && height > 0) {
            request.resize(width, height).centerCrop();
        }
        if (placeholder != 0) {
            request.placeholder(placeholder).error(placeholder);
        }
        request.into(view);
    }

    public void pauseLoads() {
        picasso.pauseTag(LOAD_TAG);
    }

    public void resumeLoads() {
        picasso.resumeTag(LOAD_TAG);
    }

    /** A picture request for uri, scaled down to width x height (0 keeps its size). */
    public RequestCreator createRequest(Uri uri, int width, int height, int placeholder) {
        RequestCreator request = picasso.load(uri).tag(LOAD_TAG);
        if (width > 0 && height > 0) {
            request.resize(width, height);
        }
        if (placeholder != 0) {
            request.placeholder(placeholder).error(placeholder);
        }
        return request;
    }

    /** The content at a URL or a local path; the caller closes it. Not on the UI thread. */
    public InputStream openStream(String url) throws IOException {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            return connection.getInputStream();
        }
        return new FileInputStream(url);
    }

    /** The bytes at a URL or a local path; null when they can't be read. Not on the UI thread. */
    public byte[] readBytes(String url) {
        InputStream in = null;
        try {
            in = openStream(url);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ---------------------------------------------------------------- thumbnails

    /** A picture decoded at no more than about THUMB_SIZE pixels a side. */
    public static Bitmap getImageThumbnail(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap getVideoThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /** The picture embedded in a music file, or null. */
    public static Bitmap getMusicArtwork(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            byte[] art = retriever.getEmbeddedPicture();
            return art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The icon of the app in an apk file, or null. */
    public static Bitmap getDrawableBitmap(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo app = info.applicationInfo;
        app.sourceDir = path;
        app.publicSourceDir = path;
        Drawable drawable = app.loadIcon(pm);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A safe-box thumbnail: a PNG encrypted the way FileEncryptor.aesEncrypt does it (AES/CTS,
     * key and IV from AesKeyGenerator over the password). Null when it can't be read.
     */
    static Bitmap decodeSafeBoxThumbnail(byte[] data, String password) {
        try {
            String key = AesKeyGenerator.generate(password);
            Cipher aes = Cipher.getInstance("AES/CTS/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes(), "AES"),
                    new IvParameterSpec(key.substring(16).getBytes()));
            byte[] png = aes.doFinal(data);
            return BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (Exception e) {
            return null;
        }
    }

    /** Serves "thumb:" URIs: path, type (an extension, or "safebox" with its key). */
    static class ThumbnailHandler extends RequestHandler {
        private final Context context;

        ThumbnailHandler(Context context) {
            this.context = context;
        }

        @Override
        public boolean canHandleRequest(Request data) {
            return data.uri != null && THUMB_SCHEME.equals(data.uri.getScheme());
        }

        @Override
        public Result load(Request request, int networkPolicy) throws IOException {
            String path = request.uri.getPath();
            String type = request.uri.getQueryParameter("type");
            Bitmap bitmap;
            if ("safebox".equals(type)) {
                bitmap = decodeSafeBoxThumbnail(getInstance(context).readBytes(path), request.uri.getQueryParameter("key"));
            } else {
                switch (MimeUtils.getCategory(type)) {
                    case 0: bitmap = getMusicArtwork(context, path); break;
                    case 1: bitmap = getImageThumbnail(context, path); break;
                    case 2: bitmap = getVideoThumbnail(path); break;
                    case 3: bitmap = getDrawableBitmap(context, path); break;
                    default: bitmap = null; break;
                }
            }
            if (bitmap == null) {
                throw new IOException("no thumbnail for " + path);
            }
            return new Result(bitmap, Picasso.LoadedFrom.DISK);
        }
    }
}
