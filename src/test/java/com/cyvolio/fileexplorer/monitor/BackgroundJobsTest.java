/*
 * Exercises the app's background work under Robolectric: the boot and alarm broadcasts that start
 * FileObserverService, the folder watchers it keeps through FileWatcherManager,
 * WorkerIntentService, the per-app notification setting, and push messages. Robolectric records
 * started services instead of running them, so the tests take those intents from the shadow
 * application and drive the services themselves. They then idle the matching looper so that queued
 * work runs. Assertions read notifications posted under a channel constant and the intents saved
 * in their PendingIntents. Static state is reset before each test, because singletons and caches
 * outlive a test in the same process.
 */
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
import android.os.Handler;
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
import com.cyvolio.fileexplorer.util.FileFilterUtil;
import com.cyvolio.fileexplorer.video.FullScreenActivity;
import com.cyvolio.fileexplorer.view.AppTagActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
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
    /**
     * Set in freshState before each test, and read by every helper below.
     */
    private Application app;

    @Before
    public void freshState() throws Exception {
        // Process-wide singletons from an earlier test would still hold that test's application.
        DataSingletons.reset();
        // Cleared so that FileWatcherManager.getInstance cannot hand back a manager, or its
        // watchers, left from an earlier test.
        FileWatcherManager.instance = null;
        NotificationHelper.resetBatch();
        // The WeChat video folder's pattern is cached with an earlier test's storage path.
        ReflectionHelpers.setStaticField(FileFilterUtil.class, "baseRegex", "");
        app = RuntimeEnvironment.getApplication();
        // Each test gets a fresh temporary storage root, so files written by other tests stay out
        // of view. The state is marked as mounted for code that checks it.
        ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sdcard"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private Intent nextStartedService(Class<?> service) {
        // This skips recorded starts for other services until it reaches one for the given class.
        // If none is left, getNextStartedService returns null, and the loop fails the test with a
        // NullPointerException.
        Intent intent = shadowOf(app).getNextStartedService();
        while (!intent.getComponent().getClassName().equals(service.getName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        return intent;
    }

    /** Delivers a start command to the running watcher, as the system does, and lets its worker thread handle it. */
    private void startCommand(ServiceController<FileObserverService> service, Intent command) {
        // Passes flags 0 and startId 1 to onStartCommand.
        service.withIntent(command).startCommand(0, 1);
        // The service's Handler is read by reflection from its field named handler. Idling that
        // Handler's looper runs the queued command before the test goes on.
        Handler worker = ReflectionHelpers.getField(service.get(), "handler");
        shadowOf(worker.getLooper()).idle();
    }

    private HashMap<String, FileObserver> watchers() {
        // Keys are folder paths ending in a slash, which is the form the lookups below build.
        return ReflectionHelpers.getField(FileWatcherManager.getInstance(), "watchers");
    }

    private Notification posted(String channel) {
        // Reads the notification posted with this tag and id 0. Callers pass the
        // NotificationHelper channel constants as the tag.
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(channel, 0);
    }

    @Test
    public void bootStartsTheWatcherWhichSetsTheAlarmsAndOutlivesTheirCommands() {
        // The boot broadcast leads to a recorded start of FileObserverService. The test builds the
        // service from that intent and delivers the same intent as its first command.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent boot = nextStartedService(FileObserverService.class);
        ServiceController<FileObserverService> service = Robolectric.buildService(FileObserverService.class, boot).create();
        startCommand(service, boot);

        List<String> actions = new ArrayList<>();
        // Each alarm the boot command scheduled must target BootReceiver. Firing it must again
        // produce a start command, which the same running service then handles.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(BootReceiver.class.getName(), fired.getComponent().getClassName());
            actions.add(fired.getAction());
            if (fired.getAction().endsWith("restart")) {
                // The restart alarm repeats every 300000 ms, which is five minutes.
                assertEquals(300000L, alarm.interval);
            }
            app.sendBroadcast(fired);
            shadowOf(Looper.getMainLooper()).idle();
            startCommand(service, nextStartedService(FileObserverService.class));
        }
        // containsAll also accepts extra alarms; only these three actions are required.
        assertTrue(actions.containsAll(Arrays.asList("com.cyvolio.screenshots.service.restart",
                "com.android.fileexplorer.EXPIRE", "com.android.fileexplorer.PRIVATEFOLDER")));
    }

    @Test
    public void newFileInWatchedFolderIsIndexedAndNotified() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "tencent/QQfile_recv");
        dir.mkdirs();
        File photo = new File(dir, "photo.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // The QQfile_recv directory is created first because the service registers its watchers
        // during create, and the lookup below expects that folder among them.
        ServiceController<FileObserverService> service = Robolectric.buildService(FileObserverService.class).create();

        // Robolectric's FileObserver reports no CLOSE_WRITE: the event comes as the OS would send it.
        watchers().get(dir.getPath() + "/").onEvent(FileObserver.CLOSE_WRITE, "photo.jpg");
        // The watcher event leads to a recorded start of WorkerIntentService. Running that intent
        // here is what puts the photo into the file index checked below.
        Robolectric.buildIntentService(WorkerIntentService.class, nextStartedService(WorkerIntentService.class)).create().handleIntent();

        assertEquals(1, FileListManager.getInstance(app).getFileItemsByPath(photo.getPath()).size());
        Notification notification = posted(NotificationHelper.CHANNEL_FILE);
        assertEquals("1 new file from QQ", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppTagActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(3, tap.getIntExtra("page", 0));
        assertEquals(Arrays.asList(photo.getPath()), tap.getStringArrayListExtra("paths"));

        // The tapped page has the watcher start a new count.
        Robolectric.buildActivity(AppTagActivity.class, tap).setup();
        startCommand(service, nextStartedService(FileObserverService.class));
        Files.write(new File(dir, "next.jpg").toPath(), new byte[] {1});
        watchers().get(dir.getPath() + "/").onEvent(FileObserver.CLOSE_WRITE, "next.jpg");
        assertEquals("1 new file from QQ", posted(NotificationHelper.CHANNEL_FILE).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void expiryAlarmCountsWeChatTempVideosAndNotifies() throws Exception {
        File video = new File(Environment.getExternalStorageDirectory(),
                "tencent/MicroMsg/0123456789abcdef0123456789abcdef/video/v.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[] {1});
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        // This is the same 13-days-before-noon age that FileListScanTest uses for a video due to
        // expire next.
        video.setLastModified(noon.getTimeInMillis() - 13 * 24 * 3600 * 1000L);

        // This is one of the actions the boot alarms use, broadcast directly here instead of
        // waiting for the alarm.
        app.sendBroadcast(new Intent("com.android.fileexplorer.EXPIRE").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildIntentService(WorkerIntentService.class, nextStartedService(WorkerIntentService.class)).create().handleIntent();

        Notification notification = posted(NotificationHelper.CHANNEL_EXPIRE);
        // Only the leading count is checked: 1 for the single video.
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("1 "));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppTagActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(5, tap.getIntExtra("page", 0));
    }

    @Test
    public void settingTurnsAnAppsNotificationsOffAndTheWatcherDropsItsFolder() {
        // The trailing slash matches the form of the watcher map's keys.
        String qq = Environment.getExternalStorageDirectory() + "/tencent/QQfile_recv/";
        new File(qq).mkdirs();
        ServiceController<FileObserverService> service = Robolectric.buildService(FileObserverService.class).create();
        assertTrue(watchers().containsKey(qq));

        // app_name uses the same "=name&zh_cn=name" form that setNotifyForApp takes in the
        // screenshot test.
        Intent open = new Intent(app, NotificationSettingActivity.class).putExtra("app_name", "=QQ&zh_cn=QQ");
        Switch toggle = (Switch) Robolectric.buildActivity(NotificationSettingActivity.class, open).setup().get().findViewById(com.cyvolio.fileexplorer.R.id.notification_switch);
        assertTrue(toggle.isChecked());
        // Turning the switch off must persist: a second activity opened for the same app shows it
        // unchecked.
        toggle.setChecked(false);
        Switch reopened = (Switch) Robolectric.buildActivity(NotificationSettingActivity.class, open).setup().get().findViewById(com.cyvolio.fileexplorer.R.id.notification_switch);
        assertFalse(reopened.isChecked());

        // The setting change leads to a start command for the watcher, and handling that command
        // removes the QQfile_recv watcher.
        startCommand(service, nextStartedService(FileObserverService.class));
        assertFalse(watchers().containsKey(qq));
    }

    @Test
    public void screenshotAndWeChatVideoGetTheirOwnNotices() throws Exception {
        File shots = new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots");
        File videos = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/0123456789abcdef0123456789abcdef/video");
        shots.mkdirs();
        videos.mkdirs();
        Files.write(new File(shots, "s.png").toPath(), new byte[] {1});
        Files.write(new File(videos, "v.mp4").toPath(), new byte[] {1});
        AppScanConfigManager manager = AppScanConfigManager.getInstance(app);
        manager.ensureLoaded();
        // Both folders are switched on before the service is created, because the service
        // registers its watchers during create.
        manager.setNotifyForApp("=Screenshots&zh_cn=截屏", true);
        manager.setNotifyForApp("=WeChat&zh_cn=微信", true);
        Robolectric.buildService(FileObserverService.class).create();

        watchers().get(shots.getPath() + "/").onEvent(FileObserver.CLOSE_WRITE, "s.png");
        // The screenshot file and the MicroMsg video land on the same file channel, each with its
        // own title wording.
        assertEquals("1 new file from Screenshots", posted(NotificationHelper.CHANNEL_FILE).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        watchers().get(videos.getPath() + "/").onEvent(FileObserver.CLOSE_WRITE, "v.mp4");
        assertEquals("1 new WeChat video", posted(NotificationHelper.CHANNEL_FILE).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /**
     * Hands a pass-through message to the push receiver, lets the main looper run the dispatch,
     * and returns the intent behind the posted notification's tap. Every message sent through it
     * must be titled Hello.
     */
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
        // The dispatcher's inner handler keeps a field named context. Pointing it at this test's
        // application makes its notifications land on the manager that posted() reads.
        ReflectionHelpers.setField(ReflectionHelpers.getField(dispatcher, "dispatchHandler"), "context", app);

        // The content field is itself a JSON string, hence the escaped quotes. A message of type 1
        // opens FileExplorerActivity.
        Intent main = pushAndTap("{\"type\":1,\"content\":\"{\\\"pushTitle\\\":\\\"Hello\\\",\\\"pushContent\\\":\\\"news\\\"}\"}");
        assertEquals(FileExplorerActivity.class.getName(), main.getComponent().getClassName());

        // A type 2 message carries a second JSON string in extra, with url, title and gcid. Its
        // tap opens FullScreenActivity with that url as its data and the gcid as an extra.
        Intent video = pushAndTap("{\"type\":2,\"content\":\"{\\\"pushTitle\\\":\\\"Hello\\\"}\","
                + "\"extra\":\"{\\\"url\\\":\\\"http://127.0.0.1/v.mp4\\\",\\\"title\\\":\\\"clip\\\",\\\"gcid\\\":\\\"g1\\\"}\"}");
        assertEquals(FullScreenActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(Uri.parse("http://127.0.0.1/v.mp4"), video.getData());
        assertEquals("g1", video.getStringExtra(FullScreenActivity.EXTRA_GCID));
    }
}
