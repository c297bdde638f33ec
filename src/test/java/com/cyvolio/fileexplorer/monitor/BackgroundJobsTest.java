package com.cyvolio.fileexplorer.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Looper;
import android.widget.Switch;

import com.cyvolio.fileexplorer.DataSingletons;
import com.cyvolio.fileexplorer.FileExplorerActivity;
import com.cyvolio.fileexplorer.filelist.AppScanConfigManager;
import com.cyvolio.fileexplorer.filelist.FileListManager;
import com.cyvolio.fileexplorer.monitor.notify.FileWatcherManager;
import com.cyvolio.fileexplorer.monitor.notify2.NotificationHelper;
import com.cyvolio.fileexplorer.monitor.service.BootReceiver;
import com.cyvolio.fileexplorer.monitor.service.FileObserverService;
import com.cyvolio.fileexplorer.monitor.service.WorkerIntentService;
import com.cyvolio.fileexplorer.monitor.setting.NotificationSettingActivity;
import com.cyvolio.fileexplorer.push.PushDispatcher;
import com.cyvolio.fileexplorer.push.xiaomi.PushReceiver;
import com.cyvolio.fileexplorer.video.FullScreenActivity;
import com.cyvolio.fileexplorer.view.AppTagActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/** Boot and alarm broadcasts, the folder watcher, its worker and push messages. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    private Application app;

    @Before
    public void freshState() throws Exception {
        // Process-wide singletons from an earlier test would still hold that test's application.
        DataSingletons.reset();
        FileWatcherManager.instance = null;
        NotificationHelper.resetBatch();
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sdcard"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private Intent nextStartedService(Class<?> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(service.getName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        return intent;
    }

    private Notification posted(String channel) {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(channel, 0);
    }

    @Test
    public void bootStartsTheWatcherWhichSetsTheAlarms() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(FileObserverService.class, nextStartedService(FileObserverService.class)).create();

        List<String> actions = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(BootReceiver.class.getName(), fired.getComponent().getClassName());
            actions.add(fired.getAction());
            if (fired.getAction().endsWith("restart")) {
                assertEquals(300000L, alarm.interval);
            }
        }
        assertTrue(actions.containsAll(Arrays.asList("com.cyvolio.screenshots.service.restart",
                "com.android.fileexplorer.EXPIRE", "com.android.fileexplorer.PRIVATEFOLDER")));
    }

    @Test
    public void newFileInWatchedFolderIsIndexedAndNotified() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "tencent/QQfile_recv");
        dir.mkdirs();
        File photo = new File(dir, "photo.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        Robolectric.buildService(FileObserverService.class).create();

        // Robolectric's FileObserver reports no CLOSE_WRITE: the event comes as the OS would send it.
        HashMap<String, FileObserver> watchers = ReflectionHelpers.getField(FileWatcherManager.getInstance(), "watchers");
        watchers.get(dir.getPath() + "/").onEvent(FileObserver.CLOSE_WRITE, "photo.jpg");
        Robolectric.buildIntentService(WorkerIntentService.class, nextStartedService(WorkerIntentService.class)).create().handleIntent();

        assertEquals(1, FileListManager.getInstance(app).getFileItemsByPath(photo.getPath()).size());
        Notification notification = posted(NotificationHelper.CHANNEL_FILE);
        assertEquals("1 new file from QQ", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppTagActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(3, tap.getIntExtra("page", 0));
        assertEquals(Arrays.asList(photo.getPath()), tap.getStringArrayListExtra("paths"));
    }

    @Test
    public void expiryAlarmCountsWeChatTempVideosAndNotifies() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(),
                "tencent/MicroMsg/0123456789abcdef0123456789abcdef/video/v.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[] {1});
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        video.setLastModified(noon.getTimeInMillis() - 13 * 24 * 3600 * 1000L);

        app.sendBroadcast(new Intent("com.android.fileexplorer.EXPIRE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildIntentService(WorkerIntentService.class, nextStartedService(WorkerIntentService.class)).create().handleIntent();

        Notification notification = posted(NotificationHelper.CHANNEL_EXPIRE);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("1 "));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppTagActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(5, tap.getIntExtra("page", 0));
    }

    @Test
    public void settingTurnsAnAppsNotificationsOffAndReloadsTheWatcher() {
        Intent open = new Intent(app, NotificationSettingActivity.class).putExtra("app_name", "=QQ&zh_cn=QQ");
        NotificationSettingActivity screen = Robolectric.buildActivity(NotificationSettingActivity.class, open).setup().get();
        Switch toggle = (Switch) screen.findViewById(com.cyvolio.fileexplorer.R.id.notification_switch);
        assertTrue(toggle.isChecked());

        toggle.setChecked(false);
        assertEquals("com.android.fileexplorer.notification.dir.update", nextStartedService(FileObserverService.class).getAction());
        AppScanConfigManager manager = AppScanConfigManager.getInstance(app);
        manager.reload();
        assertFalse(manager.isNotifyEnabledForApp("=QQ&zh_cn=QQ"));
        assertFalse(manager.getNotifyPaths().containsKey(Environment.getExternalStorageDirectory() + "/tencent/QQfile_recv/"));
    }

    private Intent pushAndTap(String json) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(json);
        new PushReceiver().onReceivePassThroughMessage(app, message);
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = posted(NotificationHelper.CHANNEL_PUSH);
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void pushMessagesNotifyAndOpenTheirScreens() {
        // The dispatcher the application builds at start; one built by an earlier test holds that test's application.
        PushDispatcher dispatcher = PushDispatcher.getInstance();
        ReflectionHelpers.setField(ReflectionHelpers.getField(dispatcher, "dispatchHandler"), "context", app);

        Intent main = pushAndTap("{\"type\":1,\"content\":\"{\\\"pushTitle\\\":\\\"Hello\\\",\\\"pushContent\\\":\\\"news\\\"}\"}");
        assertEquals(FileExplorerActivity.class.getName(), main.getComponent().getClassName());

        Intent video = pushAndTap("{\"type\":2,\"content\":\"{\\\"pushTitle\\\":\\\"Hello\\\"}\","
                + "\"extra\":\"{\\\"url\\\":\\\"http://127.0.0.1/v.mp4\\\",\\\"title\\\":\\\"clip\\\",\\\"gcid\\\":\\\"g1\\\"}\"}");
        assertEquals(FullScreenActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(Uri.parse("http://127.0.0.1/v.mp4"), video.getData());
        assertEquals("g1", video.getStringExtra(FullScreenActivity.EXTRA_GCID));
    }
}
