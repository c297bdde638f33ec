package com.cyvolio.fileexplorer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ArchiveHelperTest {

    @Test
    public void encryptedZipNeedsTheRightPassword() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // the free-space check needs the storage volume that holds the archive
        StorageManager storage = (StorageManager) RuntimeEnvironment.getApplication().getSystemService(Context.STORAGE_SERVICE);
        Shadows.shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", root, "Internal",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        ShadowStatFs.registerStats(root, 1000, 500, 500);
        File text = new File(root, "note.txt");
        try (FileWriter w = new FileWriter(text)) {
            w.write("secret note");
        }
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword("right");
        File zip = new File(root, "notes.zip");
        new ZipFile(zip).addFile(text, parameters);
        File out = new File(root, "out");
        out.mkdirs();

        ArchiveHelper helper = ArchiveHelper.getInstance();
        helper.setPath(zip.getPath());
        assertEquals(ArchiveHelper.ERROR_PASSWORD_REQUIRED, helper.extractArchive(out.getPath(), "wrong", null));
        assertFalse(new File(out, "notes").exists());

        assertEquals(ArchiveHelper.SUCCESS, helper.extractArchive(out.getPath(), "right", null));
        assertEquals("secret note", new String(Files.readAllBytes(new File(out, "notes/note.txt").toPath())));
    }
}
