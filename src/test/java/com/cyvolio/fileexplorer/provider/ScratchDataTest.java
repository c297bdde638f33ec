package com.cyvolio.fileexplorer.provider;

import static org.junit.Assert.assertEquals;

import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.provider.dao.scan.AppScanConfig;
import com.cyvolio.fileexplorer.provider.dao.scan.VersionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScratchDataTest {
    @Test
    public void scratch() {
        FileItem fi = new FileItem();
        fi.setFileAbsolutePath("/sdcard/A/b.jpg");
        fi.setFileName("b.jpg");
        fi.setModifyTime(5L);
        FileItemProvider.getInstance().insertAll(Arrays.asList(fi));
        List<FileItem> l = FileItemProvider.getInstance().queryByAbsolutePath("/sdcard/a/B.jpg");
        assertEquals(1, l.size());
        assertEquals("b.jpg", l.get(0).getFileName());
        List<AppScanConfig> c = AppScanConfigProvider.getInstance().findAll();
        System.out.println("configs " + c.size() + " " + c.get(3).getDirName() + " notif " + c.get(3).getNotification() + " " + c.get(3).getDirId());
        assertEquals(11, c.size());
        System.out.println("byApp " + AppScanConfigProvider.getInstance().getByAppId(3).size());
        System.out.println("apps " + AppInfoDataSource.getInstance().findAll().size());
        List<VersionInfo> v = VersionInfoQuery.getInstance().findAll();
        System.out.println("ver " + v.get(0).getMaxOpver());
        VersionInfoQuery.getInstance().insert2(new VersionInfo(7L, "ver_code"));
        System.out.println("ver " + VersionInfoQuery.getInstance().findAll().get(0).getMaxOpver() + " n=" + VersionInfoQuery.getInstance().count());
    }
}
