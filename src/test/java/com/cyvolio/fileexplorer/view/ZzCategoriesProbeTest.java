package com.cyvolio.fileexplorer.view;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.MediaStore;

import com.cyvolio.fileexplorer.storage.VolumeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ZzCategoriesProbeTest {
    @Test
    public void probe() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Cursor cur = c.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, null, null, null);
        System.out.println("PROBE cursor=" + cur + " " + (cur == null ? "" : java.util.Arrays.toString(cur.getColumnNames()) + cur.getCount()));
        System.out.println("PROBE provider=" + c.getContentResolver().acquireContentProviderClient("media").getLocalContentProvider());
        ContentValues v = new ContentValues(); v.put("relative_path", "Music/"); v.put("_display_name", "y.mp3"); v.put("_size", 5);
        android.net.Uri u = c.getContentResolver().insert(MediaStore.Files.getContentUri("external"), v); System.out.println("PROBE insert=" + u);
        try (java.io.OutputStream o = c.getContentResolver().openOutputStream(u)) { o.write(new byte[]{1,2,3}); } catch (Throwable t) { System.out.println("PROBE write threw " + t); }
        cur = c.getContentResolver().query(MediaStore.Files.getContentUri("external"), new String[]{"_data","_size"}, "_data LIKE ?", new String[]{"%.mp3"}, null);
        cur.moveToFirst(); System.out.println("PROBE cursor2=" + cur.getCount() + " " + cur.getString(0) + " " + cur.getLong(1) + " exists=" + new File(cur.getString(0)).exists() + " len=" + new File(cur.getString(0)).length());
        System.out.println("PROBE auth=" + org.robolectric.Shadows.shadowOf(c.getContentResolver()));
        File root = new File(c.getCacheDir(), "vol"); root.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageManager sm = c.getSystemService(StorageManager.class);
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("v1", root, "Internal", android.os.UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).build());
        System.out.println("PROBE ext=" + Environment.getExternalStorageDirectory() + " state=" + Environment.getExternalStorageState());
        for (VolumeUtils.VolumeInfo vi : VolumeUtils.getMountedVolumes(c)) System.out.println("PROBE vol " + vi.path + " " + vi.state + " " + vi.primary);
        System.out.println("PROBE all=" + VolumeUtils.getVolumes(c).length);
    }
}
