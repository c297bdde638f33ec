package com.cyvolio.fileexplorer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;
import com.cyvolio.fileexplorer.view.TestMediaProvider;
import com.cyvolio.stubserver.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README): runs an activity of the manifest under Robolectric, the launcher unless
 * -Dstart.activity names another, with an intent made of -Dstart.action, -Dstart.data, -Dstart.type and
 * -Dstart.extras (k=v,k=v; k=int:5 and k=bool:true for typed extras), with the files named by
 * -Dstart.files (a,dir/b) made under the external storage first, and those of -Dstart.sdcard on a
 * mounted SD card ({storage} in -Dstart.data and -Dstart.extras stands for the storage), prints the
 * texts on screen and saves a screenshot to -Dstart.png.
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(Integer.getInteger("stubserver.port", 0));
        System.setProperty(FileExplorerRequestBase.SERVER_URL_PROPERTY, server.getBaseUrl());
        System.out.println("server replacement: " + server.getBaseUrl());
        // The device's id, which the safe box's account calls send,
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        // its mounted primary storage, which Robolectric's StorageManager lacks,
        File storage = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(storage, 1000000, 500000, 500000);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", storage, "Phone", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                        .setIsPrimary(true).build());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // and its media store, where the system's scanner enters the files given.
        Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
        for (String path : System.getProperty("start.files", "").split(",")) {
            if (!path.isEmpty()) {
                File file = make(storage, path);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
                RuntimeEnvironment.getApplication().getContentResolver()
                        .insert(MediaStore.Files.getContentUri("external"), values);
            }
        }
        // A mounted SD card beside it, with the files -Dstart.sdcard names.
        String cardFiles = System.getProperty("start.sdcard", "");
        if (!cardFiles.isEmpty()) {
            File card = new File(storage.getParentFile(), "sdcard1");
            ShadowStatFs.registerStats(card, 1000000, 800000, 800000);
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(StorageManager.class)).addStorageVolume(
                    new StorageVolumeBuilder("sdcard1", card, "SD card", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                            .setIsRemovable(true).build());
            for (String path : cardFiles.split(",")) {
                make(card, path);
            }
        }
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // As at a process start, the manifest's providers are made on the main thread.
        for (ProviderInfo provider : RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
                    provider.authority);
        }
        String name = System.getProperty("start.activity", "");
        Intent intent = new Intent(System.getProperty("start.action", Intent.ACTION_MAIN));
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("the manifest has no launcher activity; name one with -Dstart.activity");
            }
            name = found.get(0).activityInfo.name;
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        } else if (name.startsWith(".")) {
            name = pkg + name;
        }
        String data = System.getProperty("start.data", "").replace("{storage}", storage.getPath());
        String mimeType = System.getProperty("start.type", "");
        if (!data.isEmpty() || !mimeType.isEmpty()) {
            intent.setDataAndType(data.isEmpty() ? null : Uri.parse(data), mimeType.isEmpty() ? null : mimeType);
        }
        for (String pair : System.getProperty("start.extras", "").replace("{storage}", storage.getPath()).split(",")) {
            int eq = pair.indexOf('=');
            String value = eq > 0 ? pair.substring(eq + 1) : "";
            if (value.startsWith("int:")) {
                intent.putExtra(pair.substring(0, eq), Integer.parseInt(value.substring(4)));
            } else if (value.startsWith("bool:")) {
                intent.putExtra(pair.substring(0, eq), Boolean.parseBoolean(value.substring(5)));
            } else if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), value);
            }
        }
        intent.setComponent(new ComponentName(pkg, name));
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        waitForLoad();
        // A screen that hands on to another of the app's screens and closes: the next one is shown.
        Intent next;
        while (activity.isFinishing() && (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null
                && next.getComponent() != null && pkg.equals(next.getComponent().getPackageName())) {
            System.out.println("-> " + next);
            name = next.getComponent().getClassName();
            activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), next).setup().get();
            waitForLoad();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " ==");
        printTexts(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/screenshot.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static File make(File root, String path) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(path.getBytes());
        }
        return file;
    }

    /** Screens set up after resume and load in the background: let both run for a while. */
    private static void waitForLoad() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
