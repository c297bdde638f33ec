/*
 * Checks the FileUtils and MimeUtils helpers: choosing a free target name, counting a folder's
 * children, mapping file names to MIME types, file types and categories, and turning Chinese names
 * into pinyin. Each test works only on its own JUnit temporary folder or on plain strings.
 */
package com.cyvolio.fileexplorer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void targetNameSkipsTakenNames() throws Exception {
        String dir = tmp.getRoot().getPath();
        assertEquals("a.txt", FileUtils.resolveTargetFile(null, dir, "a.txt", false, false).getName());
        tmp.newFile("a.txt");
        tmp.newFile("a 1.txt");
        // With a.txt and "a 1.txt" both taken, the next free name is "a 2.txt". The " N" suffix
        // goes before the extension, and N counts up from 1.
        assertEquals("a 2.txt", FileUtils.resolveTargetFile(null, dir, "a.txt", false, false).getName());
        tmp.newFolder("photos.2020");
        // When the fourth argument is true, a folder name's dot is not split off as an extension,
        // so the suffix goes at the end. A trailing slash on the directory is accepted.
        assertEquals("photos.2020 1", FileUtils.resolveTargetFile(null, dir + "/", "photos.2020", true, false).getName());
        // With the last argument true, the name is returned unchanged even though a.txt exists.
        assertEquals("a.txt", FileUtils.resolveTargetFile(null, dir, "a.txt", false, true).getName());
    }

    @Test
    public void folderInfoCountsVisibleChildren() throws Exception {
        File folder = tmp.newFolder("f");
        new File(folder, "x.jpg").createNewFile();
        new File(folder, ".hidden").createNewFile();
        // The category field holds the child count here: 1 when hidden files are excluded, and 2
        // when the third argument includes .hidden.
        assertEquals(1, FileUtils.getFileInfo(folder, null, false).category);
        assertEquals(2, FileUtils.getFileInfo(folder, null, true).category);
        assertNull(FileUtils.getFileInfo(new File(folder, "gone").getPath()));
    }

    @Test
    public void mimeTypesAndKinds() {
        // The lookup matches the extension regardless of case, and a bare extension such as "mp4"
        // works as well.
        assertEquals("image/jpeg", MimeUtils.getMimeType("IMG_1.JPG"));
        assertEquals("video/mp4", MimeUtils.getMimeType("mp4"));
        assertEquals(MimeUtils.UNKNOWN, MimeUtils.getMimeType("file.xyz"));
        assertEquals(FileCategory.Music.ordinal(), MimeUtils.getFileType("song.mp3"));
        assertEquals(2, MimeUtils.getCategory("clip.mkv"));
        assertEquals(-1, MimeUtils.getCategory("notes.txt"));
    }

    @Test
    public void pinyinOfChineseNames() {
        // Each Chinese character becomes toneless pinyin with no spaces in between, while the
        // digit and the extension pass through unchanged.
        assertEquals("zhongwen1.txt", FileUtils.getPinyin("中文1.txt"));
        assertEquals("zw", FileUtils.getPinyinInitials("中文"));
    }
}
